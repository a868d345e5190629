/*
 * Forwards a duplicated sticker's select and deselect events unchanged to the fragment's
 * selectionListener, so the fragment handles them through that one listener; selectionListener is
 * read on each event and must be set by then.
 */
package app.photo.editor.ui.listener;

import com.drarerix.candy.selfie.fragment.TextFragment;

import app.text.editor.TextStickerView;

/** Passes the selection of a duplicated text sticker on to the fragment. */
public class StickerSelectListener implements TextStickerView.OnSelectListener {
    public final TextFragment fragment;

    public StickerSelectListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(TextStickerView view) {
        fragment.selectionListener.onSelected(view);
    }

    @Override
    public void onDeselected(TextStickerView view) {
        fragment.selectionListener.onDeselected(view);
    }
}
