/*
 * Lets the user trace a closed outline on an image in a DrawingView, send the cut-out to
 * CutActivity, and then set an image count before applying. The cut-out travels both ways through
 * a private file named "temp": it is written as PNG before the activity starts and read back in
 * onActivityResult for request code 2312. Apply draws the view into a bitmap of the source's size
 * for the ResultListener. Cancel, or apply before any crop has returned, reports onCancel instead.
 * sourceBitmap and extraOffset are read in onCreateView, so they must be set first.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blur.eraser.DrawingView;

import com.drarerix.candy.selfie.activity.CutActivity;

import d.v.EditorUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class MotionEditFragment extends Fragment implements View.OnClickListener,DrawingView.DrawingListener {
    /**
     * Supplied by the host and cleared in onDetach.
     */
    public ResultListener resultListener;
    public View rootView;
    public Bitmap sourceBitmap;
    public DrawingView drawingView;
    public LinearLayout.LayoutParams layoutParams;
    public FragmentActivity activity;
    public AppCompatSeekBar seekBar;
    public TextView countText;
    public LinearLayout container;
    /**
     * Extra pixels taken off the height the image is fitted into. It stays 0 unless the host
     * changes it before onCreateView.
     */
    public int extraOffset = 0;
    public LinearLayout footer;
    public LinearLayout supportFooter;

    @Override
    public void onDetach() {
        super.onDetach();
        // onClick and the demo touch handler check drawingView for null, so events that arrive
        // after this do nothing there.
        this.resultListener = null;
        this.drawingView = null;
        this.rootView = null;
    }

    @Override
    public void onClick(View view) {
        ResultListener resultListener;
        switch (view.getId()) {
            case R.id.btnEraser:
                // An outline must exist and be closed before cropping. Otherwise a hint toast
                // shows and nothing else happens.
                if (this.drawingView == null || !this.drawingView.pathClosed) {
                    Toast.makeText(getActivity(), getText(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap croppedBitmap = this.drawingView.getCroppedBitmap();
                ArrayList<Point> cropPoints = (ArrayList) this.drawingView.getPointsList();
                // The bitmap travels through private storage instead of the intent, and
                // onActivityResult reads the same "temp" file back. PNG keeps transparency, and
                // the quality argument has no effect for PNG.
                try (FileOutputStream openFileOutput = getActivity().openFileOutput("temp", Context.MODE_PRIVATE)) {
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, openFileOutput);
                    openFileOutput.flush();
                } catch (Exception e) {
                }
                Intent intent = new Intent(getActivity(), CutActivity.class);
                // The crop path, the view's point list and its left and top bounds go along as
                // extras, and "from" is fixed at 999.
                intent.putParcelableArrayListExtra("crop_path", cropPoints);
                intent.putExtra("from", 999);
                intent.putParcelableArrayListExtra("points", this.drawingView.getListPoint());
                intent.putExtra("boundLeft", this.drawingView.getBoundLeft());
                intent.putExtra("boundTop", this.drawingView.getBoundTop());
                // This request code must match the check in onActivityResult, or the returned crop
                // is ignored.
                startActivityForResult(intent, 2312);
                return;
            case R.id.btnReset:
                if (this.drawingView != null) {
                    DrawingView drawing = this.drawingView;
                    // The current list is emptied before a new one replaces it, so anything still
                    // holding the old list also sees it empty.
                    drawing.pointList.clear();
                    // A fresh stroke paint is rebuilt from the view's own path effect, stroke
                    // width and color.
                    drawing.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    drawing.paint.setStyle(Paint.Style.STROKE);
                    drawing.paint.setPathEffect(drawing.pathEffect);
                    drawing.paint.setStrokeWidth(drawing.strokeWidth);
                    drawing.paint.setColor(drawing.paintColor);
                    drawing.pointList = new ArrayList<>();
                    // Every flag returns to the no-outline state, so the eraser button again needs
                    // a new closed outline.
                    drawing.pathStarted = false;
                    drawing.pathClosed = false;
                    drawing.capturing = false;
                    drawing.cropApplied = false;
                    drawing.selection = null;
                    drawing.cleared = true;
                    drawing.invalidate();
                    // INVISIBLE keeps the footer's space, so the layout does not shift when it
                    // hides or reappears.
                    this.rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.button_apply_action:
                if (this.drawingView == null) {
                    return;
                }
                // Apply produces a result only after a crop has come back. Otherwise it falls
                // through to onCancel below.
                if (this.drawingView.cropApplied) {
                    // capturing is set and displayMatrix reset to identity before drawing into a
                    // bitmap sized to the source. A 1200x800 source therefore gives a 1200x800
                    // ARGB_8888 result, not the screen-fitted size.
                    this.drawingView.capturing = true;
                    this.drawingView.invalidate();
                    this.drawingView.displayMatrix.reset();
                    Bitmap createBitmap = Bitmap.createBitmap(this.drawingView.sourceBitmap.getWidth(), this.drawingView.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    this.drawingView.draw(new Canvas(createBitmap));
                    this.resultListener.onResult(createBitmap);
                    return;
                } else if (this.resultListener == null) {
                    return;
                } else {
                    resultListener = this.resultListener;
                    break;
                }
            case R.id.button_cancel_action:
                if (this.resultListener == null) {
                    return;
                } else {
                    resultListener = this.resultListener;
                    break;
                }
            default:
                return;
        }
        // Reached only through break, from cancel or from apply without a crop. Every other case
        // returns before this point.
        resultListener.onCancel();
    }

    /**
     * Has the shape of a DialogInterface.OnClickListener. Whichever button was pressed, it only
     * reports cancel, and only when a listener is set.
     */
    public void onDiscardConfirmed(DialogInterface dialogInterface, int which) {
        if (this.resultListener != null) {
            this.resultListener.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful crop is taken, and only while the drawing view
        // still exists.
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK && intent != null && this.drawingView != null) {
            try (FileInputStream in = getActivity().openFileInput("temp")) {
                this.drawingView.setCroppedBitmap(BitmapFactory.decodeStream(in));
                // With the cut-out back, the trail controls (count, preview) apply.
                this.footer.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_motion, viewGroup, false);
        this.rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        this.rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        // A touch listener, not a click listener, so the preview follows both press and release.
        this.rootView.findViewById(R.id.btnDemo).setOnTouchListener(this.touchListener);
        this.container = (LinearLayout) this.rootView.findViewById(R.id.linear);
        LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.apply_header);
        this.footer = (LinearLayout) this.rootView.findViewById(R.id.footer);
        this.supportFooter = (LinearLayout) this.rootView.findViewById(R.id.supportFooter);
        this.seekBar = (AppCompatSeekBar) this.rootView.findViewById(R.id.seekBar);
        this.countText = (TextView) this.rootView.findViewById(R.id.tvCount);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        EditorUtils.tintSeekBarAccent(getActivity(), this.seekBar);
        Toast.makeText(getActivity(), getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        this.drawingView = new DrawingView(getContext(), this.sourceBitmap, this);
        // 146 dp is held back from the screen height and converted to pixels. At density 3 that is
        // 438 px, so on a 1080x1920 screen with extraOffset 0 the image is fitted into 1080x1482.
        int reservedHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146.0f, getResources().getDisplayMetrics()));
        Matrix matrix = EditorUtils.fitCenterMatrix(this.sourceBitmap, widthPixels, (heightPixels - reservedHeight) - this.extraOffset);
        this.drawingView.setupMatrix(matrix);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.container.addView(this.drawingView, this.layoutParams);
        // Moves the header to the top of its parent's drawing order after the drawing view was
        // added.
        linearLayout.bringToFront();
        // The count controls stay hidden until a crop returns in onActivityResult.
        this.footer.setVisibility(View.INVISIBLE);
        // The change listener is already attached, so if this changes the bar's progress, the
        // count of 5 also reaches the drawing view.
        this.seekBar.setProgress(5);
        this.countText.setText("5");
        return this.rootView;
    }

    public interface ResultListener {
        void onResult(Bitmap bitmap);

        void onCancel();
    }

    /**
     * Runs on every change, from the user or from code, and updates both the label and the drawing
     * view.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            // Values 0 and 1 both map to 1, so the count never goes below one. Progress 0 shows
            // "1" and sets one image.
            if (i <= 1) {
                MotionEditFragment.this.countText.setText(String.valueOf(1));
                MotionEditFragment.this.drawingView.setImageCount(1);
                return;
            }
            MotionEditFragment.this.countText.setText(String.valueOf(i));
            MotionEditFragment.this.drawingView.setImageCount(i);
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override // android.widget.SeekBar.OnSeekBarChangeListener
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Attached to the demo button in onCreateView.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // From ACTION_DOWN to ACTION_UP the demo preview shows, that is only while the
            // button is held. Returning false leaves the event to the button.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && MotionEditFragment.this.drawingView != null) {
                DrawingView drawing = MotionEditFragment.this.drawingView;
                drawing.demoPressed = true;
                drawing.invalidate();
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && MotionEditFragment.this.drawingView != null) {
                DrawingView drawing = MotionEditFragment.this.drawingView;
                drawing.demoPressed = false;
                drawing.invalidate();
            }
            return false;
        }
    };
}
