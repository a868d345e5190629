package com.drarerix.candy.selfie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import d.v.EditorUtils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Clone-stamp screen: shows the photo named by "path", fitted on the screen. A tap marks the source point; a drag
 * then paints with a round brush of the slider's size the photo's pixels from the source, at the offset between the
 * drag's start and the source. Done writes the result as PNG into the private file "temp" and returns RESULT_OK;
 * Cancel returns without one.
 */
public class CloneImageActivity extends AppCompatActivity {
    public Bitmap bitmap;
    public ImageView imageView;
    public SeekBar sizeBar;
    /** The source point, in photo pixels; null until the first tap. */
    public float[] source;
    public BitmapShader stamp;
    public Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone);
        String path = getIntent().getStringExtra("path");
        // The photo as the editor shows it, turned by its EXIF orientation as Crop does; the brush paints a copy.
        Bitmap photo = EditorUtils.rotateBitmap(BitmapFactory.decodeFile(path), MainActivity.exifDegrees(path));
        // The copy is a mutable bitmap to paint on, while the shader reads the unchanged photo, so
        // stamping never samples pixels already cloned.
        bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        // CLAMP repeats the edge pixels where the shifted source reaches beyond the photo.
        stamp = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        brush.setShader(stamp);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        imageView = findViewById(R.id.cloneImage);
        imageView.setImageBitmap(bitmap);
        sizeBar = findViewById(R.id.seekBarSize);
        GestureDetector gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (source != null) {
                    // The stamp shows at the drag's start what lies at the source.
                    float[] start = toPhoto(e.getX(), e.getY());
                    Matrix offset = new Matrix();
                    // With source (100, 50) and a drag starting at (300, 80), the shader shifts by
                    // (200, 30), so the point under the finger shows photo pixel (100, 50).
                    offset.setTranslate(start[0] - source[0], start[1] - source[1]);
                    stamp.setLocalMatrix(offset);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every tap moves the source point, and the next drag takes its offset from the
                // new one.
                source = toPhoto(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                if (source != null) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // adding them back gives the segment's start.
                    paint(e.getX() + distanceX, e.getY() + distanceY, e.getX(), e.getY());
                }
                return true;
            }
        });
        imageView.setOnTouchListener((v, event) -> gestures.onTouchEvent(event));
        findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
        findViewById(R.id.buttonDone).setOnClickListener(v -> CropActivity.saveResult(this, bitmap));
    }

    /** Maps points of the photo view (x, y pairs) to photo pixels, in place. */
    public float[] toPhoto(float... points) {
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        // The points are overwritten in place; varargs build a fresh array on each call.
        inverse.mapPoints(points);
        return points;
    }

    /** Paints the stamp along a stroke of the photo view; the slider gives the brush's width on the screen. */
    public void paint(float x0, float y0, float x1, float y1) {
        float[] stroke = toPhoto(x0, y0, x1, y1);
        // With the slider at 40 and a matrix scale of 0.5, the stroke is 80 photo pixels wide.
        brush.setStrokeWidth(sizeBar.getProgress() / EditorUtils.matrixScale(imageView.getImageMatrix()));
        new Canvas(bitmap).drawLine(stroke[0], stroke[1], stroke[2], stroke[3], brush);
        // The stroke lands on the bitmap the view already shows, so a redraw is enough to show it.
        imageView.invalidate();
    }
}
