package app.photo.editor.core.widget.sticker.view;

/** Settings of the sticker screen (the fragment only holds a reference). */
public class StickerSettings {
}
