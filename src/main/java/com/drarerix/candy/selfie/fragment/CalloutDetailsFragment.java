package com.drarerix.candy.selfie.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

/** Callout details screen: its screen is not part of this code yet; EditActivity can open and close it. */
public class CalloutDetailsFragment extends Fragment {
    /** The text layer rendered for the callout by TextFragment. */
    public Bitmap calloutBitmap;

    public void applyBitmap(Bitmap bitmap) {
        calloutBitmap = bitmap;
    }

    /** Back closes the tool. */
    public void onBackPressed() {
        getParentFragmentManager().popBackStack();
    }

    /** The callout whose font the font list changes (FontChangeHandler). */
    public TextView selectedCallout;
    public frame.sticker.adapter.FontAdapter fontAdapter;
    public String[] fontNames;
    public RecyclerView reFont;

    /** A new font glows briefly: the animated value is the glow radius. */
    public void onFontAnimationUpdate(ValueAnimator animator) {
        selectedCallout.setShadowLayer((Float) animator.getAnimatedValue(), 0, 0, Color.WHITE);
    }
}
