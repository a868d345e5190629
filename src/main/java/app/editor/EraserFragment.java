/*
 * Places a MaskEraserView, built from the source image and the mask, into a container. On either
 * button it hands the view's current destination path and paint back to the callback and then
 * removes itself. sourceBitmap, maskBitmap, destPath and matrix are read only in onCreateView, so
 * they must be set before the view is created. The callback must be a
 * MaskFragment.EraserResultListener because both buttons cast it to that type. With no callback
 * set, the buttons do nothing and the fragment stays.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarerix.candy.selfie.fragment.MaskFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class EraserFragment extends Fragment {
    public Bitmap maskBitmap;
    public View rootView;
    public RelativeLayout imageContainer;
    public MaskEraserView eraserView;
    /**
     * Captured in onCreate and used both to build the eraser view and to reach the fragment
     * manager for removal.
     */
    public FragmentActivity activity;
    public ImageButton doneButton;
    public ImageButton cancelButton;
    public ResultCallback callback;
    public Bitmap sourceBitmap;
    public Matrix matrix;
    public Path destPath;

    /**
     * Declares no methods. Both buttons cast the callback to MaskFragment.EraserResultListener
     * before using it.
     */
    public interface  ResultCallback {
    }

    @Override
    public void onDestroyView() {
        // The destroyed view tree is dropped here. The next view creation builds a fresh eraser
        // view from the current fields.
        this.eraserView = null;
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_eraser_image, viewGroup, false);
        this.imageContainer = (RelativeLayout) this.rootView.findViewById(R.id.rootImage);
        this.doneButton = (ImageButton) this.rootView.findViewById(R.id.buttonDone);
        this.cancelButton = (ImageButton) this.rootView.findViewById(R.id.buttonCancel);
        // The starting path and matrix are pushed into the view before it is added, so the first
        // drawing already uses them.
        this.eraserView = new MaskEraserView(this.activity, this.sourceBitmap, this.maskBitmap);
        this.eraserView.setDestPath(this.destPath);
        this.eraserView.setupMatrix(this.matrix);
        this.imageContainer.addView(this.eraserView);
        this.cancelButton.setOnClickListener(v -> {
            // Reports the current path and paint, then commits a removal of this fragment. The
            // fragment manager runs that commit asynchronously, not at once.
            if (EraserFragment.this.callback != null) {
                ((MaskFragment.EraserResultListener) EraserFragment.this.callback).onEraserResult(EraserFragment.this.eraserView.getDestPath(), EraserFragment.this.eraserView.getDestPaint());
                EraserFragment.this.activity.getSupportFragmentManager().beginTransaction().remove(EraserFragment.this).commit();
            }
        });
        this.doneButton.setOnClickListener(v -> {
            if (EraserFragment.this.callback != null) {
                ((MaskFragment.EraserResultListener) EraserFragment.this.callback).onEraserResult(EraserFragment.this.eraserView.getDestPath(), EraserFragment.this.eraserView.getDestPaint());
                EraserFragment.this.activity.getSupportFragmentManager().beginTransaction().remove(EraserFragment.this).commit();
            }
        });
        return this.rootView;
    }
}
