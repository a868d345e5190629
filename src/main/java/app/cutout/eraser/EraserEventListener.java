package app.cutout.eraser;

import app.drawing.history.UndoRedoListener;

/** The brush options panel of a cut-out editor; it is handed the editing view's undo/redo handler. */
public interface EraserEventListener {
    /** The panel has no undo control of its own, so by default it keeps nothing. */
    default void build(UndoRedoListener undoRedoListener) {
    }
}
