package app.editor;

import android.graphics.Bitmap;

import com.drarerix.candy.selfie.fragment.AddPhotoDetailsFragment;

import java.util.Comparator;

import app.blur.eraser.editor.module.gallery.Photo;

/** Order in which added photos (Photo or Bitmap items) take their places on the canvas: the widest by aspect ratio first. */
public class StickerOrderComparator implements Comparator<Object> {
    public AddPhotoDetailsFragment fragment;

    public StickerOrderComparator(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    static float aspect(Object item) {
        // A Photo decodes its bitmap here if it isn't cached yet, so sorting may decode every
        // photo.
        Bitmap bitmap = item instanceof Photo ? ((Photo) item).getBitmap() : (Bitmap) item;
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    @Override
    public int compare(Object first, Object second) {
        // Swapped arguments give descending order: a ratio of 2.0 sorts before 1.5.
        return Float.compare(aspect(second), aspect(first));
    }
}
