/*
 * Shows the edit image in a PerspectiveView so the user can tilt it along a horizontal or vertical
 * axis, then pushes the warped bitmap into the EditActivity history. The base fragment supplies
 * sourceBitmap, which initData copies into bitmap. initView reads bitmap to build the
 * PerspectiveView, so initData has to have run first. Switching axis calls setMode on the view and
 * restores that axis's stored degree on the wheel and the label. Scrolling the wheel reports
 * through a DegreeScrollListener built on this fragment, and Cancel closes the fragment without
 * saving.
 */
package com.drarerix.candy.selfie.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.widget.HorizontalProgressWheelView;

import d.v.EditorUtils;

import photo.editor.app.core.base.BaseEditFragment;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import app.editor.core.ui.listener.DegreeScrollListener;
import app.editor.core.ui.widget.PerspectiveView;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class PerspectiveFragment extends BaseEditFragment<Object, Object> implements BaseView {

    @BindView(R.id.layout)
    public LinearLayout rootView;

    @BindView(R.id.buttonCancel)
    public View buttonCancel;

    @BindView(R.id.buttonDone)
    public View buttonDone;

    @BindView(R.id.btnVertical)
    public Button btnVertical;

    @BindView(R.id.btnHorizontal)
    public Button btnHorizontal;
    
    @BindView(R.id.progress_degree)
    public HorizontalProgressWheelView horizontalProgressWheelView;

    @BindView(R.id.textDegree)
    public Button resetDegree;

    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    public PerspectiveView perspectiveView;

    public Bitmap bitmap;
    public int screenWidth;
    public int screenHeight;

    /**
     * Pixels taken off the fitting height in initView on top of the 100dp reserve; at 0, only the
     * reserve is removed.
     */
    public int bottomMargin = 0;

    /**
     * Tilt kept per axis so switching axes can restore it: the switch writes it back to the wheel
     * and shows it truncated to int, so 12.7 appears as "12 °".
     */
    public float horizontalDegree = 0f;
    public float verticalDegree = 0f;

    public PerspectiveFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perspective;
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
        // Horizontal starts selected, which matches the "0 °" label and both degrees starting at
        // 0.
        btnHorizontal.setSelected(true);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        resetDegree.setText("0 °");

        // The view needs bitmap, so it can only be built after initData. In the fit below, a 1920
        // px tall screen at density 3 leaves 1920 - 300 - 0 = 1620 px of height for the image.
        perspectiveView = new PerspectiveView(getContext(), bitmap);
        // Fit the image into the screen height minus 100dp and the bottom margin
        perspectiveView.setMatrixSetUp(EditorUtils.fitCenterMatrix(bitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()) - bottomMargin)));
        
        rootView.addView(perspectiveView);

        // Wheel scroll events go to DegreeScrollListener, which is given this fragment.
        horizontalProgressWheelView.setScrollingListener(new DegreeScrollListener(this));

        // onViewClicked has no buttonDone case, so saving happens only through this listener,
        // which replaces any listener set earlier on the same view.
        buttonDone.setOnClickListener(view -> {
            // Only while the activity is alive is the view's warped bitmap pushed and the fragment
            // popped; otherwise a toast shows and the fragment stays open.
            if (EditorUtils.isAlive(getActivity())) {
                ((EditActivity) getActivity()).pushHistory(perspectiveView.getBitmap());
                getActivity().getSupportFragmentManager().popBackStack();
            } else Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void initListener() {
    }

    @OnClick({R.id.buttonCancel, R.id.buttonDone, R.id.btnHorizontal, R.id.btnVertical})
    public void onViewClicked(View view) {
        // Each axis branch updates the label, selection, mode and wheel position for that axis,
        // then recolours both buttons so only one looks selected. The vertical branch passes -2 to
        // setMode and the horizontal branch passes -1.
        switch (view.getId()) {
            case R.id.btnVertical: {
                resetDegree.setText((int)verticalDegree + " °");
                btnVertical.setSelected(true);
                btnHorizontal.setSelected(false);

                perspectiveView.setMode(-2);
                horizontalProgressWheelView.setDistance(verticalDegree);

                btnVertical.setTextColor(getResources().getColor(R.color.editor_selected_item));
                btnHorizontal.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case R.id.btnHorizontal: {
                resetDegree.setText((int)horizontalDegree + " °");
                btnHorizontal.setSelected(true);
                btnVertical.setSelected(false);

                perspectiveView.setMode(-1);
                horizontalProgressWheelView.setDistance(horizontalDegree);

                btnHorizontal.setTextColor(getResources().getColor(R.color.editor_selected_item));
                btnVertical.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            // Cancel closes the fragment without pushing anything to the history.
            case R.id.buttonCancel:
                closeFragment();
                break;
        }
    }
}
