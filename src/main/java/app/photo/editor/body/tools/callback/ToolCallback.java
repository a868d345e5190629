package app.photo.editor.body.tools.callback;

import android.graphics.Bitmap;

/** A body tool whose saved step file (tool_N.png) was read back for undo or redo. */
public interface ToolCallback {
    /** bitmap is null when the file could not be read; fromStep is the step shown so far, toStep the one asked for. */
    void onStepRestored(Bitmap bitmap, int fromStep, int toStep);
}
