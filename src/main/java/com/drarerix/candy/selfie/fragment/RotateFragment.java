/*
 * Lets the user rotate the edit image by 90 degrees or mirror it, then hands the result either to
 * applyPhotoSticker or to the edit history. initData takes the base fragment's sourceBitmap and
 * initView shows it in imageRoot. Each transform button resets the shared Matrix to a single step
 * about the bitmap centre, and applyMatrix bakes that step into a new bitmap. Steps therefore
 * build up in the bitmap, not in the matrix. Done chooses its target from saveMode, and Cancel
 * closes without saving.
 */
package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.drarerix.candy.selfie.activity.EditActivity;

import d.v.EditorUtils;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class RotateFragment extends BaseEditFragment<Object, Object> implements BaseView {

    @BindView(R.id.imageRoot)
    public ImageView imageRoot;

    @BindView(R.id.btnLeft)
    public View btnLeft;
    @BindView(R.id.btnRight)
    public View btnRight;

    @BindView(R.id.btnHorizontal)
    public View btnHorizontal;
    @BindView(R.id.btnVertical)
    public View btnVertical;

    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;

    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;


    @BindView(R.id.layout)
    public LinearLayout rootView;


    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    public FragmentActivity activity;
    public Matrix matrix;
    /**
     * 11 sends Done to applyPhotoSticker; any other value, including the default 0, sends it to
     * pushHistory.
     */
    public int saveMode;
    public Bitmap bitmap;

    public RotateFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rotate;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initData() {
        bitmap = sourceBitmap;
    }

    @Override
    public void initView() {
        // Every click resets this matrix, so it never carries more than one step.
        matrix = new Matrix();

        // The guard skips showing the image when imageRoot is not bound.
        if (imageRoot != null) imageRoot.setImageBitmap(bitmap);
    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.buttonCancel, R.id.buttonDone, R.id.btnLeft, R.id.btnRight, R.id.btnHorizontal, R.id.btnVertical})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                closeFragment();
                break;
            // Each branch breaks only on success; if the activity is gone, control reaches the
            // toast below.
            case R.id.buttonDone: {
                // Save mode 11 hands the result to applyPhotoSticker instead of the edit history
                if (saveMode == 11) {
                    if (EditorUtils.isAlive(getActivity())) {
                        ((EditActivity) getActivity()).applyPhotoSticker(bitmap, this);
                        // This path leaves the back stack alone, unlike the history path below.
                        break;
                    }
                } else {
                    if (EditorUtils.isAlive(getActivity())) {
                        ((EditActivity) getActivity()).pushHistory(bitmap);
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                    }
                }

                Toast.makeText(getActivity(), getString(R.string.error_save_image), Toast.LENGTH_SHORT).show();
                break;
            }
            // Rotation is about the centre: for a 400x300 bitmap the pivot is (200,150), and
            // createBitmap sizes its output to the rotated bounds, giving 300x400.
            case R.id.btnLeft:
                matrix.reset();
                matrix.postRotate(-90, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                applyMatrix();
                break;
            case R.id.btnRight:
                matrix.reset();
                matrix.postRotate(90, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                applyMatrix();
                break;
            // A scale of -1 on x about the centre mirrors left-to-right; width and height stay the
            // same.
            case R.id.btnHorizontal:
                matrix.reset();
                matrix.postScale(-1, 1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                applyMatrix();
                break;
            case R.id.btnVertical:
                matrix.reset();
                matrix.postScale(1, -1, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
                applyMatrix();
                break;
        }
    }

    // Bakes the current matrix into the bitmap and shows the result
    public final void applyMatrix() {
        // bitmap is replaced by the transformed copy, so two Left clicks add up to a 180 degree
        // turn.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageRoot.setImageBitmap(bitmap);
    }
}
