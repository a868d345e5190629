/*
 * Reacts to font picks in a CalloutDetailsFragment's font list. It applies the chosen typeface to
 * the selected callout, plays a short animation, and moves the adapter's selection. The selection
 * move is reported through the adapter's own listener, and onSelectionChanged handles it by
 * repainting the old and new rows' backgrounds.
 */
package app.editor;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.drarerix.candy.selfie.fragment.CalloutDetailsFragment;

import frame.sticker.adapter.FontAdapter;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class FontChangeHandler implements FontAdapter.SelectListener {
    public final CalloutDetailsFragment fragment;

    public FontChangeHandler(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final int adapterPosition) {
        CalloutDetailsFragment fragment = this.fragment;
        // With no callout selected the pick is ignored completely: the typeface, the animation and
        // the adapter's selection all stay as they were.
        if (fragment.selectedCallout != null) {
            fragment.selectedCallout.setTypeface(fragment.fontAdapter.loadTypeface(fragment.fontNames[adapterPosition]));

            // Animates from 0 to 20 over 200 ms. Each frame goes to the fragment's update handler,
            // and lifecycle events go to a FontAnimationListener for the same fragment.
            final ValueAnimator glowAnim = ValueAnimator.ofFloat(0.0f, 20.0f);
            glowAnim.setDuration(200);
            glowAnim.addUpdateListener(animation -> fragment.onFontAnimationUpdate(animation));
            glowAnim.addListener(new FontAnimationListener(fragment));
            glowAnim.start();
            FontAdapter adapter = fragment.fontAdapter;
            // The old position is saved before being overwritten so that both rows can be
            // repainted.
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = adapterPosition;
            FontAdapter.SelectListener listener = adapter.listener;
            if (listener != null) {
                listener.onSelectionChanged(adapter.previousPosition, adapterPosition);
            }
        }
    }

    @Override
    public void onSelectionChanged(int previous, int current) {
        // Returns null when the row is off screen or not yet laid out. Such rows are skipped and
        // keep whatever background they have.
        FontAdapter.ItemHolder previousHolder =
                (FontAdapter.ItemHolder) this.fragment.reFont.findViewHolderForAdapterPosition(previous);
        if (previousHolder != null) {
            previousHolder.view.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.ItemHolder currentHolder =
                (FontAdapter.ItemHolder) this.fragment.reFont.findViewHolderForAdapterPosition(current);
        if (currentHolder != null) {
            currentHolder.view.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }
}
