package com.drarerix.candy.selfie.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarerix.candy.selfie.activity.EditActivity;

import photo.editor.app.core.base.BaseEditFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Callout tool (speech bubbles): the photo and a row of bubble shapes. A pick swaps this screen for
 * CalloutDetailsFragment, which puts the picked bubble on the photo.
 */
public class CalloutFragment extends BaseEditFragment<Object, Object> {
    /** The bubble shapes of the row, in order. */
    public static final int[] CALLOUTS = {R.drawable.callout_white, R.drawable.callout_yellow,
            R.drawable.callout_blue, R.drawable.callout_pink};

    public static CalloutFragment newInstance(String param1, String param2) {
        // The parameters are ignored and no arguments are set.
        return new CalloutFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout;
    }

    @Override
    public void initView() {
        ((ImageView) getView().findViewById(R.id.imageCallout)).setImageBitmap(sourceBitmap);
        LinearLayout row = getView().findViewById(R.id.llCallout);
        for (int callout : CALLOUTS) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(callout);
            // Each item's listener captures its own drawable.
            item.setOnClickListener(v -> openDetails(callout));
            row.addView(item);
        }
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
    }

    /** Closes this screen and opens the details of the picked bubble on the same photo. */
    public void openDetails(int callout) {
        CalloutDetailsFragment details = CalloutDetailsFragment.newInstance(callout);
        // The photo is handed over directly, not through arguments, before the fragment is shown.
        details.sourceBitmap = sourceBitmap;
        // This screen is popped first so the details take its place rather than sit over it.
        getActivity().getSupportFragmentManager().popBackStack();
        // The tag is the one EditActivity, StickerFragment and TextFragment look the screen up by.
        ((EditActivity) getActivity()).showFragment(details, "calloutDetailsFrament");
    }
}
