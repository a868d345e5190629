/*
 * Looks up the free crop screen's views by id, stores each in its field on FreeCropFragment, and
 * routes clicks on ten of them to that fragment's onViewClicked. The constructor does all the
 * binding at once and needs a source view that already holds these ids. unbind undoes only the
 * click listeners and may be called once. Lookups go through ButterKnife's Utils, so an id missing
 * from the layout, or a view of another type, fails at binding time rather than at first use.
 */
package com.drarerix.candy.selfie.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Wires the free crop screen's views by id and sends clicks on its buttons and tabs to
 * onViewClicked.
 */
public class FreeCropFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null as its already-cleared mark.
     */
    public FreeCropFragment target;
    /**
     * The views given a click listener, kept so unbind can remove exactly those listeners.
     */
    public View[] clickViews;

    /**
     * Source is the root view searched for every id; target receives each view before any listener
     * is attached.
     */
    public FreeCropFragment_ViewBinding(FreeCropFragment target, View source) {
        this.target = target;

        // Field names need not match ids (llTop is ln_main_crop, previewSizeAndHardness is imv);
        // the quoted text only names the field in a failure message.
        target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
        target.previewSizeAndHardness = Utils.findRequiredViewAsType(source, R.id.imv, "field 'previewSizeAndHardness'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageButton.class);
        target.progressNext = Utils.findRequiredViewAsType(source, R.id.progress_next, "field 'progressNext'", ProgressBar.class);
        target.llTopEraser = Utils.findRequiredViewAsType(source, R.id.rl_top_eraser, "field 'llTopEraser'", RelativeLayout.class);
        target.llBottomEraser = Utils.findRequiredViewAsType(source, R.id.ll_bottom_eraser, "field 'llBottomEraser'", LinearLayout.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'llBottom'", RelativeLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ln_main_crop, "field 'llTop'", ConstraintLayout.class);
        target.btnCut = Utils.findRequiredViewAsType(source, R.id.btnCut, "field 'btnCut'", LinearLayout.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", LinearLayout.class);
        target.btnEraser = Utils.findRequiredViewAsType(source, R.id.btnEraser, "field 'btnEraser'", LinearLayout.class);
        target.btnRedraw = Utils.findRequiredViewAsType(source, R.id.btnRedraw, "field 'btnRedraw'", LinearLayout.class);
        target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", LinearLayout.class);
        target.textSize = Utils.findRequiredViewAsType(source, R.id.txt_size, "field 'textSize'", TextView.class);
        target.textHardness = Utils.findRequiredViewAsType(source, R.id.txt_hardness, "field 'textHardness'", TextView.class);
        target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.skSize, "field 'seekBarSize'", SeekBar.class);
        target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.skHardness, "field 'seekBarHardness'", SeekBar.class);
        // Bound as plain View, so any view type in the layout fits these two.
        target.maskUndo = Utils.findRequiredViewAsType(source, R.id.mask_undo, "field 'maskUndo'", View.class);
        target.maskRedo = Utils.findRequiredViewAsType(source, R.id.mask_redo, "field 'maskRedo'", View.class);
        target.imageCut = Utils.findRequiredViewAsType(source, R.id.img_cut, "field 'imageCut'", ImageView.class);
        target.imageClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imageClear'", ImageView.class);
        target.imvRedraw = Utils.findRequiredViewAsType(source, R.id.img_redraw, "field 'imvRedraw'", ImageView.class);
        target.imvEraser = Utils.findRequiredViewAsType(source, R.id.img_eraser, "field 'imvEraser'", ImageView.class);
        target.imvZoom = Utils.findRequiredViewAsType(source, R.id.img_zoom, "field 'imvZoom'", ImageView.class);
        target.textCut = Utils.findRequiredViewAsType(source, R.id.txt_cut, "field 'textCut'", TextView.class);
        target.textClear = Utils.findRequiredViewAsType(source, R.id.txt_clear, "field 'textClear'", TextView.class);
        target.textRedraw = Utils.findRequiredViewAsType(source, R.id.txt_redraw, "field 'textRedraw'", TextView.class);
        target.textEraser = Utils.findRequiredViewAsType(source, R.id.txt_eraser, "field 'textEraser'", TextView.class);
        target.textZoom = Utils.findRequiredViewAsType(source, R.id.txt_zoom, "field 'textZoom'", TextView.class);
        target.llEditSponsored = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'llEditSponsored'", LinearLayout.class);
        target.fmlEditSponsored = Utils.findRequiredViewAsType(source, R.id.fml_ads, "field 'fmlEditSponsored'", FrameLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageButton.class);
        target.btnCancelCrop = Utils.findRequiredViewAsType(source, R.id.btnCancelCrop, "field 'btnCancelCrop'", ImageButton.class);
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btnRedo, "field 'btnRedo'", ImageButton.class);
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", ImageButton.class);

        // The order here is only the lookup order. btnCut, though bound above, is not in this list
        // and gets no click listener from this class.
        int[] ids = {R.id.btnNext, R.id.btnBack, R.id.btnUndo, R.id.btnRedo, R.id.btnDone, R.id.btnCancelCrop, R.id.btnClear, R.id.btnEraser, R.id.btnRedraw, R.id.btnZoom};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // For ids bound both ways, such as btnNext, this returns the same view object as the
            // field lookup above.
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            // The debouncing listener ignores further clicks until the current one has been
            // dispatched, so a double tap does not run onViewClicked twice.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Passes the clicked view itself, so one method serves all ten ids.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // Checked first: a second unbind would otherwise loop over a null clickViews and fail with
        // a less clear error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        // Removing the listeners stops later clicks from reaching the target after unbind.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        // Drops the array so the binding no longer holds the views.
        clickViews = null;
    }
}
