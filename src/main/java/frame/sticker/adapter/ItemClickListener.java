package frame.sticker.adapter;

import app.photo.editor.core.model.FrameItem;

/** Receives the tapped frame item of a picker list and its position. */
public interface ItemClickListener {
    /**
     * The tapped frame item comes with its adapter position.
     */
    void onItemClick(FrameItem item, int position);
}
