/*
 * Binds the sticker editing screen. Each view found by id is stored in its field on
 * StickerFragment: the header buttons, the option panels for skew, eraser, blur, rotate,
 * transparency and colour, their sliders, and the sticker lists. Eleven of those views also get a
 * debounced click listener that forwards to the fragment's onViewClicked. Everything happens in
 * the constructor, which needs a source containing every id. unbind then removes the click
 * listeners and may run only once, as a second call throws.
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

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.viewCustom.CircleSizePaint;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Wires the sticker screen's views by id and sends clicks on the header, rotate and eraser-tab
 * buttons to onViewClicked.
 */
public class StickerFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled in; set to null by unbind, which treats null as already cleared.
     */
    public StickerFragment target;
    /**
     * Exactly the views that got a click listener, in the order of ids, so unbind can detach them.
     */
    public View[] clickViews;

    /**
     * Source must contain every id below; a missing one, or one of another view type, throws an
     * exception naming the field in quotes.
     */
    public StickerFragment_ViewBinding(StickerFragment target, View source) {
        this.target = target;

        // All five done buttons are stored, but none of them is in the click ids, so this class
        // gives them no listener.
        target.doneSkew = Utils.findRequiredViewAsType(source, R.id.doneSkew, "field 'doneSkew'", ImageButton.class);
        target.doneEraser = Utils.findRequiredViewAsType(source, R.id.doneEraser, "field 'doneEraser'", ImageButton.class);
        target.doneTransparent = Utils.findRequiredViewAsType(source, R.id.doneTransparent, "field 'doneTransparent'", ImageButton.class);
        target.doneRotate = Utils.findRequiredViewAsType(source, R.id.doneRotate, "field 'doneRotate'", ImageButton.class);
        target.doneBlur = Utils.findRequiredViewAsType(source, R.id.doneBlur, "field 'doneBlur'", ImageButton.class);
        target.llSkew = Utils.findRequiredViewAsType(source, R.id.llSkew, "field 'llSkew'", ConstraintLayout.class);
        target.resetSkew = Utils.findRequiredViewAsType(source, R.id.resetSkew, "field 'resetSkew'", ConstraintLayout.class);
        target.llEraser = Utils.findRequiredViewAsType(source, R.id.llEraser, "field 'llEraser'", ConstraintLayout.class);
        target.llBlur = Utils.findRequiredViewAsType(source, R.id.llBlur, "field 'llBlur'", ConstraintLayout.class);
        target.llColor = Utils.findRequiredViewAsType(source, R.id.llColor, "field 'llColor'", ConstraintLayout.class);
        target.llEffect = Utils.findRequiredViewAsType(source, R.id.llEffect, "field 'llEffect'", ConstraintLayout.class);
        // Field names and ids differ in places, as sbBlur here is bound from sbBlurSticker; the
        // field name is what the fragment uses.
        target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sbBlurSticker, "field 'sbBlur'", AppCompatSeekBar.class);
        target.llRotate = Utils.findRequiredViewAsType(source, R.id.llRotate, "field 'llRotate'", ConstraintLayout.class);
        target.llTransparent = Utils.findRequiredViewAsType(source, R.id.llTransparent, "field 'llTransparent'", ConstraintLayout.class);
        target.btnShopSticker = Utils.findRequiredViewAsType(source, R.id.btnShopSticker, "field 'btnShopSticker'", ImageButton.class);
        target.applyHeader = Utils.findRequiredViewAsType(source, R.id.applyHeader, "field 'applyHeader'", LinearLayout.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
        target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
        target.buttonHorizontal = Utils.findRequiredViewAsType(source, R.id.buttonHorizontal, "field 'buttonHorizontal'", ImageButton.class);
        target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
        target.buttonRotateLeft = Utils.findRequiredViewAsType(source, R.id.buttonRotateLeft, "field 'buttonRotateLeft'", ImageButton.class);
        target.buttonRotateRight = Utils.findRequiredViewAsType(source, R.id.buttonRotateRight, "field 'buttonRotateRight'", ImageButton.class);
        // btnZoom is both stored here and listed among the click ids; both lookups give the same
        // view.
        target.btnZoom = Utils.findRequiredViewAsType(source, R.id.btnZoom, "field 'btnZoom'", LinearLayout.class);
        target.imvZoom = Utils.findRequiredViewAsType(source, R.id.imvZoom, "field 'imvZoom'", ImageView.class);
        target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imvEraser, "field 'imvEraser'", ImageView.class);
        // The eraser and redraw tabs are clicked through these LinearLayouts (imvEraserll,
        // imvReDrawll), not through the imvEraser and imvReDraw images.
        target.imvEraserll = Utils.findRequiredViewAsType(source, R.id.imvEraserll, "field 'imvEraserll'", LinearLayout.class);
        target.textZoom = Utils.findRequiredViewAsType(source, R.id.textZoom, "field 'textZoom'", TextView.class);
        target.textReDraw = Utils.findRequiredViewAsType(source, R.id.textReDraw, "field 'textReDraw'", TextView.class);
        target.txtEraser = Utils.findRequiredViewAsType(source, R.id.txtEraser, "field 'txtEraser'", TextView.class);
        target.imvReDraw = Utils.findRequiredViewAsType(source, R.id.imvReDraw, "field 'imvReDraw'", ImageView.class);
        target.imvReDrawll = Utils.findRequiredViewAsType(source, R.id.imvReDrawll, "field 'imvReDrawll'", LinearLayout.class);
        target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
        target.buttonVertical = Utils.findRequiredViewAsType(source, R.id.buttonVertical, "field 'buttonVertical'", ImageButton.class);
        target.btnBackColor = Utils.findRequiredViewAsType(source, R.id.btnBackColor, "field 'btnBackColor'", ImageButton.class);
        target.btnPicker = Utils.findRequiredViewAsType(source, R.id.btnPicker, "field 'btnPicker'", ImageButton.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        target.layoutBottomSticker = Utils.findRequiredViewAsType(source, R.id.layoutBottomSticker, "field 'layoutBottomSticker'", FrameLayout.class);
        target.flEraserSticker = Utils.findRequiredViewAsType(source, R.id.flEraserSticker, "field 'flEraserSticker'", FrameLayout.class);
        // The option panels bound here are only stored; showing and hiding them is left to the
        // fragment.
        target.llOptionMenu = Utils.findRequiredViewAsType(source, R.id.llOptionMenu, "field 'llOptionMenu'", ConstraintLayout.class);
        target.llOptionTransparent = Utils.findRequiredViewAsType(source, R.id.llOptionTransparent, "field 'llOptionTransparent'", ConstraintLayout.class);
        target.llOptionEraser = Utils.findRequiredViewAsType(source, R.id.llOptionEraser, "field 'llOptionEraser'", LinearLayout.class);
        target.llOptionRotate = Utils.findRequiredViewAsType(source, R.id.llOptionRotate, "field 'llOptionRotate'", ConstraintLayout.class);
        target.llOptionSkew = Utils.findRequiredViewAsType(source, R.id.llOptionSkew, "field 'llOptionSkew'", ConstraintLayout.class);
        target.llOptionBlur = Utils.findRequiredViewAsType(source, R.id.llOptionBlur, "field 'llOptionBlur'", ConstraintLayout.class);
        target.llOptionColor = Utils.findRequiredViewAsType(source, R.id.llOptionColor, "field 'llOptionColor'", ConstraintLayout.class);
        target.mainEditorView = Utils.findRequiredViewAsType(source, R.id.mainEditorView, "field 'mainEditorView'", RelativeLayout.class);
        // Typed as the app's CircleSizePaint view, so the layout must use that class at this id.
        target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSizePaint, "field 'circleSizePaint'", CircleSizePaint.class);
        // Requires the view at this id to be an AppCompatSeekBar, a SeekBar subclass; the plain
        // SeekBar fields accept either.
        target.skbStickerOpacity = Utils.findRequiredViewAsType(source, R.id.skbStickerOpacity, "field 'skbStickerOpacity'", AppCompatSeekBar.class);
        target.rcyDetails = Utils.findRequiredViewAsType(source, R.id.rcyDetails, "field 'rcyDetails'", RecyclerView.class);
        target.llStickerGroup = Utils.findRequiredViewAsType(source, R.id.llStickerGroup, "field 'llStickerGroup'", ConstraintLayout.class);
        target.rcyTopicSticker = Utils.findRequiredViewAsType(source, R.id.rcyTopicSticker, "field 'rcyTopicSticker'", RecyclerView.class);
        target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.seekBarHardness, "field 'seekBarHardness'", SeekBar.class);
        target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBarSize, "field 'seekBarSize'", SeekBar.class);
        target.sbSkewX = Utils.findRequiredViewAsType(source, R.id.sbSkewX, "field 'sbSkewX'", SeekBar.class);
        target.sbSkewY = Utils.findRequiredViewAsType(source, R.id.sbSkewY, "field 'sbSkewY'", SeekBar.class);
        target.llShop = Utils.findRequiredViewAsType(source, R.id.llShop, "field 'llShop'", RelativeLayout.class);
        target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
        target.llAdjust = Utils.findRequiredViewAsType(source, R.id.llAdjust, "field 'llAdjust'", ConstraintLayout.class);

        // These are the header buttons (cancel, done, undo, redo), the flip and rotate buttons,
        // zoom and the two eraser tabs. btnShopSticker, btnPicker and btnBackColor are stored
        // above but get no listener here.
        int[] ids = {R.id.btnZoom, R.id.buttonCancel, R.id.buttonDone, R.id.buttonHorizontal, R.id.buttonRedo, R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.buttonUndo, R.id.buttonVertical, R.id.imvEraserll, R.id.imvReDrawll};
        clickViews = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A second lookup by id; for ids already stored above it returns the same view, now
            // with a description naming the method for failures.
            clickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            // Debounced, so a second tap before the first click has been dispatched is ignored
            // rather than calling onViewClicked again.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Forwards the view itself; with eleven ids on one method, the view is what
                    // distinguishes the sources.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // A repeat call throws here, before the already-null clickViews could be looped over.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so even a failure below leaves the binding marked as unbound.
        target = null;
        // Detaching the listeners stops later clicks from reaching the target after unbind.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        // Releases the array; the view fields on the target are left as they are.
        clickViews = null;
    }
}
