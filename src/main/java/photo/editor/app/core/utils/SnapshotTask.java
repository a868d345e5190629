package photo.editor.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;

/** Writes a bitmap as PNG into the app's private file "temp", then reports onSaved or onFailed on the UI thread. */
public abstract class SnapshotTask extends AsyncTask<Bitmap, Void, Boolean> {
    public Context context;

    public SnapshotTask(Context context) {
        this.context = context;
    }

    public abstract void onSaved();

    public abstract void onFailed();

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        // MODE_PRIVATE replaces any earlier "temp" file, so each snapshot overwrites the last one.
        try (OutputStream out = context.openFileOutput("temp", Context.MODE_PRIVATE)) {
            // PNG is lossless, so the quality value is ignored; compress returns false when it
            // cannot write.
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // This runs on the UI thread, so the callbacks may touch views.
        if (saved) {
            onSaved();
        } else {
            onFailed();
        }
    }
}
