package app.cut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.drarerix.candy.selfie.activity.CutActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.FileOutputStream;
import java.io.IOException;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * The save button of the cut screen. After the lasso it goes on to the eraser and edge tabs; at the
 * end it leaves the cut-out in the private file "temp" and returns RESULT_OK.
 */
public class SaveClickListener implements View.OnClickListener {
    private final CutActivity activity;

    public SaveClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The first press ends the lasso step. Source type 999 skips the lasso, and later the
        // crop, and saves at once.
        if (activity.isFirstStep && activity.sourceType != 999) {
            // With no drawn path there is nothing to cut, so the user is asked to draw and the
            // step stays open.
            if (activity.blurView.getPath() == null) {
                Toast.makeText(activity, activity.getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is kept before leaving the step, because the final save crops to it.
            activity.cropPath = activity.blurView.getPath();
            activity.isFirstStep = false;
            activity.tabLayout.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.content).setVisibility(View.VISIBLE);
            TabLayout.Tab first = activity.tabLayout.getTabAt(0);
            if (first.isSelected()) {
                // the tab listener only runs on a change, so this is its tab 0 step
                activity.container.removeView(activity.blurView);
                activity.showView(activity.createMaskView(activity.blurBitmap));
                activity.showFragment(activity.sizeFragment);
            } else {
                // Selecting tab 0 makes the tab listener do the switch itself.
                first.select();
            }
            return;
        }
        // Tab 1 saves the edge-blurred result; any other tab saves the erased mask.
        Bitmap result = activity.tabLayout.getSelectedTabPosition() == 1 ? activity.blurView.getResult() : activity.maskView.getCropBitmap();
        if (activity.sourceType != 999) {
            result = CutActivity.cropToPath(activity, result, activity.cropPath);
        }
        // MODE_PRIVATE replaces any earlier temp file.
        try (FileOutputStream out = activity.openFileOutput("temp", Context.MODE_PRIVATE)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the screen stays open and no result is set.
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
