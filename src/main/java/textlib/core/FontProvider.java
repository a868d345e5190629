package textlib.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces of the font assets, loaded once each; null when the asset cannot be read. */
public class FontProvider {
    /**
     * Static, so each typeface is kept for the life of the process.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
