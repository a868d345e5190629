/*
 * Opens a tile editor on a selected region of an image. onCreate rebuilds a Path from the pathCrop
 * points and decodes the image at pathImage. It hands the bitmap, the path, a fit-center matrix
 * and cropListener to a TileEditFragment. When the fragment applies, the edited bitmap goes to
 * CropActivity.saveResult; a cancel finishes this activity.
 */
package com.drarerix.candy.selfie.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import d.v.EditorUtils;

import app.editor.TileEditFragment;

import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class DispersionActivity extends AppCompatActivity {
    /**
     * Kept as a field so that a fragment restored with saved state is given the same listener
     * again in onCreate.
     */
    public TileEditFragment.TileEditListener cropListener = new TileEditFragment.TileEditListener() {
        @Override
        public void onApply(Bitmap bm) {
            CropActivity.saveResult(DispersionActivity.this, bm);
        }

        @Override
        public void onCancel() {
            finish();
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion);

        Path selectionPath = new Path();

        String pathImage = "";

        if(getIntent() != null) {
            Bundle intentExtras = getIntent().getExtras();
            ArrayList<Point> pointArrayList = intentExtras.getParcelableArrayList("pathCrop");
            // The first point starts the path and each later point adds a straight segment; the
            // path is left open, and an empty list gives an empty path.
            for(int i  = 0; i < pointArrayList.size(); i++)
            {
                float x = pointArrayList.get(i).x;
                float y = pointArrayList.get(i).y;
                if(i == 0)
                {
                    selectionPath.moveTo(x, y);
                }
                else
                {
                    selectionPath.lineTo(x, y);
                }
            }

            intentExtras.getInt("widthCropView");
            intentExtras.getInt("heightCropView");

            pathImage = intentExtras.getString("pathImage");
        }else{
            finish();
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // 156 dp is subtracted from the screen height, giving the area that EditorUtils.fitCenterMatrix fits the bitmap
        // into; the fragment shows the bitmap through it.
        float barsHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics());
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
        // what fitCenterMatrix and the fragment then receive.
        Bitmap bitmap = BitmapFactory.decodeFile(pathImage);
        // A fragment restored with the saved state (e.g. after a rotation) gets the new values and
        // is not added again.
        TileEditFragment restored = (TileEditFragment) getSupportFragmentManager().findFragmentByTag("fragmentDispersion");
        TileEditFragment fragment = restored != null ? restored : new TileEditFragment();
        // These fields are set directly rather than through fragment arguments, so they are set
        // again on every onCreate.
        fragment.transform = EditorUtils.fitCenterMatrix(bitmap, width, (int) (height - barsHeight));
        fragment.sourceBitmap = bitmap;
        fragment.clipPath = selectionPath;
        fragment.listener = cropListener;
        if (restored == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.rootView, fragment, "fragmentDispersion");
            // Because the transaction is on the back stack, the first back press pops the fragment
            // before the activity itself closes.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
