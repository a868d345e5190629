/*
 * Opens a new TextInputFragment for the tapped sticker, passing its TextData under "text_data" and
 * a text listener built by the controller, then swaps the fragment into the container. The
 * controller keeps the fragment as textFragment, replacing any earlier one, and the fragment is
 * tagged "myTextLibFragmentTag".
 */
package app.text.editor;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/** Opens the text input for a tapped sticker; confirming it updates that sticker (same id). */
public class TextSingleTapListener implements TextStickerView.OnSingleTapListener {
    public final TextLibController controller;
    public final FragmentActivity activity;
    public final ViewGroup parentView;
    public final int containerId;

    public TextSingleTapListener(TextLibController controller, FragmentActivity activity, ViewGroup parentView, int containerId) {
        this.controller = controller;
        this.activity = activity;
        this.parentView = parentView;
        this.containerId = containerId;
    }

    @Override
    public void onSingleTap(TextStickerView view) {
        TextInputFragment fragment = new TextInputFragment();
        Bundle args = new Bundle();
        args.putSerializable("text_data", view.textData);
        fragment.setArguments(args);
        controller.textFragment = fragment;
        fragment.listener = controller.createTextListener(activity, parentView, containerId);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, "myTextLibFragmentTag").commitAllowingStateLoss();
    }
}
