package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** Effect tool (filters): its screen is not part of this code yet; EditActivity can open and close it. */
public class EffectFragment extends Fragment {
    public Bitmap sourceBitmap;

    public static EffectFragment newInstance(String param1, String param2) {
        return new EffectFragment();
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }
}
