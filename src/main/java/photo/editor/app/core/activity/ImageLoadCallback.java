/*
 * Loads the images that filters name from the app's assets and hands them to the filter library.
 */
package photo.editor.app.core.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;
import java.io.InputStream;

/** Gives the filter library the images its filters name, read from the app's assets. */
public class ImageLoadCallback implements CGENativeLibrary.LoadImageCallback {
    public Context context;

    public ImageLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing or unreadable asset returns null instead of throwing.
            return null;
        }
    }

    @Override
    public void loadImageOK(Bitmap bitmap, Object arg) {
        // The library calls this once it is done with the image, so the bitmap is freed here.
        bitmap.recycle();
    }
}
