package app.photo.editor.core.widget.sticker.view;

import app.photo.editor.core.model.FrameItem;

/** Receives the sticker picked in the sticker catalogue. */
public interface FrameLoader {
    void loadFrame(FrameItem frame, int cateId);
}
