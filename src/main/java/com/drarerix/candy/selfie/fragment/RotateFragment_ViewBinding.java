/*
 * Connects RotateFragment's layout views to its public fields and routes clicks on six of them to
 * onViewClicked; unbind reverses this. The constructor looks up each id in the source view, and
 * the required-view lookups throw if an id is absent or has the wrong type. Each clickable view
 * gets a ButterKnife DebouncingOnClickListener whose doClick forwards the clicked view.
 * onViewClicked then dispatches on its id. The binding keeps its own references to those six views
 * so their listeners can be removed after the fragment's fields are cleared. A second unbind
 * throws.
 */
package com.drarerix.candy.selfie.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class RotateFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by the first unbind; a null value marks the binding as
     * already released.
     */
    public RotateFragment target;

    /**
     * Held apart from the fragment's fields because unbind nulls those fields before it removes
     * these listeners.
     */
    public View viewButtonCancel;
    public View viewButtonDone;
    public View viewBtnLeft;
    public View viewBtnRight;
    public View viewBtnHorizontal;
    public View viewBtnVertical;

    public RotateFragment_ViewBinding(RotateFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is absent or the view is not a LinearLayout.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
        // The same view feeds both the ImageButton field, after the cast check, and
        // viewButtonCancel, which keeps it as a plain View for detaching later.
        target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
        viewButtonCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'");
        target.buttonDone = Utils.castView(view, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
        viewButtonDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four transform buttons are stored as plain Views, so no cast is needed;
        // onViewClicked only reads their ids.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = view;
        viewBtnLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = view;
        viewBtnRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnHorizontal, "field 'btnHorizontal' and method 'onViewClicked'");
        target.btnHorizontal = view;
        viewBtnHorizontal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnVertical, "field 'btnVertical' and method 'onViewClicked'");
        target.btnVertical = view;
        viewBtnVertical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // imageRoot gets no listener; it only displays the bitmap that applyMatrix produces.
        target.imageRoot = Utils.findRequiredViewAsType(source, R.id.imageRoot, "field 'imageRoot'", ImageView.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RotateFragment target = this.target;
        // The first unbind clears target, so any later call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.buttonCancel = null;
        target.buttonDone = null;
        target.btnLeft = null;
        target.btnRight = null;
        target.btnHorizontal = null;
        target.btnVertical = null;
        target.imageRoot = null;
        target.fml_edit_sponsored = null;

        // The saved references are used because the fragment's fields were already nulled just
        // above.
        viewButtonCancel.setOnClickListener(null);
        viewButtonCancel = null;
        viewButtonDone.setOnClickListener(null);
        viewButtonDone = null;
        viewBtnLeft.setOnClickListener(null);
        viewBtnLeft = null;
        viewBtnRight.setOnClickListener(null);
        viewBtnRight = null;
        viewBtnHorizontal.setOnClickListener(null);
        viewBtnHorizontal = null;
        viewBtnVertical.setOnClickListener(null);
        viewBtnVertical = null;
    }
}
