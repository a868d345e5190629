package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** Tilt-shift tool: its screen is not part of this code yet; EditActivity can open and close it. */
public class TiltShiftFragment extends Fragment {
    public Bitmap sourceBitmap;

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }
}
