/*
 * Works on the fragment's selectedSticker and its widgets, all reached through the public view
 * field. openTool gates every panel tool: with no selected sticker it changes nothing and returns
 * false, so callers load their sliders only when it succeeds. backToMenu reverses its visibility
 * and control changes and expects a sticker to still be selected. The eraser reads its size and
 * hardness from the "setting" preferences before it is attached.
 */
package app.photo.editor.core.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.AdjustFragment;
import com.drarerix.candy.selfie.fragment.EffectFragment;
import com.drarerix.candy.selfie.fragment.StickerFragment;

import app.photo.editor.core.ui.SkewSeekListener;
import app.photo.editor.core.widget.EraserView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import photo.editor.app.core.base.BasePresenter;

/**
 * The sticker screen's tools: each opens its panel for the selected sticker (controls hidden,
 * Done hidden) and its done goes back to the option menu. Adjust and Effect open the editor's
 * tools on the sticker's bitmap; they hand the result back through EditActivity.showPhotoSticker.
 */
public class StickerPresenter implements BasePresenter {
    public StickerFragment view;

    public StickerPresenter(StickerFragment view) {
        this.view = view;
    }

    private boolean openTool(View panel) {
        BitmapStickerView sticker = view.selectedSticker;
        if (sticker == null) {
            return false;
        }
        // The other option panels are hidden before this tool's panel is shown, so only one panel
        // is visible at a time.
        view.hideOptionPanels();
        panel.setVisibility(View.VISIBLE);
        view.btnShopSticker.setVisibility(View.INVISIBLE);
        view.buttonDone.setVisibility(View.INVISIBLE);
        // The handles are switched off while a tool is open, and the sticker is redrawn so they
        // disappear at once.
        sticker.drawControls = false;
        sticker.invalidate();
        return true;
    }

    private void backToMenu() {
        // This reads selectedSticker without a check, so it should follow only a successful
        // openTool.
        view.selectedSticker.drawControls = true;
        view.selectedSticker.invalidate();
        view.btnShopSticker.setVisibility(View.VISIBLE);
        view.showOptionMenu();
        view.showDoneButton();
    }

    public void onSkewClick() {
        if (openTool(view.llOptionSkew)) {
            // The stored skew progress is signed around zero; adding CENTRE places zero at the
            // slider's middle, the same slot onResetSkew uses for zero.
            view.sbSkewX.setProgress(view.selectedSticker.skewXProgress + SkewSeekListener.CENTRE);
            view.sbSkewY.setProgress(view.selectedSticker.skewYProgress + SkewSeekListener.CENTRE);
        }
    }

    public void onResetSkew() {
        BitmapStickerView sticker = view.selectedSticker;
        // Both the skew values and their progress counters are zeroed, so reopening the panel
        // shows the sliders centred.
        sticker.skewX = 0.0F;
        sticker.skewY = 0.0F;
        sticker.skewXProgress = 0;
        sticker.skewYProgress = 0;
        view.sbSkewX.setProgress(SkewSeekListener.CENTRE);
        view.sbSkewY.setProgress(SkewSeekListener.CENTRE);
        sticker.invalidate();
    }

    public void onSkewDone() {
        backToMenu();
    }

    public void onEraserClick() {
        if (!openTool(view.llOptionEraser)) {
            return;
        }
        BitmapStickerView sticker = view.selectedSticker;
        EraserView eraserView = new EraserView(view.getActivity(), sticker);
        eraserView.undoButton = view.buttonUndo;
        eraserView.redoButton = view.buttonRedo;
        // the eraser shows the sticker while it is open; closeEraser gives the alpha back
        sticker.setBitmapAlpha(0);
        view.stickerEraserView = eraserView;
        SharedPreferences pref = view.getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        // A missing key gives 50. The sliders are set first and then read back, so the eraser gets
        // the values after SeekBar clamps them to its range.
        view.seekBarSize.setProgress(pref.getInt("size", 50));
        view.seekBarHardness.setProgress(pref.getInt("hardness", 50));
        eraserView.setSizeEraser(view.seekBarSize.getProgress());
        eraserView.setHardness(view.seekBarHardness.getProgress());
        view.flEraserSticker.addView(eraserView);
        view.flEraserSticker.setVisibility(View.VISIBLE);
        view.resetEraserTabColors();
        // This runs after the eraser is attached and its undo and redo buttons are assigned, so
        // the buttons show its state from the start.
        eraserView.updateUndoRedoButtons();
    }

    public void onEraserDone() {
        // closeEraser(true) runs before backToMenu, which turns the sticker's handles back on.
        view.closeEraser(true);
        backToMenu();
    }

    public void onBlurClick() {
        if (openTool(view.llOptionBlur)) {
            // The slider holds four times the radius; a radius of 5 puts it at 20.
            view.sbBlur.setProgress(view.selectedSticker.blurRadius * 4);
        }
    }

    public void onTransparentClick() {
        if (openTool(view.llOptionTransparent)) {
            // The sticker's current alpha is copied into the fragment's stickerAlpha before the
            // slider is moved to it.
            view.stickerAlpha = view.selectedSticker.getBitmapAlpha();
            view.skbStickerOpacity.setProgress(view.stickerAlpha);
        }
    }

    public void onTransparentDone() {
        backToMenu();
    }

    public void onRotateClick() {
        // Rotate loads no slider, so only openTool's visibility changes apply.
        openTool(view.llOptionRotate);
    }

    public void onRotateDone() {
        backToMenu();
    }

    public void onAdjustClick() {
        if (view.selectedSticker != null) {
            // Unlike the panel tools, this skips openTool, so the panels, buttons and handles stay
            // as they are while the fragment is shown.
            AdjustFragment fragment = AdjustFragment.newInstance("sticker", null);
            fragment.setSourceBitmap(view.selectedSticker.getSavedStickerBitmap());
            ((EditActivity) view.getActivity()).showFragment(fragment, "adjustFragment");
        }
    }

    public void onEffectClick() {
        if (view.selectedSticker != null) {
            EffectFragment fragment = EffectFragment.newInstance("sticker", null);
            fragment.setSourceBitmap(view.selectedSticker.getSavedStickerBitmap());
            ((EditActivity) view.getActivity()).showFragment(fragment, "effectFragment");
        }
    }
}
