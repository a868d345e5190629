/*
 * Gets a photo from the system picker and turns the returned Uri into a file path with
 * FileUtils.getPath. It then starts EditActivity with that path and the EXIF turn from
 * exifDegrees. CropActivity calls exifDegrees too, so both screens turn the same file the same
 * way.
 */
package com.drarerix.candy.selfie.activity;

import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import photo.editor.app.core.utils.FileUtils;

/** Launcher: asks the system picker for a photo and opens it in the editor; a cancelled pick closes the app. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a configuration change the earlier pick is still running
        // and its result still arrives, so launching again would open a second picker.
        if (savedInstanceState == null) {
            // The request code is never checked in onActivityResult, so every result is handled
            // the same way.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // data is read only when the pick succeeded; a cancelled pick can deliver a null
            // Intent.
            String path = FileUtils.getPath(this, data.getData());
            startActivity(new Intent(this, EditActivity.class).putExtra("path", path).putExtra("orientation", exifDegrees(path)));
        }
        // Runs in every case, so this launcher leaves the back stack whether or not a photo came
        // back.
        finish();
    }

    /** The clockwise turn, in degrees, that the photo's EXIF orientation asks for. */
    static int exifDegrees(String path) {
        try {
            // A file with no orientation tag reads as NORMAL and gives 0, as does every value
            // other than the three plain rotations, including the mirrored ones.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data can't be read counts as upright, so callers get 0 and no
            // exception.
            return 0;
        }
    }
}
