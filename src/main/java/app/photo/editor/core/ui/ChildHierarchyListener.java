package app.photo.editor.core.ui;

import android.view.View;
import android.view.ViewGroup;

import com.drarerix.candy.selfie.fragment.StickerFragment;

import app.blur.eraser.StickerView;

/**
 * Watches the sticker container: a new sticker follows the photo from where the photo is now,
 * a removed one leaves the stickers handed on at Done.
 */
public class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    public StickerFragment fragment;

    public ChildHierarchyListener(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof StickerView && fragment.stickerMatrix != null) {
            ((StickerView) child).getData().parentMatrix.set(fragment.stickerMatrix);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        fragment.stickerBitmaps.remove(child);
    }
}
