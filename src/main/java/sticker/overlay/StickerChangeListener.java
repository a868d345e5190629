/*
 * Keeps the fragment's currentSticker in step with what the overlay views report. Selecting an
 * overlay deselects the previously selected one and loads its opacity and blur into the two
 * sliders. Deselecting the current one clears it and hides the adjust panel. A copied overlay
 * becomes a new view that reports to this same listener.
 */
package sticker.overlay;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import app.photo.editor.core.widget.sticker.view.BitmapStickerView;

/** Follows which overlay is selected; a copied overlay is added as a new one. */
public class StickerChangeListener implements BitmapStickerView.StickerEditListener {
    private final OverlayFragment fragment;

    public StickerChangeListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerCopied(Bitmap bitmap, Matrix matrix) {
        // The copy reuses the fragment's icons and reports to this listener. This method does not
        // select it.
        BitmapStickerView copy = new BitmapStickerView(fragment.getContext(), bitmap, null, fragment.deleteIcon, fragment.scaleIcon, "", null);
        copy.setStickerViewEditModeListener(this);
        copy.overlayMode = true;
        fragment.stickerContainer.addView(copy);
        copy.setMatix(matrix);
        // The alpha is read from currentSticker, so this relies on an overlay being selected when
        // a copy is made. Blur is not carried over.
        copy.setBitmapAlpha(fragment.currentSticker.getBitmapAlpha());
    }

    @Override
    public void onStickerSelected(BitmapStickerView stickerView) {
        // Only a different view is deselected, so reselecting the current one keeps it selected.
        if (fragment.currentSticker != null && fragment.currentSticker != stickerView) {
            fragment.currentSticker.setViewSelected(false);
        }
        fragment.currentSticker = stickerView;
        // SeekBar.setProgress calls the slider listeners when the value changes. They then write
        // the same values back to this overlay.
        fragment.opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
        fragment.blurSeekBar.setProgress(stickerView.blurRadius);
    }

    @Override
    public void onStickerDeselected(BitmapStickerView stickerView) {
        // A deselect from a view that is no longer current is ignored. This keeps a newer
        // selection and its panel untouched.
        if (fragment.currentSticker == stickerView) {
            fragment.currentSticker = null;
            fragment.adjustPanel.setVisibility(View.INVISIBLE);
            fragment.adjustMenu.setSelected(false);
        }
    }
}
