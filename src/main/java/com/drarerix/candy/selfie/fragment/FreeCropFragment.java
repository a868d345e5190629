/*
 * Runs a free-form crop screen. A CropView lets the user trace a path over the source bitmap, and
 * its callbacks store the path and the cut-out bitmap in fields. Next either hands the path, a
 * fit-center matrix and a source copy to a TileEditFragment when dispersion is set, or swaps the
 * CropView for an EraserView built around the cut-out so its edges can be erased, restored or
 * zoomed. Done gives the eraser's bitmap to EditActivity as a photo sticker or as a new history
 * entry. Brush size and hardness come from two seek bars, are kept in the "setting_eraser"
 * preferences and are shown as a temporary preview image.
 */
package com.drarerix.candy.selfie.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.drarerix.candy.selfie.activity.EditActivity;

import d.v.EditorUtils;

import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.base.BaseEditFragment;
import app.editor.TileEditFragment;
import app.editor.common.ui.view.CropView;
import app.blur.eraser.EraserView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class FreeCropFragment extends BaseEditFragment<Object, Object> implements BaseView, CropView.Listener {

    /**
     * Argument key for the image path; newInstance stores it, but onCreate reads only the
     * dispersion flag.
     */
    private static final String ARG_PATH = "path";

    /**
     * Argument key for the flag that decides whether Next goes to the tile fragment or to the
     * eraser step.
     */
    private static final String ARG_DISPERSION = "dispersion";

    /**
     * Extra vertical space subtracted when fitting the image; it stays 0 unless other code assigns
     * it.
     */
    public int offsetY = 0;
    /**
     * Display size in pixels, read in initView and used to build the fit-center matrices.
     */
    public int screenWidth, screenHeight;

    /**
     * Cut-out bitmap reported by the CropView through onBitmapLoaded or onWorkingBitmapChanged;
     * Next treats null as nothing drawn yet.
     */
    public Bitmap workingBitmap;

    /**
     * Static, so one value is shared by every instance of the fragment; it is set in
     * onBitmapLoaded.
     */
    public static Bitmap savedBitmap;

    /**
     * Latest traced path from onPathChanged; the dispersion branch passes it to TileEditFragment.
     */
    public Path cropPath;

    public boolean dispersion;

    /**
     * Read only by Done: 10 sends the result to showPhotoSticker, any other value pushes it onto
     * the editor history. Nothing in this class assigns it.
     */
    public int editMode;

    /**
     * Created in initView and added to rootImage only after the bottom bar has been laid out.
     */
    public CropView cropView;
    /**
     * Created on each non-dispersion Next press; the Undo and Redo cases check it for null, but
     * the mode buttons do not.
     */
    public EraserView eraserView;
    /**
     * Matrix that fits the source bitmap into the area above the bottom bar, computed in the
     * layout callback.
     */
    public Matrix fitMatrix;

    /**
     * Container that the CropView and EraserView are swapped into; it also hosts the brush
     * preview.
     */
    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    /**
     * Brush preview image; added to rootImage while a seek bar moves and removed when the touch
     * ends.
     */
    @BindView(R.id.imv)
    public ImageView previewSizeAndHardness;
    @BindView(R.id.btnNext)
    public ImageButton btnNext;
    @BindView(R.id.progress_next)
    public ProgressBar progressNext;
    @BindView(R.id.rl_top_eraser)
    public RelativeLayout llTopEraser;
    @BindView(R.id.ll_bottom_eraser)
    public LinearLayout llBottomEraser;
    @BindView(R.id.rl_bottom)
    public RelativeLayout llBottom;
    @BindView(R.id.ln_main_crop)
    public ConstraintLayout llTop;
    @BindView(R.id.btnCut)
    public LinearLayout btnCut;
    @BindView(R.id.btnClear)
    public LinearLayout btnClear;
    @BindView(R.id.btnEraser)
    public LinearLayout btnEraser;
    @BindView(R.id.btnRedraw)
    public LinearLayout btnRedraw;
    @BindView(R.id.btnZoom)
    public LinearLayout btnZoom;

    @BindView(R.id.txt_size)
    public TextView textSize;
    @BindView(R.id.txt_hardness)
    public TextView textHardness;
    @BindView(R.id.skSize)
    public SeekBar seekBarSize;
    @BindView(R.id.skHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.mask_undo)
    public View maskUndo;
    @BindView(R.id.mask_redo)
    public View maskRedo;
    @BindView(R.id.img_cut)
    public ImageView imageCut;
    @BindView(R.id.img_clear)
    public ImageView imageClear;
    @BindView(R.id.img_redraw)
    public ImageView imvRedraw;
    @BindView(R.id.img_eraser)
    public ImageView imvEraser;
    @BindView(R.id.img_zoom)
    public ImageView imvZoom;
    @BindView(R.id.txt_cut)
    public TextView textCut;
    @BindView(R.id.txt_clear)
    public TextView textClear;
    @BindView(R.id.txt_redraw)
    public TextView textRedraw;
    @BindView(R.id.txt_eraser)
    public TextView textEraser;
    @BindView(R.id.txt_zoom)
    public TextView textZoom;


    @BindView(R.id.ll_ads)
    public LinearLayout llEditSponsored;

    @BindView(R.id.fml_ads)
    public FrameLayout fmlEditSponsored;

    @BindView(R.id.btnBack)
    public ImageButton btnBack;
    @BindView(R.id.btnDone)
    public ImageButton btnDone;
    @BindView(R.id.btnCancelCrop)
    public ImageButton btnCancelCrop;
    @BindView(R.id.btnRedo)
    public ImageButton btnRedo;
    @BindView(R.id.btnUndo)
    public ImageButton btnUndo;

    /**
     * One handler for all the listed buttons, branching on the clicked view's id.
     */
    @OnClick({
            R.id.btnNext, R.id.btnBack,
            R.id.btnUndo, R.id.btnRedo, R.id.btnDone, R.id.btnCancelCrop,
            R.id.btnClear, R.id.btnEraser, R.id.btnRedraw, R.id.btnZoom
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Swaps Next for a progress spinner while this step runs.
                progressNext.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                if (dispersion) {
                    // Any of these null means no path has been traced or no cut-out exists yet, so
                    // the user is asked to draw first.
                    if (cropView == null || cropView.getPath() == null || workingBitmap == null) {
                        Toast.makeText(getActivity(), "Draw on the image to crop", Toast.LENGTH_SHORT).show();
                        progressNext.setVisibility(View.INVISIBLE);
                        btnNext.setVisibility(View.VISIBLE);
                    } else {
                        if (EditorUtils.isAlive(getActivity())) {
                            // Fit-center matrix for the full display width and the display height
                            // minus 156dp.
                            Matrix matrix = EditorUtils.fitCenterMatrix(sourceBitmap, getActivity().getResources().getDisplayMetrics().widthPixels,
                                    (int) (getActivity().getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getActivity().getResources().getDisplayMetrics())));

                            TileEditFragment tileEditFragment = new TileEditFragment();
                            cropView.getWidth();
                            cropView.getHeight();
                            Matrix inverseMatrix = new Matrix();
                            matrix.invert(inverseMatrix);
                            (tileEditFragment.clipPath = new Path()).addPath(cropPath, inverseMatrix);
                            tileEditFragment.clipPath = cropPath;
                            // The tile fragment receives the fit matrix and a mutable ARGB_8888
                            // copy of the source, so its edits do not write into sourceBitmap.
                            tileEditFragment.transform = matrix;
                            tileEditFragment.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            // Both casts require the host activity to be an EditActivity.
                            tileEditFragment.listener = ((EditActivity) getActivity()).tileEditListener;
                            ((EditActivity) getActivity()).showFragment(tileEditFragment, "fragmentDispersion");
                        } else {
                            Toast.makeText(getActivity(), "Don't go to dispersion!!!", Toast.LENGTH_SHORT).show();
                            progressNext.setVisibility(View.INVISIBLE);
                            btnNext.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (cropView == null || cropView.getPath() == null || workingBitmap == null) {
                        Toast.makeText(getActivity(), "Draw on the image to crop", Toast.LENGTH_SHORT).show();
                    } else {
                        // The CropView leaves the container so the EraserView can take its place;
                        // Back adds it again.
                        rootImage.removeView(cropView);
                        // The sticker wraps the cut-out bitmap, with delete and scale handle icons
                        // decoded from drawables.
                        BitmapStickerView bitmapStickerView = new BitmapStickerView(getActivity(), workingBitmap, null,
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_callout),
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_callout),
                                null, null);
                        if (cropView != null) {
                            // The eraser receives the traced path along with the sticker.
                            eraserView = new EraserView(getActivity(), bitmapStickerView, cropView.getPath());
                        } else {
                            eraserView = new EraserView(getActivity(), bitmapStickerView);
                        }
                        // This matrix reserves 206dp plus offsetY below the image, a fixed margin
                        // unlike the crop view's measured bottom bar plus 10dp.
                        eraserView.matrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 206, getResources().getDisplayMetrics())) - offsetY);
                        selectEraserTab();
                        // Restores the last brush size and hardness, which default to 50.
                        // setProgress here is not from the user, so the listeners draw no preview
                        // and save nothing.
                        textSize.setText(String.valueOf(getSavedSetting(0)));
                        textHardness.setText(String.valueOf(getSavedSetting(1)));
                        seekBarSize.setProgress(getSavedSetting(0));
                        seekBarHardness.setProgress(getSavedSetting(1));

                        eraserView.undoView = maskUndo;
                        eraserView.redoView = maskRedo;
                        seekBarSize.setProgress(getSavedSetting(0));
                        seekBarHardness.setProgress(getSavedSetting(1));
                        // The stored values are applied to the eraser directly, because
                        // programmatic progress changes do not reach it through the listeners.
                        eraserView.setBlurRadius(seekBarHardness.getProgress());
                        eraserView.setStrokeWidth(seekBarSize.getProgress());
                        rootImage.addView(eraserView);
                        llBottomEraser.setVisibility(View.VISIBLE);
                        llTopEraser.setVisibility(View.VISIBLE);
                    }
                    // Restores the Next button after the progress indicator shown at the start.
                    progressNext.setVisibility(View.INVISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                }
                break;
            // Back to the crop view: the eraser is removed and its bars hidden, while eraserView
            // keeps its last instance.
            case R.id.btnBack:
                rootImage.removeView(eraserView);
                rootImage.addView(cropView);
                llBottomEraser.setVisibility(View.INVISIBLE);
                llTopEraser.setVisibility(View.INVISIBLE);
                break;
            // Returns the crop view to an untraced state: no path, current bitmap reset to the
            // original, points and history cleared, then the Cut tab is highlighted.
            case R.id.btnClear:
                if (cropView != null) {
                    cropView.path = null;
                    cropView.currentBitmap = cropView.originalBitmap;
                    cropView.pathPoints.clear();
                    cropView.clearHistory();
                    cropView.resetCanvas();
                    cropView.hasCrop = false;
                    cropView.invalidate();
                    clearCutSelection();
                    if (btnCut != null) {
                        imageCut.setSelected(true);
                        textCut.setSelected(true);
                    }
                }
                break;
            // Returns early without any message if no eraser or no eraser bitmap exists yet.
            case R.id.btnDone:
                if (editMode == 10) {
                    if (eraserView == null || eraserView.getCropBitmap() == null || !EditorUtils.isAlive(getActivity())) {
                        return;
                    }
                    ((EditActivity) getActivity()).showPhotoSticker(eraserView.getCropBitmap(), this);
                } else {
                    if (eraserView == null || eraserView.getCropBitmap() == null) {
                        return;
                    }
                    if (EditorUtils.isAlive(getActivity())) {
                        // The trimmed bitmap becomes a history entry, and popping the back stack
                        // closes this screen.
                        Bitmap bitmap = EditorUtils.cropToContent(eraserView.getCropBitmap());
                        ((EditActivity) getActivity()).pushHistory(bitmap);
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Undo and Redo do nothing before Next has created an eraser.
            case R.id.btnUndo:
                if (eraserView != null) {
                    eraserView.undo();
                }
                break;
            case R.id.btnRedo:
                if (eraserView != null) {
                    eraserView.redo();
                }
                break;
            // Eraser and Redraw both turn zoom off and differ only in setRestore: false for
            // erasing, true for restoring.
            case R.id.btnEraser:
                eraserView.isZoom = false;
                eraserView.setRestore(false);
                selectEraserTab();
                break;
            case R.id.btnRedraw:
                eraserView.isZoom = false;
                eraserView.setRestore(true);
                clearModeSelection();
                if (btnRedraw != null) {
                    imvRedraw.setSelected(true);
                    textRedraw.setSelected(true);
                }
                break;
            // Zoom only sets the zoom flag and leaves the restore mode as it was.
            case R.id.btnZoom:
                eraserView.isZoom = true;
                clearModeSelection();
                if (btnZoom != null) {
                    imvZoom.setSelected(true);
                    textZoom.setSelected(true);
                }
                break;
            case R.id.btnCancelCrop:
                closeFragment();
                break;
        }
    }

    /**
     * Clears all three mode highlights, then marks Eraser as selected.
     */
    public void selectEraserTab(){
        clearModeSelection();
        if (btnEraser != null) {
            imvEraser.setSelected(true);
            textEraser.setSelected(true);
        }
    }

    /**
     * The checks on the bound buttons skip the whole reset when the views are not bound.
     */
    public void clearCutSelection() {
        if (btnClear != null && btnCut != null) {
            imageCut.setSelected(false);
            textCut.setSelected(false);
            imageClear.setSelected(false);
            textClear.setSelected(false);
        }
    }

    /**
     * Unselects Eraser, Redraw and Zoom; Cut and Clear are handled separately in
     * clearCutSelection.
     */
    public void clearModeSelection() {
        if (btnRedraw != null && btnEraser != null) {
            imvEraser.setSelected(false);
            imvRedraw.setSelected(false);
            textEraser.setSelected(false);
            textRedraw.setSelected(false);
            imvZoom.setSelected(false);
            textZoom.setSelected(false);
        }
    }

    /**
     * Packs the path and dispersion flag into the arguments so they survive fragment recreation.
     */
    public static FreeCropFragment newInstance(String path, boolean dispersion) {
        FreeCropFragment fragmentCrop = new FreeCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PATH, path);
        bundle.putBoolean(ARG_DISPERSION, dispersion);
        fragmentCrop.setArguments(bundle);
        return fragmentCrop;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_crop;
    }

    /**
     * No presenter or view is created; the fragment handles its own logic.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    public void onAttachView() {

    }

    public void onDetachView() {

    }

    /**
     * Only the dispersion flag is read from the arguments; it stays false if there are none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dispersion = bundle.getBoolean(ARG_DISPERSION);
        }
    }

    @Override
    public void initView() {
        // Sets up the seek bars, then starts with Eraser and Cut highlighted.
        EditorUtils.tintSeekBarAccent(getActivity(), seekBarHardness);
        EditorUtils.tintSeekBarAccent(getActivity(), seekBarSize);
        seekBarHardness.setOnSeekBarChangeListener(hardnessListener);
        seekBarSize.setOnSeekBarChangeListener(sizeListener);
        selectEraserTab();
        clearCutSelection();
        if (btnCut != null) {
            imageCut.setSelected(true);
            textCut.setSelected(true);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Built now but attached only in the layout callback below, because the fit height depends
        // on llBottom's measured height.
        cropView = new CropView(getActivity(), sourceBitmap, this);
        ViewTreeObserver vto = llBottom.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the CropView is added once;
                // below API 16 the older method name is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    llBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    llBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Example: at density 3 with a 2340px-tall screen, a 300px bottom bar and offsetY
                // 0, sy is 30 and the fit area height is 2340 - 300 - 30 = 2010.
                float sy = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                sy = sy + offsetY;
                fitMatrix = EditorUtils.fitCenterMatrix(sourceBitmap, screenWidth, (int) (screenHeight - llBottom.getHeight() - sy));
                cropView.setupMatrix(fitMatrix);
                rootImage.addView(cropView);
            }
        });
    }

    /**
     * Keeps the loaded bitmap as the working bitmap and in the static savedBitmap, and highlights
     * the Clear tab.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        this.workingBitmap = Bitmap.createBitmap(bitmap);
        savedBitmap = Bitmap.createBitmap(bitmap);
        clearCutSelection();
        if (btnClear != null) {
            imageClear.setSelected(true);
            textClear.setSelected(true);
        }
    }

    @Override
    public void onPathChanged(Path path) {
        this.cropPath = path;
    }

    @Override
    public void onWorkingBitmapChanged(Bitmap bitmap) {
        this.workingBitmap = bitmap;
    }

    /**
     * Reacts only to user drags: updates the eraser's blur, redraws the preview and shows the raw
     * value.
     */
    public SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                eraserView.setBlurRadius(progress);
                updateBrushPreview(FreeCropFragment.this, 1, progress);
                textHardness.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Ending the drag removes the preview from the container.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            rootImage.removeView(previewSizeAndHardness);
        }
    };

    /**
     * Same pattern as the hardness listener, driving stroke width and the size preview instead.
     */
    public SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                eraserView.setStrokeWidth(progress);
                updateBrushPreview(FreeCropFragment.this, 0, progress);
                textSize.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            rootImage.removeView(previewSizeAndHardness);
        }
    };

    // type 0 stores the brush size, any other type the hardness
    public final void saveSetting(int type, int value) {
        // Both values live in the private "setting_eraser" preferences; apply writes them
        // asynchronously.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setting_eraser",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (type == 0) {
            editor.putInt("size", value);
        } else {
            editor.putInt("hardness", value);
        }
        editor.apply();
    }

    /**
     * Type 0 reads the size, any other type the hardness; both default to 50 when nothing is
     * stored.
     */
    public final int getSavedSetting(int type) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("setting_eraser",
                Context.MODE_PRIVATE);
        if (type == 0) {
            return sharedPreferences.getInt("size", 50);
        } else {
            return sharedPreferences.getInt("hardness", 50);
        }
    }

    // Draws a preview of the brush (size for type 0, hardness otherwise) and stores the new value
    public static void updateBrushPreview(FreeCropFragment fragment, int idSettings, int progress) {
        // The old preview is removed first, because addView on a view that already has a parent
        // throws.
        fragment.rootImage.removeView(fragment.previewSizeAndHardness);
        Bitmap bitmap = null;
        Canvas canvas;
        if (idSettings == 0) {
            // Size preview: progress is raised to at least 5, and the bitmap is 10px wider than
            // the circle. For example, 40 gives a 50x50 bitmap with a radius of 20. The clamped
            // value is what gets saved, so 3 is stored as 5.
            if (progress < 5) {
                progress = 5;
            }
            bitmap = Bitmap.createBitmap(progress + 10, progress + 10, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, progress / 2f, paint);
            fragment.saveSetting(0, progress);
        } else {
            float C;
            // Hardness is halved, then shifted into 50 to 100. For example, a seek value of 60
            // becomes 30, then 80, so C = 20 * 0.001 = 0.02; a value of 0 or 1 halves to 0, is
            // replaced by 4 and becomes 54.
            progress = progress / 2;
            if (progress < 1) {
                progress = 4;
            }
            progress = progress + 50;
            C = (100 - progress) * 0.001f;
            // The preview is twice the saved brush size. With a size of 50, the bitmap is 100x100,
            // a = b = 50, and the radius is 50 - 0.02 * 50 = 49.
            int sizeOfBitmap = fragment.getSavedSetting(0) * 2;
            float a = sizeOfBitmap / 2;
            float b = sizeOfBitmap / 2;
            float radius = a - C * a;
            Bitmap bmp = Bitmap.createBitmap(sizeOfBitmap,
                    sizeOfBitmap, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bmp);
            Paint p = new Paint();
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.FILL);
            c.drawCircle(a, b, radius, p);
            // The solid circle is copied to output, and its outline is then stroked with DST_IN
            // and a blurred brush-width paint to soften the edge.
            Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                    bmp.getConfig());
            Canvas outputCanvas = new Canvas(output);
            Path path = new Path();
            path.addCircle(a, b, radius, Path.Direction.CW);
            outputCanvas.drawBitmap(bmp, 0, 0, null);
            Paint paint = new Paint();
            int sizeBrush = fragment.getSavedSetting(0);
            paint.setAlpha(0);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(sizeBrush);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            float hardness = 1.8f;
            if (progress < 100 && progress > 0) {
                if (progress > 0) {
                    // Blur radius example: progress 80 with brush size 50 gives 20 * 50 * 1.8 /
                    // 200 = 9. Because progress is below 100 here, the radius is always positive;
                    // at 100 there is no blur.
                    paint.setMaskFilter(new BlurMaskFilter((100 - progress) * sizeBrush * hardness / 200, BlurMaskFilter.Blur.NORMAL));
                } else {
                    paint.setMaskFilter(new BlurMaskFilter((sizeBrush * hardness) / 2, BlurMaskFilter.Blur.NORMAL));
                }
            } else {
                paint.setMaskFilter(null);
            }
            outputCanvas.drawPath(path, paint);
            // Maps back to seek units before saving, so 80 is stored as 60, while a value that was
            // replaced by 4 is stored as 8.
            int saveProgress = (progress - 50) * 2;
            fragment.saveSetting(1, saveProgress);
            bitmap = output;
        }
        // Shows the finished preview in the container until the seek-bar touch ends.
        fragment.previewSizeAndHardness.setImageBitmap(bitmap);
        fragment.rootImage.addView(fragment.previewSizeAndHardness);
    }
}
