package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.blur.eraser.CanvasView;
import app.editor.main.core.view.DrawView;
import app.editor.main.core.widget.listener.SeekBarChangeListener;
import app.photo.editor.core.model.ColorItem;
import d.v.EditorUtils;
import frame.sticker.adapter.ColorAdapter;

import photo.editor.app.core.base.BaseEditFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Brush tool: freehand strokes on the photo (the Draw tool's DrawView) in the colour picked in the
 * colour row and the slider's size; undo takes back the last stroke. Done pushes the photo, at its
 * own size, with the strokes.
 */
public class BrushFragment extends BaseEditFragment<Object, Object> {

    public DrawView drawView;
    public SeekBar sbSize;
    public List<ColorItem> colorItems = new ArrayList<>();
    public int color = Color.WHITE;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brush;
    }

    @Override
    public void initView() {
        View root = getView();
        FrameLayout rootImage = root.findViewById(R.id.rootImage);
        CanvasView canvasView = new CanvasView(getContext(), sourceBitmap);
        // This view only shows the photo; the DrawView above it takes the touches.
        canvasView.setCanableTouch(false);
        drawView = new DrawView(getContext(), sourceBitmap);
        drawView.maskUndoView = root.findViewById(R.id.maskUndo);
        // This screen offers no redo: its mask is a view that is never shown.
        drawView.maskRedoView = new View(getContext());
        // The photo below, the strokes over it, both fitted into the frame.
        rootImage.addView(canvasView);
        rootImage.addView(drawView);
        // Both views get the same fit matrix on every size change, so strokes stay over the photo.
        // The right − left and bottom − top values are the frame's new width and height.
        rootImage.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Matrix matrix = EditorUtils.fitCenterMatrix(sourceBitmap, right - left, bottom - top);
            canvasView.setMatrixRoot(matrix);
            drawView.setCanvasMatrix(matrix);
        });

        String[] colors = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < colors.length; i++) {
            colorItems.add(new ColorItem(colors[i], i == 0));
        }
        ColorAdapter.showRow(root.findViewById(R.id.reColor), colorItems, position -> {
            color = Color.parseColor(colorItems.get(position).color);
            applyBrush();
        });

        sbSize = root.findViewById(R.id.sbSize);
        sbSize.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                applyBrush();
            }
        });

        root.findViewById(R.id.btnUndo).setOnClickListener(v -> drawView.undo());
        root.findViewById(R.id.buttonCancel).setOnClickListener(v -> closeFragment());
        root.findViewById(R.id.buttonDone).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(drawView.getResultBitmap());
            getActivity().getSupportFragmentManager().popBackStack();
        });
        // The DrawView has a brush before the first stroke.
        applyBrush();
    }

    /** Gives the DrawView one round stamp of the picked colour, the slider's size across (in screen pixels). */
    public void applyBrush() {
        // createBitmap throws on a zero width or height, so progress 0 still makes a 1 px stamp.
        int size = Math.max(1, sbSize.getProgress());
        Bitmap stamp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The circle fills the square and the corners stay transparent. For example, size 40 gives
        // centre (20, 20) and radius 20.
        new Canvas(stamp).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The stamp list is rebuilt on every colour or size change.
        drawView.setListBrush(Collections.singletonList(stamp));
    }
}
