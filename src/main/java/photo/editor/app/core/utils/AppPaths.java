package photo.editor.app.core.utils;

import android.os.Environment;

/** Where the app keeps the photos it saves: the shared pictures folder. */
public class AppPaths {
    /**
     * Read once, when the class is first used, not on each access.
     */
    public static String BASE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
}
