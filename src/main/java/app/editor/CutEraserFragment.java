/*
 * Tool panel for an eraser, with two seek bars for brush size and hardness and three exclusive
 * tool buttons for eraser, redraw and zoom. The starting size and hardness come from the fragment
 * arguments in onCreate and are shown when the view is built. A tool click tells the
 * EraserListener, clears all highlights through resetSelection, and then marks that tool's button,
 * icon and text as selected. resetSelection itself calls onZoomToggled(true), and onCreateView
 * already calls it, so the listener must be set before the view is created.
 */
package app.editor;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cutout.eraser.EraserEventListener;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class CutEraserFragment extends Fragment implements EraserEventListener {

    public EraserListener listener;
    public View rootView;
    /**
     * Brush size taken from the "size" argument. It stays 0 when no arguments were supplied.
     */
    public int size;
    /**
     * Hardness taken from the "hardness" argument. It stays 0 when no arguments were supplied.
     */
    public int hardness;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public TextView sizeText;
    public TextView hardnessText;
    public ImageView redrawIcon;
    public TextView redrawText;
    public LinearLayout redrawButton;
    public ImageView zoomIcon;
    public TextView zoomText;
    public LinearLayout zoomButton;
    public ImageView eraserIcon;
    public TextView eraserText;
    public LinearLayout eraserButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Bundle.getInt returns 0 for a missing key, so absent values show as 0 on the bars.
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            this.size = fragmentArgs.getInt("size");
            this.hardness = getArguments().getInt("hardness");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.cut_eraser_fragment, viewGroup, false);
        this.hardnessText = (TextView) this.rootView.findViewById(R.id.tvHardnessCount);
        this.sizeText = (TextView) this.rootView.findViewById(R.id.tvSizeCount);
        this.sizeSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_size_cut);
        this.hardnessSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_hardness_cut);
        tintSeekBar(this.sizeSeekBar);
        tintSeekBar(this.hardnessSeekBar);
        // The bars are set before their change handlers are attached at the end of this method, so
        // these starting values are not reported. The labels are filled directly instead.
        this.sizeSeekBar.setProgress(this.size);
        this.hardnessSeekBar.setProgress(this.hardness);
        this.sizeText.setText(String.valueOf(this.size));
        this.hardnessText.setText(String.valueOf(this.hardness));
        this.eraserButton = (LinearLayout) this.rootView.findViewById(R.id.btnEraser);
        this.redrawButton = (LinearLayout) this.rootView.findViewById(R.id.btnRedraw);
        this.zoomButton = (LinearLayout) this.rootView.findViewById(R.id.btnZoom);
        this.zoomIcon = (ImageView) this.rootView.findViewById(R.id.imvZoom);
        this.zoomText = (TextView) this.rootView.findViewById(R.id.textZoom);
        this.redrawIcon = (ImageView) this.rootView.findViewById(R.id.imvRedraw);
        this.redrawText = (TextView) this.rootView.findViewById(R.id.textRedraw);
        this.eraserIcon = (ImageView) this.rootView.findViewById(R.id.imvEraser);
        this.eraserText = (TextView) this.rootView.findViewById(R.id.textEraser);
        // The panel opens with the eraser tool selected. The reset here already reports
        // onZoomToggled(true) to the listener.
        resetSelection();
        this.eraserButton.setSelected(true);
        this.eraserIcon.setSelected(true);
        this.eraserText.setSelected(true);
        this.zoomButton.setOnClickListener(v -> {
            CutEraserFragment.this.selectZoom();
            // Trace: selectZoom runs resetSelection, which sends onZoomToggled(true). This line
            // then sends onZoomToggled(false), so while zoom is highlighted the listener's last
            // value is false.
            CutEraserFragment.this.listener.onZoomToggled(false);
        });
        this.eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The listener hears about the tool before the highlight moves. The reset that
                // follows also sends onZoomToggled(true).
                CutEraserFragment.this.listener.onEraserSelected();
                CutEraserFragment.this.resetSelection();
                CutEraserFragment.this.eraserButton.setSelected(true);
                CutEraserFragment.this.eraserIcon.setSelected(true);
                CutEraserFragment.this.eraserText.setSelected(true);
            }
        });
        this.redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Same order as the eraser button: notify first, then clear and highlight redraw.
                // The clear also reports onZoomToggled(true).
                CutEraserFragment.this.listener.onRedraw();
                CutEraserFragment.this.resetSelection();
                CutEraserFragment.this.redrawButton.setSelected(true);
                CutEraserFragment.this.redrawIcon.setSelected(true);
                CutEraserFragment.this.redrawText.setSelected(true);
            }
        });
        // Each seek bar gets a handler object built around this fragment rather than an inline
        // listener.
        this.sizeSeekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
        this.hardnessSeekBar.setOnSeekBarChangeListener(new HardnessSeekBarListener(this));
        return this.rootView;
    }

    /**
     * Clears the selected state of every tool's button, icon and text.
     */
    public void resetSelection() {
        this.redrawButton.setSelected(false);
        this.eraserButton.setSelected(false);
        this.zoomButton.setSelected(false);
        this.redrawIcon.setSelected(false);
        this.eraserIcon.setSelected(false);
        this.zoomIcon.setSelected(false);
        this.redrawText.setSelected(false);
        this.eraserText.setSelected(false);
        this.zoomText.setSelected(false);
        // Every reset reports true, including the one inside each tool click. Only the zoom click
        // overrides it afterwards.
        this.listener.onZoomToggled(true);
    }

    public final void selectZoom() {
        resetSelection();
        this.zoomButton.setSelected(true);
        this.zoomIcon.setSelected(true);
        this.zoomText.setSelected(true);
    }

    /**
     * Tints the track, and on API 16 or later also the thumb, with the selected-item color.
     * SRC_ATOP keeps each drawable's own alpha shape and replaces only its color.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        int color = getResources().getColor(R.color.editor_selected_item);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= 16) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Within this fragment, only onRedraw, onZoomToggled and onEraserSelected are called. The
     * other methods are left to other callers.
     */
    public interface EraserListener {
        void onDone();

        void onRedraw();

        void onZoomToggled(boolean drawing);

        void onSizeChanged(int i);

        void onUndo();

        void onEraserSelected();

        void onHardnessChanged(int i);
    }
}
