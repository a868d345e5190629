package app.drawing.history;

/** The undo/redo handler of an editing view. */
public interface UndoRedoListener {
    /**
     * Undo steps back one edit; redo reapplies what undo removed.
     */
    void undo();

    void redo();
}
