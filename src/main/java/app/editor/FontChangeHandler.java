package app.editor;

import android.animation.ValueAnimator;

import com.drarerix.candy.selfie.fragment.CalloutDetailsFragment;

import frame.sticker.adapter.FontAdapter;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Applies a chosen font to the selected callout and moves the highlight in the font list.
 */
public class FontChangeHandler implements FontAdapter.FontChangeListener {
    public final CalloutDetailsFragment fragment;

    public FontChangeHandler(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFontChanged(final int adapterPosition) {
        CalloutDetailsFragment fragment = this.fragment;
        // With no callout selected, the font choice and highlight are both ignored.
        if (fragment.selectedCallout != null) {
            fragment.selectedCallout.setTypeface(fragment.fontAdapter.loadTypeface(fragment.fontNames[adapterPosition]));

            final CalloutDetailsFragment fragment2 = this.fragment;

            // A short 200 ms animation from 0 to 20 plays after each font change.
            final ValueAnimator glowAnim = ValueAnimator.ofFloat(0.0f, 20.0f);
            glowAnim.setDuration(200);
            glowAnim.addUpdateListener(animation -> fragment2.onFontAnimationUpdate(animation));
            glowAnim.addListener(new FontAnimationListener(fragment2));
            glowAnim.start();
            FontAdapter adapter = fragment.fontAdapter;
            // The previous position is saved before the new one is set so the old row's highlight
            // can be cleared.
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = adapterPosition;
            FontAdapter.FontChangeListener listener = adapter.listener;
            if (listener != null) {
                listener.onFontHighlight(adapter.previousPosition, adapterPosition);
            }
        }
    }

    @Override
    public void onFontHighlight(int previous, int current) {
        // A holder is null when its row is off screen; that row repaints from the adapter when it
        // comes back.
        FontAdapter.SelectionHolder holderForAdapterPosition =
                (FontAdapter.SelectionHolder) this.fragment.reFont.G(previous);
        if (holderForAdapterPosition != null) {
            holderForAdapterPosition.container.setBackgroundColor(0);
        }
        FontAdapter.SelectionHolder holderForAdapterPosition2 =
                (FontAdapter.SelectionHolder) this.fragment.reFont.G(current);
        if (holderForAdapterPosition2 != null) {
            holderForAdapterPosition2.container.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }
}
