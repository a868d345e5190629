package app.cut;

import android.app.Activity;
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
        CutActivity a = activity;
        if (a.isFirstStep && a.sourceType != 999) {
            if (a.blurView.getPath() == null) {
                Toast.makeText(a, a.getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                return;
            }
            a.cropPath = a.blurView.getPath();
            a.isFirstStep = false;
            a.tabLayout.setVisibility(View.VISIBLE);
            a.findViewById(R.id.content).setVisibility(View.VISIBLE);
            TabLayout.Tab first = a.tabLayout.getTabAt(0);
            if (first.isSelected()) {
                // the tab listener only runs on a change, so this is its tab 0 step
                a.container.removeView(a.blurView);
                a.showView(a.createMaskView(a.blurBitmap));
                a.showFragment(a.sizeFragment);
            } else {
                first.select();
            }
            return;
        }
        Bitmap result = a.tabLayout.getSelectedTabPosition() == 1 ? a.blurView.getResult() : a.maskView.getCropBitmap();
        if (a.sourceType != 999) {
            result = CutActivity.cropToPath(a, result, a.cropPath);
        }
        try (FileOutputStream out = a.openFileOutput("temp", 0)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        a.setResult(Activity.RESULT_OK, new Intent());
        a.finish();
    }
}
