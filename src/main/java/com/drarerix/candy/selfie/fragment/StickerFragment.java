/*
 * Lets the user place bitmap stickers over a photo and edit them. When sourceBitmap is set before
 * onCreateView, that method builds a StickerEditView that draws the photo through the shared
 * stickerMatrix and moves it with pan, pinch and snapped rotation. loadFrame, called back by the
 * StickerMenuFragment added in initView, decodes a sticker from assets or a file, adds it to
 * stickerContainer and records its bitmap in stickerBitmaps. Sticker selection callbacks and the
 * back key switch between the option menu and the tool panels, whose actions go through the
 * StickerPresenter that initData creates. The Done button either hands the stickers to another
 * screen or renders photo and stickers into one bitmap through StickerEditView.exportBitmap.
 */
package com.drarerix.candy.selfie.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdSize;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.viewCustom.CircleSizePaint;
import com.drarerix.candy.selfie.viewCustom.TextStickerFrameLayout;

import d.v.EditorUtils;

import frame.sticker.adapter.ColorAdapter;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import app.photo.editor.core.callback.EditPanelContract;
import app.photo.editor.core.model.ColorItem;
import app.photo.editor.core.model.FrameItem;
import app.photo.editor.core.presenter.StickerPresenter;
import app.photo.editor.core.dialog.LoadingDialog;
import app.photo.editor.core.ui.ChildHierarchyListener;
import app.photo.editor.core.ui.HardnessSeekListener;
import app.photo.editor.core.ui.SizeSeekListener;
import app.photo.editor.core.ui.SkewSeekListener;
import app.photo.editor.core.ui.AnimationEndListener;
import app.photo.editor.core.widget.EraserView;
import app.blur.eraser.StickerView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.photo.editor.core.widget.sticker.view.FrameLoader;
import app.photo.editor.core.widget.sticker.view.GestureHelper;
import app.photo.editor.core.widget.sticker.view.StickerData;
import app.photo.editor.core.widget.sticker.view.StickerSelector;
import app.photo.editor.core.widget.sticker.view.StickerSettings;
import app.util.math.helper.PositionMath;

import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import textlib.core.BaseData;
import textlib.core.StickerMatrix;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker menu child calls loadFrame on this fragment through the FrameLoader interface, and
 * the presenter reaches its panels by casting its view back to StickerFragment.
 */
public class StickerFragment extends BaseEditFragment implements EditPanelContract, FrameLoader {
    /**
     * When editMode is not -1, drawContent draws this bitmap with maskMatrix on top of the masked
     * photo, and its size sets the layout and the export size.
     */
    public Bitmap maskBitmap;
    /**
     * When this bitmap is present, drawContent draws it in place of sourceBitmap if
     * maskDisplayMode is 0 or 2.
     */
    public Bitmap secondaryBitmap;
    @BindView(R.id.doneSkew)
    public ImageButton doneSkew;
    @BindView(R.id.doneEraser)
    public ImageButton doneEraser;
    @BindView(R.id.doneTransparent)
    public ImageButton doneTransparent;
    @BindView(R.id.doneRotate)
    public ImageButton doneRotate;
    @BindView(R.id.doneBlur)
    public ImageButton doneBlur;
    @BindView(R.id.llSkew)
    public ConstraintLayout llSkew;
    @BindView(R.id.resetSkew)
    public ConstraintLayout resetSkew;
    @BindView(R.id.llEraser)
    public ConstraintLayout llEraser;
    @BindView(R.id.llBlur)
    public ConstraintLayout llBlur;
    @BindView(R.id.llColor)
    public ConstraintLayout llColor;
    @BindView(R.id.llEffect)
    public ConstraintLayout llEffect;
    @BindView(R.id.sbBlurSticker)
    public AppCompatSeekBar sbBlur;
    @BindView(R.id.llRotate)
    public ConstraintLayout llRotate;
    @BindView(R.id.llTransparent)
    public ConstraintLayout llTransparent;
    @BindView(R.id.btnShopSticker)
    public ImageButton btnShopSticker;
    public FragmentActivity hostActivity;
    public LoadingDialog loadingDialog;
    @BindView(R.id.applyHeader)
    public LinearLayout applyHeader;

    /**
     * The most recently created sticker; loadFrame and onStickerCopied both overwrite it before
     * adding the new view to stickerContainer.
     */
    public BitmapStickerView addedSticker;

    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;
    @BindView(R.id.buttonHorizontal)
    public ImageButton buttonHorizontal;
    @BindView(R.id.buttonRedo)
    public ImageButton buttonRedo;
    @BindView(R.id.buttonRotateLeft)
    public ImageButton buttonRotateLeft;
    @BindView(R.id.buttonRotateRight)
    public ImageButton buttonRotateRight;

    /**
     * Created in initListener; tintBitmap uses it, so colour tinting works only after initListener
     * has run.
     */
    public GPUImage imageEngine;

    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;

    @BindView(R.id.imvZoom)
    public ImageView imvZoom;

    @BindView(R.id.imvEraser)
    public ImageView imvEraser;

    @BindView(R.id.imvEraserll)
    public LinearLayout imvEraserll;

    @BindView(R.id.textZoom)
    public TextView textZoom;
    @BindView(R.id.textReDraw)
    public TextView textReDraw;
    @BindView(R.id.txtEraser)
    public TextView txtEraser;
    @BindView(R.id.imvReDraw)
    public ImageView imvReDraw;
    @BindView(R.id.imvReDrawll)
    public LinearLayout imvReDrawll;
    /**
     * A listener whose methods keep the interface defaults, for places that need a non-null eraser
     * listener.
     */
    public EraserView.EraserListener emptyEraserListener = new EraserView.EraserListener() {};
    /**
     * Non-null only while the eraser tool is open; closeEraser clears it, and the back key and the
     * undo and redo buttons test it before acting.
     */
    public EraserView stickerEraserView;
    @BindView(R.id.buttonUndo)
    public ImageButton buttonUndo;
    @BindView(R.id.buttonVertical)
    public ImageButton buttonVertical;
    @BindView(R.id.btnBackColor)
    public ImageButton btnBackColor;
    @BindView(R.id.btnPicker)
    public ImageButton btnPicker;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    public boolean rotateLeftPending = false;
    /**
     * Decoded on the first loadFrame call and reused as the delete handle of every sticker after
     * that.
     */
    public Bitmap deleteIconBitmap;
    /**
     * Decoded on the first loadFrame call and reused as the scale handle of every sticker after
     * that.
     */
    public Bitmap scaleIconBitmap;
    @BindView(R.id.layoutBottomSticker)
    public FrameLayout layoutBottomSticker;
    /**
     * Maps each added or copied sticker to the bitmap it held when it was added; the Done path for
     * sourceType 13 rebuilds the stickers on another screen from these entries.
     */
    public Map<BitmapStickerView, Bitmap> stickerBitmaps = new HashMap<>();

    @BindView(R.id.flEraserSticker)
    public FrameLayout flEraserSticker;

    @BindView(R.id.llOptionMenu)
    public ConstraintLayout llOptionMenu;

    @BindView(R.id.llOptionTransparent)
    public ConstraintLayout llOptionTransparent;
    @BindView(R.id.llOptionEraser)
    public LinearLayout llOptionEraser;

    @BindView(R.id.llOptionRotate)
    public ConstraintLayout llOptionRotate;

    @BindView(R.id.llOptionSkew)
    public ConstraintLayout llOptionSkew;

    @BindView(R.id.llOptionBlur)
    public ConstraintLayout llOptionBlur;

    @BindView(R.id.llOptionColor)
    public ConstraintLayout llOptionColor;

    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;

    @BindView(R.id.circleSizePaint)
    public CircleSizePaint circleSizePaint;

    /**
     * Assigned only in onCreateView when sourceBitmap is set, so sticker loading and matrix
     * updates need that bitmap to exist first.
     */
    public TextStickerFrameLayout stickerContainer;

    @BindView(R.id.skbStickerOpacity)
    public AppCompatSeekBar skbStickerOpacity;

    @BindView(R.id.rcyDetails)
    public RecyclerView rcyDetails;

    @BindView(R.id.llStickerGroup)
    public ConstraintLayout llStickerGroup;

    @BindView(R.id.rcyTopicSticker)
    public RecyclerView rcyTopicSticker;

    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;

    @BindView(R.id.seekBarSize)
    public SeekBar seekBarSize;

    @BindView(R.id.sbSkewX)
    public SeekBar sbSkewX;

    @BindView(R.id.sbSkewY)
    public SeekBar sbSkewY;

    @BindView(R.id.llShop)
    public RelativeLayout llShop;

    @BindView(R.id.reColor)
    public RecyclerView reColor;

    @BindView(R.id.llAdjust)
    public ConstraintLayout llAdjust;
    /**
     * Maps sourceBitmap pixels to view coordinates. Gestures, snap-back animations, drawing and
     * export all read and change this one instance.
     */
    public Matrix stickerMatrix;
    /**
     * Built by setupInitialMatrix as maskScale followed by a move to (maskLeft, maskTop);
     * drawContent draws maskBitmap with it.
     */
    public Matrix maskMatrix;
    /**
     * Built by setupInitialMatrix with the same scale and offset as maskMatrix; used to draw
     * backgroundBitmap and to find its centre.
     */
    public Matrix backgroundMatrix;
    /**
     * Height of the bottom panel, 140 dp in pixels (420 px at density 3); updateSizeLimits
     * subtracts it from the screen height.
     */
    public float bottomPanelHeight;
    /**
     * Pixel height of a smart banner ad, used to shift the vertical centre of the image and to
     * shrink the height it may use.
     */
    public float adHeight;
    /**
     * The dp64 dimension in pixels, taken off the free height in setupInitialMatrix.
     */
    public int toolbarPadding;
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 selects the plain-photo path in drawContent, setupInitialMatrix and exportBitmap; any
     * other value selects the background, mask and overlay path.
     */
    public int editMode = -1;

    /**
     * With secondaryBitmap present, values 0 and 2 draw secondaryBitmap and every other value
     * draws sourceBitmap.
     */
    public int maskDisplayMode = 2;
    /**
     * Reused by computeStickerMatrix, which returns this same instance instead of a new matrix.
     */
    public Matrix finalMatrix = new Matrix();
    /**
     * Reset to identity on every computeStickerMatrix call before being appended to finalMatrix.
     */
    public Matrix extraMatrix = new Matrix();
    public Bitmap sourceBitmap;
    /**
     * The drawing surface for the photo; exists only when onCreateView found sourceBitmap set.
     */
    public StickerEditView editCanvas;
    /**
     * Read from the "from" argument, with "editActivity" when the key is absent; Done sends the
     * result to the callout screen when it equals "callout".
     */
    public String sourceFrom;
    /**
     * When 13, Done moves the stickers onto the "photoFragment" screen instead of exporting a
     * bitmap.
     */
    public int sourceType;
    /**
     * Set by onStickerSelected and cleared on deselection only when no tool panel is open. The
     * tool panel handlers use it without a null check, so they rely on a sticker having been
     * selected.
     */
    public BitmapStickerView selectedSticker;

    public Bitmap backgroundBitmap;
    public Bitmap renderedBitmap;
    /**
     * Alpha put back on the selected sticker when the transparency panel is left with the back
     * key.
     */
    public int stickerAlpha = 255;

    public StickerSettings stickerSettings;

    public Bitmap cachedBitmap = null;

    /**
     * Tracks whether the sticker list should be showing; toggleStickerPanel flips it, and
     * selection and the back key set it to false when they hide the list.
     */
    public boolean stickerPanelVisible = true;

    /**
     * Entry 0 is "none" and the rest follow the list_colors array, so an adapter position is also
     * an index into this list.
     */
    public List<ColorItem> colorItems = new ArrayList<>();
    public ColorAdapter colorAdapter;

    public Context appContext;

    /**
     * Created in initData; createPresenter returns this field, so it stays null until initData has
     * run.
     */
    public StickerPresenter mvpPresenter;


    /**
     * One listener shared by every sticker, handling copy, select and deselect events from the
     * sticker views.
     */
    public BitmapStickerView.StickerEditListener stickerEditListener = new BitmapStickerView.StickerEditListener() {
        @Override
        public void onStickerCopied(Bitmap bitmap, Matrix matrix) {
            StickerFragment.this.addedSticker = new BitmapStickerView(StickerFragment.this.getContext(), bitmap, null, StickerFragment.this.deleteIconBitmap, StickerFragment.this.scaleIconBitmap, "", "");
            StickerFragment.this.addedSticker.setTextAndStickerSelectedListner(new StickerSelector(StickerFragment.this.stickerContainer));
            StickerFragment.this.addedSticker.setStickerViewEditModeListener(StickerFragment.this.stickerEditListener);
            // the copy appears slightly to the right of the original
            matrix.postTranslate(100.0F, 0.0F);
            StickerFragment.this.addedSticker.setMatix(matrix);
            // Selecting before adding leaves the new sticker as the only selected view, since the
            // deselect loop only walks views already in the container.
            StickerFragment.this.selectStickerView(StickerFragment.this.addedSticker);
            StickerFragment.this.stickerContainer.addView(StickerFragment.this.addedSticker);
            // Recording the copy here lets the sourceType 13 hand-off carry copied stickers as
            // well.
            StickerFragment.this.stickerBitmaps.put(StickerFragment.this.addedSticker, StickerFragment.this.addedSticker.getSavedStickerBitmap());
        }

        @Override
        public void onStickerSelected(BitmapStickerView stickerView) {
            StickerFragment.this.selectedSticker = stickerView;


            StickerFragment.this.layoutBottomSticker.setVisibility(View.INVISIBLE);
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker);
            StickerFragment.this.stickerPanelVisible = false;
            if(!hasOpenOptionPanel())
                showOptionMenu();
        }

        @Override
        public void onStickerDeselected(BitmapStickerView stickerView) {
            if (!hasOpenOptionPanel()) {
                StickerFragment.this.selectedSticker = null;
                StickerFragment.this.hideOptionPanels();
                buttonDone.setVisibility(View.VISIBLE);
                llOptionMenu.setVisibility(View.INVISIBLE);
                // Raising the sticker list keeps it above the views that may have been drawn over
                // it.
                layoutBottomSticker.bringToFront();
            }
        }
    };

    /**
     * One listener serves both the opacity bar and the blur bar; the bar's id decides which
     * sticker property changes.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int seekBarId = seekBar.getId();
            if (seekBarId != R.id.skbStickerOpacity) {
                if (seekBarId == R.id.sbBlurSticker) {
                    if (StickerFragment.this.selectedSticker != null) {
                        // The blur bar's progress is divided by four and capped at 25: progress 60
                        // gives radius 15, and 100 or more gives 25.
                        progress = Math.min(25, progress / 4);
                        // Math.max keeps the radius from going negative.
                        StickerFragment.this.selectedSticker.setBlurSticker(Math.max(0, progress));
                    }
                }
            } else if (progress > 25 && StickerFragment.this.selectedSticker != null) {
                StickerFragment.this.selectedSticker.setBitmapAlpha(progress);
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (StickerFragment.this.layoutBottomSticker.getVisibility() == View.VISIBLE) {
            StickerFragment.this.layoutBottomSticker.setVisibility(View.INVISIBLE);
            stickerPanelVisible = false;
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker);
        } else if (StickerFragment.this.stickerEraserView != null) {
            StickerPresenter presenter = this.mvpPresenter;
            ((StickerFragment) presenter.view).closeEraser(false);
            ((StickerFragment) presenter.view).showOptionMenu();
        } else if (StickerFragment.this.llOptionTransparent.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            // Turning the handles back on undoes the hidden-controls state used while a tool panel
            // is open.
            StickerFragment.this.selectedSticker.drawControls = true;
            StickerFragment.this.selectedSticker.invalidate();
            StickerPresenter presenter = this.mvpPresenter;
            ((StickerFragment) presenter.view).showOptionMenu();
            ((StickerFragment) presenter.view).showDoneButton();
            StickerFragment fragment = (StickerFragment) presenter.view;
            if (fragment.selectedSticker != null) {
                // Puts stickerAlpha back on the sticker, undoing any opacity preview made in the
                // panel.
                fragment.selectedSticker.setBitmapAlpha(fragment.stickerAlpha);
            }
            fragment.btnShopSticker.setVisibility(View.VISIBLE);
        } else if (StickerFragment.this.llOptionRotate.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            StickerFragment.this.selectedSticker.drawControls = true;
            StickerFragment.this.selectedSticker.invalidate();
            // The presenter finishes the rotate tool the same way the rotate Done button does.
            StickerFragment.this.mvpPresenter.onRotateDone();
        } else if (StickerFragment.this.llOptionSkew.getVisibility() == View.VISIBLE) {
            // Leaving the skew panel with the back key runs the same presenter step as the skew
            // Done button.
            StickerFragment.this.mvpPresenter.onSkewDone();
        } else if (StickerFragment.this.llOptionBlur.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            StickerFragment.this.selectedSticker.drawControls = true;
            StickerFragment.this.selectedSticker.invalidate();
            StickerFragment.this.hideOptionPanels();
            StickerFragment.this.showOptionMenu();
        } else if (StickerFragment.this.llOptionColor.getVisibility() == View.VISIBLE) {
            btnShopSticker.setVisibility(View.VISIBLE);
            StickerFragment.this.selectedSticker.drawControls = true;
            StickerFragment.this.selectedSticker.invalidate();
            // Only the colour panel is hidden here; showOptionMenu then hides the other panels and
            // shows the menu.
            StickerFragment.this.llOptionColor.setVisibility(View.INVISIBLE);
            StickerFragment.this.showOptionMenu();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * A component that reports through its boolean result whether it used a back press.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }
    @Override
    public BasePresenter createPresenter() {
        return this.mvpPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker;
    }

    @Override
    public void initView() {
        StickerMenuFragment stickerMenuFragment = new StickerMenuFragment();
        stickerMenuFragment.stickerListener = this;
        FragmentTransaction transaction = this.hostActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_list_sticker, stickerMenuFragment);
        transaction.commit();
        btnShopSticker.bringToFront();
        llShop.bringToFront();
    }

    @Override
    public void initListener() {
        // Stores the activity as the context used for asset access and toasts in loadFrame.
        this.appContext = getActivity();


        imageEngine = new GPUImage(getContext());
        // The brush-size circle starts hidden.
        circleSizePaint.setShow(false);
        llSkew.setOnClickListener(view -> mvpPresenter.onSkewClick());
        llEraser.setOnClickListener(view -> {
            mvpPresenter.onEraserClick();
        });
        llBlur.setOnClickListener(view -> mvpPresenter.onBlurClick());
        llTransparent.setOnClickListener(view -> {
            mvpPresenter.onTransparentClick();
        });
        llAdjust.setOnClickListener(view -> {
            mvpPresenter.onAdjustClick();
        });
        llEffect.setOnClickListener(view -> {
            mvpPresenter.onEffectClick();
        });
        llRotate.setOnClickListener(view -> {
            mvpPresenter.onRotateClick();
        });

        resetSkew.setOnClickListener(view -> {
            mvpPresenter.onResetSkew();
        });
        // The colour panel is opened here directly rather than through the presenter.
        llColor.setOnClickListener(this::onColorButtonClick);
        btnPicker.setOnClickListener(view -> showColorPicker());
        // The colour panel's back button runs the same layered back handling as the system back
        // key.
        btnBackColor.setOnClickListener(view -> onBackPressed());

        btnShopSticker.setOnClickListener(view -> toggleStickerPanel());

        EditorUtils.tintSeekBarWith(this.hostActivity, this.skbStickerOpacity, R.color.editor_selected_item, R.color.editor_selected_item);
        EditorUtils.tintSeekBarWith(this.hostActivity, this.sbBlur, R.color.editor_selected_item, R.color.editor_selected_item);
        EditorUtils.tintSeekBarWith(this.hostActivity, this.seekBarHardness, R.color.editor_selected_item, R.color.editor_selected_item);
        EditorUtils.tintSeekBarWith(this.hostActivity, this.seekBarSize, R.color.editor_selected_item, R.color.editor_selected_item);
        EditorUtils.tintSeekBarWith(this.hostActivity, this.sbSkewX, R.color.editor_selected_item, R.color.editor_selected_item);
        EditorUtils.tintSeekBarWith(this.hostActivity, this.sbSkewY, R.color.editor_selected_item, R.color.editor_selected_item);

        // Both bars share seekBarListener, which tells them apart by view id.
        skbStickerOpacity.setOnSeekBarChangeListener(seekBarListener);
        sbBlur.setOnSeekBarChangeListener(seekBarListener);

        doneSkew.setOnClickListener(view -> {
            mvpPresenter.onSkewDone();
        });
        doneEraser.setOnClickListener(
                view -> mvpPresenter.onEraserDone());
        doneTransparent.setOnClickListener(view -> {
            // Turns the handles back on before the presenter closes the transparency panel.
            this.selectedSticker.drawControls = true;
            this.selectedSticker.invalidate();
            btnShopSticker.setVisibility(View.VISIBLE);
            mvpPresenter.onTransparentDone();
        });
        doneBlur.setOnClickListener(view -> {
            // Done on the blur panel runs the same steps as the blur branch of onBackPressed.
            finishBlur();
        });
        doneRotate.setOnClickListener(view -> {
            // Turns the handles back on before the presenter closes the rotate panel.
            this.selectedSticker.drawControls = true;
            this.selectedSticker.invalidate();
            btnShopSticker.setVisibility(View.VISIBLE);
            mvpPresenter.onRotateDone();
        });
        seekBarHardness.setOnSeekBarChangeListener(new HardnessSeekListener(this));
        seekBarSize.setOnSeekBarChangeListener(new SizeSeekListener(this));
        // Each skew bar gets its own SkewSeekListener, both bound to this fragment.
        sbSkewX.setOnSeekBarChangeListener(new SkewSeekListener(this));
        sbSkewY.setOnSeekBarChangeListener(new SkewSeekListener(this));

        String[] colors = getResources().getStringArray(R.array.list_colors);
        // "none" is added first and marked selected, so the list opens with no tint chosen.
        colorItems.add(new ColorItem("none", true));
        for (int i = 0; i < colors.length; ++i) {
            colorItems.add(new ColorItem(colors[i], false));
        }

        colorAdapter = new ColorAdapter(colorItems);
        // Taps on the colour list come back to onColorSelected with the adapter position.
        colorAdapter.listener = this::onColorSelected;
        colorAdapter.strokeColorRes = R.color.gray;
        colorAdapter.selectedStrokeRes = R.drawable.selected_color_stroke_gray;
        reColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        reColor.setAdapter(colorAdapter);
        // Raised last so the header stays above the views set up before it.
        applyHeader.bringToFront();
    }


    @Override
    public void initData() {
        this.mvpPresenter = new StickerPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.sourceFrom = bundle.getString("from", "editActivity");
        }
        this.loadingDialog = new LoadingDialog(getActivity());
        this.loadingDialog.dialog.setCancelable(false);
        this.hostActivity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(this.getLayoutId(), container, false);
        // Stored now because setupInitialMatrix subtracts it when the edit view is built below.
        this.toolbarPadding = (int) this.getActivity().getResources().getDimension(R.dimen.dp64);
        ViewGroup fragmentViewGroup = (ViewGroup) fragmentView;
        this.bottomPanelHeight = this.getResources().getDisplayMetrics().density * 140.0F;
        if (this.sourceBitmap != null) {
            WindowManager wm = this.getActivity().getWindowManager();
            Point size = new Point();
            // The display size sets the screen bounds that layout and clipping in StickerEditView
            // work from.
            wm.getDefaultDisplay().getSize(size);
            this.screenWidth = size.x;
            this.screenHeight = size.y;
            this.adHeight = AdSize.SMART_BANNER.getHeightInPixels(this.getActivity());
            this.editCanvas = new StickerEditView(this.getActivity());
            this.mainEditorView = (RelativeLayout) fragmentViewGroup.findViewById(R.id.mainEditorView);
            // The edit view is added programmatically into the editor area of the layout.
            this.mainEditorView.addView(this.editCanvas);
            this.stickerContainer = (TextStickerFrameLayout) fragmentViewGroup.findViewById(R.id.sticker_view_container);

            // Attached only here, so hierarchy callbacks exist only when the editor was built.
            this.stickerContainer.setOnHierarchyChangeListener(new ChildHierarchyListener(this));
        }

        return fragmentView;
    }

    /**
     * Closes the eraser tool. With finish true, the erased bitmap replaces the sticker's bitmap
     * and blur and skew are reset to zero, since they no longer match the new pixels. In both
     * cases the eraser's alpha is copied back, its view is removed and cleared, undo and redo are
     * hidden and the eraser tab becomes the selected tab again. The shop button is shown even when
     * no eraser was open.
     */
    public void closeEraser(boolean finish) {
        btnShopSticker.setVisibility(View.VISIBLE);
        if (this.stickerEraserView == null) {
            return;
        }
        if (finish) {
            Bitmap bitmap = this.stickerEraserView.getSourceBitmap();
            // The eraser's source bitmap becomes the sticker's new bitmap.
            this.selectedSticker.setBitmapSticker(bitmap);
            this.selectedSticker.blurRadius = 0;
            this.selectedSticker.skewX = 0.0F;
            this.selectedSticker.skewY = 0.0F;
            this.selectedSticker.skewXProgress = 0;
            this.selectedSticker.skewYProgress = 0;

        }
        // Runs for both outcomes, so an opacity change made inside the eraser is kept even on
        // cancel.
        this.selectedSticker.setBitmapAlpha(this.stickerEraserView.getBitmapAlpha());
        this.flEraserSticker.setVisibility(View.GONE);
        this.flEraserSticker.removeView(this.stickerEraserView);
        // Clearing the field is what later checks use to tell that the eraser is closed.
        this.stickerEraserView = null;
        this.buttonRedo.setVisibility(View.INVISIBLE);
        this.buttonUndo.setVisibility(View.INVISIBLE);
        resetEraserTabColors();
        buttonDone.setVisibility(View.VISIBLE);
        Matrix selectedMatrix = selectedSticker.getStickerMatrix();
        EditorUtils.matrixTranslateX(selectedMatrix);
        EditorUtils.matrixTranslateY(selectedMatrix);
    }

    @Override
    public void loadFrame(FrameItem frame, int cateId) {

        // The handle icons are decoded once and kept in fields for later stickers.
        if (this.deleteIconBitmap == null) {
            this.deleteIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_delete_callout);
        }
        if (this.scaleIconBitmap == null) {
            this.scaleIconBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_scale_callout);
        }
        Bitmap bitmap;
        if (frame.type == 0) {
            Context context = appContext;
            String stickerAssetPath = frame.assetPath;
            AssetManager am = context.getAssets();
            bitmap = null;
            InputStream is = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                is = am.open(stickerAssetPath);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bitmap == null) {
                Toast.makeText(appContext, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                // Asset stickers carry a null file path, while file stickers below keep theirs.
                this.addedSticker = new BitmapStickerView(appContext, bitmap, null, deleteIconBitmap, scaleIconBitmap, frame.name, null);
                this.addedSticker.setTextAndStickerSelectedListner(new StickerSelector(stickerContainer));
                this.addedSticker.setStickerViewEditModeListener(this.stickerEditListener);
                // Selecting before adding leaves the new sticker as the only selected one in the
                // container.
                selectStickerView(addedSticker);
                this.stickerContainer.addView(this.addedSticker);
                // Sizes and centres the sticker; this needs its saved bitmap, which the
                // constructor provided.
                setupNewSticker(this.addedSticker);
            }
        } else if (frame.type == 2) {
            // A null result, for a missing or unreadable file, leads to the same error toast as a
            // failed asset load.
            bitmap = BitmapFactory.decodeFile(frame.filePath);
            if (bitmap == null) {
                Toast.makeText(this.appContext, this.getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                this.addedSticker = new BitmapStickerView(this.appContext, bitmap, null, this.deleteIconBitmap, this.scaleIconBitmap, frame.name, frame.filePath);
                this.addedSticker.setTextAndStickerSelectedListner(new StickerSelector(this.stickerContainer));
                this.addedSticker.setStickerViewEditModeListener(this.stickerEditListener);
                this.stickerContainer.addView(this.addedSticker);
                setupNewSticker(addedSticker);
            }
        } else {
            Toast.makeText(this.appContext, this.getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
        }
        if (addedSticker != null) {
            // Records the bitmap of the sticker now held in addedSticker for the sourceType 13
            // hand-off.
            stickerBitmaps.put(addedSticker, addedSticker.getSavedStickerBitmap());
        }
    }

    /**
     * Returns a colour-blended copy of bm. A bitmap of bm's size is filled with the colour and
     * passed as the second input of a GPUImage colour blend filter run on bm. The output is copied
     * and then brightened with a BrightnessSubFilter of 50. The GPUImage instance from
     * initListener is reused, and renderedBitmap keeps the colour fill after the call.
     */
    public Bitmap tintBitmap(Bitmap bm, int color) {
        this.imageEngine.setImage(bm);
        this.renderedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.renderedBitmap);

        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        // The filter holds the same bitmap object that the canvas below fills, so the fill is in
        // place before the filter is applied.
        filter.setBitmap(this.renderedBitmap);

        this.imageEngine.setFilter(filter);
        canvas.drawColor(color);
        // Copying gives a mutable ARGB_8888 bitmap for the sub-filter to process.
        Bitmap output = this.imageEngine.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap outputCopy = output.copy(Bitmap.Config.ARGB_8888, true);
        ArrayList<SubFilter> filters = new ArrayList<>();
        filters.add(new BrightnessSubFilter(50));
        Bitmap result = outputCopy.copy(Bitmap.Config.ARGB_8888, true);
        // Bitmap.copy returns null when it cannot allocate, in which case the filter loop is
        // skipped and null is returned.
        if (result != null) {
            for (SubFilter subFilter : filters) {
                try {
                    result = subFilter.process(result);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    try {
                        result = subFilter.process(result);
                    } catch (OutOfMemoryError ignored) {
                    }
                }
            }
        }
        return result;
    }

    /**
     * Opens a colour wheel dialog that starts on white. Only the OK button tints, using the
     * selected sticker's original bitmap, so choosing several colours never stacks tints. Cancel
     * and live colour changes do nothing.
     */
    public final void showColorPicker() {
        Context context = getContext();

        ColorPickerDialogBuilder colorPickerDialog = ColorPickerDialogBuilder.with(context);
        colorPickerDialog.setTitle("Color Picker");
        colorPickerDialog.initialColor(Color.WHITE);
        colorPickerDialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPickerDialog.density(12);

        OnColorSelectedListener listener = color -> { };

        colorPickerDialog.setOnColorSelectedListener(listener);

        ColorPickerClickListener ok = (dialog, selectedColor, allColors) -> {
            BitmapStickerView sticker = this.selectedSticker;
            if (sticker != null) {
                sticker.setColorBitmap(tintBitmap(sticker.originalBitmap, selectedColor));
                // -1 clears the highlighted swatch, since a picked custom colour matches no entry
                // in the list.
                colorAdapter.setSelectedPosition(-1);
            }
        };
        colorPickerDialog.setPositiveButton("OK", ok);

        DialogInterface.OnClickListener cancel = (dialog, which) -> { };
        colorPickerDialog.setNegativeButton("Cancel", cancel);

        colorPickerDialog.build().show();
    }

    /**
     * Ends the blur tool by showing the shop button and the sticker handles again, then returning
     * to the option menu; it assumes a sticker is selected.
     */
    public final void finishBlur() {
        btnShopSticker.setVisibility(View.VISIBLE);
        this.selectedSticker.drawControls = true;
        this.selectedSticker.invalidate();
        this.hideOptionPanels();
        this.showOptionMenu();
    }

    @OnClick({R.id.btnZoom, R.id.buttonCancel, R.id.buttonDone, R.id.buttonHorizontal, R.id.buttonRedo, R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.buttonUndo, R.id.buttonVertical, R.id.imvEraserll, R.id.imvReDrawll})
    public void onViewClicked(View view) {
        SharedPreferences pref = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        pref.getInt("size", 50);
        pref.getInt("hardness", 50);
        switch (view.getId()) {
            case R.id.btnZoom:
                if (stickerEraserView != null) {
                    // Zoom mode is set only while an eraser is open, but the tab colours change
                    // either way.
                    stickerEraserView.setZoomMode(true);
                }
                imvReDraw.setColorFilter(getResources().getColor(R.color.icon_tint));
                textReDraw.setTextColor(getResources().getColor(R.color.text_main));
                imvEraser.setColorFilter(getResources().getColor(R.color.icon_tint));
                txtEraser.setTextColor(getResources().getColor(R.color.text_main));
                imvZoom.setColorFilter(getResources().getColor(R.color.icon_tint_selected));
                textZoom.setTextColor(getResources().getColor(R.color.icon_tint_selected));
                break;
            case R.id.buttonCancel:
                this.closeFragment();

                break;
            case R.id.buttonDone:
                // When sourceType is 13, this fragment is removed and its stickers are rebuilt on
                // the "photoFragment" screen at their places on the photo. If that fragment is
                // missing, only a toast is shown.
                if (sourceType == 13) {
                    if (EditorUtils.isAlive(getActivity())) {
                        FragmentActivity activity = getActivity();
                        Map<BitmapStickerView, Bitmap> bitmaps = stickerBitmaps;
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        // The removal is committed before the target fragment is looked up; it is
                        // not rolled back when that lookup fails.
                        transaction.remove(this);
                        transaction.commit();
                        AddPhotoDetailsFragment photoFragment = (AddPhotoDetailsFragment) activity.getSupportFragmentManager().findFragmentByTag("photoFragment");
                        if (photoFragment == null) {
                            Toast.makeText(activity, "Bitmap is error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bitmaps != null) {
                            // move the added stickers onto the photo details screen
                            for (Map.Entry<BitmapStickerView, Bitmap> entry : bitmaps.entrySet()) {
                                // Each new sticker is built on the photo screen's context and
                                // icons, from the bitmap saved when the original was added.
                                BitmapStickerView sticker = new BitmapStickerView(photoFragment.context, entry.getValue(), null, photoFragment.deleteIcon, photoFragment.scaleIcon, "", "");
                                sticker.setMatix(entry.getKey().getStickerMatrix());
                                // The original sticker's matrix is kept, and the matrix that
                                // photoFragment.fromToolPhoto derives from this editor's image
                                // matrix is appended to it.
                                sticker.getStickerMatrix().postConcat(photoFragment.fromToolPhoto(stickerMatrix));
                                photoFragment.setupSticker(sticker);
                                photoFragment.textAndStickerViewContainer.addView(sticker);
                                // Registers the rebuilt sticker in the photo screen's own map so
                                // later steps there can find its bitmap.
                                photoFragment.stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());
                            }
                        }
                        return;
                    }
                    Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sourceFrom.equals("callout")) {

                    CalloutDetailsFragment calloutFragment = (CalloutDetailsFragment) hostActivity.getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    if (calloutFragment != null) {
                        // Bitmap.createBitmap(Bitmap) hands the callout screen a bitmap built from
                        // the export, and the back stack is then popped to return there.
                        calloutFragment.applyBitmap(Bitmap.createBitmap(StickerEditView.exportBitmap(this.editCanvas)));
                        this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else if (EditorUtils.isAlive(this.hostActivity)) {
                    ((EditActivity) this.hostActivity).pushHistory(StickerEditView.exportBitmap(this.editCanvas));
                    ((EditActivity) this.hostActivity).removeFragment(this);
                } else {
                    Toast.makeText(this.hostActivity, "Don't save image!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonHorizontal:
                // A scale of -1 on x mirrors the sticker left to right.
                if (selectedSticker != null) selectedSticker.flip(-1.0F, 1.0F);
                break;
            case R.id.buttonRedo:
                if (stickerEraserView != null) {
                    // The history size is the index of the next state in redoHistory: with three
                    // states in history, redo appends redoHistory.get(3). The index has to be
                    // inside redoHistory for this to succeed.
                    int index = stickerEraserView.history.size();
                    stickerEraserView.history.add(this.stickerEraserView.redoHistory.get(index));
                    // The eraser rebuilds its image from the updated history, and then its undo
                    // and redo buttons are refreshed.
                    stickerEraserView.restoreFromHistory();
                    stickerEraserView.updateUndoRedoButtons();
                    stickerEraserView.invalidate();
                }
                break;
            case R.id.buttonRotateLeft:
                rotateLeftPending = true;
                // Each press turns the sticker 90 degrees counter-clockwise.
                if (this.selectedSticker != null) selectedSticker.rotate(-90.0F);
                break;
            case R.id.buttonRotateRight:
                if (this.selectedSticker != null) selectedSticker.rotate(90.0F);
                break;
            case R.id.buttonUndo:
                if (stickerEraserView != null) {
                    // Drops the newest history entry; history must hold at least one entry here.
                    stickerEraserView.history.remove(stickerEraserView.history.size() - 1);
                    stickerEraserView.restoreFromHistory();
                    stickerEraserView.updateUndoRedoButtons();
                    stickerEraserView.invalidate();
                }
                break;
            case R.id.buttonVertical:
                // A scale of -1 on y mirrors the sticker top to bottom.
                if (this.selectedSticker != null) selectedSticker.flip(1.0F, -1.0F);
                break;
            case R.id.imvEraserll:
                if (stickerEraserView != null) {
                    stickerEraserView.setZoomMode(false);
                    // The eraser tab puts the eraser view in mode 2 and leaves zoom mode.
                    stickerEraserView.setMode(2);
                }

                // resetEraserTabColors is exactly the colour state for the eraser tab being
                // selected.
                resetEraserTabColors();
                break;
            case R.id.imvReDrawll:
                if (this.stickerEraserView != null) {
                    this.stickerEraserView.setZoomMode(false);
                    // The redraw tab puts the eraser view in mode 3 and leaves zoom mode.
                    this.stickerEraserView.setMode(3);
                }

                this.imvReDraw.setColorFilter(getResources().getColor(R.color.icon_tint_selected));
                this.textReDraw.setTextColor(getResources().getColor(R.color.icon_tint_selected));
                this.imvEraser.setColorFilter(getResources().getColor(R.color.icon_tint));
                txtEraser.setTextColor(getResources().getColor(R.color.text_main));
                this.imvZoom.setColorFilter(getResources().getColor(R.color.icon_tint));
                this.textZoom.setTextColor(getResources().getColor(R.color.text_main));

                break;
            default:
                break;
        }
    }


    //Colorbar--------------------------------------------------------------------------------------
    public void onColorButtonClick(View view) {
        // Hides the shop button while the colour panel is open; the back key and the panel's back
        // button show it again.
        btnShopSticker.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the tapped swatch and, when a sticker is selected, re-colours it from its
     * original bitmap, so each choice replaces the previous tint instead of adding to it.
     */
    public void onColorSelected(int position) {
        colorAdapter.setSelectedPosition(position);

        if (selectedSticker != null) {
            int color;
            String colorStr = colorItems.get(position).color;
            // "none" is the first colour item added in initListener. It restores the original
            // bitmap instead of tinting.
            if (colorStr.equals("none")) {
                selectedSticker.setColorBitmap(selectedSticker.originalBitmap);
            }
            else {
                // Entries come from the list_colors array; Color.parseColor throws
                // IllegalArgumentException for text it cannot parse.
                color = Color.parseColor(colorStr);
                selectedSticker.setColorBitmap(tintBitmap(selectedSticker.originalBitmap, color));
            }
        }
    }
    //----------------------------------------------------------------------------------------------

    public void showOptionMenu() {
        // Hiding every panel first leaves the option menu as the only one showing.
        hideOptionPanels();
        llOptionMenu.setVisibility(View.VISIBLE);
    }


    /**
     * Fades the sticker list out or in over 100 ms. The icon and the flag change at once, while
     * the visibility change waits for the animation's end.
     */
    public final void toggleStickerPanel() {

        if (stickerPanelVisible) {

            // The first call only resets alpha so the 100 ms fade that follows starts from full
            // opacity.
            layoutBottomSticker.animate().alpha(1.0F).start();
            layoutBottomSticker.animate().alpha(0.0F)
                    .setDuration(100L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutBottomSticker.setVisibility(View.INVISIBLE);
                }
            }).start();
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker);
        } else {

            // Starting from zero alpha makes the fade-in visible from the first frame.
            layoutBottomSticker.animate().alpha(0.0F).start();
            layoutBottomSticker.animate().alpha(1.0F)
                    .setDuration(100L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    layoutBottomSticker.setVisibility(View.VISIBLE);
                    layoutBottomSticker.bringToFront();
                }
            }).start();
            btnShopSticker.setImageResource(R.drawable.ic_main_sticker_active);
        }
        // The flag is flipped right away, before the animation ends, so a second tap during the
        // fade takes the other branch.
        stickerPanelVisible = !stickerPanelVisible;
    }

    @Override
    public BaseView createView() {
        return this;
    }

    /**
     * Clears the selected state on every BitmapStickerView already in the container, then selects
     * the given view; it may be called before the view has been added.
     */
    public void selectStickerView(BitmapStickerView view) {
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); ++i) {
                View child = this.stickerContainer.getChildAt(i);
                if (child != null && child instanceof BitmapStickerView) {
                    ((BitmapStickerView) child).setViewSelected(false);
                }
            }
        }

        view.setViewSelected(true);
    }

    /**
     * Re-applies the image transform to each sticker in the container. A child whose data holds a
     * matrix is given its base matrix followed by finalMatrix, so stickers follow the photo's pan,
     * zoom and rotation. The matrix argument only decides whether the loop runs; callers here pass
     * the value of computeStickerMatrix, which is finalMatrix itself. Eraser children are then
     * redrawn.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        int idx;

        if (matrix != null && stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int childCount = stickerContainer.getChildCount();
            for (idx = 0; idx < childCount; ++idx) {
                StickerView child = (StickerView) stickerContainer.getChildAt(idx);
                BaseData data = child.getData();
                StickerMatrix currentMatrix = data.getMatrix();
                if (currentMatrix != null) {
                    child.setMatrix(currentMatrix);
                    StickerMatrix m = new StickerMatrix(data.getBaseMatrix());
                    // Starting from the base matrix each time keeps changes from building up over
                    // repeated calls.
                    m.postConcat(this.finalMatrix);
                    child.setMatrix(m);
                    child.postInvalidate();
                }
            }
        }

        if (flEraserSticker != null) {
            for (int i = 0; i < flEraserSticker.getChildCount(); ++i) {
                // Eraser content is redrawn so it matches the new transform.
                flEraserSticker.getChildAt(i).invalidate();
            }
        }
    }

    /**
     * True when any of the transparency, rotate, blur, skew or colour panels is showing; the
     * eraser and option menu panels are not counted. Selection callbacks and each new sticker's UI
     * listener use it to leave an active tool alone.
     */
    public final boolean hasOpenOptionPanel() {
        return llOptionTransparent.getVisibility() == View.VISIBLE
                || llOptionRotate.getVisibility() == View.VISIBLE
                || llOptionBlur.getVisibility() == View.VISIBLE
                || llOptionSkew.getVisibility() == View.VISIBLE
                || llOptionColor.getVisibility() == View.VISIBLE;
    }

    public void showDoneButton() {
        // The presenter calls this when a tool panel closes, so the Done button shows again.
        buttonDone.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the eraser tabs in their default state: eraser highlighted, redraw and zoom shown in
     * normal colours.
     */
    public final void resetEraserTabColors() {

        this.imvEraser.setColorFilter(getResources().getColor(R.color.icon_tint_selected));
        this.txtEraser.setTextColor(getResources().getColor(R.color.icon_tint_selected));
        this.imvReDraw.setColorFilter(getResources().getColor(R.color.icon_tint));
        this.textReDraw.setTextColor(getResources().getColor(R.color.text_main));
        this.imvZoom.setColorFilter(getResources().getColor(R.color.icon_tint));
        this.textZoom.setTextColor(getResources().getColor(R.color.text_main));
    }



    /**
     * Rebuilds finalMatrix as stickerMatrix followed by extraMatrix. Because extraMatrix is reset
     * to identity just before, the result equals stickerMatrix. Callers share the returned
     * instance, so they should not hold it across calls.
     */
    public Matrix computeStickerMatrix() {
        this.finalMatrix.reset();
        this.extraMatrix.reset();
        this.finalMatrix.set(this.stickerMatrix);
        this.finalMatrix.postConcat(this.extraMatrix);
        return finalMatrix;
    }

    /**
     * Hides the sticker group, the option menu and all six tool panels; showOptionMenu and
     * setupNewSticker both start from this.
     */
    public final void hideOptionPanels() {
        llStickerGroup.setVisibility(View.INVISIBLE);
        llOptionMenu.setVisibility(View.INVISIBLE);
        llOptionEraser.setVisibility(View.INVISIBLE);
        llOptionSkew.setVisibility(View.INVISIBLE);
        llOptionTransparent.setVisibility(View.INVISIBLE);
        llOptionRotate.setVisibility(View.INVISIBLE);
        llOptionBlur.setVisibility(View.INVISIBLE);
        llOptionColor.setVisibility(View.INVISIBLE);
    }

    /**
     * Places a new sticker centred on the screen at 40% of its fitted size. If the fit matrix maps
     * the bitmap's centre to (540, 960), postScale(0.4) about that point shrinks the sticker
     * without moving its centre. Handles are switched off, and panel hiding is queued.
     */
    public final void setupNewSticker(BitmapStickerView sticker) {
        Matrix fitMatrix = EditorUtils.fitCenterMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = new float[]{(float) sticker.getSavedStickerBitmap().getWidth() / 2.0F, (float) sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        // The bitmap centre is mapped through the fit matrix so the shrink below happens about the
        // sticker's on-screen centre.
        fitMatrix.mapPoints(center);
        fitMatrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(fitMatrix);
        // The sticker asks through this callback whether a tool panel is open.
        sticker.setUiListener(() -> {
            return hasOpenOptionPanel();
        });
        sticker.drawControls = false;
        sticker.invalidate();
        // Queued with post, so the panels are hidden only after the code that added the sticker
        // has returned.
        sticker.post(() -> {

            hideOptionPanels();
        });
    }

    /**
     * Draws the photo (and, when editMode is not -1, its background and overlay) through
     * stickerMatrix, and turns one-finger drags, pinches and two-finger rotations into changes of
     * that matrix. After each change it calls updateMatrices so the stickers follow. On finger-up
     * it springs the scale back up to maxScale and moves the image back to where the gesture
     * started if it no longer covers clipRect.
     */
    public class StickerEditView extends View {
        /**
         * Built on the first onDraw with a known width; the image must keep covering it, or
         * snapBackToBounds animates the image back.
         */
        public RectF clipRect;
        /**
         * Screen height minus the ad, the toolbar and toolbarPadding; set in setupInitialMatrix
         * and used by isFitWidth.
         */
        public float availableHeight;
        public float initialScale;
        public float initialTranslateY;
        public float initialTranslateX;
        /**
         * Midpoint of the two fingers, stored on two-finger events and used as the centre for
         * pinch scaling and the release animation.
         */
        public float pivotXValue;
        public float pivotYValue;
        /**
         * Left screen offset of the fitted mask, or of the photo when there is no mask; also the
         * export origin when editMode is not -1.
         */
        public float maskLeft;
        public float maskTop;
        public float maxHeight;
        public float maxWidth;
        /**
         * Scale that fits the mask, or the photo when there is no mask, to targetWidth or
         * availableHeight, whichever isFitWidth picks.
         */
        public float maskScale;
        public float scaledMaskHeight;
        /**
         * Passed to EditorUtils.exportSize to get the longer side of the exported bitmap.
         */
        public int maxBitmapSize = 1280;
        public RectF imageBounds = new RectF();
        public RectF originalBounds = new RectF();
        public RectF backgroundRect = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Reused buffer returned by getCenterOfMask; each call overwrites it.
         */
        public float[] centerPoints = new float[2];
        public RectF saveLayerBounds = new RectF();
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path transformedVerticalGuide = new Path();
        public Path transformedHorizontalGuide = new Path();
        /**
         * Set while a rotation has been snapped onto a right angle; drawContent then draws both
         * guide lines.
         */
        public boolean showGuides = false;
        public RectF imageRect = new RectF();
        /**
         * The gesture angle last turned into a matrix rotation; each event only rotates by the
         * change from this value.
         */
        public float currentRotation = 0.0F;
        /**
         * Snapping tolerance in degrees.
         */
        public float snapThreshold = 4.0F;
        public int iconSize = 0;
        // Snaps the rotation to right angles and shows the guide lines while snapped
        public GestureHelper.RotationListener rotationListener = new GestureHelper.RotationListener() {
            @Override
            public void onRotation(GestureHelper gestureHelper) {
                // The rotation angle from the GestureHelper for the current gesture.
                float rotation = gestureHelper.angle;
                Matrix matrix = StickerFragment.this.stickerMatrix;
                float[] values = new float[9];
                matrix.getValues(values);
                // The image's current angle in whole degrees, from the first two matrix values;
                // 57.29577951308232 converts radians to degrees, so values 0 and 1 give atan2(1,
                // 0), which is 90.
                float angle = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
                if (angle == 0.0F || angle == 90.0F || angle == 180.0F || angle == -180.0F || angle == -90.0F) {
                    // When the image already sits on a right angle and the gesture has moved less
                    // than the threshold since the last step, nothing is rotated, so the image
                    // stays locked there with the guides showing.
                    if (Math.abs(currentRotation - rotation) < snapThreshold) {
                        showGuides = true;
                        return;
                    }
                }
                // Otherwise, if this step would land within the threshold of 0, 90, 180, -180 or
                // -90 degrees, rotation is changed so the step lands exactly. Example: angle 2,
                // currentRotation 10 and rotation 11 give |2 - 10 + 11| = 3, so rotation becomes 8
                // and the matrix turns by 10 - 8 = 2 degrees.
                if (Math.abs(angle - currentRotation + rotation) < snapThreshold) {
                    rotation = currentRotation - angle;
                    showGuides = true;
                } else if (PositionMath.angleDistance(angle, currentRotation, rotation, 90.0F) < snapThreshold) {
                    rotation = currentRotation + 90.0F - angle;
                    showGuides = true;
                } else if (PositionMath.angleDistance(angle, currentRotation, rotation, 180.0F) < snapThreshold) {
                    rotation = currentRotation + 180.0F - angle;
                    showGuides = true;
                } else if (PositionMath.angleDistance(angle, currentRotation, rotation, -180.0F) < snapThreshold) {
                    rotation = currentRotation - 180.0F - angle;
                    showGuides = true;
                } else if (PositionMath.angleDistance(angle, currentRotation, rotation, -90.0F) < snapThreshold) {
                    rotation = currentRotation - 90.0F - angle;
                    showGuides = true;
                } else {
                    showGuides = false;
                }

                // The turn is about the image centre mapped through the current matrix, so the
                // image spins in place.
                PointF center = getCenterOfImage();
                StickerFragment.this.stickerMatrix.postRotate(currentRotation - rotation, center.x, center.y);
                // Storing the applied angle makes the next event's step relative to this one.
                currentRotation = rotation;
                updateMatrices();
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int rotationCount = 0;
        public Matrix startMatrix = new Matrix();
        public float maxScale = 1.0F;
        public Matrix touchDownMatrix = new Matrix();
        public float startTranslateXValue = 0.0F;
        public float startTranslateYValue = 0.0F;
        public float startScaleValue = 0.0F;
        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public float targetWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public GestureHelper gestureHelper;
        public float imageWidth;
        public float imageHeight;
        public RectF transformedRect;
        public final RectF baseRect;

        /**
         * Sets up the edit view from the fragment's screen fields and photo. Layout comes first,
         * then the gesture detectors, then the guide line style. startMatrix keeps the starting
         * placement for export, and maxScale is filled in after construction has finished.
         */
        public StickerEditView(Context context) {
            super(context);
            // SRC_IN keeps drawn pixels only where the layer already has content, which is how
            // drawContent clips the photo to the background.
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.targetWidth = StickerFragment.this.screenWidth;
            this.updateSizeLimits();
            this.setupInitialMatrix();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());
            this.gestureHelper = new GestureHelper(rotationListener);
            // The view reads sourceBitmap directly, so it must only be built when that bitmap is
            // set, as onCreateView does.
            this.imageWidth = StickerFragment.this.sourceBitmap.getWidth();
            this.imageHeight = StickerFragment.this.sourceBitmap.getHeight();
            this.imageRect.set(0.0F, 0.0F, this.imageWidth, this.imageHeight);
            // Dash length scales with the screen: 1080 px wide gives 27 px dashes and a stroke of
            // 4.5 px. Both fall back to 5 when the width is still zero.
            float dashLength = StickerFragment.this.screenWidth / 40.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }

            float strokeWidth = dashLength / 6.0F;
            if (strokeWidth <= 0.0F) {
                strokeWidth = 5.0F;
            }

            this.guidePaint.setStrokeWidth(strokeWidth);
            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            // Called again now that imageWidth and imageHeight are known; the earlier call inside
            // updateSizeLimits ran while both were still zero.
            this.initGuidePaths();
            // exportBitmap resets the image to this starting placement, so user panning and
            // zooming are not part of the saved picture.
            this.startMatrix.set(StickerFragment.this.stickerMatrix);
            (new Handler()).post(() -> {
                // Posted to run after construction; the smallest allowed zoom becomes three
                // quarters of the starting scale, so a starting scale of 0.8 gives 0.6.
                this.maxScale = EditorUtils.matrixScale(StickerFragment.this.stickerMatrix) * 3.0F / 4.0F;
            });
            // Both rectangles cover the full photo; snapBackToBounds maps baseRect into
            // transformedRect on each release.
            this.transformedRect = new RectF(0.0F, 0.0F, StickerFragment.this.sourceBitmap.getWidth(), StickerFragment.this.sourceBitmap.getHeight());
            this.baseRect = new RectF(0.0F, 0.0F, StickerFragment.this.sourceBitmap.getWidth(), StickerFragment.this.sourceBitmap.getHeight());
        }

        // Renders the image and all stickers into a bitmap for saving
        public static Bitmap exportBitmap(StickerEditView view) {
            // Resets the live image to its starting placement before rendering, and the view stays
            // there after export.
            view.outerFragment().stickerMatrix.set(view.startMatrix);
            view.updateMatrices();

            // Longer side of the output bitmap in pixels.
            int targetSize = EditorUtils.exportSize(view.outerFragment().getActivity(), view.maxBitmapSize);
            StickerFragment fragment = view.outerFragment();
            float translateX;
            float translateY;
            float exportScale;
            Bitmap resultBitmap;
            Canvas canvas;
            Matrix drawMatrix;
            // In plain mode the on-screen photo rectangle is worked out as in setupInitialMatrix.
            // A 1000x2000 photo on a 1080 px wide screen with availableHeight 1500 is too tall for
            // width fitting, so it gets scale 0.75 and a 750x1500 rectangle. With a target size of
            // 1280 the export scale is about 0.853, giving a 640x1280 bitmap.
            if (fragment.editMode == -1) {
                float originalWidth = fragment.sourceBitmap.getWidth();
                float originalHeight = view.outerFragment().sourceBitmap.getHeight();
                float scaleFactor;
                if (view.isFitWidth(view.outerFragment().sourceBitmap)) {
                    scaleFactor = view.targetWidth / view.outerFragment().sourceBitmap.getWidth();
                    translateX = (int) ((view.outerFragment().screenWidth - view.maxWidth) / 2.0F);
                } else {
                    scaleFactor = view.availableHeight / view.outerFragment().sourceBitmap.getHeight();
                    StickerFragment outer = view.outerFragment();
                    float halfWidth = outer.screenWidth / 2.0F;
                    translateX = PositionMath.centerOffset(outer.sourceBitmap.getWidth(), scaleFactor, 2.0F, halfWidth);
                }
                StickerFragment outer = view.outerFragment();
                float halfHeight = (outer.screenHeight + outer.adHeight) / 2.0F;
                translateY = PositionMath.centerOffset(outer.sourceBitmap.getHeight(), scaleFactor, 2.0F, halfHeight);
                int bitmapWidth = (int) (originalWidth * scaleFactor);
                int bitmapHeight = (int) (originalHeight * scaleFactor);
                exportScale = (float) targetSize / Math.max(bitmapHeight, bitmapWidth);
                int scaledWidth = (int) (bitmapWidth * exportScale);
                int scaledHeight = (int) (bitmapHeight * exportScale);
                // When a scaled side truncates to zero, the unscaled size is used instead, since
                // Bitmap.createBitmap needs positive sizes.
                resultBitmap = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth : bitmapWidth, scaledHeight > 0 ? scaledHeight : bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(resultBitmap);
                drawMatrix = new Matrix();
            } else {
                // In mask mode the output starts at the mask's screen offset and uses the mask's
                // fitted size.
                translateX = view.maskLeft;
                translateY = view.maskTop;
                float width = fragment.maskBitmap.getWidth();
                float height = view.outerFragment().maskBitmap.getHeight();
                float scaleFactor;
                if (view.isFitWidth(view.outerFragment().maskBitmap)) {
                    scaleFactor = Math.min(view.maxWidth / width, view.maxHeight / height);
                } else {
                    scaleFactor = view.maskScale;
                }
                int bitmapWidth = (int) (width * scaleFactor);
                int bitmapHeight = (int) (height * scaleFactor);
                exportScale = (float) targetSize / Math.max(bitmapHeight, bitmapWidth);
                int scaledWidth = (int) (bitmapWidth * exportScale);
                int scaledHeight = (int) (bitmapHeight * exportScale);
                resultBitmap = Bitmap.createBitmap(scaledWidth > 0 ? scaledWidth : bitmapWidth, scaledHeight > 0 ? scaledHeight : bitmapHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(resultBitmap);
                drawMatrix = new Matrix();
            }
            drawMatrix.reset();
            float offsetX = -translateX;
            float offsetY = -translateY;
            // Moving by minus the rectangle's top-left and then scaling maps the on-screen photo
            // rectangle onto the output bitmap.
            drawMatrix.postTranslate(offsetX, offsetY);
            drawMatrix.postScale(exportScale, exportScale);
            canvas.setMatrix(drawMatrix);
            // The photo, background, overlay and any guides are drawn as drawContent would draw
            // them on screen.
            view.drawContent(canvas);
            // Each sticker is drawn with its own draw matrix plus the same offset and scale, so it
            // lands where it was on screen; stickers whose saved bitmap is null or recycled are
            // skipped.
            for (int i = 0; i < view.outerFragment().stickerContainer.getChildCount(); i++) {
                Matrix stickerDrawMatrix = new Matrix();
                View child = view.outerFragment().stickerContainer.getChildAt(i);
                if (child instanceof BitmapStickerView) {
                    BitmapStickerView sticker = (BitmapStickerView) child;
                    StickerData stickerData = sticker.getStickerData();
                    stickerDrawMatrix.set(sticker.getDrawMatrix());
                    stickerDrawMatrix.postTranslate(offsetX, offsetY);
                    stickerDrawMatrix.postScale(exportScale, exportScale);
                    canvas.setMatrix(stickerDrawMatrix);
                    Bitmap savedStickerBitmap = sticker.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.left, stickerData.top, sticker.paint);
                    }
                }
            }
            return resultBitmap;
        }

        /**
         * Updates the photo's mapped bounds and re-applies the transform to the stickers; every
         * matrix change in this view calls it before redrawing.
         */
        public final void updateMatrices() {
            this.imageBounds.set(0.0F, 0.0F, StickerFragment.this.sourceBitmap.getWidth(), StickerFragment.this.sourceBitmap.getHeight());
            StickerFragment.this.stickerMatrix.mapRect(this.imageBounds);
            this.originalBounds.set(0.0F, 0.0F, StickerFragment.this.sourceBitmap.getWidth(), StickerFragment.this.sourceBitmap.getHeight());
            StickerFragment.this.applyMatrixToStickers(StickerFragment.this.computeStickerMatrix());
        }

        /**
         * Runs on release. If the transformed photo no longer contains clipRect, three 200 ms
         * animators move scale, x translation and y translation back to the values saved at
         * touch-down.
         */
        public void snapBackToBounds() {
            StickerFragment.this.stickerMatrix.mapRect(this.transformedRect, this.baseRect);
            if (!this.transformedRect.contains(this.clipRect)) {
                this.startScaleValue = EditorUtils.matrixScale(StickerFragment.this.stickerMatrix);
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(this.startScaleValue, EditorUtils.matrixScale(touchDownMatrix));
                scaleAnimator.setDuration(200L);
                // Each frame scales by the ratio to the previous frame's value: going from 2.0 to
                // 1.0, a frame at 1.5 scales by 0.75 about the pivot, and the next at 1.2 scales
                // by 0.8.
                scaleAnimator.addUpdateListener(animation -> {
                    float newScale = (Float) animation.getAnimatedValue();
                    float factor = newScale / this.startScaleValue;
                    this.startScaleValue = newScale;
                    this.scaleMatrixBy(factor);
                });
                scaleAnimator.addListener(new AnimationEndListener(this));
                scaleAnimator.start();
                this.startTranslateXValue = EditorUtils.matrixTranslateX(StickerFragment.this.stickerMatrix);
                ValueAnimator translateXAnimator = ValueAnimator.ofFloat(this.startTranslateXValue, EditorUtils.matrixTranslateX(touchDownMatrix));
                translateXAnimator.setDuration(200L);
                // Translation frames overwrite the translation values directly, so the image ends
                // exactly at touch-down's position whatever the pivot scaling moved it by.
                translateXAnimator.addUpdateListener(animation -> {
                    float newTransX = (Float) animation.getAnimatedValue();
                    float[] values = new float[9];
                    StickerFragment.this.stickerMatrix.getValues(values);
                    values[Matrix.MTRANS_X] = newTransX;
                    StickerFragment.this.stickerMatrix.setValues(values);
                    this.updateMatrices();
                    this.invalidate();
                });
                translateXAnimator.addListener(new AnimationEndListener(this));
                translateXAnimator.start();
                this.startTranslateYValue = EditorUtils.matrixTranslateY(StickerFragment.this.stickerMatrix);
                ValueAnimator translateYAnimator = ValueAnimator.ofFloat(this.startTranslateYValue, EditorUtils.matrixTranslateY(touchDownMatrix));
                translateYAnimator.setDuration(200L);
                translateYAnimator.addUpdateListener(animation -> {
                    float newTransY = (Float) animation.getAnimatedValue();
                    float[] vals = new float[9];
                    StickerFragment.this.stickerMatrix.getValues(vals);
                    vals[Matrix.MTRANS_Y] = newTransY;
                    StickerFragment.this.stickerMatrix.setValues(vals);
                    this.updateMatrices();
                    this.invalidate();
                });
                translateYAnimator.addListener(new AnimationEndListener(this));
                translateYAnimator.start();
            }
        }

        /**
         * Draws the photo for the screen or for export. When editMode is not -1, the background
         * goes into an offscreen layer and the photo is drawn with the SRC_IN paint, so it shows
         * only where the background has pixels. The layer is then merged and maskBitmap is drawn
         * on top with maskMatrix. In plain mode only the photo is drawn. Guide lines come last
         * when a rotation is snapped.
         */
        public final void drawContent(Canvas canvas) {
            Bitmap bmp;
            Matrix matrix;
            int saveCount;
            if (StickerFragment.this.editMode != -1) {
                this.saveLayerBounds.set(0.0F, 0.0F, (float) StickerFragment.this.screenWidth, (float) StickerFragment.this.screenHeight);
                if (StickerFragment.this.backgroundBitmap != null && !StickerFragment.this.backgroundBitmap.isRecycled()) {
                    // The layer limits SRC_IN to the background drawn inside it instead of the
                    // whole canvas.
                    saveCount = canvas.saveLayer(this.saveLayerBounds, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(StickerFragment.this.backgroundBitmap, StickerFragment.this.backgroundMatrix, this.overlayPaint);
                    if (StickerFragment.this.sourceBitmap != null && !StickerFragment.this.sourceBitmap.isRecycled()) {
                        if (StickerFragment.this.secondaryBitmap != null && !StickerFragment.this.secondaryBitmap.isRecycled()) {
                            if (StickerFragment.this.maskDisplayMode != 0 && StickerFragment.this.maskDisplayMode != 2) {
                                bmp = StickerFragment.this.sourceBitmap;
                            } else {
                                bmp = StickerFragment.this.secondaryBitmap;
                            }
                        } else {
                            bmp = StickerFragment.this.sourceBitmap;
                        }

                        matrix = StickerFragment.this.stickerMatrix;

                        canvas.drawBitmap(bmp, matrix, this.maskPaint);
                    }

                    canvas.restoreToCount(saveCount);
                }

                if (StickerFragment.this.maskBitmap != null && !StickerFragment.this.maskBitmap.isRecycled()) {
                    bmp = StickerFragment.this.maskBitmap;
                    matrix = StickerFragment.this.maskMatrix;

                    canvas.drawBitmap(bmp, matrix, this.bitmapPaint);
                }
            } else if (StickerFragment.this.sourceBitmap != null && !StickerFragment.this.sourceBitmap.isRecycled()) {
                if (StickerFragment.this.secondaryBitmap != null && !StickerFragment.this.secondaryBitmap.isRecycled()) {
                    if (StickerFragment.this.maskDisplayMode != 0 && StickerFragment.this.maskDisplayMode != 2) {
                        bmp = StickerFragment.this.sourceBitmap;
                    } else {
                        bmp = StickerFragment.this.secondaryBitmap;
                    }
                } else {
                    bmp = StickerFragment.this.sourceBitmap;
                }

                matrix = StickerFragment.this.stickerMatrix;

                canvas.drawBitmap(bmp, matrix, this.bitmapPaint);
            }

            if (this.showGuides) {
                // Guides are stored in image coordinates and mapped through the current matrix
                // each frame, so they rotate with the photo.
                this.verticalGuide.transform(StickerFragment.this.stickerMatrix, this.transformedVerticalGuide);
                this.horizontalGuide.transform(StickerFragment.this.stickerMatrix, this.transformedHorizontalGuide);
                canvas.drawPath(this.transformedVerticalGuide, this.guidePaint);
                canvas.drawPath(this.transformedHorizontalGuide, this.guidePaint);
            }

        }

        /**
         * Maps the photo's centre through stickerMatrix. The returned PointF is a shared field, so
         * the next call changes it.
         */
        public PointF getCenterOfImage() {
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }

            if (this.centerPointBuffer == null) {
                this.centerPointBuffer = new float[2];
            }

            this.centerPointBuffer[0] = this.imageWidth / 2.0F;
            this.centerPointBuffer[1] = this.imageHeight / 2.0F;
            StickerFragment.this.stickerMatrix.mapPoints(this.centerPointBuffer);
            this.centerPoint.set(this.centerPointBuffer[0], this.centerPointBuffer[1]);
            return this.centerPoint;
        }


        /**
         * Scales the photo by factor about the last two-finger midpoint, then updates the stickers
         * and redraws.
         */
        public final void scaleMatrixBy(float factor) {
            StickerFragment.this.stickerMatrix.postScale(factor, factor, this.pivotXValue, this.pivotYValue);
            this.updateMatrices();
            this.invalidate();
        }

        /**
         * Lays out the photo, background and overlay for the screen. Photo mode fits the photo by
         * width or height and centres it. Other modes scale the photo to cover the background,
         * then apply the mask's fit scale and offset. maskMatrix and backgroundMatrix are rebuilt
         * each time, and the stickers are updated at the end.
         */
        public void setupInitialMatrix() {
            if (StickerFragment.this.sourceBitmap != null) {
                this.updateSizeLimits();
                rotationCount = 0;
                this.targetWidth = StickerFragment.this.screenWidth;
                float bgWidth;
                float bgHeight;
                if (StickerFragment.this.backgroundBitmap == null) {
                    bgWidth = StickerFragment.this.sourceBitmap.getWidth();
                    bgHeight = StickerFragment.this.sourceBitmap.getHeight();
                } else {
                    bgWidth = StickerFragment.this.backgroundBitmap.getWidth();
                    bgHeight = StickerFragment.this.backgroundBitmap.getHeight();
                }

                float imgWidth = StickerFragment.this.sourceBitmap.getWidth();
                float imgHeight = StickerFragment.this.sourceBitmap.getHeight();
                // Cover scale of the photo over the background: a 1000x800 background and a
                // 500x500 photo give max(2, 1.6) = 2.
                float renderScale = Math.max(bgWidth / imgWidth, bgHeight / imgHeight);
                // Screen height minus the ad and the toolbar height; toolbarPadding is taken off
                // next.
                float freeHeight = StickerFragment.this.screenHeight - StickerFragment.this.adHeight - this.getResources().getDimension(R.dimen.height_toolbar);
                this.availableHeight = freeHeight - StickerFragment.this.toolbarPadding;
                boolean fitWidth;
                int maskWidth;
                int maskHeight;
                if (StickerFragment.this.maskBitmap == null) {
                    fitWidth = this.isFitWidth(StickerFragment.this.sourceBitmap);
                    maskWidth = StickerFragment.this.sourceBitmap.getWidth();
                    maskHeight = StickerFragment.this.sourceBitmap.getHeight();
                } else {
                    fitWidth = this.isFitWidth(StickerFragment.this.maskBitmap);
                    maskWidth = StickerFragment.this.maskBitmap.getWidth();
                    maskHeight = StickerFragment.this.maskBitmap.getHeight();
                }

                float left;
                if (fitWidth) {
                    this.maskScale = this.targetWidth / maskWidth;
                    left = (int) ((StickerFragment.this.screenWidth - this.maxWidth) / 2.0F);
                } else {
                    this.maskScale = this.availableHeight / maskHeight;
                    left = PositionMath.centerOffset(maskWidth, this.maskScale, 2.0F, StickerFragment.this.screenWidth / 2.0F);
                }
                this.maskLeft = left;

                this.scaledMaskHeight = maskHeight * this.maskScale;
                // Centres the fitted mask on the midpoint of screen height plus ad height.
                this.maskTop = (StickerFragment.this.screenHeight + StickerFragment.this.adHeight) / 2.0F - this.scaledMaskHeight / 2.0F;
                if (StickerFragment.this.editMode == -1) {
                    if (StickerFragment.this.stickerMatrix == null) {
                        StickerFragment.this.stickerMatrix = new Matrix();
                    }

                    // In photo mode the matrix is rebuilt from scratch: fit scale first, then the
                    // centring offsets.
                    StickerFragment.this.stickerMatrix.reset();
                    if (this.isFitWidth(StickerFragment.this.sourceBitmap)) {
                        this.initialScale = this.targetWidth / StickerFragment.this.sourceBitmap.getWidth();
                        this.initialTranslateX = (int) ((StickerFragment.this.screenWidth - this.maxWidth) / 2.0F);
                    } else {
                        this.initialScale = this.availableHeight / StickerFragment.this.sourceBitmap.getHeight();
                        this.initialTranslateX = PositionMath.centerOffset(StickerFragment.this.sourceBitmap.getWidth(), this.initialScale, 2.0F, StickerFragment.this.screenWidth / 2.0F);
                    }

                    float halfHeight = (StickerFragment.this.screenHeight + StickerFragment.this.adHeight) / 2.0F;
                    this.initialTranslateY = PositionMath.centerOffset(StickerFragment.this.sourceBitmap.getHeight(), this.initialScale, 2.0F, halfHeight);
                    StickerFragment.this.stickerMatrix.postScale(this.initialScale, this.initialScale);
                    StickerFragment.this.stickerMatrix.postTranslate(this.initialTranslateX, this.initialTranslateY);
                } else {
                    if (StickerFragment.this.stickerMatrix == null) {
                        StickerFragment.this.stickerMatrix = new Matrix();
                    }

                    StickerFragment.this.stickerMatrix.reset();
                    // In the other modes the photo first gets the cover scale; maskScale and the
                    // centring offsets are appended below.
                    StickerFragment.this.stickerMatrix.postScale(renderScale, renderScale);
                }

                // These offsets centre the covered photo on the background: in the 1000x800
                // example the photo becomes 1000x1000 and centerOffsetY is -100.
                float centerOffsetX = -(imgWidth * renderScale - bgWidth) / 2.0F;
                float centerOffsetY = -(renderScale * imgHeight - bgHeight) / 2.0F;
                StickerFragment.this.maskMatrix = new Matrix();
                StickerFragment.this.maskMatrix.reset();
                StickerFragment.this.maskMatrix.postScale(this.maskScale, this.maskScale);
                StickerFragment.this.maskMatrix.postTranslate(this.maskLeft, this.maskTop);
                StickerFragment.this.backgroundMatrix = new Matrix();
                StickerFragment.this.backgroundMatrix.reset();
                StickerFragment.this.backgroundMatrix.postScale(this.maskScale, this.maskScale);
                if (StickerFragment.this.editMode != -1) {
                    StickerFragment.this.stickerMatrix.postScale(this.maskScale, this.maskScale);
                }

                StickerFragment.this.backgroundMatrix.postTranslate(this.maskLeft, this.maskTop);
                if (StickerFragment.this.editMode != -1) {
                    StickerFragment.this.stickerMatrix.postTranslate(this.maskLeft + centerOffsetX, this.maskTop + centerOffsetY);
                    // Screen rectangle of the background, used only in the non-photo modes; this
                    // needs backgroundBitmap to be set.
                    this.backgroundRect.set(0.0F, 0.0F, StickerFragment.this.backgroundBitmap.getWidth(), StickerFragment.this.backgroundBitmap.getHeight());
                    StickerFragment.this.backgroundMatrix.mapRect(this.backgroundRect);
                }

                StickerFragment.this.applyMatrixToStickers(StickerFragment.this.computeStickerMatrix());
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            this.scaleDetector.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
            this.gestureHelper.onTouchEvent(event);
            if (event.getPointerCount() == 2) {
                // The detectors above have already used the previous pivot, so a pinch step scales
                // about the midpoint stored by the event before it.
                this.pivotXValue = (event.getX(1) + event.getX(0)) / 2.0F;
                this.pivotYValue = (event.getY(1) + event.getY(0)) / 2.0F;
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                StickerFragment.this.applyHeader.bringToFront();
                StickerFragment.this.llShop.bringToFront();
                float currentScale = EditorUtils.matrixScale(StickerFragment.this.stickerMatrix);
                // A photo zoomed out below maxScale is animated up to it over 200 ms, in per-frame
                // ratio steps like snapBackToBounds.
                if (currentScale < this.maxScale) {
                    this.startScaleValue = currentScale;
                    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(currentScale, this.maxScale);
                    scaleAnimator.setDuration(200L);
                    scaleAnimator.addUpdateListener(animation -> {
                        float newScale = (Float) animation.getAnimatedValue();
                        float factor = newScale / this.startScaleValue;
                        this.startScaleValue = newScale;
                        StickerFragment.this.stickerMatrix.postScale(factor, factor, this.pivotXValue, this.pivotYValue);
                        this.updateMatrices();
                        this.invalidate();
                    });
                    scaleAnimator.addListener(new AnimationEndListener(this));
                    scaleAnimator.start();
                }

                // Runs right after the zoom animation starts, so the bounds check reads the matrix
                // before that zoom.
                this.snapBackToBounds();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The snap-back target is the placement at the start of the gesture.
                this.touchDownMatrix.set(StickerFragment.this.stickerMatrix);
            }

            return true;
        }

        /**
         * Applies a preset change to the photo: 0 redoes the initial layout; 1 makes the
         * background cover the max area; 2 and 3 turn 90 degrees one way or the other about the
         * centre; 4 and 5 mirror across the x or y axis. Any other value changes nothing except
         * the sticker update.
         */
        public void setScaleMatrix(int mode) {
            PointF center = this.getCenterOfImage();
            if (mode == 0) {
                this.setupInitialMatrix();
            } else if (mode == 1) {
                Matrix matrix = StickerFragment.this.stickerMatrix;
                float width = StickerFragment.this.backgroundBitmap.getWidth();
                float height = StickerFragment.this.backgroundBitmap.getHeight();
                matrix.reset();
                // Cover scale for the background: 1000x500 inside 1080x1500 gives max(1.08, 3) =
                // 3, so the height fills and the width overflows.
                float scale = Math.max(this.maxWidth / width, this.maxHeight / height);
                float offsetX = PositionMath.centerInRange(width, scale, this.maxWidth, 2.0F, this.maskLeft);
                // Centres vertically within the max area, starting at maskTop.
                float offsetY = (this.maxHeight - height * scale) / 2.0F + this.maskTop;
                matrix.postScale(scale, scale);
                matrix.postTranslate(offsetX, offsetY);
            } else if (mode == 3) {
                // rotationCount keeps the total preset rotation in degrees.
                rotationCount -= 90;
                StickerFragment.this.stickerMatrix.postRotate(-90.0F, center.x, center.y);
            } else if (mode != 2) {
                if (mode == 4) {
                    StickerFragment.this.stickerMatrix.postScale(-1.0F, 1.0F, center.x, center.y);
                } else if (mode == 5) {
                    StickerFragment.this.stickerMatrix.postScale(1.0F, -1.0F, center.x, center.y);
                }
            } else {
                rotationCount += 90;
                StickerFragment.this.stickerMatrix.postRotate(90.0F, center.x, center.y);
            }

            StickerFragment.this.applyMatrixToStickers(StickerFragment.this.computeStickerMatrix());
            this.postInvalidate();
        }

        /**
         * True when scaling the bitmap to targetWidth still fits availableHeight. A 1000x1500
         * bitmap at width 1080 becomes 1620 tall, so with availableHeight 1500 it returns false
         * and callers fit by height.
         */
        public boolean isFitWidth(Bitmap bitmap) {
            float scale = this.targetWidth / bitmap.getWidth();
            return this.availableHeight >= bitmap.getHeight() * scale;
        }

        /**
         * The background's centre in screen coordinates, written into the shared centerPoints
         * buffer.
         */
        public float[] getCenterOfMask() {
            this.centerPoints[0] = StickerFragment.this.backgroundBitmap.getWidth() / 2.0F;
            this.centerPoints[1] = StickerFragment.this.backgroundBitmap.getHeight() / 2.0F;
            StickerFragment.this.backgroundMatrix.mapPoints(this.centerPoints);
            return this.centerPoints;
        }

        /**
         * Builds vertical and horizontal lines through the photo's centre in photo coordinates,
         * each running a fifth of the size past both edges: a 1000 px tall photo gets a vertical
         * line from -200 to 1200.
         */
        public final void initGuidePaths() {
            this.verticalGuide.reset();
            this.horizontalGuide.reset();
            this.verticalGuide.moveTo(this.imageWidth / 2.0F, -this.imageHeight / 5.0F);
            this.verticalGuide.lineTo(this.imageWidth / 2.0F, this.imageHeight * 6.0F / 5.0F);
            this.horizontalGuide.moveTo(-this.imageWidth / 5.0F, this.imageHeight / 2.0F);
            this.horizontalGuide.lineTo(this.imageWidth * 6.0F / 5.0F, this.imageHeight / 2.0F);
        }

        public void updateSizeLimits() {
            // Width limit for layout and mode 1 scaling.
            this.maxWidth = StickerFragment.this.screenWidth;
            // The height limit excludes the 140dp bottom panel computed in onCreateView.
            this.maxHeight = StickerFragment.this.screenHeight - StickerFragment.this.bottomPanelHeight;
            this.initGuidePaths();
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (this.clipRect == null && this.getWidth() != 0) {
                this.iconSize = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        100.0F,
                        this.getContext().getResources().getDisplayMetrics()
                );
                int left = this.iconSize;
                int top = (int) (this.iconSize * 3.0F);
                int right = this.getWidth() - this.iconSize;
                int bottom = this.getHeight() - (int) (this.iconSize * 3.0F);
                this.clipRect = new RectF(left, top, right, bottom);
            }

            this.drawContent(canvas);
        }

        /**
         * Gives the static export method access to the enclosing fragment's fields.
         */
        private StickerFragment outerFragment() {
            return StickerFragment.this;
        }

        /**
         * One-finger drags move the photo.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous position minus current, so negating them moves the
                // photo with the finger.
                StickerFragment.this.stickerMatrix.postTranslate(-distanceX, -distanceY);
                StickerEditView.this.updateMatrices();
                StickerEditView.this.invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps keep the default handling.
                return super.onDoubleTap(e);
            }
        }

        /**
         * Pinch zoom: each step applies the detector's scale factor for that step about the stored
         * two-finger midpoint.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                StickerFragment.this.stickerMatrix.postScale(scaleFactor, scaleFactor, StickerEditView.this.pivotXValue, StickerEditView.this.pivotYValue);
                StickerEditView.this.updateMatrices();
                StickerEditView.this.invalidate();
                return true;
            }
        }
    }

}
