/*
 * Clears the selected callout's shadow layer when the font-change animation ends. A radius of 0
 * and color 0 leave no shadow to draw.
 */
package app.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.drarerix.candy.selfie.fragment.CalloutDetailsFragment;

/** Ends the glow that a font change gives the callout. */
public class FontAnimationListener extends AnimatorListenerAdapter {
    public final CalloutDetailsFragment fragment;

    public FontAnimationListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.selectedCallout.setShadowLayer(0, 0, 0, 0);
    }
}
