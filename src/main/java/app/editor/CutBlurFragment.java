/*
 * Hosts a seek bar that sets a blur amount and passes every change to a BlurListener. The bar and
 * its count label both start at 10. Each later progress change, whether from the user or from
 * code, updates the label and then calls the listener with the bar's current progress.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class CutBlurFragment extends Fragment {
    /**
     * Must be assigned before the bar first changes, because the progress handler calls it without
     * a null check.
     */
    public BlurListener listener;
    public View rootView;
    public TextView blurCountText;
    public SeekBar blurSeekBar;

    public interface BlurListener {
        void onBlurChanged(int n);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.cut_blur_fragment, viewGroup, false);
        this.blurSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_blur_cut);
        this.blurCountText = (TextView) this.rootView.findViewById(R.id.tvBlurCount);
        this.blurCountText.setText(String.valueOf(10));
        // This is set before the change handler is attached below, so the starting value of 10 is
        // not sent to the listener. That is why the label is filled by hand just above.
        this.blurSeekBar.setProgress(10);
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                CutBlurFragment.this.blurCountText.setText(String.valueOf(i));
                // The fromUser flag is ignored, so setProgress calls made from code after this
                // point also reach the listener.
                CutBlurFragment.this.listener.onBlurChanged(seekBar.getProgress());
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return this.rootView;
    }
}
