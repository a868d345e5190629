package app.photo.editor.core.widget.sticker.view;

import textlib.core.BaseData;

/** Data of a bitmap sticker: the bitmap is drawn at (left, top) under matrix. */
public class StickerData extends BaseData {
    public float left;
    public float top;
}
