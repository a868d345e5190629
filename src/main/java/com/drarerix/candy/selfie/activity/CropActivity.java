package com.drarerix.candy.selfie.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drarerix.candy.selfie.viewCustom.ucrop.GestureCropImageView;
import com.drarerix.candy.selfie.viewCustom.ucrop.UCropView;

import d.v.EditorUtils;

import java.io.IOException;
import java.io.OutputStream;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Crop screen: shows the photo named by "path" under the crop frame; the user pans and zooms it. Done writes
 * the part inside the frame as PNG into the private file "temp" and returns RESULT_OK; Cancel returns without one.
 */
public class CropActivity extends AppCompatActivity {
    public Bitmap bitmap;
    public GestureCropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        String path = getIntent().getStringExtra("path");
        // The photo as the editor shows it: the original file is turned by its EXIF orientation.
        bitmap = EditorUtils.rotateBitmap(BitmapFactory.decodeFile(path), MainActivity.exifDegrees(path));
        UCropView cropView = new UCropView(this, null, 0, 0);
        cropImageView = cropView.getCropImageView();
        // The image view and the overlay get the same ratio, so the frame keeps the photo's
        // proportions. For example, a 3000×4000 photo gives 0.75.
        cropImageView.setTargetAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
        cropView.getOverlayView().setTargetAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
        cropImageView.setImageBitmap(bitmap);
        ((ViewGroup) findViewById(R.id.cropContainer)).addView(cropView);
        findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
        findViewById(R.id.buttonDone).setOnClickListener(v -> saveCrop());
    }

    public void saveCrop() {
        Rect crop = cropImageView.getCropRect();
        // The crop rect is used in pixels of the rotated bitmap. createBitmap throws if the rect
        // reaches outside it or has zero width or height.
        saveResult(this, Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height()));
    }

    /** A result screen's Done: the result as PNG into the private file "temp", RESULT_OK, finish; a failed write toasts and stays. */
    public static void saveResult(Activity activity, Bitmap result) {
        // MODE_PRIVATE overwrites "temp", the file other screens read as their input. The stream
        // is closed before setResult, so the caller never reads a half-written file.
        try (OutputStream out = activity.openFileOutput("temp", MODE_PRIVATE)) {
            // PNG is lossless, so the quality value 100 has no effect.
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.error_save_image, Toast.LENGTH_SHORT).show();
            // Without the return, a failed write would still report RESULT_OK. Staying on the
            // screen lets the user press Done again.
            return;
        }
        // The result is set before finish so that it reaches the caller.
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
