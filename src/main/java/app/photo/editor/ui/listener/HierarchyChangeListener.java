package app.photo.editor.ui.listener;

import android.view.View;
import android.view.ViewGroup;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextStickerView;

/** Selects a text sticker added with its handles shown (new, duplicated, re-ordered) and deselects the selected one when it leaves the container. */
public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final TextFragment fragment;

    public HierarchyChangeListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof TextStickerView && ((TextStickerView) child).showControls) {
            fragment.selectionListener.onSelected((TextStickerView) child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child == fragment.selectedTextView) {
            fragment.selectionListener.onDeselected((TextStickerView) child);
        }
    }
}
