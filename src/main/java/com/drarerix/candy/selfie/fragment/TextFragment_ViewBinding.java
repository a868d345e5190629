/*
 * Bound with the fragment and its root view, the constructor looks up each field's view by id and
 * installs one debouncing listener per clickable view, each forwarding to the fragment's
 * onViewClicked. unbind reverses this by nulling the fields and removing the listeners. It can run
 * only once, because the cleared target marks the binding as spent and a second call throws.
 */
package com.drarerix.candy.selfie.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Wires the text screen's views by id and sends clicks on its seven buttons to onViewClicked.
 */
public class TextFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is the check that rejects a second unbind.
     */
    public TextFragment target;

    /**
     * Holds the six clickable field views plus the eraser button, which has no field on the
     * fragment. Without this array unbind would have no way to reach the eraser.
     */
    public View[] clickViews;

    public TextFragment_ViewBinding(TextFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the source view or the view is
        // of another class. The quoted description names the field in that error.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", LinearLayout.class);
        target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.llMenuBottom, "field 'llMenuBottom'", HorizontalScrollView.class);
        // mask is fetched as a plain View, so there is no type check here.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.textMenu = Utils.findRequiredViewAsType(source, R.id.textMenu, "field 'textMenu'", LinearLayout.class);
        target.textSupportContainer = Utils.findRequiredViewAsType(source, R.id.textSupportContainer, "field 'textSupportContainer'", RelativeLayout.class);
        target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
        target.btnNewText = Utils.findRequiredViewAsType(source, R.id.btnNewText, "field 'btnNewText'", ImageButton.class);
        target.btnDuplicate = Utils.findRequiredViewAsType(source, R.id.btnDuplicate, "field 'btnDuplicate' and method 'onViewClicked'", Button.class);
        target.btnMoveUp = Utils.findRequiredViewAsType(source, R.id.btnMoveUp, "field 'btnMoveUp' and method 'onViewClicked'", Button.class);
        target.btnMoveDown = Utils.findRequiredViewAsType(source, R.id.btnMoveDown, "field 'btnMoveDown' and method 'onViewClicked'", Button.class);
        target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone' and method 'onViewClicked'", ImageButton.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'", ImageButton.class);
        target.btnExtends = Utils.findRequiredViewAsType(source, R.id.btnExtends, "field 'btnExtends' and method 'onViewClicked'", ImageButton.class);
        // Kept only as a local because no fragment field holds the eraser. Its description names
        // just the click method.
        View eraser = Utils.findRequiredView(source, R.id.btnEraser, "method 'onViewClicked'");
        // The views are kept so their listeners can be removed on unbind.
        clickViews = new View[]{target.btnDuplicate, target.btnMoveUp, target.btnMoveDown, target.buttonDone,
                target.buttonCancel, target.btnExtends, eraser};
        for (View view : clickViews) {
            // Each of the seven views gets its own listener instance, and all of them route to the
            // same handler.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The clicked view is passed on, so the single onViewClicked handler receives
                    // whichever of the seven buttons was pressed.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        TextFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field first means any later call is rejected by the check above.
        this.target = null;

        target.headerView = null;
        target.mainEditorView = null;
        target.fml_edit_sponsored = null;
        target.llMenuBottom = null;
        target.mask = null;
        target.textMenu = null;
        target.textSupportContainer = null;
        target.layoutHeaderSupport = null;
        target.btnNewText = null;
        target.btnDuplicate = null;
        target.btnMoveUp = null;
        target.btnMoveDown = null;
        target.buttonDone = null;
        target.buttonCancel = null;
        target.btnExtends = null;

        // The fields above are already null at this point, so the array is the only remaining
        // handle on these buttons, the eraser included.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
