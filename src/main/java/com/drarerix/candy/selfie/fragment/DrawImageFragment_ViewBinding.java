/*
 * Fills a draw screen's view fields from an inflated layout and routes back-button clicks to it.
 * The constructor looks up each id under the given root, checks it against the field's type and
 * stores it on the target; only the back button also gets a click listener. unbind undoes the
 * binding once: it drops the target and detaches that listener, and a second call throws.
 */
package com.drarerix.candy.selfie.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.drarerix.candy.selfie.viewCustom.CircleSizePaint;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Wires the draw screen's views by id and sends clicks on the back button to onViewClicked.
 */
public class DrawImageFragment_ViewBinding implements Unbinder {
    /**
     * The screen whose fields are filled; set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    public DrawImageFragment target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    public View viewBtnBack;

    /**
     * Must run after the layout holding every listed id is inflated under source; ButterKnife's
     * required lookups throw IllegalStateException, naming the field from the description string,
     * when an id is absent or its view has another type.
     */
    public DrawImageFragment_ViewBinding(DrawImageFragment target, View source) {
        this.target = target;

        View view;
        // The back button is looked up as a plain View first so the same reference serves the
        // cast, the listener and unbind.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        viewBtnBack = view;
        // ButterKnife's debouncing listener passes one click and drops further clicks until it
        // re-enables itself, so a double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views need no listener; each is found and cast in one step to the type its
        // field declares.
        target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
        target.llDraw = Utils.findRequiredViewAsType(source, R.id.llDraw, "field 'llDraw'", ConstraintLayout.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", ImageButton.class);
        target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btnPreview, "field 'btnPreview'", ImageButton.class);
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", ImageButton.class);
        // Undo and redo masks are bound as plain Views, so any view type in the layout is accepted
        // for them.
        target.maskUndo = Utils.findRequiredView(source, R.id.maskUndo, "field 'maskUndo'");
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btnRedo, "field 'btnRedo'", ImageButton.class);
        target.maskRedo = Utils.findRequiredView(source, R.id.maskRedo, "field 'maskRedo'");
        target.llEraser = Utils.findRequiredViewAsType(source, R.id.llEraser, "field 'llEraser'", ConstraintLayout.class);
        target.llText = Utils.findRequiredViewAsType(source, R.id.llText, "field 'llText'", ConstraintLayout.class);
        target.llShape = Utils.findRequiredViewAsType(source, R.id.llShape, "field 'llShape'", ConstraintLayout.class);
        target.imvDraw = Utils.findRequiredViewAsType(source, R.id.imvDraw, "field 'imvDraw'", ImageView.class);
        target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
        target.imvText = Utils.findRequiredViewAsType(source, R.id.imvText, "field 'imvText'", ImageView.class);
        target.imvShape = Utils.findRequiredViewAsType(source, R.id.imvShape, "field 'imvShape'", ImageView.class);
        target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tvDraw, "field 'tvDraw'", TextView.class);
        target.tvEraser = Utils.findRequiredViewAsType(source, R.id.tvEraser, "field 'tvEraser'", TextView.class);
        target.tvAmountHardness = Utils.findRequiredViewAsType(source, R.id.tvAmountHardness, "field 'tvAmountHardness'", TextView.class);
        target.sbHardness = Utils.findRequiredViewAsType(source, R.id.sbHardness, "field 'sbHardness'", SeekBar.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        target.tvSbTitleHardness = Utils.findRequiredViewAsType(source, R.id.tvSbTitleHardness, "field 'tvSbTitleHardness'", TextView.class);
        target.tvSbTitle = Utils.findRequiredViewAsType(source, R.id.tvSbTitle, "field 'tvSbTitle'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", TextView.class);
        target.tvShape = Utils.findRequiredViewAsType(source, R.id.tvShape, "field 'tvShape'", TextView.class);
        target.llSb = Utils.findRequiredViewAsType(source, R.id.llSb, "field 'llSb'", LinearLayout.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        // The field name differs from its id: the view comes from circleSize.
        target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSize, "field 'circleSizePaint'", CircleSizePaint.class);
    }

    @Override
    public void unbind() {
        // Guards against a second unbind, which would otherwise fail at the null viewBtnBack
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Detaching the listener stops later back clicks from reaching a screen that is no longer
        // bound.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
    }
}
