/*
 * Connects PerspectiveFragment's layout views to its public fields and routes clicks on four of
 * them to onViewClicked; unbind reverses both steps. The constructor looks up each id in the
 * source view, and the required-view lookups throw if an id is missing or has the wrong type. Each
 * click goes through a ButterKnife DebouncingOnClickListener. The binding keeps its own references
 * to the clickable views, so unbind can remove their listeners after the fragment's fields are
 * nulled. unbind works once; a second call throws.
 */
package com.drarerix.candy.selfie.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.drarerix.candy.selfie.widget.HorizontalProgressWheelView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class PerspectiveFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which clears it so a repeat call can be
     * detected.
     */
    public PerspectiveFragment target;

    /**
     * Held apart from the target's fields because unbind nulls those fields before it detaches
     * these listeners.
     */
    public View viewButtonCancel;
    public View viewButtonDone;
    public View viewBtnHorizontal;
    public View viewBtnVertical;

    public PerspectiveFragment_ViewBinding(PerspectiveFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent or the view is not a LinearLayout.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
        target.buttonCancel = view;
        viewButtonCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // buttonDone is wired to onViewClicked here, but that method has no branch for it; the
        // fragment's own listener in initView replaces this one on the same view.
        view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
        target.buttonDone = view;
        viewButtonDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Looked up first as a plain View, so the listener and viewBtnHorizontal hold it, then
        // cast to Button for the fragment field.
        view = Utils.findRequiredView(source, R.id.btnHorizontal, "field 'btnHorizontal' and method 'onViewClicked'");
        target.btnHorizontal = Utils.castView(view, R.id.btnHorizontal, "field 'btnHorizontal'", Button.class);
        viewBtnHorizontal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnVertical, "field 'btnVertical' and method 'onViewClicked'");
        target.btnVertical = Utils.castView(view, R.id.btnVertical, "field 'btnVertical'", Button.class);
        viewBtnVertical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The wheel and the degree label take no click listener here; the wheel is driven by the
        // scrolling listener set in initView.
        target.horizontalProgressWheelView = Utils.findRequiredViewAsType(source, R.id.progress_degree, "field 'horizontalProgressWheelView'", HorizontalProgressWheelView.class);
        target.resetDegree = Utils.findRequiredViewAsType(source, R.id.textDegree, "field 'resetDegree'", Button.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PerspectiveFragment target = this.target;
        // target is cleared on the first call, so any later call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.buttonCancel = null;
        target.buttonDone = null;
        target.btnHorizontal = null;
        target.btnVertical = null;
        target.horizontalProgressWheelView = null;
        target.resetDegree = null;
        target.fml_edit_sponsored = null;

        // The saved references are used because the target's fields were already nulled just
        // above.
        viewButtonCancel.setOnClickListener(null);
        viewButtonCancel = null;
        viewButtonDone.setOnClickListener(null);
        viewButtonDone = null;
        viewBtnHorizontal.setOnClickListener(null);
        viewBtnHorizontal = null;
        viewBtnVertical.setOnClickListener(null);
        viewBtnVertical = null;
    }
}
