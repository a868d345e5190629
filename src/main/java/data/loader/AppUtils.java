package data.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.photo.editor.body.tools.callback.ToolCallback;

/** Small app helpers: the soft keyboard and the saved steps of the body tools. */
public class AppUtils {
    /** Writes and reads of the step files run here one after another, so undo reads a step only once it is written. */
    public static final Executor STEP_FILES = Executors.newSingleThreadExecutor();

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Decodes the step saved in the private file fileName on STEP_FILES, then hands it (null if it could
     * not be read) to callback.onStepRestored(bitmap, fromStep, toStep) on the main thread.
     */
    public static void loadStep(int fromStep, int toStep, String fileName, ToolCallback callback, Activity activity) {
        STEP_FILES.execute(() -> {
            Bitmap bitmap = null;
            // A missing or unreadable file is caught below. decodeStream can also return null, so
            // the callback must handle a null bitmap.
            try (InputStream in = activity.openFileInput(fileName)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is copied into an effectively final local so the UI-thread lambda can capture
            // it.
            Bitmap step = bitmap;
            activity.runOnUiThread(() -> callback.onStepRestored(step, fromStep, toStep));
        });
    }
}
