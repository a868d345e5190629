package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** Adjust tool (brightness, contrast, saturation): its screen is not part of this code yet; EditActivity can open and close it. */
public class AdjustFragment extends Fragment {
    public Bitmap sourceBitmap;

    public static AdjustFragment newInstance(String param1, String param2) {
        return new AdjustFragment();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }
}
