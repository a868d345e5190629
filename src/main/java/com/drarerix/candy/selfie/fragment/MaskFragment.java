package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.fragment.app.Fragment;

/** Mask tool: its screen is not part of this code yet; EditActivity can open and close it. */
public class MaskFragment extends Fragment {
    public Bitmap sourceBitmap;
    public int imageWidth;
    public int imageHeight;

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }

    /** Told the mask strokes made in EraserFragment (bitmap coordinates) and the paint to apply them with. */
    public interface EraserResultListener {
        void onEraserResult(Path path, Paint paint);
    }
}
