/*
 * Forwards a sticker's select and deselect events to the controller's fragmentListener and does
 * nothing while none is set; the field is read on each event, so a listener set later is picked
 * up.
 */
package app.text.editor;

/** Passes a text sticker's selection on to the screen listening to the controller. */
public class TextViewSelectedListener implements TextStickerView.OnSelectListener {
    public final TextLibController controller;

    public TextViewSelectedListener(TextLibController controller) {
        this.controller = controller;
    }

    @Override
    public void onSelected(TextStickerView view) {
        if (controller.fragmentListener != null) {
            controller.fragmentListener.onSelected(view);
        }
    }

    @Override
    public void onDeselected(TextStickerView view) {
        if (controller.fragmentListener != null) {
            controller.fragmentListener.onDeselected(view);
        }
    }
}
