/*
 * Hosts an overlay editor: a base photo drawn fitted into the screen area, a horizontal list of
 * overlay images from the overlay2 assets folder, a container holding sticker views, and panels
 * for adjusting and erasing the current sticker. onCreateView wires every view and listener and
 * reads sourceBitmap when building the photo view; saveCallback must be set before save or back is
 * used. Erasing puts an EraserView into the container and hides the sticker by zeroing its alpha,
 * then either copies the erased bitmap back or discards it. Saving redraws the base photo at full
 * size and paints each sticker view onto it, mapped from screen to bitmap coordinates.
 */
package sticker.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.eraser.BlurEraserFragment;
import app.photo.editor.core.model.FrameItem;
import app.photo.editor.core.widget.EraserView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.viewCustom.CircleSizePaint;
import com.drarerix.candy.selfie.viewCustom.MenuConstrainLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class OverlayFragment extends Fragment {

    /**
     * Draws sourceBitmap through canvasMatrix; with a null bitmap it draws nothing of its own.
     */
    public class BasePhotoView extends View {

        public Bitmap sourceBitmap;

        public Matrix canvasMatrix = new Matrix();

        public BasePhotoView(Context context, Bitmap sourceBitmap) {
            super(context);
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap, canvasMatrix,null);
            }
        }

        /**
         * Keeps the given Matrix object itself, not a copy, and uses postInvalidate so a redraw
         * can be requested from any thread.
         */
        public void setCanvasMatrix(Matrix matrix) {
            this.canvasMatrix = matrix;
            postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.sourceBitmap = bitmap;
            postInvalidate();
        }
    }

    // Core Views
    public BasePhotoView overlayView;
    public RelativeLayout stickerContainer;
    /**
     * Sticker being adjusted or erased; while it is null the adjust and eraser menus only show a
     * toast.
     */
    public BitmapStickerView currentSticker;
    public Context context;
    public int screenWidth, screenHeight;

    // Overlay Data
    public List<FrameItem> overlayItems = new ArrayList<>();
    /**
     * Shares the overlayItems list with this fragment, since the adapter keeps the list it is
     * given.
     */
    public BackgroundAdapter backgroundAdapter;

    // UI Controls
    public RelativeLayout extendsBackgroundPanel;
    public ImageButton backButton, saveButton;
    public LinearLayout canvasContainer;
    public SeekBar opacitySeekBar, blurSeekBar, hardnessSeekBar, sizeSeekBar;

    // Menu Items
    public MenuConstrainLayout backgroundMenu, photoMenu, adjustMenu, eraserMenu;
    public ImageButton eraserBackButton, eraserDoneButton;
    public LinearLayout adjustPanel;
    public RelativeLayout eraserPanel;

    // Overlay Background List
    public RecyclerView backgroundList;

    // Callbacks & State
    public BlurEraserFragment.EditResultListener saveCallback;
    public BitmapStickerView.StickerEditListener eraserListener;
    /**
     * Replaced by a new instance on each tap of the eraser menu; the undo, redo and tool handlers
     * read whichever instance is current.
     */
    public EraserView eraserView;

    // Bitmaps & UI
    public Bitmap deleteIcon, scaleIcon, sourceBitmap;
    public ImageButton redrawButton, cutButton, zoomButton, eraserUndoButton, eraserRedoButton;
    public LinearLayout eraserTool, redrawTool, zoomTool;
    public CircleSizePaint sizeCircle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.overlay_fragment, container, false);
        context = getContext();

        // --------------------
        // Eraser Top Controls
        // --------------------
        eraserUndoButton = rootView.findViewById(R.id.btn_eraser_undo);
        eraserRedoButton = rootView.findViewById(R.id.btn_eraser_redo);
        eraserBackButton = rootView.findViewById(R.id.btnBackEraser);
        eraserDoneButton = rootView.findViewById(R.id.btn_eraser_sticker_done);

        eraserTool = rootView.findViewById(R.id.layout_eraser);
        redrawTool = rootView.findViewById(R.id.layout_redraw);
        zoomTool = rootView.findViewById(R.id.layout_zoom);

        cutButton = rootView.findViewById(R.id.btn_eraser_cut);
        // Cut starts out shown as the active eraser tool.
        cutButton.setSelected(true);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);
        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);

        // eraser modes: 2 cut, 3 redraw, 4 zoom
        eraserTool.setOnClickListener(v -> {
            resetEraserTools();
            cutButton.setSelected(true);
            // The mode is only pushed once eraserListener exists, which onCreateView sets below,
            // and it goes to the EraserView most recently created by the eraser menu.
            if (hasEraserListener()) eraserView.setMode(2);
        });

        redrawTool.setOnClickListener(v -> {
            resetEraserTools();
            redrawButton.setSelected(true);
            if (hasEraserListener()) eraserView.setMode(3);
        });

        zoomTool.setOnClickListener(v -> {
            resetEraserTools();
            zoomButton.setSelected(true);
            if (hasEraserListener()) eraserView.setMode(4);
        });

        // Back closes the panel without applying the erase: the sticker is unlocked and shown again.
        eraserBackButton.setOnClickListener(v -> {
            // Unlike applyEraser, the erased bitmap is not copied back; only the alpha the sticker
            // had before it was zeroed for erasing is restored from eraserView.
            currentSticker.editable = true;
            currentSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
            eraserPanel.setVisibility(View.INVISIBLE);
            stickerContainer.removeView(eraserView);
        });
        eraserDoneButton.setOnClickListener(v -> applyEraser());

        // --------------------
        // Load overlay assets
        // --------------------
        listAssetItems(getActivity(), "overlay2", overlayItems);

        // --------------------
        // Findviews
        // --------------------
        extendsBackgroundPanel = rootView.findViewById(R.id.llExtendsBackground);

        backButton = rootView.findViewById(R.id.btnBack);
        saveButton = rootView.findViewById(R.id.btnSave);
        canvasContainer = rootView.findViewById(R.id.layout);
        adjustPanel = rootView.findViewById(R.id.llExtendsAdjust);
        stickerContainer = rootView.findViewById(R.id.llStickerContainer);

        backgroundMenu = rootView.findViewById(R.id.llBackground);
        photoMenu = rootView.findViewById(R.id.llPhoto);
        adjustMenu = rootView.findViewById(R.id.llAdjust);
        eraserMenu = rootView.findViewById(R.id.llEraser);

        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(Color.WHITE);
        backgroundMenu.setColorTextSelect(Color.RED);
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(Color.WHITE);
        adjustMenu.setColorTextSelect(Color.RED);

        opacitySeekBar = rootView.findViewById(R.id.sbOpacity);
        blurSeekBar = rootView.findViewById(R.id.sbBlur);

        eraserPanel = rootView.findViewById(R.id.ll_sticker_edit_eraser);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        sizeCircle = rootView.findViewById(R.id.circleSize);
        sizeCircle.setShow(false);

        backgroundList = rootView.findViewById(R.id.reBackground);

        // --------------------
        // Listeners
        // --------------------
        backButton.setOnClickListener(v -> onBackClicked());
        saveButton.setOnClickListener(v -> saveImage());

        sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
        hardnessSeekBar.setOnSeekBarChangeListener(new HardnessSeekListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

        backgroundMenu.setOnClickListener(this::onBackgroundMenuClick);
        photoMenu.setOnClickListener(this::openGallery);
        adjustMenu.setOnClickListener(this::onAdjustMenuClick);
        eraserMenu.setOnClickListener(this::onEraserMenuClick);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Created before any eraser tool click can run, so hasEraserListener is true for every tap
        // after this point.
        eraserListener = new StickerChangeListener(this);

        overlayView = new BasePhotoView(getContext(), sourceBitmap);
        // The photo is fitted into the screen width and the height left after subtracting 106dp
        // and EditActivity.adHeight; e.g. at density 2 on a 1920px-tall screen with adHeight 100,
        // 106dp is 212px, so the height passed is 1920 - 212 - 100 = 1608px.
        overlayView.setCanvasMatrix(d.v.EditorUtils.fitCenterMatrix(sourceBitmap,
                screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics())) - EditActivity.adHeight));

        canvasContainer.addView(overlayView);


        // showCheck is false, so each row's text layer is hidden; item_frame_02 supplies the row
        // layout.
        backgroundAdapter = new BackgroundAdapter(overlayItems, getActivity(), false, R.layout.item_frame_02);
        // FrameSelectListener receives the tapped overlay item and its position.
        backgroundAdapter.itemClickListener = new FrameSelectListener(this);

        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setAdapter(backgroundAdapter);


        return rootView;

    }

    /**
     * Adds one item per file of an assets folder ("overlay2", or a frame category of the Frame
     * tool) to items, with its path relative to the assets folder.
     */
    public static void listAssetItems(Context context, String folder, List<FrameItem> items) {
        // Starts empty so that a failed listing adds no items instead of breaking the loop.
        String[] assetFiles = new String[0];
        try {
            assetFiles = context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Items are appended to whatever the list already holds; nothing is cleared or
        // deduplicated.
        for (int i = 0; i < assetFiles.length; i++) {
            String path = folder + "/" + assetFiles[i];
            FrameItem item = new FrameItem(-1, path);
            item.type = 3; // custom type for assets
            items.add(item);
        }
    }

    // --------------------
    // Open Gallery
    // --------------------
    public void openGallery(View view) {
        int PICK_PHOTO_REQUEST = 8228;
        // Create an intent for picking an image from the gallery
        Intent intent = new Intent();
        intent.setType("image/*");//galery
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // The chooser is started from the activity, so its result goes to the activity's
            // onActivityResult with this request code, not to the fragment.
            getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO_REQUEST);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getContext(), getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    // --------------------
    // Menu Click Handlers
    // --------------------
    public void onBackgroundMenuClick(View view) {
        // Opening background always closes adjust first, so these handlers leave at most one of
        // the two panels visible.
        adjustMenu.setSelected(false);
        adjustPanel.setVisibility(View.INVISIBLE);

        if (extendsBackgroundPanel.getVisibility() == View.VISIBLE) {
            extendsBackgroundPanel.setVisibility(View.INVISIBLE);
            backgroundMenu.setSelected(false);
        } else {
            extendsBackgroundPanel.setVisibility(View.VISIBLE);
            backgroundMenu.setSelected(true);
        }
    }

    public void onAdjustMenuClick(View view) {
        // Adjusting needs a sticker; without one only a toast is shown.
        if (currentSticker == null) {
            Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
        } else {
            backgroundMenu.setSelected(false);
            extendsBackgroundPanel.setVisibility(View.INVISIBLE);

            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.setVisibility(View.INVISIBLE);
                adjustMenu.setSelected(false);
            } else {
                adjustPanel.setVisibility(View.VISIBLE);
                adjustMenu.setSelected(true);
            }
        }
    }

    public void onEraserMenuClick(View view) {
        if (currentSticker == null) {
            Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
        } else {
            // --- Prepare sticker ---
            currentSticker.editable = false; // lock the sticker while erasing

            // --- Setup EraserView ---
            eraserView = new EraserView(getActivity(), currentSticker);
            // Alpha is copied to the EraserView before the sticker is set to 0 below; in the
            // reverse order it would copy 0, and back or done would then restore 0 to the sticker.
            eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
            // Each tap on the eraser menu adds a new EraserView; it shows the undo/redo buttons.
            eraserView.undoButton = eraserUndoButton;
            eraserView.redoButton = eraserRedoButton;
            // Called after both buttons are attached so it has the buttons to update.
            eraserView.updateUndoRedoButtons();

            // --- Hide original sticker while erasing ---
            currentSticker.setBitmapAlpha(0);

            // --- Add EraserView to container ---
            stickerContainer.addView(eraserView);

            // --- Setup SeekBars to match eraser settings ---
            sizeSeekBar.setProgress(eraserView.getSizeEraser());
            hardnessSeekBar.setProgress(eraserView.getHardness());
            eraserPanel.setVisibility(View.VISIBLE);

            // --- Undo/Redo buttons ---
            eraserUndoButton.setOnClickListener(v -> eraserView.undo());
            eraserRedoButton.setOnClickListener(v -> eraserView.redo());
        }
    }


    // --------------------
    // Eraser Helpers
    // --------------------
    public final boolean hasEraserListener() {
        // True once onCreateView has created the StickerChangeListener.
        return eraserListener != null;
    }

    /**
     * Keeps the erase: the EraserView's bitmap replaces the sticker bitmap, then the sticker is
     * unlocked, its alpha restored and the EraserView removed. Needs currentSticker and
     * eraserView, which exist once the eraser menu has opened the panel.
     */
    public final void applyEraser() {
        currentSticker.setBitmapSticker(eraserView.getSourceBitmap());
        currentSticker.editable = true;
        currentSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserPanel.setVisibility(View.INVISIBLE);
        stickerContainer.removeView(eraserView);
    }

    /**
     * Clears the selected look of all three tool buttons before the tapped one is selected.
     */
    public final void resetEraserTools() {
        cutButton.setSelected(false);
        redrawButton.setSelected(false);
        zoomButton.setSelected(false);
    }

    // --------------------
    // Save / Confirm Dialogs
    // --------------------
    public final void saveImage() {
        // The output has the base photo's full pixel size and config, not the on-screen size;
        // sourceBitmap must be set.
        Bitmap resultBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas resultCanvas = new Canvas(resultBitmap);

        // Draw base image
        resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        // Get transformation from overlayView matrix
        float[] matrixValues = new float[9];
        overlayView.canvasMatrix.getValues(matrixValues);

        // Only the translation and scale entries are read; the mapping below reverses just those.
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        // Draw each sticker into the resulting bitmap
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof BitmapStickerView) {
                BitmapStickerView sticker = (BitmapStickerView) child;

                // A copy of the sticker matrix, so the sticker on screen keeps its place
                Matrix stickerMatrix = new Matrix(sticker.getStickerData().matrix);

                // Apply offset and scale of overlayView
                stickerMatrix.postTranslate(-translateX, -translateY);
                stickerMatrix.postScale(1 / scaleX, 1 / scaleY);

                // setMatrix replaces rather than concatenates, so each sticker is placed by its
                // own matrix alone.
                resultCanvas.setMatrix(stickerMatrix);

                // Apply sticker alpha
                Paint paint = new Paint();
                paint.setAlpha(sticker.getBitmapAlpha());

                // Each sticker's alpha goes through its own Paint, so a sticker with alpha 0 adds
                // nothing to the result.
                resultCanvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, paint);
            }
        }

        // Hands the composed bitmap to saveCallback, which must be set.
        saveCallback.onResult(resultBitmap);
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can serve as a dialog button
     * handler; it reports a close with false.
     */
    public void onExitConfirmed(DialogInterface dialogInterface, int which) {
        saveCallback.onClose(false);
    }

    /**
     * While the eraser panel is open, back applies the erase rather than discarding it, unlike the
     * panel's own back button; otherwise it reports a close with false.
     */
    public void onBackClicked() {
        if (eraserPanel.getVisibility() == View.VISIBLE) {
            applyEraser();
        } else {
            saveCallback.onClose(false);
        }
    }

}
