package app.ui;

/** Told when the image of an ImageFragment is tapped. */
public interface ImageClickHandler {
    /**
     * Takes no arguments, so each handler has to know which image it belongs to.
     */
    void onImageClick();
}
