package app.util;

/** Told by an editing view whether an undo or a redo step is available. */
public interface UndoStateListener {
    /**
     * Called with true when an undo step becomes available and false when none is left.
     */
    void onUndoStateChanged(boolean enable);

    void onRedoStateChanged(boolean enable);
}
