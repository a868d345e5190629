/*
 * Lets the user place a rectangle over the photo with five drag handles and then bend that part
 * sideways with a start-point seek bar. The first seek gesture maps the rectangle into bitmap
 * pixels, cuts an untouched crop and builds a sine-weighted mesh; later seek moves shift the mesh
 * x coordinates and repaint the warped crop onto a mutable working copy. Touching a handle,
 * undoing, redoing or scaling the image commits the pending warp through pushHistory, which saves
 * the unwarped crop as a numbered PNG on a background executor and keeps its mesh in meshHistory.
 * Undo and redo reload those files through AppUtils and repaint them in onStepRestored, and
 * cancelEdit deletes the files and hands the undo, redo and touch listeners back to the activity.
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

import com.drarerix.candy.selfie.beauty.activity.VelneViaActivity;
import com.drarerix.candy.selfie.beauty.controls.ScaleImage;
import com.drarerix.candy.selfie.beauty.controls.StartPointSeekBar;

import app.util.math.helper.PositionMath;
import app.photo.editor.body.tools.callback.ToolCallback;
import data.loader.AppUtils;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as callback for the activity, the buttons, the handle views, the scaling image
 * and AppUtils.loadStep, so all of its state lives in the shared public fields below.
 */
public class VelneViaWarpTool implements VelneViaActivity.VelneViaCallback, View.OnClickListener, View.OnTouchListener, ScaleImage.ScaleMoveListener, ToolCallback
{
    /**
     * Size of the image view, read once in the constructor; the handle limits in onTouch keep the
     * rectangle inside these bounds, in view pixels.
     */
    public int imageHeight;
    public int imageWidth;

    public ConstraintLayout bottomUtils;
    public FrameLayout cancelButton, doneButton;
    public ConstraintLayout pageLayout;
    public RelativeLayout seekbarContainer;
    public StartPointSeekBar seekBar;

    /**
     * originalBitmap is shown again on close, workBitmap is the mutable copy every warp is painted
     * onto through workCanvas, and cropBitmap is the unwarped region the current mesh is drawn
     * from.
     */
    public Bitmap originalBitmap, workBitmap, cropBitmap;
    public VelneViaActivity activity;
    public ScaleImage imageView;

    public ConstraintLayout warpLayout;
    public ImageView topImage, bottomImage, leftImage, rightImage, centerImage;

    /**
     * Raw screen position and rectangle geometry captured on ACTION_DOWN; every ACTION_MOVE is
     * computed from these rather than from the previous move, so rounding does not build up.
     */
    public float touchStartX;
    public float touchStartY;
    public float startWidth;
    public float startHeight;
    public float startTranslationY;
    public float startTranslationX;
    /**
     * Smallest allowed rectangle, derived from the handle icon sizes in the constructor.
     */
    public int minHeight;
    public int minWidth;

    /**
     * Top-left corner of cropBitmap inside workBitmap, in bitmap pixels.
     */
    public int cropX, cropY;

    /**
     * lastStep is the highest saved step, appliedStep the step painted on workBitmap and viewStep
     * the step a pending load is heading for; undo and redo start only when viewStep equals
     * appliedStep. appliedStep is also read on the save thread, where -1 means the tool has
     * closed.
     */
    public volatile int lastStep = 0, appliedStep = 0, viewStep = 0;
    /**
     * Seek value seen by the previous progress event; each event applies only the change from it.
     */
    public long lastPosition;

    /**
     * True from the seek gesture that built a mesh until pushHistory commits or drops that mesh.
     */
    public boolean warped;

    /**
     * Grid limits: the column count is always maxMeshCols, the row count is capped at maxMeshRows.
     */
    public int maxMeshRows = 30;
    public int maxMeshCols = 10;
    /**
     * baseMesh holds one horizontal weight per vertex, zero in the y slots and edge columns;
     * meshPoints holds the live interleaved x,y vertices passed to drawBitmapMesh; meshSize is
     * their length.
     */
    public float baseMesh[];
    public float meshPoints[];
    public int meshSize;
    public int meshRows;
    public int meshCols;

    public Canvas workCanvas;

    /**
     * One committed warp: the vertex array and grid size for drawBitmapMesh, plus the offset where
     * the result goes in workBitmap.
     */
    public class MeshSnapshot
    {
        public float[] mesh;
        public float offsetX, offsetY;
        public int meshWidth, meshHeight;
        public MeshSnapshot(float[] mesh, float offsetX, float offsetY, int meshWidth, int meshHeight)
        {
            this.mesh = mesh;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.meshWidth = meshWidth;
            this.meshHeight = meshHeight;
        }
    }

    /**
     * Holds MeshSnapshot objects; index k belongs to step k+1, so its size tracks lastStep.
     */
    public List<Object> meshHistory = new ArrayList<>();

    public float[] matrixValues = new float[9];

    /**
     * Builds the overlay, takes over undo, redo, done, cancel and touch handling, and shows a
     * working copy of the bitmap. The image view's width and height are read here once to centre
     * the rectangle and bound the handles.
     */
    public VelneViaWarpTool(Bitmap originalBitmap, VelneViaActivity activity, ScaleImage imageView)
    {
        this.originalBitmap = originalBitmap;
        this.activity = activity;
        this.imageView = imageView;

        bottomUtils = activity.findViewById(R.id.mBottomUtils);
        cancelButton = activity.findViewById(R.id.mCancelButton);
        doneButton = activity.findViewById(R.id.mDoneButton);
        pageLayout = activity.findViewById(R.id.page);
        seekbarContainer = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);

        ImageView leftIcon = activity.findViewById(R.id.SWTI_1);
        leftIcon.setImageResource(R.drawable.ic_waist_left);
        ImageView rightIcon = activity.findViewById(R.id.SWTI_2);
        rightIcon.setImageResource(R.drawable.ic_waist_right);

        this.activity.touchEnabled = false;

        warpLayout = new ConstraintLayout(this.activity);
        topImage = new ImageView(this.activity);
        topImage.setId(R.id.mTopImage);
        topImage.setImageResource(R.drawable.transform_up);
        bottomImage = new ImageView(this.activity);
        bottomImage.setId(R.id.mBottomImage);
        bottomImage.setImageResource(R.drawable.transform_down);
        leftImage = new ImageView(this.activity);
        leftImage.setId(R.id.mLeftImage);
        leftImage.setImageResource(R.drawable.transform_left);
        rightImage = new ImageView(this.activity);
        rightImage.setId(R.id.mRightImage);
        rightImage.setImageResource(R.drawable.transform_right);
        centerImage = new ImageView(this.activity);
        centerImage.setId(R.id.mCenterImage);
        centerImage.setImageResource(R.drawable.transform_move);

        FrameLayout centralLine = new FrameLayout(this.activity);
        centralLine.setId(R.id.centerLine);
        centralLine.setBackgroundResource(R.drawable.transform_line_center);
        FrameLayout leftLine = new FrameLayout(this.activity);
        leftLine.setId(R.id.lineLeft);
        leftLine.setBackgroundResource(R.drawable.transform_line_left);
        FrameLayout rightLine = new FrameLayout(this.activity);
        rightLine.setId(R.id.lineRight);
        rightLine.setBackgroundResource(R.drawable.transform_line_right);

        // The rectangle can shrink to four top-icon heights and three left-icon widths.
        int margin = topImage.getDrawable().getIntrinsicHeight();
        minHeight = margin*4;
        minWidth = leftImage.getDrawable().getIntrinsicWidth()*3;

        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        lp = PositionMath.setParamsAndCreate(centerImage, lp, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        // top
        lp = PositionMath.setParamsAndCreate(topImage, lp, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;

        // bottom
        lp = PositionMath.setParamsAndCreate(bottomImage, lp, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = centralLine.getId();
        lp.rightToRight = leftLine.getId();
        lp.leftToRight = leftLine.getId();
        lp.topToTop = centralLine.getId();

        // left
        lp = PositionMath.setParamsAndCreate(leftImage, lp, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.topToTop = centralLine.getId();
        lp.bottomToBottom = centralLine.getId();
        lp.rightToLeft = rightLine.getId();
        lp.leftToLeft = rightLine.getId();

        // right
        lp = PositionMath.setParamsAndCreate(rightImage, lp, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomMargin = lp.topMargin = margin/2;

        centralLine.setLayoutParams(lp);

        lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        lp.bottomToBottom = centralLine.getId();
        lp.topToTop = centralLine.getId();

        leftLine.setLayoutParams(lp);

        lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        lp.bottomToBottom = centralLine.getId();
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topToTop = centralLine.getId();

        rightLine.setLayoutParams(lp);

        warpLayout.addView(leftLine);
        warpLayout.addView(rightLine);
        warpLayout.addView(centralLine);
        warpLayout.addView(topImage);
        warpLayout.addView(rightImage);
        warpLayout.addView(bottomImage);
        warpLayout.addView(leftImage);
        warpLayout.addView(centerImage);

        lp = new ConstraintLayout.LayoutParams(minWidth, minHeight);
        warpLayout.setLayoutParams(lp);
        // Index 1 places the overlay above the page's first child and below the later ones in
        // drawing order.
        pageLayout.addView(warpLayout, 1);
        imageWidth = imageView.getWidth();
        imageHeight = imageView.getHeight();

        // The rectangle starts at its minimum size centred on the image view; a 1080x1400 view and
        // a 150x200 rectangle give translations 465 and 600.
        warpLayout.setTranslationX((imageWidth-lp.width)/2f);
        warpLayout.setTranslationY((imageHeight-lp.height)/2f);

        topImage.setOnTouchListener(this);
        bottomImage.setOnTouchListener(this);
        leftImage.setOnTouchListener(this);
        rightImage.setOnTouchListener(this);
        centerImage.setOnTouchListener(this);

        // Working on a copy keeps originalBitmap unchanged, so closing can show it again.
        workBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(workBitmap);

        this.activity.redoButton.setOnClickListener(this);
        this.activity.undoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        this.activity.touchView.setOnTouchListener(new EditorTouchListener(this));
        TextView title = this.activity.findViewById(R.id.nameOfTool);
        title.setText(this.activity.getResources().getString(R.string.enhance));
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekbarContainer.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(workBitmap);
        imageView.setOnScaleAndMoveInterface(this);

        this.activity.mainPanel.setVisibility(View.GONE);
        this.activity.refreshSteps();
    }

    @Override
    public void onClick(View view)
    {
        // The activity gets the current step and mesh list before any button is handled.
        this.activity.updateToolSteps(appliedStep, meshHistory);
        switch(view.getId())
        {
            case R.id.mCancelButton:
                this.activity.closeToolPanel();
                cancelEdit(false);
                break;
            case R.id.mDoneButton:
                this.activity.closeToolPanel();
                this.activity.applyToolResult(workBitmap);
                break;
            case R.id.mUndoButton:
                // Commits any pending warp first, so the step undone is the newest one.
                pushHistory();
                if(viewStep == appliedStep && viewStep > 0)
                {
                    viewStep--;
                    // Loads the unwarped crop saved for the step being left (file viewStep+1);
                    // onStepRestored paints it back over that step's warp.
                    AppUtils.loadStep(appliedStep, viewStep, PositionMath.appendAndBuild(PositionMath.newBuilder("tool_"), viewStep+1, ".png"), this, this.activity);
                    this.activity.refreshSteps();
                    this.activity.refreshSteps();
                }
                break;
            case R.id.mRedoButton:
                // Redo only starts when no load is pending and a later saved step exists.
                if(viewStep == appliedStep && viewStep < lastStep)
                {
                    this.activity.refreshSteps();
                    this.activity.refreshSteps();
                    if(!warped)
                    {
                        viewStep++;
                        // Loads crop file viewStep, which onStepRestored warps again with that
                        // step's saved mesh.
                        AppUtils.loadStep(appliedStep, viewStep, PositionMath.appendAndBuild(PositionMath.newBuilder("tool_"), viewStep, ".png"), this, this.activity);
                    }
                    else
                        pushHistory();
                }
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Captures start geometry and hides the bottom tools and seek bar during the drag;
        // pushHistory commits the pending warp because the rectangle is about to change.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            startTranslationX = warpLayout.getTranslationX();
            startTranslationY = warpLayout.getTranslationY();
            startWidth = warpLayout.getWidth();
            startHeight = warpLayout.getHeight();

            bottomUtils.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            pushHistory();
        }
        else
            if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                int newSize;
                float lastLocation;
                switch(v.getId())
                {
                    // Moves the top edge: height shrinks by the drag and translation follows, so
                    // the bottom edge stays put. The limit keeps the top at or below y 0: with
                    // startHeight 200 and startTranslationY 50, 40 px up gives 240 and translation
                    // 10, while 80 px up gives 280, above 250, and the move is ignored.
                    case R.id.mTopImage:
                        lastLocation = event.getRawY()-touchStartY;
                        newSize = (int) (startHeight-lastLocation);
                        if(newSize < minHeight || newSize > startHeight+startTranslationY)
                            break;
                        warpLayout.getLayoutParams().height = newSize;
                        warpLayout.setTranslationY(startTranslationY + lastLocation);
                        warpLayout.requestLayout();
                        break;
                    case R.id.mBottomImage:
                        // Only the height changes; the limit keeps the bottom edge inside
                        // imageHeight.
                        newSize = (int) (event.getRawY() + startHeight - touchStartY);
                        if(newSize < minHeight || newSize > imageHeight-startTranslationY)
                            break;
                        warpLayout.getLayoutParams().height = newSize;
                        warpLayout.requestLayout();
                        break;
                    // Mirrors the top handle along x: the right edge stays fixed and the left edge
                    // cannot pass x 0.
                    case R.id.mLeftImage:
                        lastLocation = event.getRawX()-touchStartX;
                        newSize = (int) (startWidth-lastLocation);
                        if(newSize < minWidth || newSize > startWidth+startTranslationX)
                            break;
                        warpLayout.getLayoutParams().width = newSize;
                        warpLayout.setTranslationX(startTranslationX+lastLocation);
                        warpLayout.requestLayout();
                        break;
                    // Mirrors the bottom handle along x, keeping the right edge inside imageWidth.
                    case R.id.mRightImage:
                        newSize = (int) (event.getRawX()+startWidth-touchStartX);
                        if(newSize < minWidth || newSize > imageWidth-startTranslationX)
                            break;
                        warpLayout.getLayoutParams().width = newSize;
                        warpLayout.requestLayout();
                        break;
                    case R.id.mCenterImage:
                        // Moves without resizing; each axis is updated on its own only while it
                        // stays in range, so a diagonal drag past one side still moves along the
                        // other.
                        float tranX = startTranslationX+event.getRawX()-touchStartX;
                        float tranY = startTranslationY+event.getRawY()-touchStartY;
                        if(tranX >= 0 && tranX <= imageWidth-startWidth)
                            warpLayout.setTranslationX(tranX);
                        if(tranY >= 0 && tranY <= imageHeight-startHeight)
                            warpLayout.setTranslationY(tranY);
                        break;
                }
            }
            else
                if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                {
                    bottomUtils.setVisibility(View.VISIBLE);
                    seekBar.setEnabled(true);
                }
            return true;
    }

    public StartPointSeekBar.SeekBarChangeListener seekBarListener = new StartPointSeekBar.SeekBarChangeListener()
    {
        @Override
        public void onSeekProgress(StartPointSeekBar customSeekBar, long curValue)
        {
            activity.updateToolSteps(appliedStep, meshHistory);
            if(!warped)
                return;
            long oldValue = lastPosition;
            lastPosition = curValue;
            // Only even indices, the x coordinates, change; y stays on the grid.
            // PositionMath.scaleAndAdd combines each point's baseMesh weight, the change in seek
            // value since the last event, 50 and the current x into the new x.
            for(int i=0;i<meshSize;i+=2)
                meshPoints[i] = PositionMath.scaleAndAdd(baseMesh[i], oldValue-curValue, 50, meshPoints[i]);
            // The mesh is always drawn from the untouched cropBitmap into a fresh transparent
            // bitmap, so warps do not compound on warped pixels; the result is then drawn over
            // workBitmap at the crop position.
            Bitmap tempMapBitmap = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempMapBitmap);
            canvas.drawBitmapMesh(cropBitmap, meshCols, meshRows, meshPoints, 0, null, 0, null);
            workCanvas.drawBitmap(tempMapBitmap, cropX, cropY, null);
            tempMapBitmap.recycle();
            imageView.invalidate();
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onSeekStart(StartPointSeekBar customSeekBar)
        {
            // Without a mesh the bar is put back to 0, so the first gesture starts from zero and
            // its progress is not applied.
            if(!warped)
                seekBar.setProgress(0);
            warpLayout.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onSeekEnd(StartPointSeekBar customSeekBar)
        {
            // The rectangle is hidden after each gesture; once a mesh exists nothing is rebuilt,
            // so the region stays fixed until a commit.
            warpLayout.setVisibility(View.INVISIBLE);
            if(warped)
                return;

            lastPosition = 0;

            // The image matrix maps view pixels to bitmap pixels as (view - translation) / scale;
            // rectangle x 300, MTRANS_X 100 and MSCALE_X 2 give cropX 100. The y axis also removes
            // the view's top padding.
            imageView.getImageMatrix().getValues(matrixValues);

            cropX = Math.round((warpLayout.getTranslationX()-matrixValues[Matrix.MTRANS_X])/matrixValues[Matrix.MSCALE_X]);
            cropY = Math.round((warpLayout.getTranslationY()-matrixValues[Matrix.MTRANS_Y]-imageView.getPaddingTop())/matrixValues[Matrix.MSCALE_Y]);

            // Size is mapped by scale alone; a 300 px wide rectangle at scale 2 covers 150 bitmap
            // pixels.
            int bWidth = Math.round(warpLayout.getWidth()/matrixValues[Matrix.MSCALE_X]);
            int bHeight = Math.round(warpLayout.getHeight()/matrixValues[Matrix.MSCALE_Y]);

            // halfWidth and halfHeight describe the unclipped rectangle and are kept after
            // clipping, so the bulge stays aligned to the rectangle even when part of it lies off
            // the image.
            float halfWidth = bWidth/2f;
            float halfHeight = bHeight/2f;
            float centerX = halfWidth;
            float cropNewY = 0;

            // The overhang left of the image is cut from the width and centerX shifts by the same
            // amount into crop coordinates: cropX -30 and width 150 give width 120 and centerX
            // 75-30 = 45.
            if(cropX < 0)
            {
                bWidth += cropX;
                centerX += cropX;
                cropX = 0;
            }

            // The overhang above the image goes into cropNewY, so the sine below is still measured
            // from the rectangle's top edge.
            if(cropY < 0)
            {
                cropNewY = -cropY;
                bHeight += cropY;
                cropY = 0;
            }

            // Clips the right and bottom sides to the bitmap.
            bWidth = Math.min(bWidth, workBitmap.getWidth()-cropX);
            bHeight = Math.min(bHeight, workBitmap.getHeight()-cropY);

            // A region under 50 px on either side is ignored; warped stays false, so the next
            // gesture tries again.
            if(bWidth < 50 || bHeight < 50)
                return;

            cropBitmap = Bitmap.createBitmap(workBitmap, cropX, cropY, bWidth, bHeight);

            // Ten columns always; one row per 10 bitmap pixels, at most 30. With the 50 px floor
            // above there are at least five rows.
            int meshWidth = meshCols = maxMeshCols;
            meshRows = Math.min(bHeight / 10, maxMeshRows);
            int meshHeight = meshRows;
            // Interleaved x,y for (cols+1)*(rows+1) vertices; height 120 gives 12 rows and 11*13*2
            // = 286 floats.
            meshSize = (meshWidth+1)*(meshHeight+1)*2;
            meshPoints = new float[meshSize];
            baseMesh = new float[meshSize];

            // Vertex i/2 sits at column (i/2) mod (cols+1) and row (i/2) div (cols+1) of an evenly
            // spaced grid over the crop.
            float oWidth = (float) bWidth / meshWidth;
            float oHeight = (float) bHeight / meshHeight;
            // Weight = (x - centerX) * sin((y + cropNewY) * pi / full height) * cell width /
            // halfWidth. With width 200, cell width 20 and centerX 100, at mid height column 2 (x
            // 40) gets -12 and column 8 (x 160) gets +12; without clipping the top and bottom rows
            // get 0.
            for (int i = 0; i < meshSize; i += 2)
            {
                int wPosX = (i / 2) % (meshWidth + 1);
                int wPosY = (i / 2) / (meshWidth + 1);
                float xVal = wPosX * oWidth;
                float yVal = wPosY * oHeight;
                meshPoints[i] = xVal;
                meshPoints[i + 1] = yVal;
                // horizontal shift per point, strongest at the vertical middle of the selection; edge columns stay fixed
                if (wPosX != 0 && wPosX != meshWidth)
                    baseMesh[i] = (xVal - centerX) * ((float) Math.sin((yVal + cropNewY) * Math.PI / (2f * halfHeight)) * oWidth) / halfWidth;
            }
            // From here progress events warp, and the next pushHistory turns the warp into a step.
            warped = true;
        }
    };

    /**
     * Scaling or moving the image changes the view-to-bitmap mapping, so a pending warp is
     * committed first.
     */
    @Override
    public void onImageScaled(float prevTranX, float prevTranY, float tranX, float tranY)
    {
        pushHistory();
    }

    @Override
    public void onClose(boolean resultApplied)
    {
        cancelEdit(resultApplied);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void cancelEdit(boolean resultApplied)
    {
        // Marks the session as cancelled for save threads that are still running.
        // It is set before the files are removed, so a file written after that is deleted by its
        // own thread.
        appliedStep = -1;

        for(int i=0;i<=lastStep;i++)
            activity.deleteFile("tool_" +i +".png");

        if(cropBitmap != null && !cropBitmap.isRecycled())
            cropBitmap.recycle();

        // After Done the undo and redo look is refreshed once; after a cancel, twice.
        if(!resultApplied)
            activity.refreshSteps();

        activity.refreshSteps();

        workBitmap.recycle();

        warpLayout.removeAllViews();
        pageLayout.removeView(warpLayout);

        meshHistory.clear();

        topImage.setOnTouchListener(null);
        bottomImage.setOnTouchListener(null);
        leftImage.setOnTouchListener(null);
        rightImage.setOnTouchListener(null);
        centerImage.setOnTouchListener(null);

        seekbarContainer.setVisibility(View.GONE);

        activity.redoButton.setOnClickListener(activity);
        activity.undoButton.setOnClickListener(activity);

        seekBar.setOnSeekBarChangeListener(null);

        imageView.setOnScaleAndMoveInterface(null);

        cancelButton.setOnClickListener(null);
        doneButton.setOnClickListener(null);

        activity.touchView.setOnTouchListener(activity);

        imageView.setImageBitmap(originalBitmap);

        activity.mainPanel.setVisibility(View.VISIBLE);
        activity.onToolClosed();
    }

    /**
     * Turns the pending warp into a new undo step; with the seek bar at 0 there is nothing to save
     * and the mesh is only dropped.
     */
    public final void pushHistory()
    {
        if(!warped)
            return;
        warped = false;

        if(seekBar.getProgress() == 0)
            return;

        // Saved steps above the previous applied one become unreachable: their files are deleted
        // and their snapshots popped from the end. lastStep 3 and appliedStep 1 becoming 2 delete
        // files 2 and 3 and shrink meshHistory from 3 to 1, then this snapshot is added at index
        // 1.
        appliedStep++;
        for(int i=appliedStep; i<=lastStep;i++)
        {
            activity.deleteFile("tool_" +i +".png");
            meshHistory.remove(meshHistory.size()-1);
        }

        lastStep = viewStep = appliedStep;
        // The background thread writes this copy, so cropBitmap can be recycled at once; the copy
        // itself is recycled later on the Handler's thread.
        final Bitmap bitmap = cropBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cropBitmap.recycle();

        // A clone, so the snapshot does not share the live vertex array.
        meshHistory.add(new MeshSnapshot(meshPoints.clone(), cropX, cropY, meshCols, meshRows));
        seekBar.setProgress(0);

        final String fileName = PositionMath.appendAndBuild(new StringBuilder().append("tool_"), appliedStep, ".png");

        // Created on the calling thread, so the copy is recycled back on that thread after the
        // write.
        final Handler handler = new Handler();
        AppUtils.STEP_FILES.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    OutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                    try
                    {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    finally
                    {
                        out.close();
                    }
                    if(appliedStep == -1)
                        activity.deleteFile(fileName);
                }
                catch (Exception e)
                {
                    Log.d("My", PositionMath.newBuilder("Error (save Bitmap): ").append(e.getMessage()).toString());
                }
                // Posted whether the write succeeded or threw an Exception, so the copy is
                // recycled in both cases.
                handler.post(new BitmapRecycler());
            }
            class BitmapRecycler implements Runnable
            {
                @Override
                public void run()
                {
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Receives a step file loaded by AppUtils.loadStep and repaints the matching region of
     * workBitmap.
     */
    @Override
    public void onStepRestored(Bitmap bitmap, int viewStep, int appliedStep)
    {
        // With no bitmap only viewStep is taken from the argument and nothing is drawn.
        if(bitmap == null)
        {
            this.viewStep = viewStep;
            return;
        }
        // Forward move: the loaded crop is warped again with the mesh of step appliedStep, kept at
        // index appliedStep-1, and drawn at its offset; going from 1 to 2 uses tool_2.png and
        // meshHistory index 1.
        if(appliedStep > viewStep && this.appliedStep < appliedStep)
        {
            Bitmap tempMapBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempMapBitmap);
            MeshSnapshot meshSnapshot =  (MeshSnapshot) meshHistory.get(appliedStep-1);
            canvas.drawBitmapMesh(bitmap, meshSnapshot.meshWidth, meshSnapshot.meshHeight, meshSnapshot.mesh, 0, null, 0, null);
            workCanvas.drawBitmap(tempMapBitmap, meshSnapshot.offsetX, meshSnapshot.offsetY, null);
            tempMapBitmap.recycle();
            this.viewStep = this.appliedStep = appliedStep;
        }
        else
            if(appliedStep < viewStep && appliedStep < this.appliedStep)
            {
                workCanvas.drawBitmap(bitmap,  ((MeshSnapshot) meshHistory.get(appliedStep)).offsetX,  ((MeshSnapshot) meshHistory.get(appliedStep)).offsetY, null);
                this.viewStep = this.appliedStep = appliedStep;
            }
        // Runs after either branch, so the loaded bitmap is recycled even when neither branch
        // matched.
        imageView.invalidate();
        bitmap.recycle();
    }
}
