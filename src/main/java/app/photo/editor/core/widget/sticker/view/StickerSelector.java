package app.photo.editor.core.widget.sticker.view;

import android.view.View;
import android.view.ViewGroup;

/** Keeps one sticker of a container selected: selecting one deselects the others. */
public class StickerSelector {
    public ViewGroup container;

    public StickerSelector(ViewGroup container) {
        this.container = container;
    }

    public void onSelected(View selected) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child != selected && child instanceof BitmapStickerView) {
                ((BitmapStickerView) child).setViewSelected(false);
            }
        }
    }
}
