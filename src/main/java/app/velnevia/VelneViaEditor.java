/*
 * Lets the user place a resizable, draggable frame over the image and then warps the pixels inside
 * it sideways with a bitmap mesh, scaled by a seek bar. The constructor builds the frame's handles
 * in code, copies the original bitmap into a mutable work bitmap that the ScaleImage shows, and
 * wires the listeners. Releasing the seek bar while no mesh exists builds the crop and mesh. Later
 * seek bar moves redraw the warped crop into the work bitmap. commitEdit turns a warp into a
 * numbered step, saving the unwarped crop as a PNG in the background and a MeshState in history.
 * Undo and redo reload those files through AppUtils.loadStep, and onStepRestored applies an image
 * it is handed. clearAll deletes the step files and gives the activity back its listeners and
 * original bitmap.
 */
package app.velnevia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.photo.editor.body.tools.callback.ToolCallback;
import com.drarerix.candy.selfie.beauty.activity.VelneViaActivity;
import com.drarerix.candy.selfie.beauty.controls.ScaleImage;
import com.drarerix.candy.selfie.beauty.controls.StartPointSeekBar;

import app.util.math.helper.PositionMath;
import data.loader.AppUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Registers itself as the touch listener of the five handles and as the click listener of undo,
 * redo, cancel and done; the seek bar gets the inner seekBarListener instead.
 */
public class VelneViaEditor implements VelneViaActivity.VelneViaCallback, View.OnClickListener, View.OnTouchListener, ScaleImage.ScaleMoveListener, ToolCallback {
    /**
     * Constraint layout of page which inflate edit view
     */
    public ConstraintLayout pageLayout;
    /**
     * Object of Transform View (For slim body).
     */
    public ConstraintLayout transformLayout;
    /**
     * Transform handles
     */
    public ImageView topImage, bottomImage, leftImage, rightImage, centerImage;
    /**
     * Constraint layout of Bottom Utilities
     */
    public ConstraintLayout bottomUtils;
    /**
     * Cancel Button
     */
    public FrameLayout cancelButton;
    /**
     * Done Button
     */
    public FrameLayout doneButton;
    /**
     * Relative layout of Seekbar
     */
    public RelativeLayout seekbarLayout;
    /**
     * Seekbar
     */
    public StartPointSeekBar seekBar;
    /**
     * Object of activity
     */
    public VelneViaActivity activity;
    /**
     * Touch start point and transform frame state at touch start
     */
    public float touchDownX;
    public float touchDownY;
    public float startFrameX;
    public float startFrameY;
    /**
     * Width and height of the frame when the touch began; each move computes the new size from
     * these plus the finger offset since ACTION_DOWN, not from the previous move event.
     */
    public float frameWidth;
    public float frameHeight;

    /**
     * Mutable ARGB_8888 copy of the original that is shown in the ScaleImage; warps and restored
     * steps are painted into it through workCanvas.
     */
    public Bitmap workBitmap;


    public ScaleImage scaleImage;

    /**
     * Number of the last committed step that the work bitmap shows, or -1 once clearAll has run.
     * It is volatile because the background save thread reads it to see whether the editor was
     * closed while it was writing.
     */
    public volatile int stepIndex;
    /**
     * Highest step number that has a saved file and a history entry; redo is allowed while
     * currentStep is below it.
     */
    public int lastStep;
    /**
     * Step that undo or redo is moving to. It differs from stepIndex only while a load is pending,
     * and the undo and redo branches act only when the two are equal.
     */
    public int currentStep;
    public Canvas workCanvas;

    /**
     * One MeshState per committed step, with step k stored at index k - 1, since the first commit
     * raises stepIndex from 0 to 1.
     */
    public List<Object> history = new ArrayList<>();
    /**
     * Per-vertex horizontal shift profile built in onSeekEnd; only x entries of inner columns are
     * non-zero, so y coordinates and the crop's left and right edges never move.
     */
    public float[] originalMesh;
    /**
     * Current vertex positions passed to drawBitmapMesh, as interleaved x, y pairs laid out row by
     * row.
     */
    public float[] mesh;
    public int canvasWidth, canvasHeight;
    public long lastProgress;
    /**
     * True between building a mesh in onSeekEnd and the next commitEdit; while false, seek bar
     * progress is ignored and the next seek bar release builds a new mesh.
     */
    public boolean meshReady;
    public int meshCols;
    public int meshRows;
    /**
     * Upper limits on the mesh grid; the column count is always maxCols, while rows are capped at
     * maxRows or one per 10 crop pixels, whichever is fewer.
     */
    public int maxRows = 30;
    public int maxCols = 10;
    /**
     * Unwarped pixels cut from the work bitmap under the frame; every progress update warps this
     * same source again, so successive moves replace each other instead of stacking.
     */
    public Bitmap cropBitmap;
    public Bitmap originalBitmap;

    /**
     * Top-left corner of the crop in work bitmap pixels, where the warped crop is drawn back.
     */
    public int cropX, cropY;
    /**
     * Smallest frame size allowed by the edge handles: four times the handle drawable's intrinsic
     * size.
     */
    public int minWidth, minHeight;

    public int meshLength;
    /**
     * Scratch array for the ScaleImage's matrix, used to map the frame's screen position to bitmap
     * pixels.
     */
    public float[] matrixValues = new float[9];

    /**
     * Needs the activity's views to be inflated, because it looks them up by id, and reads the
     * ScaleImage's current width and height to centre the frame.
     */
    public VelneViaEditor(Bitmap originalBitmap, VelneViaActivity activity, ScaleImage scaleImage) {
        this.originalBitmap = originalBitmap;
        this.activity = activity;
        this.scaleImage = scaleImage;
        bottomUtils = this.activity.findViewById(R.id.mBottomUtils);
        cancelButton = this.activity.findViewById(R.id.mCancelButton);
        doneButton = this.activity.findViewById(R.id.mDoneButton);
        pageLayout = this.activity.findViewById(R.id.page);
        seekbarLayout = this.activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = this.activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView)activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_hips_left);
        ((ImageView)activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_hips_right);

        // Clears the activity's touchEnabled flag for as long as this editor is open.
        this.activity.touchEnabled = false;

        //Create the views programmatically
        transformLayout = new ConstraintLayout(this.activity);

        topImage = new ImageView(this.activity);
        topImage.setId(R.id.mTopImage);
        topImage.setImageResource(R.drawable.transform_up);

        bottomImage = new ImageView(this.activity);
        bottomImage.setId(R.id.mBottomImage);
        bottomImage.setImageResource(R.drawable.transform_down);

        leftImage = new ImageView(this.activity);
        leftImage.setId(R.id.mLeftImage);
        leftImage.setImageResource(R.drawable.hips_transform_left);

        rightImage = new ImageView(this.activity);
        rightImage.setId(R.id.mRightImage);
        rightImage.setImageResource(R.drawable.hips_transform_right);

        centerImage = new ImageView(this.activity);
        centerImage.setId(R.id.mCenterImage);

        FrameLayout centerLine = new FrameLayout(this.activity);
        centerLine.setId(R.id.centerLine);
        centerLine.setBackgroundResource(R.drawable.transform_line_center);

        FrameLayout hipsLine = new FrameLayout(this.activity);
        hipsLine.setBackgroundResource( R.drawable.hips_transform_line );

        FrameLayout leftLine = new FrameLayout(this.activity);
        leftLine.setId(R.id.lineLeft);
        leftLine.setBackgroundResource(R.drawable.hips_transform_left_line);

        FrameLayout rightLine = new FrameLayout(this.activity);
        rightLine.setId(R.id.lineRight);
        rightLine.setBackgroundResource(R.drawable.hips_transform_right_line);

        // Example: a 30 px tall up arrow and a 30 px wide left arrow give minHeight = minWidth =
        // 120, and the centre handle is then sized 48 by 48.
        int horizontalImageSize, verticalImageSize;
        //Set layout params (constraints) for image views
        horizontalImageSize = topImage.getDrawable().getIntrinsicHeight();
        minHeight = horizontalImageSize * 4;
        verticalImageSize = leftImage.getDrawable().getIntrinsicWidth();
        minWidth = verticalImageSize * 4;

        ConstraintLayout.LayoutParams centerImgLayoutParams;
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                Math.round(minHeight / 2.5f),
                Math.round(minWidth / 2.5f));
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;

        // Each PositionMath.setParamsAndCreate call takes the params built just before it and
        // returns the params that the following lines fill with constraints; a value of 0 links to
        // the parent, -2 is WRAP_CONTENT and a 0 size is MATCH_CONSTRAINT.
        centerImgLayoutParams = PositionMath.setParamsAndCreate( this.centerImage, layoutParams, -2, -2);
        centerImgLayoutParams.leftToLeft = 0;
        centerImgLayoutParams.rightToRight = 0;
        centerImgLayoutParams.topToTop = 0;

        layoutParams = PositionMath.setParamsAndCreate( topImage, centerImgLayoutParams, -2, -2);
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.bottomToBottom = 0;

        centerImgLayoutParams = PositionMath.setParamsAndCreate( this.bottomImage, layoutParams, -2, -2);
        centerImgLayoutParams.topToTop = 0;
        centerImgLayoutParams.bottomToBottom = 0;

        layoutParams = PositionMath.setParamsAndCreate( leftImage, centerImgLayoutParams, -2, -2);
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;

        layoutParams = PositionMath.setParamsAndCreate( rightImage, layoutParams, -2, 0);
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;

        // Insets the vertical centre line by half a handle's height at the top and bottom, so it
        // runs between the up and down arrows rather than under them.
        layoutParams.bottomMargin = layoutParams.topMargin = horizontalImageSize /2;
        centerLine.setLayoutParams(layoutParams);

        layoutParams = new ConstraintLayout.LayoutParams(
                -2,
                0);
        // The side lines share the centre line's vertical span; the left one has no horizontal
        // constraint, so it sits at the frame's left edge.
        layoutParams.topToTop = centerLine.getId();
        layoutParams.bottomToBottom = centerLine.getId();

        leftLine.setLayoutParams(layoutParams);

        layoutParams = new ConstraintLayout.LayoutParams(
                -2,
                0);
        layoutParams.topToTop = centerLine.getId();
        layoutParams.bottomToBottom = centerLine.getId();
        layoutParams.rightToRight = 0;
        rightLine.setLayoutParams(layoutParams);

        // Hips line: stretches the full width of the frame, centred vertically.
        layoutParams = new ConstraintLayout.LayoutParams(
                0,
                -2);
        layoutParams.topToTop = 0;
        layoutParams.bottomToBottom = 0;
        layoutParams.leftToLeft = 0;
        layoutParams.rightToRight = 0;


        hipsLine.setLayoutParams(layoutParams);
        //Add the views in single constraint layout

        this.transformLayout.addView(leftLine);
        this.transformLayout.addView(rightLine);
        this.transformLayout.addView(centerLine);
        this.transformLayout.addView(hipsLine);
        this.transformLayout.addView(topImage);
        this.transformLayout.addView(rightImage);
        this.transformLayout.addView(bottomImage);
        this.transformLayout.addView(leftImage);
        this.transformLayout.addView(centerImage);

        // The frame starts at its minimum size.
        layoutParams = new ConstraintLayout.LayoutParams(
                minWidth,
                minHeight);
        this.transformLayout.setLayoutParams(layoutParams);

        //Now add the layout to page layout
        pageLayout.addView(transformLayout, 1);
        //Set the starting point of layout (center)
        canvasWidth = scaleImage.getWidth();
        canvasHeight = scaleImage.getHeight();

        // Centres the frame on the ScaleImage; translation is the frame's position in page
        // coordinates, which onTouch and onSeekEnd later read back.
        transformLayout.setTranslationX((canvasWidth - layoutParams.width) / 2f);
        transformLayout.setTranslationY((canvasHeight - layoutParams.height) / 2f);

        this.topImage.setOnTouchListener(this);
        this.bottomImage.setOnTouchListener(this);
        this.leftImage.setOnTouchListener(this);
        this.rightImage.setOnTouchListener(this);
        this.centerImage.setOnTouchListener(this);


//==================================== For Crop and Mesh Filter =============================================================//

        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(workBitmap);

        this.activity.undoButton.setOnClickListener(this);
        this.activity.redoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // Touches on the activity's touch view go to EditorTouchListener while this editor is
        // open; clearAll hands them back to the activity.
        this.activity.touchView.setOnTouchListener(new EditorTouchListener(this));


        TextView toolLabel = this.activity.findViewById(R.id.nameOfTool);
        toolLabel.setText(this.activity.getResources().getString(R.string.hips));


        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekbarLayout.setVisibility(View.VISIBLE);

        this.scaleImage.setImageBitmap(workBitmap);
        this.scaleImage.setOnScaleAndMoveInterface(this);

        // The main panel stays hidden until clearAll shows it again.
        activity.mainPanel.setVisibility(View.GONE);
        activity.refreshSteps();
    }
//==================================== For seekbar=============================================================//

    public StartPointSeekBar.SeekBarChangeListener seekBarListener = new StartPointSeekBar.SeekBarChangeListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onSeekStart(StartPointSeekBar startPointSeekBar) {
            // Without a mesh, a drag just snaps back to 0, because progress events are ignored
            // until onSeekEnd builds the mesh on release.
            if (!meshReady) seekBar.setProgress(0);

            // The frame is shown while the thumb is held and hidden again on release.
            transformLayout.setVisibility(View.VISIBLE);
            activity.updateToolSteps(stepIndex, history);
        }

        @Override
        public void onSeekProgress(StartPointSeekBar startPointSeekBar, long progress) {

            if (meshReady) {
                // Works from the change since the last event, so the displacement follows the
                // thumb both forward and backward; lastProgress is reset to 0 when a mesh is
                // built.
                long delta = progress - lastProgress;
                lastProgress = progress;
                // Only even indices, the x coordinates, change; each one moves by its own entry in
                // the shift profile times the progress change.
                for (int i = 0; i < meshLength; i += 2) {
                    mesh[i] = PositionMath.scaleAndAdd(originalMesh[i], delta, 50, mesh[i]);
                }

                // The mesh is drawn into a fresh bitmap the size of the crop and then copied over
                // the crop area, covering the previous warp with one built from the unwarped
                // cropBitmap.
                Bitmap temp = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(temp);
                canvas.drawBitmapMesh(cropBitmap, meshCols, meshRows, mesh, 0, null, 0, null);
                workCanvas.drawBitmap(temp, cropX, cropY, null);
                temp.recycle();
                scaleImage.invalidate();
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onSeekEnd(StartPointSeekBar startPointSeekBar) {
            transformLayout.setVisibility(View.INVISIBLE);

            // Runs only on the release that builds a mesh; once a mesh exists, releasing the thumb
            // only hides the frame.
            if (!meshReady) {
                lastProgress = 0;
                scaleImage.getImageMatrix().getValues(matrixValues);
                // Maps the frame from screen to bitmap pixels: (translation - image offset) /
                // scale. Example: translation 300, offset 100, scale 2 gives cropX = 100. Y also
                // subtracts the ScaleImage's top padding.
                cropX = Math.round((transformLayout.getTranslationX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X]);
                cropY = Math.round((transformLayout.getTranslationY() - matrixValues[Matrix.MTRANS_Y] - scaleImage.getPaddingTop()) / matrixValues[Matrix.MSCALE_Y]);
                int cropWidth = Math.round(transformLayout.getWidth() / matrixValues[Matrix.MSCALE_X]);
                int cropHeight = Math.round(transformLayout.getHeight() / matrixValues[Matrix.MSCALE_Y]);

                float controlX = cropWidth / 2f;
                float controlY = cropHeight / 2f;
                // Frame center inside the crop, shifted when the frame starts left of the image
                float centerX = controlX;
                float offsetY = 0;


                // When the frame starts left of the image, the crop is trimmed and the sine centre
                // is moved by the same amount. Example: cropX = -20 with width 200 gives width
                // 180, centerX 80, cropX 0, so the bulge stays centred on the frame.
                if (cropX < 0) {
                    cropWidth += cropX;
                    centerX += cropX;
                    cropX = 0;
                }
                // For a frame above the image, offsetY puts back the trimmed rows in the sine
                // phase, so the profile still peaks at the frame's middle.
                if (cropY < 0) {
                    offsetY = -cropY;
                    cropHeight += cropY;
                    cropY = 0;
                }

                // Clips the crop to the right and bottom edges of the bitmap.
                cropWidth = Math.min(cropWidth, workBitmap.getWidth() - cropX);
                cropHeight = Math.min(cropHeight, workBitmap.getHeight() - cropY);

                // A crop under 50 px on either side is rejected; meshReady stays false, so the
                // next release tries again.
                if (cropWidth < 50 || cropHeight < 50) return;

                cropBitmap = Bitmap.createBitmap(workBitmap, cropX, cropY, cropWidth, cropHeight);

                meshCols = maxCols;
                float sizeX = cropWidth / (float) meshCols;

                // Example: a 200 by 300 crop gives 10 columns 20 px wide, 30 rows 10 px tall, and
                // 2 * 31 * 11 = 682 floats.
                meshRows = Math.min(cropHeight / 10, maxRows);
                float sizeY = cropHeight / (float) meshRows;
                meshLength = 2 * (meshRows + 1) * (meshCols + 1);
                mesh = new float[meshLength];
                originalMesh = new float[meshLength];


                for (int i = 0; i < meshLength; i += 2) {


                    // loc is the vertex number, ci its column (0..meshCols) and ri its row.
                    int loc = i / 2;
                    int ci = loc % (meshCols + 1);
                    int ri = loc / (meshCols + 1);

                    float xpos = ci * sizeX;
                    float ypos = ri * sizeY;

                    mesh[i] = xpos;
                    mesh[i + 1] = ypos;
                    // Edge columns keep a shift of 0, pinning the crop's sides so the warped patch
                    // joins the surrounding pixels.
                    if (ci != 0 && ci != meshCols) {
                        // Horizontal shift per vertex: a sine profile over the frame height, growing away from the center
                        originalMesh[i] = (xpos - centerX) * ((float) Math.sin((ypos + offsetY) * Math.PI / (controlY * 2)) * sizeX) / controlX;
                    }
                }
                // With meshReady set, later progress events warp this crop until a commit clears
                // it.
                meshReady = true;
            }
        }
    };


    //==================================== For click controlling bottom UI =============================================================//


    @Override
    public void onClick(View view) {
        // Refreshes the activity's step display before the button is handled.
        activity.updateToolSteps(stepIndex, history);

        switch (view.getId()) {
            //Undo button clicked
            case R.id.mUndoButton:
                // Records any pending warp as a step first, so undo removes it instead of dropping
                // it.
                commitEdit();
                // currentStep == stepIndex means no step load is pending; this blocks a second
                // undo or redo until onStepRestored has run.
                if (currentStep == stepIndex && currentStep > 0) {
                    activity.refreshSteps();
                    activity.refreshSteps();
                    int tempCurrentStep = currentStep;

                    currentStep = tempCurrentStep - 1;
                    // Undo loads the file of the step being left, which holds the unwarped crop
                    // for that step. Example: going from step 2 to 1 loads tool_2.png.
                    String fileName = "tool_" + (currentStep + 1) + ".png";
                    AppUtils.loadStep(tempCurrentStep, currentStep, fileName, this, activity);
                }
                break;

            case R.id.mRedoButton:

                if (currentStep == stepIndex && currentStep < lastStep) {
                    activity.refreshSteps();
                    activity.refreshSteps();


                    // With a warp pending, redo commits it instead; as the newest step, it
                    // discards the steps that redo could have reached.
                    if (!meshReady) {
                        int tempCurrentStep = currentStep;

                        currentStep = tempCurrentStep + 1;
                        // Redo loads the file of the step being entered, and onStepRestored warps
                        // it again using that step's MeshState.
                        String fileName = "tool_" + currentStep + ".png";
                        AppUtils.loadStep(tempCurrentStep, currentStep, fileName, this, activity);
                    } else {
                        commitEdit();
                    }

                }
                break;

            case R.id.mCancelButton:
                activity.closeToolPanel();
                clearAll(false);
                break;

            case R.id.mDoneButton:
                activity.closeToolPanel();
                // Passes the edited work bitmap to the activity; this branch does not call
                // clearAll itself.
                activity.applyToolResult(workBitmap);
                break;
        }
    }

//    ==================================== For all touch controlling =============================================================//


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            //Assign touch point
            touchDownX = motionEvent.getRawX();
            touchDownY = motionEvent.getRawY();

            //Assign object start position
            startFrameX = transformLayout.getTranslationX();
            startFrameY = transformLayout.getTranslationY();
            frameWidth = transformLayout.getWidth();
            frameHeight = transformLayout.getHeight();

            // The bottom controls are hidden and the seek bar disabled while a handle is held;
            // ACTION_UP and ACTION_CANCEL restore both.
            bottomUtils.setVisibility(View.GONE);
            seekBar.setEnabled(false);

            // Moving or resizing the frame makes the current mesh stale, so any pending warp is
            // committed and the next seek bar release builds a new mesh.
            commitEdit();
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            switch (view.getId()) {
                case R.id.mRightImage:

                    int horizontalImageSize = (int) (frameWidth + motionEvent.getRawX() - touchDownX);

                    // The right edge may grow until it reaches the canvas width. Example:
                    // frameWidth 200, a 50 px drag and startFrameX 100 give 250, allowed while
                    // canvasWidth - 100 >= 250.
                    if (horizontalImageSize >= minWidth && horizontalImageSize <= canvasWidth - startFrameX) {
                        transformLayout.getLayoutParams().width = horizontalImageSize;
                        transformLayout.requestLayout();
                    }
                    break;

                case R.id.mBottomImage:

                    int verticalImageSize = (int) (frameHeight + motionEvent.getRawY() - touchDownY);

                    if (verticalImageSize >= minHeight && verticalImageSize <= canvasHeight - startFrameY) {
                        transformLayout.getLayoutParams().height = verticalImageSize;
                        transformLayout.requestLayout();
                    }
                    break;

                // Dragging the left handle keeps the right edge fixed: the width shrinks by deltaX
                // as the frame shifts right by it. The upper bound stops the left edge at 0.
                // Example: startFrameX 40, width 200, drag -40 gives width 240 at x 0.
                case R.id.mLeftImage:
                    float deltaX = motionEvent.getRawX() - touchDownX;
                    horizontalImageSize = (int) (frameWidth - deltaX);

                    if ((horizontalImageSize >= minWidth) && (frameWidth + startFrameX) >= horizontalImageSize) {
                        transformLayout.getLayoutParams().width = horizontalImageSize;
                        transformLayout.setTranslationX(startFrameX + deltaX);
                        transformLayout.requestLayout();
                    }

                    break;

                // Same as the left handle, along the vertical axis.
                case R.id.mTopImage:
                    float deltaY = motionEvent.getRawY() - touchDownY;
                    verticalImageSize = (int) (frameHeight - deltaY);

                    if ((verticalImageSize >= minHeight) && (frameHeight + startFrameY) >= verticalImageSize) {
                        transformLayout.getLayoutParams().height = verticalImageSize;
                        transformLayout.setTranslationY(startFrameY + deltaY);
                        transformLayout.requestLayout();
                    }
                    break;

                case R.id.mCenterImage:
                    float newX = startFrameX + motionEvent.getRawX() - touchDownX;
                    float newY = startFrameY + motionEvent.getRawY() - touchDownY;

                    // Each axis is checked on its own, so a drag that would push the frame off one
                    // side still slides it along the other axis.
                    if (newX >= 0 && (newX <= canvasWidth - frameWidth)) {
                        transformLayout.setTranslationX(newX);
                    }

                    if (newY >= 0 && (newY <= canvasHeight - frameHeight)) {
                        transformLayout.setTranslationY(newY);
                    }

                    break;
                default:
                    return true;
            }
            return true;
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) || (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
            bottomUtils.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            return true;
        }
        return true;
    }


    //==================================== For Scale image to control zooming =============================================================//

    @Override
    public void onImageScaled(float prevTranX, float prevTranY, float tranX, float tranY) {

        // Zooming or panning changes how the frame maps to bitmap pixels, so a pending warp is
        // committed before the mapping moves.
        commitEdit();
    }

    //==================================== For clearing the tool on request =============================================================//
    @Override
    public void onClose(boolean doneClicked) {
        clearAll(doneClicked);
    }

    //==================================== For Unloading controller when a process is over =============================================================//
    @SuppressLint("ClickableViewAccessibility")
    public final void clearAll(boolean doneClicked) {

        // Setting -1 tells any save still running in commitEdit to delete its file once written,
        // because the deletions below may already have run.
        stepIndex = -1;
        // Removes every step file up to the highest step number saved in this session.
        for (int i = 0; i <= lastStep; i++) activity.deleteFile("tool_" + i + ".png");
        if (cropBitmap != null && !cropBitmap.isRecycled())
            cropBitmap.recycle();

        // After a cancel, the activity's step display is refreshed one extra time.
        if (!doneClicked) {
            activity.refreshSteps();
        }
        activity.refreshSteps();
        // This editor owns workBitmap and drops it here; the image view gets originalBitmap back
        // a few lines below.
        workBitmap.recycle();
        transformLayout.removeAllViews();
        pageLayout.removeView(transformLayout);
        history.clear();

        topImage.setOnTouchListener(null);
        bottomImage.setOnTouchListener(null);
        leftImage.setOnTouchListener(null);
        rightImage.setOnTouchListener(null);
        centerImage.setOnTouchListener(null);
        seekbarLayout.setVisibility(View.GONE);
        // Gives the undo, redo and touch view listeners back to the activity and detaches this
        // editor from every view it was listening to.
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        seekBar.setOnSeekBarChangeListener(null);
        scaleImage.setOnScaleAndMoveInterface(null);
        cancelButton.setOnClickListener(null);
        doneButton.setOnClickListener(null);
        activity.touchView.setOnTouchListener(activity);
        // The ScaleImage shows the untouched original again; any result from done went through
        // applyToolResult instead.
        scaleImage.setImageBitmap(originalBitmap);
        activity.mainPanel.setVisibility(View.VISIBLE);
        activity.onToolClosed();
    }


    //==================================== For Commit Slim Body Editing =============================================================//

    public final void commitEdit() {
        // Does nothing without a mesh, and clearing meshReady lets the next seek bar release build
        // a new one.
        if (meshReady) {
            meshReady = false;

            // A warp left at 0 is not saved as a step.
            if (seekBar.getProgress() != 0) {
                stepIndex++;

                // Starting a new step drops any steps that redo could have reached, both their
                // files and their history entries. Example: after undoing from 3 to 1, the new
                // step 2 deletes tool_2 and tool_3 and pops two entries, leaving one entry before
                // the new one is added.
                for (int i = stepIndex; i <= lastStep; i++) {
                    //Remove the last step from the memory
                    activity.deleteFile("tool_" + i + ".png");
                    //Remove the last object from tool track list
                    history.remove(history.size() - 1);
                }
                lastStep = stepIndex;
                currentStep = lastStep;

                final String fileName = "tool_" + stepIndex + ".png";
                // The snapshot is the unwarped crop, which undo paints back and redo warps again;
                // cropBitmap is recycled because the next mesh cuts a new one.
                final Bitmap snapshot = cropBitmap.copy(Bitmap.Config.ARGB_8888, true);
                cropBitmap.recycle();

                // The warped vertex positions are cloned, because later progress events write into
                // mesh again.
                history.add(new MeshState(mesh.clone(), cropX, cropY, meshCols, meshRows));

                // Resetting the seek bar here makes a repeated commitEdit skip recording when no
                // new warp follows.
                seekBar.setProgress(0);

                // The Handler is created on the calling thread, so the snapshot is recycled there
                // once the background write has finished.
                final Handler handler = new Handler();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream stream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                            try {
                                snapshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            } finally {
                                stream.close();
                            }

                            if (stepIndex == -1)
                                activity.deleteFile(fileName);
                        } catch (Exception e) {
                            Log.d("My", "Error (save Bitmap): " + e.getMessage());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                snapshot.recycle();
                            }
                        });
                    }
                });

                // The Thread object is only used as a Runnable here; the executor runs its run
                // method on one of its own threads.
                AppUtils.STEP_FILES.execute(thread);
            }
        }
    }

    //==================================== For Loading For Undo and Redo Controller =============================================================//
    @Override
    public void onStepRestored(Bitmap image, int fromStep, int toStep) {
        // A null image means the load failed; reverting currentStep to the step it came from makes
        // currentStep equal stepIndex again, so undo and redo are accepted.
        if (image == null)
            currentStep = fromStep;
        else {
            // Redo: the step's unwarped crop is warped with its saved mesh and drawn at its saved
            // offset. The check on stepIndex ignores a result that no longer moves forward.
            if (toStep > fromStep && stepIndex < toStep) {
                Bitmap temp = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(temp);
                MeshState state = (MeshState) history.get(toStep - 1);

                canvas.drawBitmapMesh(image, state.meshCols, state.meshRows, state.mesh, 0, null, 0, null);
                workCanvas.drawBitmap(temp, state.offsetX, state.offsetY, null);
                temp.recycle();


                stepIndex = toStep;
                currentStep = toStep;
            } else if (toStep < fromStep && toStep < stepIndex) {
                // Undo: the unwarped crop is drawn straight back. history.get(toStep) is the entry
                // of step toStep + 1, which is the step being left.
                workCanvas.drawBitmap(image, ((MeshState) history.get(toStep)).offsetX, ((MeshState) history.get(toStep)).offsetY, null);
                stepIndex = toStep;
                currentStep = toStep;
            }
            scaleImage.invalidate();
            // The loaded image is no longer used once its pixels have been drawn into the work
            // bitmap.
            image.recycle();
        }
    }


    //==================================== Support for commit step element  =============================================================//

    public class MeshState {
        public float[] mesh;
        public float offsetX;
        public float offsetY;
        public int meshCols;
        public int meshRows;

        public MeshState(float[] mesh, float x, float y, int meshCols, int meshRows) {
            this.mesh = mesh;
            this.offsetX = x;
            this.offsetY = y;
            this.meshCols = meshCols;
            this.meshRows = meshRows;
        }
    }
}
