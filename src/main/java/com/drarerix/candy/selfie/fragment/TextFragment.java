/*
 * Lets the user add, style, reorder and duplicate text stickers over a photo, then hand them on or
 * bake them into a bitmap. onCreate takes sourceBitmap as backgroundBitmap, and onCreateView, when
 * it exists, builds a TextCanvasView that draws it through imageMatrix beneath the sticker
 * container, then wires menus, panels, seek bars and color lists. initView links a
 * TextSelectionListener to the TextLibController, so selecting a sticker sets selectedTextView and
 * loads its TextData into the controls; the color and alignment handlers then edit that TextData
 * and redraw. Done copies stickers to AddPhotoDetailsFragment, gives a render to
 * CalloutDetailsFragment, or pushes it to EditActivity's history.
 */
package com.drarerix.candy.selfie.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.viewCustom.MenuConstrainLayout;
import com.drarerix.candy.selfie.viewCustom.TextStickerFrameLayout;

import d.v.EditorUtils;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import frame.sticker.adapter.ColorAdapter;
import frame.sticker.adapter.FontAdapter;
import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.ui.decoration.SpacingItemDecoration;
import app.photo.editor.core.model.ColorItem;
import app.photo.editor.ui.listener.AmountSeekListener;
import app.photo.editor.ui.listener.BlurSeekListener;
import app.photo.editor.ui.listener.HierarchyChangeListener;
import app.photo.editor.ui.listener.LineSeekListener;
import app.photo.editor.ui.listener.OpacitySeekListener;
import app.photo.editor.ui.listener.SpacingSeekListener;
import app.photo.editor.ui.listener.StickerSelectListener;
import app.photo.editor.ui.listener.TextChangeWatcher;
import app.editor.TextFontListener;
import app.blur.eraser.StickerView;
import app.photo.editor.core.widget.sticker.view.GestureHelper;
import app.util.math.helper.PositionMath;
import app.text.editor.TextData;
import app.text.editor.TextInputFragment;
import app.text.editor.TextLibController;
import app.text.editor.TextSingleTapListener;
import app.text.editor.TextStickerView;
import app.text.editor.TextViewSelectedListener;
import textlib.core.BaseData;
import textlib.core.StickerMatrix;

import java.io.IOException;
import java.util.ArrayList;

public class TextFragment extends BaseEditFragment<Object, Object> implements BaseView {
    /**
     * Codes handed to showColorPicker by the three picker buttons and matched in onColorPicked to
     * decide whether the picked color becomes the stroke, the text color or the shadow color of
     * the selected sticker.
     */
    public int modeStroke = 1;
    public int modeTextColor = 2;
    public int modeShadow = 3;
    /**
     * Filled by onSelected with the selected sticker's text, cursor at the end; its
     * TextChangeWatcher is attached in onCreateView, and closeTextInput uses its window token to
     * hide the soft keyboard.
     */
    public EditText tempTextInput;
    /**
     * Created in initView. It opens the new-text input, holds selectionListener and saves stickers
     * in onSaveInstanceState; the move buttons do nothing while it is null.
     */
    public TextLibController textLibController;
    /**
     * Implemented in initView; it keeps selectedTextView, the mask and the bottom menus in step
     * with which sticker is selected.
     */
    public TextSelectionListener selectionListener;

    /**
     * Handle icons for stickers made by the duplicate button, decoded on the first duplicate and
     * reused by later ones.
     */
    public Bitmap deleteIcon;
    public Bitmap switchIcon;
    public Bitmap keyboardFrameIcon;
    public Bitmap circleIcon;
    public Bitmap scaleIcon;
    /**
     * Compared with 14 when Done is tapped; that value sends Done down the path that copies
     * stickers into AddPhotoDetailsFragment instead of rendering a bitmap.
     */
    public int editorMode;
    /**
     * The photo being captioned, taken from sourceBitmap in onCreate. onCreateView builds the
     * canvas only when it is non-null, and the canvas, the render and the guides are sized from
     * it.
     */
    public Bitmap backgroundBitmap;
    /**
     * Read but not assigned in this class. overlayBitmap shapes the visible area when bitmapMode
     * is not -1, alternateBitmap can replace the photo when drawn, and secondaryBitmap is drawn on
     * top and sets the fitted size when present.
     */
    public Bitmap overlayBitmap;
    public Bitmap alternateBitmap;
    public Bitmap secondaryBitmap;

    /**
     * Display size in pixels, set in onCreateView before the canvas view is built, since its
     * constructor and renderBitmap lay out against these values.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * 140dp in pixels; initSizes subtracts it from screenHeight to get maxHeight.
     */
    public float panelHeight;
    public int offsetY;
    /**
     * Smart banner height in pixels; the canvas subtracts it from the usable height and adds it
     * when centering vertically.
     */
    public float adHeight;
    /**
     * Default 2 makes drawContent draw alternateBitmap instead of the photo whenever
     * alternateBitmap is set and not recycled; only 0 and 2 have that effect.
     */
    public int alternateMode = 2;

    /**
     * Built in onCreateView only when backgroundBitmap exists; the eraser button shows a toast
     * while it is null.
     */
    public TextCanvasView canvasView;
    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.headerView)
    public LinearLayout headerView;

    /**
     * getCombinedMatrix resets this before concatenating it, so it adds nothing to the combined
     * matrix there.
     */
    public Matrix extraMatrix = new Matrix();

    /**
     * Cleared whenever a sticker is selected.
     */
    public boolean hasPendingText;
    /**
     * The pip_text_view_fragment_container view, raised whenever a text input is opened so the
     * input fragment draws above the editor.
     */
    public View fragmentContainer;


    public FragmentActivity activity;

    public StickerView stickerView;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.mainEditorView)
    public RelativeLayout mainEditorView;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    /**
     * The listener is created before it is stored on the controller, and both exist before
     * btnNewText's click handler can use the controller.
     */
    @Override
    public void initView() {
        textLibController = new TextLibController();
        selectionListener = new TextSelectionListener() {
            @Override
            public void onDeselected(TextStickerView textView) {
                // With no selection, the handlers that null-check selectedTextView do nothing. The
                // mask is raised above the other views only while the header panel is open; the
                // bottom menu and support container are hidden either way.
                selectedTextView = null;
                if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    mask.setVisibility(View.VISIBLE);
                    mask.bringToFront();
                }
                llMenuBottom.setVisibility(View.INVISIBLE);
                textSupportContainer.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSelected(TextStickerView textView) {
                selectedTextView = textView;
                // Only the newly selected sticker keeps its handles. Every other TextStickerView
                // has its controls hidden and is redrawn.
                for (int i = 0; i < textStickerContainer.getChildCount(); i++) {
                    View child = textStickerContainer.getChildAt(i);
                    if (child instanceof TextStickerView && child != selectedTextView) {
                        ((TextStickerView) child).showControls = false;
                        child.invalidate();
                    }
                }
                hasPendingText = false;

                // setText also fires the TextChangeWatcher attached in onCreateView. The cursor is
                // placed after the last character, e.g. index 5 for "Hello".
                tempTextInput.setText(selectedTextView.getTextData().text);
                tempTextInput.setSelection(selectedTextView.getTextData().text.length());

                // The mask is removed and the header raised before the bottom menu and support
                // container are shown for the new selection.
                mask.setVisibility(View.GONE);
                layoutHeaderSupport.bringToFront();
                llMenuBottom.setVisibility(View.VISIBLE);
                textSupportContainer.setVisibility(View.VISIBLE);

                if (selectedTextView != null) {
                    // Loads the sticker's values into the bars. Opacity goes in as is; the others
                    // are mapped onto 0..100 by toProgress, e.g. strokeWidth 3 on 0..20 gives 15,
                    // lineSpacing 0 on -30..100 gives 23.07 cast to 23, letter spacing 0.5 on 0..1
                    // gives 50. setProgress also notifies each bar's listener when the value
                    // changes.
                    textOpacitySeekBar.setProgress(selectedTextView.getTextData().opacity);
                    amountSeekBar.setProgress((int) toProgress(selectedTextView.getTextData().strokeWidth, 0.0f, 20.0f));
                    blurSeekBar.setProgress((int) toProgress(selectedTextView.getTextData().shadowRadius, 0.0f, 50.0f));
                    lineSeekBar.setProgress((int) toProgress(selectedTextView.getTextData().lineSpacing, -30.0f, 100.0f));
                    spacingSeekBar.setProgress((int) toProgress(selectedTextView.getTextData().textPaint.getLetterSpacing(), 0.0f, 1.0f));
                }
                updateAlignMenu();
            }

            @Override
            public void onTextViewSelected() {
                // After the text input closes: the menu comes back and the header panel stays closed.
                textMenu.setVisibility(View.VISIBLE);
                layoutHeaderSupport.setVisibility(View.GONE);
            }
        };
        textLibController.fragmentListener = selectionListener;

        // Opens the controller's input in the fragment container, passing the sticker container
        // and the mask, then hides the menus and raises the container so the input sits on top.
        btnNewText.setOnClickListener(v -> {
            if (textLibController != null) {
                textLibController.show(getActivity(), textStickerContainer, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.pip_text_view_fragment_container, mask);
                textMenu.setVisibility(View.INVISIBLE);
                mask.setVisibility(View.INVISIBLE);
                textSupportContainer.setVisibility(View.INVISIBLE);
                layoutHeaderSupport.setVisibility(View.INVISIBLE);
                fragmentContainer.bringToFront();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the photo is in place when onCreateView decides
        // whether to build the canvas.
        backgroundBitmap = sourceBitmap;
        if (getArguments() != null) {
            // Defaults to "editActivity" when the key is missing; only "callout" changes what Done
            // does.
            source = getArguments().getString("from", "editActivity");
        }
        activity = getActivity();
    }

    public String source;

    /**
     * Runs after the shadow panel opens. For a sticker whose shadowState is 0 it sets a black
     * shadow and puts the blur bar at 5, the value toProgress gives for radius 2.5 on the 0..50
     * range used in onSelected; BlurSeekListener is notified if the progress changes.
     */
    public final void applyDefaultShadow() {
        if (selectedTextView != null && selectedTextView.getTextData().shadowState == 0) {
            selectedTextView.getTextData().shadowColor = Color.BLACK;
            blurSeekBar.setProgress(5);
            selectedTextView.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ViewGroup mainLayout = (ViewGroup) rootView;
        // E.g. 420 px at density 3; it is set before the canvas view is built, because initSizes
        // reads it.
        panelHeight = getResources().getDisplayMetrics().density * 140.0f;
        if (backgroundBitmap != null) {
            // Views have no size yet in onCreateView, so the layout below works from the display
            // size.
            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
            // Height of a smart banner in pixels, used by the canvas for availableHeight and
            // vertical centering.
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(getActivity());
            // Constructed after screenWidth, screenHeight, adHeight and panelHeight are set,
            // because its constructor lays the photo out from them; offsetY is still at its
            // default 0 then.
            canvasView = new TextCanvasView(getActivity());
            mainEditorView = mainLayout.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.mainEditorView);
            mainEditorView.addView(canvasView);
            textStickerContainer = mainLayout.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.text_view_container);
            // Raised so the stickers draw and take touches above the canvas view added just
            // before.
            textStickerContainer.bringToFront();
            textStickerContainer.invalidate();
            // The listener receives this fragment and hears about stickers being added or removed,
            // including the remove-and-re-add done by the move buttons.
            textStickerContainer.setOnHierarchyChangeListener(new HierarchyChangeListener(this));
            offsetY = 0;
        }
        // Looked up outside the photo check, so the text input container is found even without a
        // canvas.
        fragmentContainer = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.pip_text_view_fragment_container);
        fragmentContainer.bringToFront();
        rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.pip_text_view_fragment_container).invalidate();
        textOpacitySeekBar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.seekbar_text_color_opacity);
        amountSeekBar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.seekBarAmount);
        textMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.textMenu);
        textSupportContainer = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.textSupportContainer);
        textSupportContainer.bringToFront();
        textMenu.bringToFront();
        textLibToolbar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.text_lib_toolbar);
        fontRecycler = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.rcvFonts);
        colorRecycler = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.rcvColors);
        strokeColorRecycler = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.rcvStrokeColor);
        shadowColorRecycler = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.rcvShadowColor);
        lineSeekBar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.sbLine);
        spacingSeekBar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.sbSpacing);
        blurSeekBar = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.sbBlurShadow);
        shadowColorPickerButton = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnPickerShadowColor);
        tempTextInput = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.tempTextinput);
        // Attached before onSelected can call setText on this field.
        tempTextInput.addTextChangedListener(new TextChangeWatcher(this));
        // The three picker buttons share showColorPicker and differ only in the mode code.
        shadowColorPickerButton.setOnClickListener(v -> showColorPicker(modeShadow));
        fontPanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReFont);
        opacityPanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReOpacity);
        colorPanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReColor);
        strokePanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReStroke);
        shadowPanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReShadow);
        linePanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReLine);
        spacingPanel = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llReSpacing);

        // One label color for the menus below except centerMenu, whose icon and label are set by
        // updateAlignMenu instead.
        int defaultTextColor = ContextCompat.getColor(activity, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.text_main);
        keyboardMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llKeyboard);
        keyboardMenu.setColorText(defaultTextColor);
        keyboardMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        keyboardMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_keyboard);
        keyboardMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_keyboard_active);
        fontMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llFont);
        fontMenu.setColorText(defaultTextColor);
        fontMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        fontMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_font);
        fontMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_font_active);
        opacityMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llOpacity);
        opacityMenu.setColorText(defaultTextColor);
        opacityMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        opacityMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_opacity);
        opacityMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_opacity_active);
        colorMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llColor);
        colorMenu.setColorText(defaultTextColor);
        colorMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        colorMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_fit_color);
        colorMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_fit_color_active);
        strokeMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llStroke);
        strokeMenu.setColorText(defaultTextColor);
        strokeMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        strokeMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_stroke);
        strokeMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_stroke_active);
        centerMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llCenter);
        shadowMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llShadow);
        shadowMenu.setColorText(defaultTextColor);
        shadowMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        shadowMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_shadow);
        shadowMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_shadow_active);
        lineMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llLine);
        lineMenu.setColorText(defaultTextColor);
        lineMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        lineMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_line);
        lineMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_line_text_active);
        spacingMenu = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llSpacing);
        spacingMenu.setColorText(defaultTextColor);
        spacingMenu.setColorTextSelect(getResources().getColor(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.color.editor_selected_item));
        spacingMenu.setResDrawableImv(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_spacing);
        spacingMenu.setResDrawableSelect(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_spacing_active);

        colorPicker = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnPickerColor);
        strokeColorPicker = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnPickerStrokeColor);
        colorPicker.setOnClickListener(v -> showColorPicker(modeTextColor));
        strokeColorPicker.setOnClickListener(v -> showColorPicker(modeStroke));
        backgroundColorGrid = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.gridViewBackgroundColor);
        rootTextLib = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.rootTextlib);
        canvasLayout = rootView.findViewById(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.layoutCanvasText);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // KEYBOARD_MENU opens the text input instead of a panel; the other codes switch the
        // visible panel.
        keyboardMenu.setOnClickListener(v -> selectMenu(KEYBOARD_MENU));
        fontMenu.setOnClickListener(v -> selectMenu(FONT_MENU));
        opacityMenu.setOnClickListener(v -> selectMenu(OPACITY_MENU));
        colorMenu.setOnClickListener(v -> selectMenu(COLOR_MENU));
        // Opening the stroke panel also gives a sticker without stroke a default black stroke.
        strokeMenu.setOnClickListener(v -> {
            selectMenu(STROKE_MENU);
            applyDefaultStroke();
        });

        centerMenu.setOnClickListener(v -> toggleAlignment());
        shadowMenu.setOnClickListener(v -> {
            selectMenu(SHADOW_MENU);
            applyDefaultShadow();
        });

        lineMenu.setOnClickListener(v -> selectMenu(LINE_MENU));
        spacingMenu.setOnClickListener(v -> selectMenu(SPACING_MENU));

        lineSeekBar.setOnSeekBarChangeListener(new LineSeekListener(this));
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));
        spacingSeekBar.setOnSeekBarChangeListener(new SpacingSeekListener(this));
        textOpacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        amountSeekBar.setOnSeekBarChangeListener(new AmountSeekListener(this));

        try {
            // Font file names come from the assets folder "font_text". If listing fails, a toast
            // is shown and fontNames keeps its previous value.
            fontNames = activity.getAssets().list("font_text");

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "don't load fonts", Toast.LENGTH_LONG).show();
        }

        // Item size for the font list is 30dp in pixels, e.g. 60 at density 2. The adapter gets
        // fontNames as listed from the assets, and TextFontListener gets this fragment for font
        // picks.
        fontAdapter = new FontAdapter(fontNames, getActivity(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics()));
        fontRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        fontRecycler.addItemDecoration(new SpacingItemDecoration(20, true));
        fontRecycler.setAdapter(fontAdapter);
        fontAdapter.listener = new TextFontListener(this);



        // Both lists are built from R.array.list_colors in one pass. Index 0 is marked selected in
        // both, but in the stroke list its color becomes "none". For entries [a, b, c] the text
        // list is [a*, b, c] and the stroke list is ["none"*, b, c].
        textColors = new ArrayList<>();
        strokeColors = new ArrayList<>();


        String[] colors = getResources().getStringArray(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.array.list_colors);

        for (int i = 0; i < colors.length; i++) {
            if (i == 0) {
                textColors.add(new ColorItem(colors[i], true));
                strokeColors.add(new ColorItem("none", true));
            } else {
                textColors.add(new ColorItem(colors[i], false));
                strokeColors.add(new ColorItem(colors[i], false));
            }
        }

        // The lambda captures this local adapter and passes it on so applyTextColor can move the
        // highlight.
        ColorAdapter textColorAdapter = new ColorAdapter(textColors);
        textColorAdapter.listener = position -> applyTextColor(textColorAdapter, position);
        LinearLayoutManager textColorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(textColorLayoutManager);
        colorRecycler.setAdapter(textColorAdapter);

        strokeColorAdapter = new ColorAdapter(strokeColors);
        strokeColorAdapter.listener = position -> applyStrokeColor(position);
        LinearLayoutManager strokeColorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        strokeColorRecycler.setLayoutManager(strokeColorLayoutManager);
        strokeColorRecycler.setAdapter(strokeColorAdapter);

        // The shadow adapter wraps the same strokeColors list as the stroke adapter, so it also
        // starts with "none", and applyShadowColor looks positions up in strokeColors.
        shadowColorAdapter = new ColorAdapter(strokeColors);
        shadowColorAdapter.listener = position -> applyShadowColor(position);
        LinearLayoutManager shadowColorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        shadowColorRecycler.setLayoutManager(shadowColorLayoutManager);
        shadowColorRecycler.setAdapter(shadowColorAdapter);

        // The font panel is the one open when the view first appears.
        selectMenu(FONT_MENU);

        return rootView;
    }

    /**
     * strokeColor 0 means no stroke. Only then does it set black and put the amount bar at 15,
     * which is toProgress(3, 0, 20); a sticker that already has a stroke is left alone.
     */
    public final void applyDefaultStroke() {
        if (selectedTextView != null && selectedTextView.getTextData().strokeColor == 0) {
            selectedTextView.getTextData().strokeColor = Color.BLACK;
            amountSeekBar.setProgress((int) toProgress(3.0f, 0.0f, 20.0f));
            selectedTextView.invalidate();
        }
    }

    /**
     * Linear map of value from [minValue, maxValue] onto [0, 100]: 10 on 0..20 gives 50, and on
     * -30..100 a value of -30 gives 0 and 100 gives 100. Values outside the range map outside
     * 0..100.
     */
    public float toProgress(float value, float minValue, float maxValue) {
        return 100f * (value - minValue) / (maxValue - minValue);
    }

    /**
     * The result comes from PositionMath.scaleAndAdd given the span maxValue - minValue, the
     * progress, 100 and minValue.
     */
    public float fromProgress(int progress, float minValue, float maxValue) {
        return PositionMath.scaleAndAdd(maxValue - minValue, progress, 100.0F, minValue);
    }

    /**
     * Shared by confirm and cancel of the text input. Removes the input fragment, redraws the
     * selected sticker so new text shows, restores the menus and hides the soft keyboard.
     * selectedTextView must be set; showTextInput opens the input only when it is.
     */
    public final void closeTextInput(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        selectedTextView.invalidate();
        textMenu.setVisibility(View.VISIBLE);
        textSupportContainer.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tempTextInput.getWindowToken(), 0);
    }

    public ArrayList<ColorItem> textColors;
    public ArrayList<ColorItem> strokeColors;

    public ColorAdapter strokeColorAdapter, shadowColorAdapter;

    /**
     * Parses the stored color string with Color.parseColor, applies it to the selected sticker's
     * TextData, redraws, then moves the adapter's highlight to the tapped position.
     */
    public void applyTextColor(ColorAdapter adapter, int position) {
        if (selectedTextView.getTextData() != null) {
            String hexColor = textColors.get(position).color;
            selectedTextView.getTextData().setTextColor(Color.parseColor(hexColor));
            selectedTextView.invalidate();
            adapter.setSelectedPosition(position);
        }
    }

    public void applyShadowColor(int position) {
        if (selectedTextView.getTextData() != null) {
            String hexColor = strokeColors.get(position).color;

            // The "none" entry cannot go through Color.parseColor, which throws
            // IllegalArgumentException for unknown names, so it is stored as 0 instead.
            if (hexColor.equals("none")) {
                selectedTextView.getTextData().shadowColor = 0;
            } else {
                selectedTextView.getTextData().shadowColor = Color.parseColor(hexColor);
            }
            selectedTextView.invalidate();
            shadowColorAdapter.setSelectedPosition(position);

        }
    }

    /**
     * Same flow as applyShadowColor, writing strokeColor and moving the stroke adapter's
     * highlight.
     */
    public void applyStrokeColor(int position) {
        if (selectedTextView.getTextData() != null) {
            String hexColor = strokeColors.get(position).color;

            if (hexColor.equals("none")) {
                // 0 (transparent) marks "no stroke", and applyDefaultStroke tests for it.
                selectedTextView.getTextData().strokeColor = 0;
            } else {

                selectedTextView.getTextData().strokeColor = Color.parseColor(hexColor);
            }
            selectedTextView.invalidate();
            strokeColorAdapter.setSelectedPosition(position);

        }
    }

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.llMenuBottom)
    public HorizontalScrollView llMenuBottom;

    /**
     * ButterKnife routes the seven listed button ids here; each case ends in a return, so no case
     * falls through.
     */
    @OnClick({sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnDuplicate, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnEraser, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnExtends, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveDown, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveUp, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonDone, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonCancel})
    public void onViewClicked(View view) {
        String messageText;
        switch (view.getId()) {

            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnDuplicate:
                // Duplicates the selected sticker: the TextData is copied, the original loses its
                // handles, and the new view becomes selectedTextView. Added last, it draws above
                // the others.
                if (selectedTextView != null) {
                    TextData duplicatedTextData = new TextData();
                    duplicatedTextData.copyFrom(selectedTextView.getTextData());
                    selectedTextView.showControls = false;
                    selectedTextView.invalidate();
                    // The copy is shifted 40dp to the right of the original.
                    duplicatedTextData.matrix.postTranslate(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics()), 0.0f);

                    // Icons are decoded on first use and kept in fields for later duplicates.
                    if (deleteIcon == null)
                        deleteIcon = BitmapFactory.decodeResource(getActivity().getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_delete_callout);
                    if (scaleIcon == null)
                        scaleIcon = BitmapFactory.decodeResource(getActivity().getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_scale_callout);
                    if (keyboardFrameIcon == null)
                        keyboardFrameIcon = BitmapFactory.decodeResource(getActivity().getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_keybroad_frame);
                    if (switchIcon == null)
                        switchIcon = BitmapFactory.decodeResource(getActivity().getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_switch);
                    if (circleIcon == null)
                        circleIcon = BitmapFactory.decodeResource(getActivity().getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_circle);


                    // The new view gets a StickerSelectListener on this fragment;
                    // setPreview(false) and setupView run before it is added.
                    TextStickerView stickerTextView = new TextStickerView(getActivity(), duplicatedTextData, deleteIcon, scaleIcon, keyboardFrameIcon, switchIcon, circleIcon);
                    stickerTextView.setTextAndStickerViewSelectedListener(new StickerSelectListener(this));
                    stickerTextView.setPreview(false);
                    stickerTextView.setupView();
                    // Assigned directly rather than through onSelected; the seek bars still show
                    // the original's values, which the copy was given.
                    selectedTextView = stickerTextView;
                    stickerTextView.showControls = true;
                    stickerTextView.invalidate();
                    textStickerContainer.addView(stickerTextView);
                    return;
                }
                return;
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnEraser:

                // Without a canvas the draw toast is shown; otherwise the canvas and stickers are
                // rendered, and an error toast appears when that yields null.
                if (this.canvasView == null) {
                    Toast.makeText(getActivity(), getString(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.string.toast_draw), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextCanvasView.renderBitmap(canvasView) == null) {
                    Toast.makeText(getActivity(), getString(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnExtends:
                // Toggles the header panel. Closing it hides the mask; opening it raises the mask
                // over the editor when no sticker is selected, and hides it otherwise.
                if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    layoutHeaderSupport.setVisibility(View.GONE);
                    mask.setVisibility(View.INVISIBLE);

                    return;

                } else {
                    layoutHeaderSupport.setVisibility(View.VISIBLE);
                    if (selectedTextView == null) {
                        mask.setVisibility(View.VISIBLE);
                        mask.bringToFront();
                        return;
                    }
                    mask.setVisibility(View.INVISIBLE);
                    return;

                }
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveDown:
                if (textLibController != null) {
                    if (this.selectedTextView == null) {
                        return;
                    }
                    // The selected sticker keeps its handles while it moves in the stack.
                    selectedTextView.showControls = true;
                    selectedTextView.invalidate();
                    // Copies the children in order and finds the selected one; if it is not found
                    // the index stays 0 and the case reports "Lowest".
                    ArrayList<View> downViews = new ArrayList<>();
                    int downIndex = 0;
                    for (int i = 0; i < textStickerContainer.getChildCount(); i++) {
                        View childAt = textStickerContainer.getChildAt(i);
                        downViews.add(childAt);
                        if (childAt == selectedTextView) {
                            downIndex = i;
                        }
                    }
                    if (downIndex == 0) {
                        messageText = "Lowest";
                        Toast.makeText(getContext(), messageText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Swaps the sticker with its neighbour in a copied list, then rebuilds the
                    // container, because child order decides the drawing order.
                    downViews.remove(downIndex);
                    // Example: children [A, B, C] with C selected at 2 become [A, C, B].
                    // removeAllViews and the re-adds also fire the container's hierarchy listener
                    // for each child.
                    downViews.add(downIndex - 1, selectedTextView);
                    textStickerContainer.removeAllViews();
                    for (int i = 0; i < downViews.size(); i++) {
                        textStickerContainer.addView(downViews.get(i));
                    }
                    return;
                }
                return;
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveUp:
                if (textLibController != null) {
                    if (this.selectedTextView == null) {
                        return;
                    }
                    selectedTextView.showControls = true;
                    selectedTextView.invalidate();
                    // Mirror of move down: [A, B, C] with A selected becomes [B, A, C]; a sticker
                    // already last reports "Highest".
                    ArrayList<View> upViews = new ArrayList<>();
                    int upIndex = 0;
                    for (int i = 0; i < textStickerContainer.getChildCount(); i++) {
                        View childAt = textStickerContainer.getChildAt(i);
                        upViews.add(childAt);
                        if (childAt == this.selectedTextView) {
                            upIndex = i;
                        }
                    }
                    if (upIndex == textStickerContainer.getChildCount() - 1) {
                        messageText = "Highest";
                        Toast.makeText(getContext(), messageText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    upViews.remove(upIndex);
                    upViews.add(upIndex + 1, selectedTextView);
                    textStickerContainer.removeAllViews();
                    for (int i = 0; i < upViews.size(); i++) {
                        textStickerContainer.addView(upViews.get(i));
                    }
                    return;
                }
                return;
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonDone:
                // Mode 14 hands the live stickers to the fragment tagged "photoFragment" instead
                // of rendering a bitmap.
                if (editorMode == 14) {
                    if (EditorUtils.isAlive(getActivity())) {
                        EditActivity editActivity = (EditActivity) getActivity();
                        // The container is captured before this fragment is removed; commit only
                        // schedules the removal, so its children can still be read in the loop
                        // below.
                        FrameLayout frameLayout = textStickerContainer;
                        FragmentManager fragmentManager = editActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.remove(this);
                        fragmentTransaction.commit();
                        // With no such fragment a toast is shown and nothing is copied, though
                        // this fragment's removal is already committed.
                        AddPhotoDetailsFragment addPhotoDetailsFragment = (AddPhotoDetailsFragment) editActivity.getSupportFragmentManager().findFragmentByTag("photoFragment");
                        if (addPhotoDetailsFragment == null) {
                            Toast.makeText(editActivity, "Bitmap is error", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (frameLayout != null) {
                            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                                View child = frameLayout.getChildAt(i);
                                // Each TextStickerView gets a new view in the photo fragment with
                                // freshly decoded icons and its TextData; other child types are
                                // skipped.
                                if (child instanceof TextStickerView) {
                                    TextStickerView sourceView = (TextStickerView) child;
                                    Bitmap deleteBitmap = BitmapFactory.decodeResource(addPhotoDetailsFragment.activity.getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_delete_callout);
                                    Bitmap scaleBitmap = BitmapFactory.decodeResource(addPhotoDetailsFragment.activity.getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_scale_callout);
                                    Bitmap frameBitmap = BitmapFactory.decodeResource(addPhotoDetailsFragment.activity.getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_keybroad_frame);
                                    Bitmap switchBitmap = BitmapFactory.decodeResource(addPhotoDetailsFragment.activity.getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_switch);
                                    Bitmap circleBitmap = BitmapFactory.decodeResource(addPhotoDetailsFragment.activity.getResources(), sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_circle);
                                    TextStickerView copiedView = new TextStickerView(addPhotoDetailsFragment.context, sourceView.getTextData(), deleteBitmap, scaleBitmap, frameBitmap, switchBitmap, circleBitmap);
                                    // The sticker's matrix gets the matrix fromToolPhoto returns
                                    // for this canvas's imageMatrix appended after its own
                                    // transform.
                                    copiedView.getTextData().getMatrix().postConcat(addPhotoDetailsFragment.fromToolPhoto(imageMatrix));
                                    TextLibController selectController = addPhotoDetailsFragment.textLibController;
                                    copiedView.setTextAndStickerViewSelectedListener(new TextViewSelectedListener(selectController));
                                    TextLibController tapController = addPhotoDetailsFragment.textLibController;
                                    FragmentActivity fragmentActivity = addPhotoDetailsFragment.activity;
                                    // With no activity in the photo fragment no tap listener is
                                    // set; otherwise the listener gets this fragment's container
                                    // and the child index i.
                                    copiedView.setSingleTapListener(fragmentActivity != null ? new TextSingleTapListener(tapController, fragmentActivity, frameLayout, i) : null);
                                    copiedView.setTextCanvasListener(addPhotoDetailsFragment.textCanvasListener);
                                    addPhotoDetailsFragment.textAndStickerViewContainer.addView(copiedView);
                                }
                            }
                            return;
                        } else {
                            return;
                        }
                    } else {
                        messageText = "Don't save image!!!";
                        Toast.makeText(getActivity(), messageText, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (source.equals("callout")) {
                    // For callouts the canvas and stickers are rendered, copied with
                    // Bitmap.createBitmap and given to the fragment tagged "calloutDetailsFrament"
                    // before popping the back stack; if that fragment is missing, nothing else
                    // happens.
                    Bitmap renderBitmap = Bitmap.createBitmap(TextCanvasView.renderBitmap(this.canvasView));
                    CalloutDetailsFragment calloutDetailsFragment = (CalloutDetailsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    if (calloutDetailsFragment != null) {
                        calloutDetailsFragment.applyBitmap(renderBitmap);
                        getActivity().getSupportFragmentManager().popBackStack();
                        return;
                    }
                    return;
                } else if (EditorUtils.isAlive(getActivity())) {
                    ((EditActivity) getActivity()).pushHistory(TextCanvasView.renderBitmap(this.canvasView));
                    // Reached when EditorUtils.isAlive accepts the activity: the render was just
                    // pushed to EditActivity's history, and popping the back stack leaves this
                    // fragment.
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                } else {
                    messageText = "Don't save image!!!";
                    Toast.makeText(getActivity(), messageText, Toast.LENGTH_SHORT).show();
                    return;
                }
            case sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonCancel:
                // Leaves through the base class without applying anything.
                closeFragment();
                return;
            default:
                return;
        }
    }

    /**
     * Applies a color from the picker dialog to the field chosen by mode. A custom stroke color
     * sets the stroke list's selected position to -1; the text color list's highlight is left as
     * it was. Mode codes other than the three do nothing.
     */
    public void onColorPicked(int mode, DialogInterface dialogInterface, int color, Integer[] colors) {
        TextStickerView stickerTextView = selectedTextView;
        if (stickerTextView != null) {
            if (mode == modeStroke) {
                stickerTextView.getTextData().strokeColor = color;
                selectedTextView.invalidate();
                strokeColorAdapter.setSelectedPosition(-1);
            } else if (mode == modeTextColor) {
                stickerTextView.getTextData().setTextColor(color);
                selectedTextView.invalidate();
            } else if (mode == modeShadow) {
                stickerTextView.getTextData().shadowColor = color;
                selectedTextView.invalidate();
            }
        }
    }

    /**
     * Opens TextInputFragment for the selected sticker and does nothing without one. The input
     * gets the TextData as the Serializable "text_data" argument; on confirm only the text string
     * is copied back, and closeTextInput runs for both confirm and cancel.
     */
    public final void showTextInput() {
        if (selectedTextView != null) {
            TextInputFragment textLibFragment = new TextInputFragment();
            textLibFragment.listener = new TextInputFragment.TextInputListener() {
                @Override
                public void onTextConfirmed(TextData textData) {
                    TextFragment.this.selectedTextView.getTextData().text = textData.text;
                    closeTextInput(textLibFragment);
                }

                @Override
                public void onTextCancelled() {
                    closeTextInput(textLibFragment);
                }
            };
            Bundle args = new Bundle();
            args.putSerializable("text_data", selectedTextView.getTextData());
            textLibFragment.setArguments(args);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace puts the input in pip_text_view_fragment_container under the tag
            // onBackPressed looks for.
            fragmentTransaction.replace(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.pip_text_view_fragment_container, textLibFragment, "myTextLibFragmentTag");
            fragmentTransaction.commit();
            // The menus are hidden 200 ms after the commit, on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(() -> {
                textMenu.setVisibility(View.INVISIBLE);
                textSupportContainer.setVisibility(View.INVISIBLE);
                layoutHeaderSupport.setVisibility(View.INVISIBLE);
                fragmentContainer.bringToFront();
            }, 200);
        }
    }

    /**
     * Builds a flower-wheel picker with density 12 that starts at white. Only the OK button acts,
     * forwarding the chosen color and mode to onColorPicked; live selection and Cancel do nothing.
     */
    public final void showColorPicker(int mode) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(activity);
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(color -> {
        });
        builder.setPositiveButton("OK", (dialogInterface, color, colors) -> onColorPicked(mode, dialogInterface, color, colors));
        DialogInterface.OnClickListener cancelListener = (dialogInterface, which) -> {
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.build().show();
    }

    @Override
    public int getLayoutId() {
        return sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.layout.fragment_text;
    }

    /**
     * No presenter or view object is provided to the base class.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    /**
     * While the input fragment is visible, back cancels it through its own listener, which closes
     * it via closeTextInput; otherwise the base handling runs.
     */
    @Override
    public void onBackPressed() {
        Fragment myFragment = getActivity().getSupportFragmentManager().findFragmentByTag("myTextLibFragmentTag");
        if (myFragment != null && myFragment.isVisible()) {
            ((TextInputFragment) myFragment).listener.onTextCancelled();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the same input as btnNewText but leaves the menus and the mask as they are.
     */
    public void showTextLib() {
        if (textLibController != null) {
            textLibController.show(getActivity(), textStickerContainer, sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.pip_text_view_fragment_container, mask);
        }
    }

    public void refreshView() {
    }

    /**
     * Syncs centerMenu's icon and label with the selected sticker's alignment. Paint.Align has
     * just LEFT, CENTER and RIGHT, so each branch writes back the value it read.
     */
    public final void updateAlignMenu() {
        if (selectedTextView == null){
            return;
        }

        Paint.Align align = selectedTextView.getTextData().textPaint.getTextAlign();

        if (align == Paint.Align.CENTER) {
            selectedTextView.getTextData().textPaint.setTextAlign(Paint.Align.CENTER);
            centerMenu.getImageView().setImageResource(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_center);
            centerMenu.getTextView().setText("Center");
            return;
        } else if (align == Paint.Align.RIGHT) {
            selectedTextView.getTextData().textPaint.setTextAlign(Paint.Align.RIGHT);
            centerMenu.getImageView().setImageResource(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_right);
            centerMenu.getTextView().setText("Right");
            return;
        } else {
            selectedTextView.getTextData().textPaint.setTextAlign(Paint.Align.LEFT);
            centerMenu.getImageView().setImageResource(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.drawable.ic_text_left);
            centerMenu.getTextView().setText("Left");
            return;
        }

    }

    /**
     * Cycles the selected sticker's alignment LEFT to CENTER to RIGHT and back to LEFT, redraws it
     * and refreshes the menu. A sticker must be selected.
     */
    public final void toggleAlignment() {
        Paint.Align align = selectedTextView.getTextData().textPaint.getTextAlign();
        Paint textPaint;
        Paint.Align nextAlign;
        if (align == Paint.Align.LEFT) {
            textPaint = selectedTextView.getTextData().textPaint;
            nextAlign = Paint.Align.CENTER;
        } else if (align == Paint.Align.CENTER) {
            textPaint = selectedTextView.getTextData().textPaint;
            nextAlign = Paint.Align.RIGHT;
        } else {
            textPaint = selectedTextView.getTextData().textPaint;
            nextAlign = Paint.Align.LEFT;
        }
        textPaint.setTextAlign(nextAlign);
        selectedTextView.invalidate();
        updateAlignMenu();
    }

    /**
     * Menu codes for selectMenu, compared only by equality, so the gaps and order of the values
     * have no effect.
     */
    private static final int KEYBOARD_MENU = 0;
    private static final int FONT_MENU = 1;
    private static final int OPACITY_MENU = 5;
    private static final int COLOR_MENU = 2;
    private static final int STROKE_MENU = 4;
    private static final int SHADOW_MENU = 6;
    private static final int LINE_MENU = 7;
    private static final int SPACING_MENU = 8;

    /**
     * Passed to textLibController.show; raised when the header is open with no selected sticker,
     * removed on selection.
     */
    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.mask)
    public View mask;

    /**
     * Option panels; hidePanels makes all seven invisible and selectMenu then shows one.
     */
    public View fontPanel;
    public View opacityPanel;
    public View colorPanel;
    public View strokePanel;
    public View shadowPanel;
    public View spacingPanel;
    public View linePanel;

    /**
     * Bars for opacity, stroke amount, line spacing, letter spacing and shadow blur; onSelected
     * loads them from the selection, and their listeners are attached in onCreateView.
     */
    public SeekBar textOpacitySeekBar;
    public SeekBar amountSeekBar;
    public SeekBar lineSeekBar;
    public SeekBar spacingSeekBar;
    public SeekBar blurSeekBar;

    /**
     * Bottom menu buttons; selectMenu marks one selected after clearMenuSelection clears these
     * eight.
     */
    public MenuConstrainLayout keyboardMenu;
    public MenuConstrainLayout fontMenu;
    public MenuConstrainLayout opacityMenu;
    public MenuConstrainLayout colorMenu;
    public MenuConstrainLayout strokeMenu;
    public MenuConstrainLayout shadowMenu;
    public MenuConstrainLayout lineMenu;
    public MenuConstrainLayout spacingMenu;

    /**
     * Alignment button with no selected state; its icon and label follow the text alignment.
     */
    public MenuConstrainLayout centerMenu;


    public ImageButton strokeColorPicker;
    public ImageButton shadowColorPickerButton;

    public ImageButton colorPicker;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.textMenu)
    public LinearLayout textMenu;
    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.textSupportContainer)
    public RelativeLayout textSupportContainer;
    public RelativeLayout rootTextLib;

    public LinearLayout textLibToolbar;

    public RecyclerView fontRecycler;
    public FontAdapter fontAdapter;
    public String[] fontNames;

    public RecyclerView colorRecycler;
    public RecyclerView strokeColorRecycler;
    public RecyclerView shadowColorRecycler;

    public LinearLayout canvasLayout;
    public GridView backgroundColorGrid;
    public TextStickerFrameLayout textStickerContainer;

    /**
     * Sticker the styling handlers write to. Set by onSelected and by the duplicate button,
     * cleared by onDeselected.
     */
    public TextStickerView selectedTextView;

    /**
     * A panel code hides the seven panels, clears the eight menus' selected state, then shows one
     * panel and selects its menu. KEYBOARD_MENU opens the text input and leaves panels as they
     * are; unknown codes do nothing.
     */
    public void selectMenu(int position) {
        if (position == KEYBOARD_MENU) {
            showTextInput();
        } else if (position == FONT_MENU) {
            hidePanels();
            clearMenuSelection();
            fontPanel.setVisibility(View.VISIBLE);
            fontMenu.setSelected(true);
            // The font list is made visible along with its panel.
            fontRecycler.setVisibility(View.VISIBLE);
        } else if (position == OPACITY_MENU) {
            hidePanels();
            clearMenuSelection();
            opacityPanel.setVisibility(View.VISIBLE);
            opacityMenu.setSelected(true);
        } else if (position == COLOR_MENU) {
            hidePanels();
            clearMenuSelection();
            colorPanel.setVisibility(View.VISIBLE);
            colorMenu.setSelected(true);
        } else if (position == STROKE_MENU) {
            hidePanels();
            clearMenuSelection();
            strokePanel.setVisibility(View.VISIBLE);
            strokeMenu.setSelected(true);
        } else if (position == SHADOW_MENU) {
            hidePanels();
            clearMenuSelection();
            shadowPanel.setVisibility(View.VISIBLE);
            shadowMenu.setSelected(true);
        } else if (position == LINE_MENU) {
            hidePanels();
            clearMenuSelection();
            linePanel.setVisibility(View.VISIBLE);
            lineMenu.setSelected(true);
        } else if (position == SPACING_MENU) {
            hidePanels();
            clearMenuSelection();
            spacingPanel.setVisibility(View.VISIBLE);
            spacingMenu.setSelected(true);
        }
    }

    public final void clearMenuSelection() {
        keyboardMenu.setSelected(false);
        fontMenu.setSelected(false);
        opacityMenu.setSelected(false);
        colorMenu.setSelected(false);
        strokeMenu.setSelected(false);
        shadowMenu.setSelected(false);
        lineMenu.setSelected(false);
        spacingMenu.setSelected(false);
    }

    public final void hidePanels() {
        fontPanel.setVisibility(View.INVISIBLE);
        opacityPanel.setVisibility(View.INVISIBLE);
        colorPanel.setVisibility(View.INVISIBLE);
        strokePanel.setVisibility(View.INVISIBLE);
        shadowPanel.setVisibility(View.INVISIBLE);
        linePanel.setVisibility(View.INVISIBLE);
        spacingPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the stickers through the controller into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (textLibController != null) {
            textLibController.saveStickers(outState, textStickerContainer, null);
        }
    }

    /**
     * Scratch matrix returned by getCombinedMatrix and read by updateTextMatrices; callers share
     * this one instance.
     */
    public Matrix tempMatrix = new Matrix();

    /**
     * Reapplies the photo transform to each sticker: a child's matrix is set from its data's
     * matrix, then replaced by a StickerMatrix of the base matrix followed by tempMatrix. The
     * argument is only null-checked; callers pass getCombinedMatrix(), which returns tempMatrix,
     * so both hold the same transform. Every child must be a StickerView or the cast throws.
     */
    public void updateTextMatrices(Matrix transformMatrix) {
        if (transformMatrix == null || textStickerContainer == null || textStickerContainer.getChildCount() <= 0) {
            return;
        }

        int childCount = textStickerContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            StickerView child = (StickerView) textStickerContainer.getChildAt(i);
            BaseData info = child.getData();
            if (info.getMatrix() != null) {
                child.setMatrix(info.getMatrix());
                StickerMatrix stickerMatrix = new StickerMatrix(info.getBaseMatrix());
                stickerMatrix.postConcat(tempMatrix);
                child.setMatrix(stickerMatrix);
                child.postInvalidate();
            }
        }

    }

    /**
     * Copies imageMatrix into tempMatrix and appends extraMatrix, just reset to identity, so the
     * result equals imageMatrix. The returned object is tempMatrix itself and changes on the next
     * call.
     */
    public Matrix getCombinedMatrix() {
        tempMatrix.reset();
        extraMatrix.reset();
        tempMatrix.set(imageMatrix);
        tempMatrix.postConcat(extraMatrix);
        return tempMatrix;
    }

    /**
     * -1 is the plain photo mode: no overlay masking and no dragging in TextCanvasView. Other
     * values turn on the overlay path in drawContent and renderBitmap. Not set in this class.
     */
    public int bitmapMode = -1;
    /**
     * Maps photo pixels to view pixels. Created by the canvas constructor and changed by drag,
     * pinch and rotation.
     */
    public Matrix imageMatrix;
    /**
     * Places secondaryBitmap: baseScale followed by offsetX and offsetYCanvas.
     */
    public Matrix secondaryMatrix;
    /**
     * Same scale and offset as secondaryMatrix; draws the overlay and maps viewBounds and the
     * pinch pivot. Gestures do not change it.
     */
    public Matrix tempImageMatrix;

    /**
     * Draws the photo, or the overlay-masked photo, and moves it with gestures. Pinch and rotation
     * detectors see each event before the mode check, but dragging and the rest of the gesture
     * stream continue only when bitmapMode is not -1.
     */
    public class TextCanvasView extends View {
        public float lastX;
        public float lastY;
        public float maxHeight;
        public float maxWidth;
        /**
         * Passed to EditorUtils.exportSize; the returned size becomes the long side of the
         * rendered bitmap.
         */
        public int maxSize = 1280;
        public RectF textBounds = new RectF();
        public RectF imageBounds = new RectF();
        /**
         * -1 means no pointer is tracked for dragging.
         */
        public int activePointerId = -1;
        public RectF viewBounds = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF clipRect = new RectF();
        /**
         * True when the last ACTION_DOWN fell outside viewBounds; moves are then ignored.
         */
        public boolean isTouchOutside = true;
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] pivotPoints = new float[2];
        public PointF mappedPointF = new PointF();
        public Path mappedVerticalGuide = new Path();
        public Path mappedHorizontalGuide = new Path();
        /**
         * Set when a rotation snapped to a right angle; drawContent draws the guides while it
         * holds, and lifting or cancelling clears it.
         */
        public boolean isSnapped = false;
        public RectF frameRect = new RectF();
        public float rotationAngle = 0f;
        /**
         * Degrees of tolerance for snapping.
         */
        public float snapThreshold = 4f;

        public GestureHelper.RotationListener rotationListener = new GestureHelper.RotationListener() {
            @Override
            public void onRotation(GestureHelper gestureHelper) {
                // targetAngle is the gesture's total angle; rotationAngle is the part already
                // applied to imageMatrix.
                float targetAngle = gestureHelper.angle;
                float[] matrixValues = new float[9];
                imageMatrix.getValues(matrixValues);
                // Reads the current rotation from the matrix: atan2 of values 1 and 0, turned into
                // degrees by 180 divided by pi and rounded. Values 0.5 and 0.5 give 45.
                float currentAngle = Math.round(Math.atan2(matrixValues[1], matrixValues[0]) * 57.29577951308232D);
                // If the photo already sits at a right angle and the gesture moved less than 4
                // degrees since the last step, it holds still and stays snapped.
                if (currentAngle == 0.0F || currentAngle == 90.0F || currentAngle == 180.0F || currentAngle == -180.0F || currentAngle == -90.0F) {
                    if (Math.abs(rotationAngle - targetAngle) < snapThreshold) {
                        isSnapped = true;
                        return;
                    }
                }
                // Snap to the nearest right angle while within the threshold
                if (Math.abs(currentAngle - rotationAngle + targetAngle) < snapThreshold) {
                    // Example for this test: rotationAngle 10, currentAngle 3, targetAngle 8 gives
                    // |3 - 10 + 8| = 1, so targetAngle becomes 7 and the rotation below is 10 - 7
                    // = 3 degrees. The next tests use PositionMath.angleDistance for offsets of
                    // 90, 180, -180 and -90 degrees.
                    targetAngle = rotationAngle - currentAngle;
                    isSnapped = true;
                } else if (PositionMath.angleDistance(currentAngle, rotationAngle, targetAngle, 90.0F) < snapThreshold) {
                    targetAngle = rotationAngle + 90.0F - currentAngle;
                    isSnapped = true;
                } else if (PositionMath.angleDistance(currentAngle, rotationAngle, targetAngle, 180.0F) < snapThreshold) {
                    targetAngle = rotationAngle + 180.0F - currentAngle;
                    isSnapped = true;
                } else if (PositionMath.angleDistance(currentAngle, rotationAngle, targetAngle, -180.0F) < snapThreshold) {
                    targetAngle = rotationAngle - 180.0F - currentAngle;
                    isSnapped = true;
                } else if (PositionMath.angleDistance(currentAngle, rotationAngle, targetAngle, -90.0F) < snapThreshold) {
                    targetAngle = rotationAngle - 90.0F - currentAngle;
                    isSnapped = true;
                } else {
                    isSnapped = false;
                }

                if (mappedPointF == null) {
                    mappedPointF = new PointF();
                }

                if (pivotPoints == null) {
                    pivotPoints = new float[2];
                }

                // The pivot is the photo centre mapped through imageMatrix, e.g. (500, 400) for a
                // 1000 by 800 photo before mapping, so the photo turns about its own middle.
                float centerY = photoHeight / 2.0F;
                pivotPoints[0] = photoWidth / 2.0F;
                pivotPoints[1] = centerY;
                imageMatrix.mapPoints(pivotPoints);
                mappedPointF.set(pivotPoints[0], pivotPoints[1]);
                // Rotates by the step since the last callback, then stores targetAngle so the next
                // call rotates only by the new difference.
                imageMatrix.postRotate(rotationAngle - targetAngle, mappedPointF.x, mappedPointF.y);
                rotationAngle = targetAngle;
                invalidate();
            }

        };

        public Paint guidePaint = new Paint();
        public Path verticalGuidePath = new Path();
        public Path horizontalGuidePath = new Path();
        public float baseWidth;
        public float availableHeight;
        public float baseScale;
        public float offsetX;
        public float scaledHeight;
        public float offsetYCanvas;
        public float initialScale;
        public float initialOffsetX;
        public float initialOffsetY;
        public ScaleGestureDetector scaleDetector;
        public float photoWidth;
        public float photoHeight;
        public GestureHelper gestureHelper;

        public TextCanvasView(Context context) {
            super(context);
            // SRC_IN keeps the photo only where the overlay has already put pixels in
            // drawContent's layer.
            this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            baseWidth = screenWidth;

            initSizes();
            if (backgroundBitmap != null) {
                this.initSizes();
                this.baseWidth = screenWidth;
                // Cover scale: the larger ratio makes the photo at least as big as the overlay
                // both ways. Overlay 1000x1000 with photo 500x800 gives max(2, 1.25) = 2, i.e.
                // 1000x1600. Without an overlay it is 1.
                float width = overlayBitmap == null ? backgroundBitmap.getWidth() : overlayBitmap.getWidth();
                float height = overlayBitmap == null ? backgroundBitmap.getHeight() : overlayBitmap.getHeight();
                float backgroundWidth = backgroundBitmap.getWidth();
                float backgroundHeight = backgroundBitmap.getHeight();
                float scale = Math.max(width / backgroundWidth, height / backgroundHeight);
                // Height left for the image, e.g. 1920 - 150 banner - 168 toolbar - 0 = 1602 px.
                this.availableHeight = screenHeight - adHeight - getResources().getDimension(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.dimen.height_toolbar) - offsetY;
                boolean fits;
                int bWidth;
                int bHeight;
                // secondaryBitmap, when present, decides the fitted size instead of the photo.
                if (secondaryBitmap == null) {
                    fits = this.fitsHeight(backgroundBitmap);
                    bWidth = backgroundBitmap.getWidth();
                    bHeight = backgroundBitmap.getHeight();
                } else {
                    fits = this.fitsHeight(secondaryBitmap);
                    bWidth = secondaryBitmap.getWidth();
                    bHeight = secondaryBitmap.getHeight();
                }

                // Width fit or height fit. 2000x1000 on a 1080-wide screen is 540 tall and fits,
                // giving baseScale 0.54 and offsetX 0, since initSizes made maxWidth equal
                // screenWidth. 2000x3000 would be 1620 > 1602, so baseScale is 1602/3000 = 0.534
                // and offsetX comes from PositionMath.centerOffset.
                if (fits) {
                    this.baseScale = this.baseWidth / bWidth;
                    this.offsetX = (int) ((screenWidth - maxWidth) / 2.0F);
                } else {
                    this.baseScale = this.availableHeight / bHeight;
                    this.offsetX = PositionMath.centerOffset(bWidth, this.baseScale, 2.0F, screenWidth / 2.0F);
                }

                // Centres the fitted image on (screenHeight + adHeight) / 2: 1920 and 150 with
                // height 540 give 1035 - 270 = 765.
                this.scaledHeight = bHeight * baseScale;
                this.offsetYCanvas = (screenHeight + adHeight) / 2.0F - scaledHeight / 2.0F;
                // Plain mode: imageMatrix becomes a fit of the photo alone, scaled by initialScale
                // and moved to initialOffsetX and initialOffsetY; renderBitmap repeats this layout
                // to choose its crop.
                if (bitmapMode == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }

                    imageMatrix.reset();
                    float translateX;
                    if (fitsHeight(backgroundBitmap)) {
                        initialScale = baseWidth / backgroundBitmap.getWidth();
                        translateX = (int) ((screenWidth - maxWidth) / 2.0F);
                    } else {
                        initialScale = availableHeight / backgroundBitmap.getHeight();
                        float halfWidth = screenWidth / 2.0F;
                        translateX = PositionMath.centerOffset(backgroundBitmap.getWidth(), initialScale, 2.0F, halfWidth);
                    }

                    initialOffsetX = translateX;
                    float centerY = (screenHeight + adHeight) / 2.0F;
                    float imageHeight = backgroundBitmap.getHeight();
                    float scaleX = initialScale;
                    initialOffsetY = PositionMath.centerOffset(imageHeight, scaleX, 2.0F, centerY);
                    imageMatrix.postScale(scaleX, scaleX);
                    imageMatrix.postTranslate(initialOffsetX, initialOffsetY);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }

                    imageMatrix.reset();
                    imageMatrix.postScale(scale, scale);
                }

                // Shifts the covered photo so its centre lands on the overlay's: a 1000x1600 cover
                // over a 1000x1000 overlay gives imageOffsetY -300 and imageOffsetX 0.
                float imageOffsetX = -(backgroundWidth * scale - width) / 2.0F;
                float imageOffsetY = -(scale * backgroundHeight - height) / 2.0F;
                secondaryMatrix = new Matrix();
                secondaryMatrix.reset();
                secondaryMatrix.postScale(this.baseScale, this.baseScale);
                secondaryMatrix.postTranslate(this.offsetX, this.offsetYCanvas);
                tempImageMatrix = new Matrix();
                tempImageMatrix.reset();
                tempImageMatrix.postScale(this.baseScale, this.baseScale);
                // Appending baseScale and then the offsets puts the photo in the same screen space
                // as the overlay drawn with tempImageMatrix.
                if (bitmapMode != -1) {
                    imageMatrix.postScale(this.baseScale, this.baseScale);
                }

                tempImageMatrix.postTranslate(this.offsetX, this.offsetYCanvas);
                if (bitmapMode != -1) {
                    imageMatrix.postTranslate(this.offsetX + imageOffsetX, this.offsetYCanvas + imageOffsetY);
                    // viewBounds is the overlay's on-screen rectangle, the area where a drag may
                    // start.
                    this.viewBounds.set(0.0F, 0.0F, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                    tempImageMatrix.mapRect(this.viewBounds);
                }

                // Brings stickers already in the container in line with the new imageMatrix.
                Matrix combinedMatrix = getCombinedMatrix();
                updateTextMatrices(combinedMatrix);
            }

            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // backgroundBitmap is non-null here, since onCreateView builds this view only then.
            this.photoWidth = backgroundBitmap.getWidth();
            this.photoHeight = backgroundBitmap.getHeight();
            this.gestureHelper = new GestureHelper(rotationListener);
            this.frameRect.set(0.0F, 0.0F, this.photoWidth, this.photoHeight);
            // Dash and stroke size follow screen width: 1080 gives 27 px dashes and a 4.5 px line;
            // 5 is the fallback when width is 0.
            float guideSize = screenWidth / 40.0F;
            if (guideSize <= 0.0F) {
                guideSize = 5.0F;
            }
            float strokeWidth = guideSize / 6.0F;
            this.guidePaint.setStrokeWidth(strokeWidth <= 0.0F ? 5.0F : strokeWidth);

            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{guideSize, guideSize}, 0.0F));
            this.guidePaint.setStyle(Paint.Style.STROKE);
            resetGuides();
        }

        /**
         * Renders photo and text stickers into a new ARGB_8888 bitmap whose long side is
         * outputSize, drawing through a matrix that moves a chosen on-screen window to the origin
         * and scales it up.
         */
        public static Bitmap renderBitmap(TextFragment.TextCanvasView canvasView) {
            int outputSize = EditorUtils.exportSize(canvasView.outerFragment().getActivity(), canvasView.maxSize);
            TextFragment fragment = canvasView.outerFragment();
            float newOffsetX;
            float newOffsetY;
            float outputScale;
            Bitmap resultBitmap;
            Canvas canvas;
            Matrix matrix;
            // Plain mode: the window is the photo's fitted rectangle recomputed as in the
            // constructor's initial layout, independent of later changes to imageMatrix.
            if (fragment.bitmapMode == -1) {
                float imageWidth = fragment.backgroundBitmap.getWidth();
                float imageHeight = fragment.backgroundBitmap.getHeight();
                float fitScale;
                if (canvasView.fitsHeight(fragment.backgroundBitmap)) {
                    fitScale = canvasView.baseWidth / fragment.backgroundBitmap.getWidth();
                    newOffsetX = (int) ((fragment.screenWidth - canvasView.maxWidth) / 2.0F);
                } else {
                    fitScale = canvasView.availableHeight / fragment.backgroundBitmap.getHeight();
                    float halfWidth = fragment.screenWidth / 2.0F;
                    newOffsetX = PositionMath.centerOffset(fragment.backgroundBitmap.getWidth(), fitScale, 2.0F, halfWidth);
                }
                float centerY = (fragment.screenHeight + fragment.adHeight) / 2.0F;
                newOffsetY = PositionMath.centerOffset(fragment.backgroundBitmap.getHeight(), fitScale, 2.0F, centerY);
                int scaledImageWidth = (int) (imageWidth * fitScale);
                int scaledImageHeight = (int) (imageHeight * fitScale);
                // Example: a 1080x540 window with outputSize 1280 gives outputScale about 1.185
                // and a 1280x640 bitmap. A zero dimension falls back to the window size.
                outputScale = (float) outputSize / Math.max(scaledImageHeight, scaledImageWidth);
                int outputWidth = (int) (scaledImageWidth * outputScale);
                int outputHeight = (int) (scaledImageHeight * outputScale);
                resultBitmap = Bitmap.createBitmap(
                        outputWidth > 0 ? outputWidth : scaledImageWidth,
                        outputHeight > 0 ? outputHeight : scaledImageHeight,
                        Bitmap.Config.ARGB_8888
                );
                canvas = new Canvas(resultBitmap);
                matrix = new Matrix();
            } else {
                // Overlay mode takes the canvas's offsets; the size uses the smaller of the width
                // and height ratios when secondaryBitmap fits, baseScale otherwise.
                newOffsetX = canvasView.offsetX;
                newOffsetY = canvasView.offsetYCanvas;
                float overlayWidth = fragment.secondaryBitmap.getWidth();
                float overlayHeight = fragment.secondaryBitmap.getHeight();
                float fitScale;
                if (canvasView.fitsHeight(fragment.secondaryBitmap)) {
                    fitScale = Math.min(canvasView.maxWidth / overlayWidth, canvasView.maxHeight / overlayHeight);
                } else {
                    fitScale = canvasView.baseScale;
                }
                int scaledOverlayWidth = (int) (overlayWidth * fitScale);
                int scaledOverlayHeight = (int) (overlayHeight * fitScale);
                outputScale = (float) outputSize / Math.max(scaledOverlayHeight, scaledOverlayWidth);
                int outputWidth = (int) (scaledOverlayWidth * outputScale);
                int outputHeight = (int) (scaledOverlayHeight * outputScale);

                resultBitmap = Bitmap.createBitmap(
                        outputWidth > 0 ? outputWidth : scaledOverlayWidth,
                        outputHeight > 0 ? outputHeight : scaledOverlayHeight,
                        Bitmap.Config.ARGB_8888
                );
                canvas = new Canvas(resultBitmap);
                matrix = new Matrix();
            }
            matrix.reset();
            float translateX = -newOffsetX;
            float translateY = -newOffsetY;
            // Translate first, then scale: the window's top-left maps to (0, 0) before the
            // enlargement to output size.
            matrix.postTranslate(translateX, translateY);
            matrix.postScale(outputScale, outputScale);
            canvas.setMatrix(matrix);
            canvasView.drawContent(canvas);
            // Stickers draw in child order, so the stack order set by the move buttons carries
            // into the render. A default-matrix sticker starts from identity, others from their
            // own matrix, and both then get the same translate and scale.
            for (int i = 0; i < fragment.textStickerContainer.getChildCount(); i++) {
                Matrix textMatrix = new Matrix();
                View child = fragment.textStickerContainer.getChildAt(i);
                if (child instanceof TextStickerView) {
                    TextData textData = ((TextStickerView) child).getTextData();
                    if (!textData.isDefaultMatrix) {
                        textMatrix.set(textData.matrix);
                    }
                    textMatrix.postTranslate(translateX, translateY);
                    textMatrix.postScale(outputScale, outputScale);
                    canvas.setMatrix(textMatrix);
                    TextLibController.drawText(canvas, textData, fragment.screenWidth);
                }
            }
            return resultBitmap;
        }

        /**
         * textBounds is the photo rectangle mapped by imageMatrix, imageBounds the unmapped one;
         * the stickers then follow the new matrix.
         */
        public final void updateTextBounds() {
            this.textBounds.set(0.0F, 0.0F, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            imageMatrix.mapRect(this.textBounds);
            this.imageBounds.set(0.0F, 0.0F, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
            Matrix updatedMatrix = getCombinedMatrix();
            updateTextMatrices(updatedMatrix);
        }

        /**
         * Shared by onDraw and renderBitmap, so the screen and the export draw the same layers.
         */
        public final void drawContent(Canvas canvas) {
            // Overlay mode: the overlay is drawn in a layer, the photo or alternate is masked to
            // it, the layer is composited, and secondaryBitmap goes on top unmasked. Null or
            // recycled bitmaps are skipped.
            if (bitmapMode != -1) {
                this.clipRect.set(0.0F, 0.0F, screenWidth, screenHeight);
                Bitmap bmpAlternate;

                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    // Draws into an offscreen layer so that SRC_IN on
                    // maskPaint keeps the photo only where the overlay has already been drawn,
                    // instead of compositing against everything beneath the view.
                    int saveCount = canvas.saveLayer(this.clipRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(overlayBitmap, tempImageMatrix, this.overlayPaint);
                    if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                            if (alternateMode == 0 || alternateMode == 2) {
                                bmpAlternate = alternateBitmap;
                            } else {
                                bmpAlternate = backgroundBitmap;
                            }
                        } else {
                            bmpAlternate = backgroundBitmap;
                        }

                        canvas.drawBitmap(bmpAlternate, imageMatrix, this.maskPaint);
                    }

                    // Restoring to the saved count composites the masked layer onto the canvas.
                    canvas.restoreToCount(saveCount);
                }

                if (secondaryBitmap != null && !secondaryBitmap.isRecycled()) {
                    canvas.drawBitmap(secondaryBitmap, secondaryMatrix, this.bitmapPaint);
                }
            } else {
                // Plain mode draws the photo, or alternateBitmap when alternateMode is 0 or 2 and
                // it is usable.
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    Bitmap bmpAlternate;
                    if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                        if (alternateMode == 0 || alternateMode == 2) {
                            bmpAlternate = alternateBitmap;
                        } else {
                            bmpAlternate = backgroundBitmap;
                        }
                    } else {
                        bmpAlternate = backgroundBitmap;
                    }

                    canvas.drawBitmap(bmpAlternate, imageMatrix, this.bitmapPaint);
                }
            }

            // The guides are mapped through imageMatrix, so they cross the photo's current centre
            // at its current angle.
            if (isSnapped) {
                this.verticalGuidePath.transform(imageMatrix, this.mappedVerticalGuide);
                this.horizontalGuidePath.transform(imageMatrix, this.mappedHorizontalGuide);
                canvas.drawPath(this.mappedVerticalGuide, this.guidePaint);
                canvas.drawPath(this.mappedHorizontalGuide, this.guidePaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // The detectors see the event before the mode check. Returning false on ACTION_DOWN in
            // plain mode means Android sends no later events of that gesture to this view, so the
            // detectors get none either.
            this.scaleDetector.onTouchEvent(motionEvent);
            this.gestureHelper.onTouchEvent(motionEvent);
            int action = motionEvent.getAction();
            if (bitmapMode == -1) {
                return false;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    this.lastX = x;
                    this.lastY = y;
                    this.activePointerId = motionEvent.getPointerId(0);
                    // A drag counts only if it starts inside the overlay's rectangle.
                    if (x >= this.viewBounds.left &&
                            x <= this.viewBounds.right &&
                            y >= this.viewBounds.top &&
                            y <= this.viewBounds.bottom) {
                        this.isTouchOutside = false;
                    } else {
                        this.isTouchOutside = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    this.activePointerId = -1;
                    this.isSnapped = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.isTouchOutside) {
                        return false;
                    }

                    // The pointer id, not its index, is tracked because indexes shift when fingers
                    // lift; the photo moves by the delta since the last event.
                    int pointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                    float currentX = motionEvent.getX(pointerIndex);
                    float currentY = motionEvent.getY(pointerIndex);
                    imageMatrix.postTranslate(currentX - this.lastX, currentY - this.lastY);
                    updateTextBounds();
                    this.lastX = currentX;
                    this.lastY = currentY;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    this.isSnapped = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers: index 1 if the lifted one was 0, else 0. rotationAngle resets so a
                    // later rotation starts from zero.
                    this.rotationAngle = 0.0F;
                    this.isSnapped = false;
                    int upIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (motionEvent.getPointerId(upIndex) == activePointerId) {
                        int newIndex = upIndex == 0 ? 1 : 0;
                        this.lastX = motionEvent.getX(newIndex);
                        this.lastY = motionEvent.getY(newIndex);
                        this.activePointerId = motionEvent.getPointerId(newIndex);
                    }
                    break;
                default:
                    break;
            }

            // Events reaching here realign the stickers and schedule a redraw; the early returns
            // skip this.
            Matrix combinedMatrix = getCombinedMatrix();
            updateTextMatrices(combinedMatrix);
            postInvalidate();
            return true;
        }

        /**
         * Overlay centre mapped by tempImageMatrix. That matrix does not change with gestures, so
         * pinches scale about a fixed screen point. overlayBitmap must be set.
         */
        public float[] getCenterPoint() {
            this.centerPoint[0] = overlayBitmap.getWidth() / 2.0F;
            this.centerPoint[1] = overlayBitmap.getHeight() / 2.0F;
            tempImageMatrix.mapPoints(this.centerPoint);
            return this.centerPoint;
        }

        /**
         * True when the bitmap scaled to baseWidth fits availableHeight: with 1080 and 1602,
         * 2000x1000 gives 540 and fits, 2000x3000 gives 1620 and does not.
         */
        public boolean fitsHeight(Bitmap bitmap) {
            float scale = this.baseWidth / bitmap.getWidth();
            return this.availableHeight >= bitmap.getHeight() * scale;
        }

        /**
         * Lines through the photo centre running a fifth past each edge, in photo coordinates:
         * 1000x800 gives a vertical line from (500, -160) to (500, 960).
         */
        public final void resetGuides() {
            this.verticalGuidePath.reset();
            this.horizontalGuidePath.reset();
            this.verticalGuidePath.moveTo(this.photoWidth / 2.0F, (-this.photoHeight) / 5.0F);
            this.verticalGuidePath.lineTo(this.photoWidth / 2.0F, this.photoHeight * 6.0F / 5.0F);
            this.horizontalGuidePath.moveTo((-this.photoWidth) / 5.0F, this.photoHeight / 2.0F);
            this.horizontalGuidePath.lineTo(this.photoWidth * 6.0F / 5.0F, this.photoHeight / 2.0F);
        }

        /**
         * maxWidth equals screenWidth, which is why the width-fit offset (screenWidth - maxWidth)
         * / 2 comes out 0.
         */
        public void initSizes() {
            this.maxWidth = screenWidth;
            this.maxHeight = screenHeight - panelHeight;
            this.resetGuides();
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        private TextFragment outerFragment() {
            return TextFragment.this;
        }

        /**
         * Pinch zoom on imageMatrix about the overlay centre, with the factor clamped to 0.1..5:
         * 1.05 stays 1.05, 7 becomes 5. Text bounds and stickers are updated after each step.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float[] centerPoint;
                float clampedScale;
                if (detector.isInProgress()) {
                    centerPoint = getCenterPoint();
                    clampedScale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    imageMatrix.postScale(clampedScale, clampedScale, (centerPoint[0]), (centerPoint[1]));
                } else {
                    centerPoint = getCenterPoint();
                    clampedScale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    imageMatrix.postScale(clampedScale, clampedScale, (centerPoint[0]), centerPoint[1]);
                }

                updateTextBounds();
                invalidate();
                return true;
            }
        }
    }

    /**
     * Header panel toggled by btnExtends; its visibility decides whether deselection raises the
     * mask.
     */
    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.layoutHeaderSupport)
    public LinearLayout layoutHeaderSupport;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnDuplicate)
    public Button btnDuplicate;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveUp)
    public Button btnMoveUp;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnMoveDown)
    public Button btnMoveDown;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnNewText)
    public ImageButton btnNewText;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonDone)
    public ImageButton buttonDone;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.buttonCancel)
    public ImageButton buttonCancel;

    @BindView(sweet.candy.face.live.camera.photo.filters.emojis.stickers.R.id.btnExtends)
    public ImageButton btnExtends;


    /**
     * Selection callbacks; the implementation is made in initView and stored on textLibController.
     */
    public interface TextSelectionListener {
        void onDeselected(TextStickerView textView);

        void onSelected(TextStickerView textView);

        void onTextViewSelected();
    }
}
