/*
 * Implements a height-stretch tool for a bitmap. The source is drawn into a canvas bitmap 10%
 * taller than itself. A horizontal band is picked by dragging an overlay, and the seek bar scales
 * that band vertically while the rows above and below move outward or inward. Touch events from
 * the scale view go through onTouchAction to move or resize the band. The seek listener cuts the
 * canvas into top, band and bottom slices and redraws them, and commitAdjustment turns a finished
 * stretch into a history entry plus a PNG of the unstretched band. Undo reloads that PNG through
 * onStepRestored, redo re-stretches from the stored entry, and exit tears down the overlay and
 * returns control to the activity.
 */
package app.slim.height;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.drarerix.candy.selfie.beauty.activity.VelneViaActivity;
import com.drarerix.candy.selfie.beauty.controls.ScaleImage;
import com.drarerix.candy.selfie.beauty.controls.StartPointSeekBar;

import app.photo.editor.body.tools.callback.ToolCallback;
import app.velnevia.EditorTouchListener;
import data.loader.AppUtils;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for undo, redo, cancel and done, and as the touch interface of
 * the scale view.
 */
public class HeightEditor implements VelneViaActivity.VelneViaCallback, View.OnClickListener, ToolCallback, ScaleImage.TouchInterface {
    public VelneViaActivity activity;
    public ConstraintLayout bottomUtils, pageLayout, controlLayout;
    public LinearLayout sideLayout;
    public RelativeLayout seekbarLayout;
    public FrameLayout cancelButton, doneButton;
    public StartPointSeekBar seekBar;
    public ImageView redMask, topPreview, middlePreview, bottomPreview;
    public ScaleImage scaleView;

    /**
     * historyIndex is the number of the last committed step, 0 before any; historyPos follows it
     * but is decremented before an undo load, and both buttons act only while the two are equal.
     */
    public volatile int historyIndex, historyPos; // note jika index = -1 berarti history kosong
    public int handleHalfWidth, handleHalfHeight;

    /**
     * offsetY is the canvas row where the image starts, and topY and baseHeight are the band's top
     * row and height, all in canvas pixels; middleY, sliceY and adjustedHeight hold the same three
     * values for the other side of a stretch and are exchanged by swapOffsets.
     */
    public int topY, middleY, sliceY, adjustedHeight, baseHeight, offsetY;
    public float baseTranslationY;
    public boolean touching, adjusting;
    /**
     * dragMode is -1 for a touch outside the band, 0 for its top edge, 1 for its inside and 2 for
     * its bottom edge; touchSlop is half the arrow icon height in canvas pixels, used as the grab
     * distance around each edge and as half the band's minimum height.
     */
    public int dragMode, touchSlop;
    public float lastTouchY;
    /**
     * historyLast is the highest step number whose file may exist; stepSize is 10% of the band
     * height and scales seek values; progress is the last accepted seek value, put back on the
     * seek bar after a stretch.
     */
    public int historyLast, stepSize, progress;

    /**
     * Holds HistoryEntry objects, with the entry for step k at index k - 1, so after each commit
     * the list size equals historyLast.
     */
    public List<Object> history = new ArrayList<>();

    public Canvas canvas;
    public Bitmap sourceBitmap, backupBitmap, originalSlice, canvasBitmap, topSlice, bottomSlice, scaledSlice;
                    // canvasbitmap = bitmap yang diedit

    public final int density = Math.round(Resources.getSystem().getDisplayMetrics().density);

    /**
     * onSeekEnd must run while not adjusting to cut the slices, onSeekProgress then rescales the
     * band slice, and onSeekStart draws the result back into the canvas.
     */
    public StartPointSeekBar.SeekBarChangeListener seekListener = new StartPointSeekBar.SeekBarChangeListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onSeekStart(StartPointSeekBar startPointSeekBar) {
            // kembalikan touch interface ke editor ini
            scaleView.setOnTouchInterface(HeightEditor.this);

            // The canvas was cleared when the slices were cut, so it is rebuilt here: top slice
            // from middleY, stretched band at sliceY, and bottom slice directly below the
            // stretched band.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // gambar seluruh slice
            if (topSlice != null) {
                canvas.drawBitmap(topSlice, 0, middleY, null);
            }
            canvas.drawBitmap(scaledSlice, 0, sliceY, null);
            if (bottomSlice != null) {
                canvas.drawBitmap(bottomSlice, 0, sliceY + adjustedHeight, null);
            }

            // The band is back at its original top and height, so nothing changed; the slices are
            // freed and adjusting ends without leaving a step to commit.
            if (sliceY == topY && adjustedHeight == baseHeight) {
                adjusting = false;
                progress = 0;
                if (topSlice != null) {
                    topSlice.recycle();
                }
                originalSlice.recycle();
                scaledSlice.recycle();
                if (bottomSlice != null) {
                    bottomSlice.recycle();
                }
            } else {
                // After the swap, offsetY, topY and baseHeight describe the stretched image now on
                // screen, while middleY, sliceY and adjustedHeight keep the unstretched basis for
                // a later seek.
                swapOffsets(HeightEditor.this);

                // reset posisi control
                controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
                redMask.getLayoutParams().height = (int) (baseHeight * scaleView.getCalculatedMinScale());
                redMask.requestLayout();
            }

            // untuk mengembalikan seekbar pada posisi semula
            seekBar.setProgress(progress);

            scaleView.invalidate();

            // tampilkan control
            bottomUtils.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
            sideLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSeekProgress(StartPointSeekBar startPointSeekBar, long seekValue) {
            // kalikan 2 karena perubahan dilakukan pada atas dan bawah
            // note: hasil cast int mungkin akan memotong angka desimal kebawah
            saveState();
            if (adjusting) {
                // seekValue is scaled so that 50 units equal one stepSize, which is 10% of the
                // band. For example, with baseHeight 400, stepSize is 40, and seekValue = 25 gives
                // diff = 20, so the band grows by 40 px (20 at the top and 20 at the bottom).
                int diff = stepSize * (int) seekValue / 50;
                // The first test stops the band from shrinking below twice touchSlop. The second
                // stops growth past the empty rows above the image, since the image top moves up
                // by diff. With offsetY 50 and stepSize 40, seekValue 63 gives diff 50 and is
                // accepted, while 64 gives 51 and is ignored.
                if (!(diff <= 0 && baseHeight + (diff * 2) < touchSlop * 2) && !(offsetY < diff && diff > 0)) {
                    middleY = offsetY - diff;
                    sliceY = topY - diff;
                    adjustedHeight = baseHeight + (diff * 2);
                    scaledSlice.recycle();
                    progress = (int) seekValue;
                    scaledSlice = null;
                    // A zero or negative height cannot be turned into a bitmap, so in that case
                    // the slice stays null.
                    if (adjustedHeight > 0) {
                        scaledSlice = Bitmap.createScaledBitmap(originalSlice, sourceBitmap.getWidth(), adjustedHeight, true);
                    }
                    middlePreview.setImageBitmap(scaledSlice);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onSeekEnd(StartPointSeekBar startPointSeekBar) {
            // lepas touch interface selama seekbar dipakai
            scaleView.setOnTouchInterface(null);

            if (!adjusting) {
                adjusting = true;
                // stepSize is fixed from the band height at the moment slicing begins; for
                // example, baseHeight 240 gives 24.
                stepSize = Math.round(baseHeight * 0.1F);
                // simpan slice
                if (topY > offsetY) {
                    topSlice = Bitmap.createBitmap(canvasBitmap, 0, offsetY,
                            sourceBitmap.getWidth(), topY - offsetY);
                    topPreview.setVisibility(View.VISIBLE);
                } else {
                    topSlice = null;
                    topPreview.setVisibility(View.GONE);
                }
                originalSlice = Bitmap.createBitmap(canvasBitmap, 0, topY,
                        sourceBitmap.getWidth(), baseHeight);
                // Rows from the band bottom down to the image bottom; the bottom margin equals
                // offsetY because the image is centred and stretches evenly at both ends.
                if ((canvasBitmap.getHeight() - topY - baseHeight) - offsetY > 0) {
                    bottomSlice = Bitmap.createBitmap(canvasBitmap, 0, topY + baseHeight,
                            sourceBitmap.getWidth(), (canvasBitmap.getHeight() - topY - baseHeight) - offsetY);
                    bottomPreview.setVisibility(View.VISIBLE);
                } else {
                    bottomSlice = null;
                    bottomPreview.setVisibility(View.GONE);
                }
                // scaledSlice starts as an unscaled copy, so onSeekStart has a band to draw even
                // if no progress value is accepted.
                scaledSlice = Bitmap.createBitmap(canvasBitmap, 0, topY,
                        sourceBitmap.getWidth(), baseHeight);
                // tampilkan slice di preview
                topPreview.setImageBitmap(topSlice);
                middlePreview.setImageBitmap(originalSlice);
                bottomPreview.setImageBitmap(bottomSlice);

                // siapkan untuk adjust
                middleY = offsetY;
                adjustedHeight = baseHeight;
                sliceY = topY;
            } else {
                // Already adjusting: swapping back makes offsetY, topY and baseHeight the
                // unstretched basis again, which onSeekProgress measures diff from.
                swapOffsets(HeightEditor.this);
            }

            // kosongkan canvas
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // sembunyikan control
            controlLayout.setVisibility(View.INVISIBLE);
            sideLayout.setVisibility(View.VISIBLE);
            bottomUtils.setVisibility(View.INVISIBLE);

            sideLayout.requestLayout();
        }
    };

    /**
     * scaleView must already be laid out, because its width and height size the fit, the previews
     * and the overlay.
     */
    public HeightEditor(Bitmap source, VelneViaActivity context, ScaleImage slimView) {
        // ambil view
        sourceBitmap = source;
        activity = context;
        scaleView = slimView;
        bottomUtils = activity.findViewById(R.id.mBottomUtils);
        cancelButton = activity.findViewById(R.id.mCancelButton);
        doneButton = activity.findViewById(R.id.mDoneButton);
        pageLayout = activity.findViewById(R.id.page);
        seekbarLayout = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);

        ((ImageView) activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_height_left);
        ((ImageView) activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_height_right);

        // buat bitmap baru dengan tinggi lebih besar 10%
        int canvasHeight = Math.round(sourceBitmap.getHeight() * 1.1F);
        offsetY = (canvasHeight - sourceBitmap.getHeight())/2;

        ConstraintLayout.LayoutParams controlParam = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        controlLayout = new ConstraintLayout(activity);
        controlLayout.setLayoutParams(controlParam);
        controlLayout.setBackgroundColor(Color.TRANSPARENT);
        controlLayout.setId(R.id.mControlLayout);
        FrameLayout controlLineTop = new FrameLayout(activity);
        controlLineTop.setId(R.id.controlLineTop);
        controlLineTop.setBackgroundColor(ContextCompat.getColor(activity, R.color.editor_selected_item));
        FrameLayout controlLineBottom = new FrameLayout(activity);
        controlLineBottom.setBackgroundColor(ContextCompat.getColor(activity, R.color.editor_selected_item));
        redMask = new ImageView(activity);
        redMask.setImageResource(R.drawable.height_red_mask);
        redMask.setId(R.id.redMask);
        redMask.setVisibility(View.INVISIBLE);
        ImageView controlIconTop = new ImageView(activity);
        controlIconTop.setImageResource(R.drawable.height_arrows_button);
        controlIconTop.setId(R.id.controlIconTop);
        ImageView controlIconBottom = new ImageView(activity);
        controlIconBottom.setImageResource(R.drawable.height_arrows_button);
        controlLayout.addView(redMask);
        controlLayout.addView(controlLineTop);
        controlLayout.addView(controlLineBottom);
        controlLayout.addView(controlIconTop);
        controlLayout.addView(controlIconBottom);

        // The guide lines have zero width, so their width comes from the constraints between the
        // parent's left edge and the mask's right edge.
        ConstraintLayout.LayoutParams lineTopParam = new ConstraintLayout.LayoutParams(0, 2 * density);
        lineTopParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lineTopParam.topToTop = controlIconTop.getId();
        lineTopParam.rightToRight = redMask.getId();
        lineTopParam.bottomToBottom = controlIconTop.getId();
        controlLineTop.setLayoutParams(lineTopParam);

        ConstraintLayout.LayoutParams redMaskParam = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        redMaskParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        redMaskParam.topToTop = controlLineTop.getId();
        redMaskParam.topMargin = density;
        redMask.setLayoutParams(redMaskParam);

        //noinspection SuspiciousNameCombination
        ConstraintLayout.LayoutParams lineBottomParam = new ConstraintLayout.LayoutParams(0, 2 * density);
        lineBottomParam.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lineBottomParam.topToBottom = redMask.getId();
        lineBottomParam.bottomToBottom = redMask.getId();
        lineBottomParam.rightToRight = redMask.getId();
        controlLineBottom.setLayoutParams(lineBottomParam);

        ConstraintLayout.LayoutParams iconTopParam = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Each arrow icon has both its left and right edges tied to the mask's right edge, which
        // centres the icon on that edge.
        iconTopParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconTopParam.rightToRight = redMask.getId();
        iconTopParam.leftToRight = redMask.getId();
        controlIconTop.setLayoutParams(iconTopParam);
        ConstraintLayout.LayoutParams iconBottomParam = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        iconBottomParam.topToBottom = redMask.getId();
        iconBottomParam.bottomToBottom = redMask.getId();
        iconBottomParam.rightToRight = redMask.getId();
        iconBottomParam.leftToRight = redMask.getId();
        controlIconBottom.setLayoutParams(iconBottomParam);
        // Half the icon size is used to line the top guide line up with the band edge and to pad
        // the scale view.
        handleHalfHeight = controlIconTop.getDrawable().getIntrinsicHeight()/2;
        handleHalfWidth = controlIconTop.getDrawable().getIntrinsicWidth()/2;
        // Inserted at index 1 of the page layout, like the side layout below.
        pageLayout.addView(controlLayout, 1);

        sideLayout = new LinearLayout(activity);
        ConstraintLayout.LayoutParams paramSidePreview = new ConstraintLayout.LayoutParams(
                0, scaleView.getHeight());
        sideLayout.setLayoutParams(paramSidePreview);
        sideLayout.setGravity(Gravity.CENTER_VERTICAL);
        sideLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topPreview = new ImageView(activity);
        topPreview.setLayoutParams(param);
        topPreview.setAdjustViewBounds(true);
        middlePreview = new ImageView(activity);
        middlePreview.setLayoutParams(param);
        middlePreview.setAdjustViewBounds(true);
        bottomPreview = new ImageView(activity);
        bottomPreview.setLayoutParams(param);
        bottomPreview.setAdjustViewBounds(true);
        sideLayout.addView(topPreview);
        sideLayout.addView(middlePreview);
        sideLayout.addView(bottomPreview);
        pageLayout.addView(sideLayout, 1);
        sideLayout.setVisibility(View.INVISIBLE);

        activity.touchEnabled = false;

        // canvas intialization
        canvasBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvasBitmap);
        // Source rows start at offsetY, leaving a transparent margin above and below.
        canvas.drawBitmap(sourceBitmap, 0, offsetY, null);
        backupBitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);

        activity.undoButton.setOnClickListener(this);
        activity.redoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        activity.touchView.setOnTouchListener(new EditorTouchListener(this));

        ((TextView) activity.findViewById(R.id.nameOfTool)).setText(activity.getResources().getString(R.string.height));
        seekBar.setProgress(0);
        progress = 0;
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekbarLayout.setVisibility(View.VISIBLE);

        // set bitmap ke scaleView
        scaleView.setImageBitmap(canvasBitmap);
        scaleView.setOnTouchInterface(this); // hanya memakia ontouchaction saja
        activity.mainPanel.setVisibility(View.GONE);
        // Side padding of half an icon width leaves room for the arrow icons that overhang the
        // band's right edge.
        scaleView.setPadding(handleHalfWidth, 0, handleHalfWidth, 0);
        // awal kali lakukan Fit ke dalam layar
        int imageWidth = scaleView.getDrawable().getIntrinsicWidth();
        int imageHeight = scaleView.getDrawable().getIntrinsicHeight();
        float availableWidth = scaleView.getWidth() - scaleView.getPaddingLeft() - scaleView.getPaddingRight();
        float availableHeight = scaleView.getHeight() - scaleView.getPaddingTop() - scaleView.getPaddingBottom();
        scaleView.getImageMatrix().getValues(scaleView.matrixValues);
        // 0/4 = skala x/y, 2/5 = translasi x/y
        scaleView.matrixValues[0] = Math.min(availableWidth / imageWidth, availableHeight / imageHeight);
        float[] values = scaleView.matrixValues;
        values[4] = values[0];
        // The leftover space is split evenly as translation; in that example this is (1000 - 909)
        // / 2 = 45.5 horizontally and 0 vertically.
        values[2] = (availableWidth - values[0] * imageWidth) / 2.0F;
        values[5] = (availableHeight - values[4] * imageHeight) / 2.0F;
        scaleView.getImageMatrix().setValues(scaleView.matrixValues);
        scaleView.invalidate();
        scaleView.cachedState = null;
        float adjustedX = scaleView.imageToViewX(0);

        redMask.getLayoutParams().width = (int) (scaleView.imageToViewX(sourceBitmap.getWidth()) - adjustedX);
        // The initial band height is in view pixels, capped at 300 or at the whole image height.
        // Dividing by the min scale gives canvas rows, and topY centres that band in the canvas.
        int tinggiAwal = Math.min(300, (int) (sourceBitmap.getHeight() * scaleView.getCalculatedMinScale()));
        redMask.getLayoutParams().height = tinggiAwal;
        // Converts the icon half height from view pixels to canvas pixels.
        touchSlop = (int) (handleHalfHeight/scaleView.getCalculatedMinScale());
        topY = (int) ((canvasBitmap.getHeight() - (tinggiAwal/scaleView.getCalculatedMinScale()))/2);
        baseHeight = (int) (tinggiAwal/scaleView.getCalculatedMinScale());
        // baseTranslationY is the empty view space above the fitted canvas; adding topY times the
        // scale and subtracting half the icon height puts the top guide line on the band's top
        // row.
        baseTranslationY = (scaleView.getHeight() - (canvasBitmap.getHeight() * scaleView.getCalculatedMinScale()))/2;
        controlLayout.setTranslationX(adjustedX);
        controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
        sideLayout.setTranslationX(adjustedX);
        sideLayout.getLayoutParams().width = (int) (scaleView.imageToViewX(sourceBitmap.getWidth()) - adjustedX);
        scaleView.setTouchModes(false, true);

        activity.refreshSteps();
    }

    /**
     * Every button first reports the current state through saveState.
     */
    @Override
    public void onClick(View v) {
        saveState();
        switch (v.getId()) {
            case R.id.mDoneButton:
                activity.closeToolPanel();

                // crop adjusted bitmap and save to main canvas
                Bitmap result = Bitmap.createBitmap(canvasBitmap,
                        0, offsetY, sourceBitmap.getWidth(), canvasBitmap.getHeight() - offsetY*2);
                activity.currentBitmap.recycle();
                activity.currentBitmap = result;
                sourceBitmap = result;

                activity.applyToolResult();
                break;
            case R.id.mCancelButton:
                activity.closeToolPanel();

                exit(false);
                break;
            case R.id.mUndoButton:
                // An unfinished stretch is committed first, so it becomes the step that gets
                // undone.
                commitAdjustment();

                if (historyPos == historyIndex && historyPos > 0) {
                    // load previous bitmap
                    AppUtils.loadStep(historyPos, --historyPos, "tool_" + (historyPos + 1) + ".png", this, activity);

                    activity.refreshSteps();
                    activity.refreshSteps();
                }
                break;
            case R.id.mRedoButton:
                // Redo reads no file, because the next entry holds enough geometry to re-stretch
                // the current canvas.
                if (historyPos == historyIndex && historyPos < historyLast) {
                    activity.refreshSteps();
                    activity.refreshSteps();

                    if (!adjusting) {
                        // bagi objek
                        HistoryEntry riwayat = (HistoryEntry) history.get(historyIndex);
                        Bitmap atas;
                        // Entry topY is the image top before that step, so this cuts the unchanged
                        // rows above the band.
                        if (riwayat.sliceY > riwayat.topY) {
                            atas = Bitmap.createBitmap(canvasBitmap, 0, riwayat.topY,
                                    sourceBitmap.getWidth(), riwayat.sliceY - riwayat.topY);
                        } else {
                            atas = null;
                        }
                        Bitmap tengah = Bitmap.createBitmap(canvasBitmap, 0, riwayat.sliceY,
                                sourceBitmap.getWidth(), riwayat.height);
                        Bitmap bawah;
                        // The bottom margin before the step equals entry topY, so this height is
                        // the unchanged rows below the band.
                        if ((canvasBitmap.getHeight() - riwayat.sliceY - riwayat.height) - riwayat.topY > 0) {
                            //noinspection SuspiciousNameCombination
                            bawah = Bitmap.createBitmap(canvasBitmap, 0, riwayat.sliceY + riwayat.height,
                                    sourceBitmap.getWidth(), (canvasBitmap.getHeight() - riwayat.sliceY - riwayat.height) - riwayat.topY);
                        } else {
                            bawah = null;
                        }

                        // terapkan
                        Bitmap adjustedBitmap = Bitmap.createScaledBitmap(tengah, sourceBitmap.getWidth(),
                                riwayat.height - ((riwayat.offsetY - riwayat.topY)*2), true);
                        tengah.recycle();
                        offsetY = riwayat.offsetY;
                        topY = riwayat.sliceY + (offsetY - riwayat.topY);
                        baseHeight = riwayat.height - ((offsetY - riwayat.topY)*2);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // ganti topY Sesuai dengan Translate Y offsetY nya
                        if (atas != null) {
                            canvas.drawBitmap(atas, 0, riwayat.offsetY, null);
                            atas.recycle();
                        }
                        canvas.drawBitmap(adjustedBitmap, 0, topY, null);
                        adjustedBitmap.recycle();
                        if (bawah != null) {
                            canvas.drawBitmap(bawah, 0, topY + baseHeight, null);
                            bawah.recycle();
                        }
                        scaleView.invalidate();

                        // Both counters move together, so they stay equal for the next undo or
                        // redo.
                        historyIndex++;
                        historyPos++;

                        // translate control
                        controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
                        redMask.getLayoutParams().height = (int) (baseHeight * scaleView.getCalculatedMinScale());
                        redMask.requestLayout();
                    } else {
                        this.commitAdjustment();
                    }
                }
                break;
        }
    }

    /**
     * curY is compared directly with canvas rows such as topY; preY is not read here.
     */
    @Override
    public void onTouchAction(int mode, float curX, float curY, float preY) {
        // mode: 0 = sentuh, 1 = geser, 2 = lepas
        switch (mode) {
            // control
            case 1:
                if (touching) {
                    if (dragMode == 0) {
                        // upper part
                        if (lastTouchY - curY < 0) {
                            if (baseHeight + lastTouchY - curY >= touchSlop * 2) {
                                int temp = baseHeight;
                                baseHeight = (int) (lastTouchY - curY + baseHeight);
                                topY = topY - (baseHeight - temp);
                            } else {
                                // swich to bottom part
                                dragMode = 2;
                                redMask.requestLayout();
                                lastTouchY = curY;
                                break;
                            }
                        } else {
                            int temp = baseHeight;
                            // Upward growth is capped so topY never goes above offsetY. With topY
                            // 100, baseHeight 200 and offsetY 50, an 80-row drag gives height 250
                            // and topY 50.
                            baseHeight = Math.min(topY + baseHeight - offsetY, (int) (baseHeight + lastTouchY - curY));
                            topY = topY - (baseHeight - temp);
                        }
                        redMask.getLayoutParams().height = (int) (baseHeight * scaleView.getCalculatedMinScale());
                        controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
                        redMask.requestLayout();
                    } else if (dragMode == 1) {
                        // center part
                        if (lastTouchY - curY > 0) {
                            // Moving the whole band keeps its height and clamps topY between the
                            // image top and the row where the band bottom meets the image bottom.
                            topY = (int) Math.max(offsetY, topY + curY - lastTouchY);
                        } else {
                            //noinspection SuspiciousNameCombination
                            topY = (int) Math.min(canvasBitmap.getHeight() - offsetY - baseHeight, topY + curY - lastTouchY);
                        }
                        controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
                    } else if (dragMode == 2) {
                        // bottom part
                        if (lastTouchY - curY > 0) {
                            // Shrinking from the bottom leaves topY fixed, so only the mask height
                            // changes, not the overlay position.
                            if (baseHeight - lastTouchY + curY >= touchSlop * 2) {
                                baseHeight = (int) (baseHeight - (lastTouchY - curY));
                            } else {
                                // swich to top part
                                dragMode = 0;
                                redMask.requestLayout();
                                lastTouchY = curY;
                                break;
                            }
                        } else {
                            // Downward growth is capped at the image bottom, which is the canvas
                            // height minus offsetY.
                            baseHeight = Math.min(canvasBitmap.getHeight() - offsetY - topY,
                                                    (int) (baseHeight + curY - lastTouchY));
                        }
                        redMask.getLayoutParams().height = (int) (baseHeight * scaleView.getCalculatedMinScale());
                        redMask.requestLayout();
                    }
                    // Each move measures its delta from the previous event, not from the
                    // touch-down point.
                    lastTouchY = curY;
                }
                break;
            case 0:
                saveState();

                touching = true;
                seekBar.setEnabled(false);

                // A touch on or near the band shows the mask and commits any pending stretch
                // before the band can be changed.
                if (curY >= topY - touchSlop && curY <= topY + baseHeight + touchSlop) {
                    redMask.setVisibility(View.VISIBLE);
                    bottomUtils.setVisibility(View.INVISIBLE);

                    commitAdjustment();
                }

                // check bagian yang disentuh
                if (curY >= topY - touchSlop &&
                        curY <= topY + touchSlop) {
                    dragMode = 0;
                } else if (curY > topY + touchSlop &&
                        curY < topY + baseHeight - touchSlop) {
                    dragMode = 1;
                } else if (curY >= topY + baseHeight - touchSlop &&
                        curY <= topY + baseHeight + touchSlop) {
                    dragMode = 2;
                } else {
                    dragMode = -1;
                }
                lastTouchY = curY;
                break;
            case 2:
                // Release hides the mask and re-enables the seek bar that touch-down disabled.
                touching = false;
                seekBar.setEnabled(true);

                redMask.setVisibility(View.INVISIBLE);
                bottomUtils.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClose(boolean applied) {
        exit(applied);
    }

    /**
     * Passes the current step number and the history list to the activity.
     */
    public void saveState() {
        activity.updateToolSteps(historyIndex, history);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void exit(boolean applied) {
        // Set first, so background saves still in flight see -1 and delete their files.
        historyIndex = -1;
        // hapus pengabaran tool
        for (int i = 0; i <= historyLast; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }
        if (!applied) {
            activity.refreshSteps();
        }
        activity.refreshSteps();

        canvasBitmap.recycle();
        backupBitmap.recycle();
        // The slices exist only while adjusting, so they are freed only in that case.
        if (adjusting) {
            if (topSlice != null) {
                topSlice.recycle();
            }
            originalSlice.recycle();
            scaledSlice.recycle();
            if (bottomSlice != null) {
                bottomSlice.recycle();
            }
        }

        // The overlay and preview views are emptied and detached from the page.
        history.clear();
        controlLayout.removeAllViews();
        pageLayout.removeView(controlLayout);
        sideLayout.removeAllViews();
        pageLayout.removeView(sideLayout);

        // clear data
        backupBitmap.recycle();

        scaleView.setPadding(0, 0, 0, 0);
        // reset view
        scaleView.resetView();

        seekbarLayout.setVisibility(View.GONE);
        // Undo, redo and touch handling go back to the activity, and the scale view shows
        // sourceBitmap, which the done button replaced with the cropped result.
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        scaleView.setTouchModes(true, false);
        seekBar.setOnSeekBarChangeListener(null);
        cancelButton.setOnClickListener(null);
        scaleView.setOnTouchInterface(null);
        doneButton.setOnClickListener(null);
        activity.touchView.setOnTouchListener(activity);
        scaleView.setImageBitmap(sourceBitmap);
        activity.mainPanel.setVisibility(View.VISIBLE);

        activity.onToolClosed();
    }

    /**
     * Turns a pending stretch into a numbered step. It drops redo steps past the current one,
     * records the geometry, saves the unstretched band as a PNG in the background and frees the
     * slices. It does nothing unless adjusting.
     */
    public final void commitAdjustment() {
        if (adjusting) {
            adjusting = false;
            seekBar.setProgress(0);
            progress = 0;

            // hapus ekor riwayat
            historyIndex++;
            for (int i = historyIndex; i <= historyLast; i++) {
                activity.deleteFile("tool_" + i + ".png");
                history.remove(history.size() - 1);
            }
            historyLast = historyIndex;
            historyPos = historyLast;

            // apply
            history.add(new HistoryEntry(middleY, adjustedHeight, sliceY, offsetY));
            final String fileName = "tool_" + historyIndex + ".png";
            // Copied because originalSlice is recycled below, before the background task may run.
            final Bitmap copy = originalSlice.copy(Bitmap.Config.ARGB_8888, true);
            Thread saveStepTask = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream outputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                        try {
                            copy.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            copy.recycle();
                        } finally {
                            outputStream.close();
                        }

                        // The tool was closed while this file was being written, so the file is
                        // removed.
                        if (historyIndex == -1) {
                            activity.deleteFile(fileName);
                        }
                    } catch (Exception e) {
                        Log.d("My", "Error (save Bitmap): " + e.getMessage());
                    }
                }
            });
            // Handed to AppUtils.STEP_FILES; a failed save is only logged, so that step's file may
            // be missing.
            AppUtils.STEP_FILES.execute(saveStepTask);

            // release objek
            if (topSlice != null) {
                topSlice.recycle();
            }
            originalSlice.recycle();
            if (bottomSlice != null) {
                bottomSlice.recycle();
            }
            scaledSlice.recycle();
        }
    }

    @Override
    public void onStepRestored(Bitmap snapshot, int posHistory, int posIndex) {
        if (snapshot != null) {
            // potong bitmap dan atur sesuai riwayat
            // bagi objek
            HeightEditor.HistoryEntry riwayat = (HeightEditor.HistoryEntry) history.get(historyPos);
            Bitmap atas;
            // The rows above the band are taken from the current image top, entry offsetY, and
            // redrawn at the earlier top, entry topY.
            if (riwayat.sliceY > riwayat.topY) {
                atas = Bitmap.createBitmap(canvasBitmap, 0, riwayat.offsetY,
                        sourceBitmap.getWidth(), riwayat.sliceY - riwayat.topY);
            } else {
                atas = null;
            }
            Bitmap tengah = snapshot;
            Bitmap bawah;
            if ((canvasBitmap.getHeight() - riwayat.sliceY - riwayat.height) - riwayat.topY > 0) {
                //noinspection SuspiciousNameCombination
                bawah = Bitmap.createBitmap(canvasBitmap, 0, riwayat.sliceY + riwayat.height - (riwayat.offsetY - riwayat.topY),
                        sourceBitmap.getWidth(), (canvasBitmap.getHeight() - riwayat.sliceY - riwayat.height) - riwayat.topY);
            } else {
                bawah = null;
            }

            // The geometry returns to the pre-stretch values.
            offsetY = riwayat.topY;
            topY = riwayat.sliceY;
            baseHeight = riwayat.height;

            // terapkan
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (atas != null) {
                canvas.drawBitmap(atas, 0, riwayat.topY, null);
                atas.recycle();
            }
            canvas.drawBitmap(tengah, 0, riwayat.sliceY, null);
            tengah.recycle();
            if (bawah != null) {
                canvas.drawBitmap(bawah, 0, riwayat.sliceY + riwayat.height, null);
                bawah.recycle();
            }
            scaleView.invalidate();

            // Both counters take posIndex, so they are equal again for the next undo or redo.
            historyIndex = posIndex;
            historyPos = posIndex;

            // translate control
            controlLayout.setTranslationY(baseTranslationY + (topY * scaleView.getCalculatedMinScale()) - handleHalfHeight);
            redMask.getLayoutParams().height = (int) (baseHeight * scaleView.getCalculatedMinScale());
            redMask.requestLayout();
        } else {
            // No bitmap was loaded, so the canvas is left untouched and only historyPos changes.
            historyPos = posHistory;
        }
    }

    /**
     * Exchanges the displayed geometry with the stretch basis, pair by pair; a second call
     * restores the original state.
     */
    public static void swapOffsets(HeightEditor heightEditor) {
        int temp = heightEditor.offsetY;
        heightEditor.offsetY = heightEditor.middleY;
        heightEditor.middleY = temp;
        temp = heightEditor.topY;
        heightEditor.topY = heightEditor.sliceY;
        heightEditor.sliceY = temp;
        temp = heightEditor.baseHeight;
        heightEditor.baseHeight = heightEditor.adjustedHeight;
        heightEditor.adjustedHeight = temp;
    }

    /**
     * Records one stretch step. topY and offsetY are the image top before and after the step, and
     * sliceY and height are the band top and height before it. The constructor takes its arguments
     * in a different order from the fields.
     */
    public class HistoryEntry {
        public int topY, offsetY, height, sliceY;

        public HistoryEntry(int historyTopY, int historyHeight, int historySliceY, int historyOffset) {
            topY = historyTopY;
            offsetY = historyOffset;
            height = historyHeight;
            sliceY = historySliceY;
        }
    }
}
