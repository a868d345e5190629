package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** Enhance tool: its screen is not part of this code yet; EditActivity can open and close it. */
public class EnhanceFragment extends Fragment {
    public Bitmap sourceBitmap;
    public Bitmap originalBitmap;

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }
}
