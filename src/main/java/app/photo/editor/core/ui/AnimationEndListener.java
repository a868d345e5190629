package app.photo.editor.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.drarerix.candy.selfie.fragment.StickerFragment;

/** End of an animation of the sticker screen's photo: the stickers are re-placed and the photo redrawn. */
public class AnimationEndListener extends AnimatorListenerAdapter {
    public StickerFragment.StickerEditView view;

    public AnimationEndListener(StickerFragment.StickerEditView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.updateMatrices();
        view.invalidate();
    }
}
