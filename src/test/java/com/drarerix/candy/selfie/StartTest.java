package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.activity.MainActivity;
import com.drarerix.candy.selfie.viewCustom.ucrop.UCropView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import photo.editor.app.core.adapter.MenuItemAdapter;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensInTheEditorWithTheMainMenu() throws Exception {
        EditActivity edit = AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 0);

        UCropView preview = (UCropView) edit.mainEditorLayout.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) preview.getCropImageView().getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(Color.RED, nearest(shown.getPixel(50, 150)));
        assertEquals(Color.BLUE, nearest(shown.getPixel(350, 150)));

        MenuItemAdapter menu = (MenuItemAdapter) ((RecyclerView) edit.findViewById(R.id.rcvMenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            titles.add(menu.items.get(i).title);
        }
        assertEquals(Arrays.asList("Crop", "Sticker", "Brush", "Effect", "Text", "Stretch", "Tilt shift", "Fit",
                "Adjust", "Rotate"), titles);
    }

    @Test
    public void aCancelledPickClosesTheLauncher() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    private static int nearest(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60 ? Color.RED
                : Color.blue(color) > 200 && Color.red(color) < 60 ? Color.BLUE : color;
    }
}
