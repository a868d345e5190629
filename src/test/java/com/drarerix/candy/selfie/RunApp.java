package com.drarerix.candy.selfie;

import android.os.Looper;
import com.drarerix.candy.selfie.activity.EditActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app in Robolectric, its host: {@code mvn -q test -Dtest=RunApp -Dimage=photo.jpg [-Drequest=214]}.
 * The launcher's picker is answered with the image; the editor's screen is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        String request = System.getProperty("request", "");
        EditActivity edit = AppHost.open(new File(System.getProperty("image")), request.isEmpty() ? 0 : Integer.parseInt(request));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        File out = new File("target/screens/" + (request.isEmpty() ? "edit" : "edit-" + request) + ".png");
        AppHost.screenshot(edit, out);
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
