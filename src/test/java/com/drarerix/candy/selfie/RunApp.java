package com.drarerix.candy.selfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.drarerix.candy.selfie.activity.EditActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app in Robolectric, its host: {@code mvn -q test -Dtest=RunApp -Dimage=photo.jpg [-Drequest=214]}.
 * The launcher's picker is answered with the image; the editor's screen, and that of a screen it starts, are written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        // With no request property the request is 0, which opens the editor on its main menu.
        String request = System.getProperty("request", "");
        // The image property is required, because new File throws on a missing one; a non-numeric
        // request fails in parseInt.
        EditActivity edit = AppHost.open(new File(System.getProperty("image")), request.isEmpty() ? 0 : Integer.parseInt(request));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        File out = new File("target/screens/" + (request.isEmpty() ? "edit" : "edit-" + request) + ".png");
        AppHost.screenshot(edit, out);
        System.out.println("screenshot: " + out.getAbsolutePath());
        // A screen that the editor starts (Crop, Clone, ...) is started as the system would, and shown too.
        ShadowActivity.IntentForResult started = shadowOf(edit).peekNextStartedActivityForResult();
        if (started != null) {
            // The intent needs an explicit component, because the screen's class is loaded by that
            // name.
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // The started screen's simple class name is added before .png, next to the editor's
            // own screenshot.
            out = new File(out.getPath().replace(".png", "-" + screen.getClass().getSimpleName() + ".png"));
            AppHost.screenshot(screen, out);
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }
}
