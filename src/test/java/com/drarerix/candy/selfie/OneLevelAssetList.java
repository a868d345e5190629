package com.drarerix.candy.selfie;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's asset listing, as Android does it: the direct entries of a folder. Robolectric's own listing of the
 * packaged assets returns every file below the folder, with its sub-path. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class OneLevelAssetList extends ShadowArscAssetManager14 {
    @Implementation(minSdk = 34)
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Keeps the first-seen order and drops repeats, so [bold/a.png, bold/b.png, plain/c.png]
        // is listed as [bold, plain].
        Set<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // "bold/bold_orange.png" becomes "bold", while a file directly in the folder keeps its
            // name.
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
