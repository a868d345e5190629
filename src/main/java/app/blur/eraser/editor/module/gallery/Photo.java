/*
 * Turns a media-store image or album cover into bitmaps. loadThumbnail gives Picasso a square,
 * rotated request for list cells. getBitmap decodes a downsampled, upright copy for editing and
 * caches it in the bitmap field. Both use the readable file path first and fall back to the
 * content URI built from id.
 */
package app.blur.eraser.editor.module.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.InputStream;

/** One gallery image, or the cover of an album (isAlbum, with its name and image count). */
public class Photo {
    /** Longest side of the bitmap handed to the editor. */
    public static final int MAX_SIDE = 1024;
    public final Activity activity;
    public final String name;
    public final int count;
    public final boolean isAlbum;
    public final long id;
    public final int orientation;
    public final String path;
    /**
     * These are the only mutable fields: selectedCount feeds the grid's badge, and bitmap caches
     * the result of getBitmap.
     */
    public int selectedCount;
    public Bitmap bitmap;

    public Photo(Activity activity, String name, int count, boolean isAlbum, long id, int orientation, String path) {
        this.activity = activity;
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.id = id;
        this.orientation = orientation;
        this.path = path;
    }

    public Uri getUri() {
        // Content URI of the image in external media, formed by appending id. It is used whenever
        // path is null or unreadable.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Loads a square thumbnail, turned upright, into the view. */
    public void loadThumbnail(ImageView view, int size) {
        File file = path == null ? null : new File(path);
        RequestCreator request = file != null && file.canRead() ? Picasso.get().load(file) : Picasso.get().load(getUri());
        request.resize(size, size).centerCrop().rotate(orientation).into(view);
    }

    /** The image at most MAX_SIDE on its long side, turned upright; decoded once, so every call gives the same bitmap. */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // The first pass reads only the size. inSampleSize then doubles until the long side
            // fits. For example, 4000x3000 gives 4000, then 2000, then 1000, so the sample is 4
            // and the decode is about 1000x750.
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap decoded = decode(options);
            // An orientation of 0 or 360 needs no turn; 90 swaps the width and height of the
            // result.
            if (decoded != null && orientation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
            // A failed decode leaves bitmap null, so the next call tries again.
            bitmap = decoded;
        }
        return bitmap;
    }

    /**
     * Uses the file on disk if it is readable, otherwise opens the content URI; any exception
     * yields null. In bounds-only mode only options.outWidth and outHeight matter.
     */
    private Bitmap decode(BitmapFactory.Options options) {
        if (path != null && new File(path).canRead()) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = activity.getContentResolver().openInputStream(getUri())) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
