package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** Callout tool (speech bubbles): its screen is not part of this code yet; EditActivity can open and close it. */
public class CalloutFragment extends Fragment {
    public Bitmap sourceBitmap;

    public static CalloutFragment newInstance(String param1, String param2) {
        return new CalloutFragment();
    }

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }
}
