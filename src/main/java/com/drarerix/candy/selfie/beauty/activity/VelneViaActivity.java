package com.drarerix.candy.selfie.beauty.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drarerix.candy.selfie.beauty.controls.ScaleImage;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.slim.height.HeightEditor;
import app.velnevia.VelneViaEditor;
import app.velnevia.VelneViaWarpTool;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Body-shape screen (EditActivity's Stretch, request 999): reads the private file "temp", lets the
 * Hips, Waist and Height tools reshape it with undo/redo, and on save writes "temp" back and
 * returns RESULT_OK.
 */
public class VelneViaActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /** An open tool, asked to close; applied is true after Done. */
    public interface VelneViaCallback {
        void onClose(boolean applied);
    }

    public View undoButton, redoButton, touchView, mainPanel, bottomUtils;
    public ScaleImage scaleImage;
    public Bitmap currentBitmap;
    /** True while no tool is open. */
    public boolean touchEnabled = true;
    public VelneViaCallback tool;

    /** Applied results of the tools; step is the one shown. */
    public List<Bitmap> steps = new ArrayList<>();
    public int step;
    /** The open tool's step and its number of steps. */
    public int toolStep, toolStepCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velnevia);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        touchView = findViewById(R.id.btnCompare);
        mainPanel = findViewById(R.id.mainPanel);
        bottomUtils = findViewById(R.id.mBottomUtils);
        scaleImage = findViewById(R.id.scaleImage);
        // A missing or unreadable "temp" ends the screen with no result set, which the caller
        // receives as RESULT_CANCELED.
        try (InputStream in = openFileInput("temp")) {
            currentBitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finish();
            return;
        }
        // Step 0 is a copy, so tool edits to currentBitmap never change the original kept for
        // compare and undo.
        steps.add(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
        scaleImage.setImageBitmap(currentBitmap);
        for (int id : new int[]{R.id.mUndoButton, R.id.mRedoButton, R.id.btnBack, R.id.btnDone, R.id.btnHips, R.id.btnWaist, R.id.btnHeight}) {
            findViewById(id).setOnClickListener(this);
        }
        touchView.setOnTouchListener(this);
        refreshSteps();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnHips || id == R.id.btnWaist || id == R.id.btnHeight) {
            // A tool is already open; a second one is not started.
            if (!touchEnabled) return;
            // Cleared so that undo and redo look disabled until the new tool reports its steps.
            toolStep = toolStepCount = 0;
            bottomUtils.setVisibility(View.VISIBLE);
            // The tools read the laid-out size of the photo view.
            if (id == R.id.btnHips) tool = new VelneViaEditor(currentBitmap, this, scaleImage);
            else if (id == R.id.btnWaist) tool = new VelneViaWarpTool(currentBitmap, this, scaleImage);
            else tool = new HeightEditor(currentBitmap, this, scaleImage);
        } else if (id == R.id.mUndoButton || id == R.id.mRedoButton) {
            // The target must lie in 0..steps.size()-1. For example, with 3 steps at step 2, redo
            // asks for 3 and is ignored.
            int to = id == R.id.mUndoButton ? step - 1 : step + 1;
            if (to < 0 || to >= steps.size()) return;
            step = to;
            // Works on a copy so the stored step stays as applied.
            currentBitmap = steps.get(step).copy(Bitmap.Config.ARGB_8888, true);
            scaleImage.setImageBitmap(currentBitmap);
            refreshSteps();
        } else if (id == R.id.btnDone) {
            // setResult(RESULT_OK) sits inside the try, so a failure while closing the stream
            // still turns the result into RESULT_CANCELED before finish.
            try (OutputStream out = openFileOutput("temp", MODE_PRIVATE)) {
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                setResult(RESULT_OK);
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else if (id == R.id.btnBack) {
            finish();
        }
    }

    /** Compare while no tool is open: the photo as it came in shows while the finger is down. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Shows the photo as it came in. If a tool changed the size, ScaleImage refits on each
            // swap, and pan and zoom are lost.
            scaleImage.setImageBitmap(steps.get(0));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleImage.setImageBitmap(currentBitmap);
        }
        // Every event is consumed so that the matching ACTION_UP or ACTION_CANCEL arrives and
        // restores the photo.
        return true;
    }

    @Override
    public void onBackPressed() {
        // With a tool open, back acts as that tool's Cancel instead of leaving the screen.
        if (!touchEnabled) {
            findViewById(R.id.mCancelButton).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /** The open tool reports its step and its list of steps (one per step after the first). */
    public void updateToolSteps(int step, List<Object> steps) {
        // Redo stays possible while toolStep < toolStepCount. For example, a list of 2 allows tool
        // steps 0..2.
        toolStep = step;
        toolStepCount = steps.size();
    }

    /** Undo and redo look enabled when there is a step to go to, in the open tool or else on this screen. */
    public void refreshSteps() {
        // touchEnabled decides which history the buttons follow: this screen's, or the open
        // tool's.
        boolean canUndo = touchEnabled ? step > 0 : toolStep > 0;
        boolean canRedo = touchEnabled ? step < steps.size() - 1 : toolStep < toolStepCount;
        undoButton.setAlpha(canUndo ? 1f : 0.3f);
        redoButton.setAlpha(canRedo ? 1f : 0.3f);
    }

    /** Cancel or Done of a tool was pressed. */
    public void closeToolPanel() {
        bottomUtils.setVisibility(View.GONE);
    }

    /** Done of a tool that still owns its result: a copy becomes the photo. */
    public void applyToolResult(Bitmap result) {
        // Copied because the tool keeps its own bitmap.
        currentBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
        applyToolResult();
    }

    /** Done of a tool: currentBitmap becomes a new step (later steps dropped) and the tool closes. */
    public void applyToolResult() {
        // A new step drops the redo branch. For example, with 4 steps at step 1, steps 2 and 3 go,
        // the new one is added, and step becomes 2 of 3.
        steps.subList(step + 1, steps.size()).clear();
        steps.add(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
        step = steps.size() - 1;
        tool.onClose(true);
    }

    /** The tool has taken its views away. */
    public void onToolClosed() {
        // touchEnabled is set before refreshSteps, so the buttons follow this screen's history
        // again.
        tool = null;
        touchEnabled = true;
        scaleImage.setImageBitmap(currentBitmap);
        refreshSteps();
    }
}
