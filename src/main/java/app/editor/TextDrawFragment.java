/*
 * Edits how a text label will look before it is drawn, using a live StrokedEditText preview. A
 * three-column font grid, a size seek bar, a stroke-width seek bar and a colour picker all update
 * that preview. Done copies the preview's text, size, colours, stroke width and typeface into the
 * draw view of the fragment tagged "drawImageFragment" and switches that view into text mode,
 * while Cancel returns it to its draw tool. Either path then removes this fragment and hides the
 * keyboard. The two swatch clicks set colorTarget, and the picker's OK handler reads it to decide
 * which colour to change.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.DrawImageFragment;
import com.drarerix.candy.selfie.viewCustom.StrokedEditText;

import data.loader.AppUtils;

import frame.sticker.adapter.FontAdapter;
import app.editor.main.core.widget.listener.SeekBarChangeListener;

import java.io.IOException;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class TextDrawFragment extends Fragment {

    public int colorTarget;//0 is Bg Color, 1 is Stroke Color
    public RecyclerView fontList;
    public SeekBar sizeSeekBar, strokeSeekBar;
    public ImageView bgColorView, strokeColorView;
    public ImageButton doneButton, cancelButton, resetButton;
    public StrokedEditText textInput;
    public TextView strokeLabel, sizeLabel;
    public FontAdapter fontAdapter;
    /**
     * Holds the file names listed under the "font_text" asset folder, and these are what the font
     * grid shows.
     */
    public String[] fontNames;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_draw_fragment,
                container, false);
        cancelButton = rootView.findViewById(R.id.buttonCancel);
        doneButton = rootView.findViewById(R.id.buttonDone);
        resetButton = rootView.findViewById(R.id.btnReset);

        sizeLabel = rootView.findViewById(R.id.textSize);
        sizeSeekBar = rootView.findViewById(R.id.sbSize);

        textInput = rootView.findViewById(R.id.edInput);
        strokeLabel = rootView.findViewById(R.id.textWidthStroke);
        strokeSeekBar = rootView.findViewById(R.id.sbWidthStroke);
        fontList = rootView.findViewById(R.id.reFont);

        bgColorView = rootView.findViewById(R.id.imvBgBg);
        strokeColorView = rootView.findViewById(R.id.imvBgStroke);

        try {
            // If the listing fails, fontNames stays null and the adapter is built with null.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            fontNames = null;
        }

        fontAdapter = new FontAdapter(fontNames, getContext(),
                0);
        // Font taps go to StickerFontListener, which is given this fragment so it can reach the
        // preview.
        fontAdapter.listener =
                new StickerFontListener(this);
        fontList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        fontList.setAdapter(fontAdapter);

        bgColorView.setOnClickListener(v -> {
            colorTarget = 0;
            openColorPicker();
        });

        strokeColorView.setOnClickListener(v -> {
            colorTarget = 1;
            openColorPicker();
        });

        doneButton.setOnClickListener(this::onDoneClick);
        cancelButton.setOnClickListener(v -> onCancelClick());
        // Reset only sets both swatches and both preview colours back to black, and leaves size,
        // stroke width and font as they are.
        resetButton.setOnClickListener(v -> {

            bgColorView.setBackgroundColor(Color.BLACK);
            strokeColorView.setBackgroundColor(Color.BLACK);
            textInput.setTextColor(Color.BLACK);
            textInput.setStrokeColor(Color.BLACK);

        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Treats progress as a percentage of the 1 to 128 px range. At progress 50 the
                // size is 127 × 50 / 100 + 1 = 64.5 px, and the label shows it truncated to 64.
                textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleProgress(progress, 1f, 128f));
                sizeLabel.setText(new StringBuilder().append("Font Size: ").append((int) textInput.getTextSize()).append(" px").toString());
            }
        });
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto 1 to 10 px, so progress 50 gives 5.5 px, and the label on the
                // next lines shows 5.
                textInput.setStrokeWidth(scaleProgress(progress, 1f, 10f));
                // Re-measures the preview so the new stroke width is reflected in its size.
                textInput.requestLayout();
                strokeLabel.setText(new StringBuilder().append(" Stroke: ").append((int) (scaleProgress(progress, 1f, 10f))).append(" px").toString());
            }
        });
        return rootView;
    }

    /**
     * Reads every style value from the preview, not from the seek bars, so whatever the preview
     * currently shows is what gets applied.
     */
    public void onDoneClick(View v) {
        // Empty text only shows a toast, and the fragment stays open.
        if (textInput.getText().toString().isEmpty()) {
            Toast.makeText(getContext(),
                    getContext().getResources()
                            .getString(R.string.emty_toast),
                    Toast.LENGTH_SHORT).show();
        }
        else {
            DrawImageFragment drawFragment = (DrawImageFragment) getActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
            String str = textInput.getText().toString();
            int textSize = (int) textInput.getTextSize();
            int color = textInput.getColorText();
            int borderColor = textInput.getStrokeColor();
            float width = textInput.getStrokeWidth();
            Typeface typeface = textInput.getTypeface();
            // If no fragment carries the "drawImageFragment" tag, nothing is applied and this
            // fragment is not removed.
            if (drawFragment != null) {
                // Clears the draw view's current path before switching it into text mode.
                drawFragment.drawView.drawPath.reset();
                drawFragment.drawView.setFont(typeface);
                drawFragment.drawView.setTextDraw(str);
                drawFragment.drawView.setSizeText(textSize);
                drawFragment.drawView.setColorBgText(color);
                drawFragment.drawView.setColorStrokeText(borderColor);
                // Turns text mode on and the eraser and shape modes off, so the next touch on the
                // draw view places text.
                drawFragment.drawView.setTexting(true);
                drawFragment.drawView.setWidthStroke(width);
                drawFragment.drawView.setErasering(false);
                drawFragment.drawView.setIsShape(false);
                ((EditActivity) getActivity()).removeFragment(this);
                AppUtils.hideKeyboard(getActivity());
            }
        }
    }

    /**
     * Sends the draw fragment back to its draw tool, then closes this editor without applying any
     * text settings.
     */
    public void onCancelClick() {
        DrawImageFragment drawFragment
                = (DrawImageFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        drawFragment.selectDrawTool();
        ((EditActivity) getActivity()).removeFragment(this);
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Builds a flower-style colour wheel dialog that always starts at white rather than at the
     * current colour. Only the OK button changes anything, because the live selection listener and
     * the Cancel handler do nothing.
     */
    public final void openColorPicker() {
        Context context = getContext();
        ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(context);
        colorPicker.setTitle("Color Picker");
        //Màu mặc định
        colorPicker.initialColor(Color.WHITE);
        //Kiểu màu của color picker view.
        colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        //Độ phóng đại của bộ chọn màu
        colorPicker.density(12);
        OnColorSelectedListener listener = i -> {
        };
        colorPicker.setOnColorSelectedListener(listener);
        ColorPickerClickListener ok
                = (dialog, selectedColor, allColors) -> {
            // A colorTarget of 0 sets the fill colour, and any other value sets the stroke colour.
            if (colorTarget == 0) {
                bgColorView.setBackgroundColor(selectedColor);
                textInput.setTextColor(selectedColor);
            }
            else {
                strokeColorView.setBackgroundColor(selectedColor);
                textInput.setStrokeColor(selectedColor);
            }
            // Forces a new measure so the preview redraws with the chosen colour.
            textInput.requestLayout();
        };
        colorPicker.setPositiveButton("OK", ok);
        colorPicker.setNegativeButton("Cancel", (dialog, which) -> {
        });
        colorPicker.build().show();
    }

    /**
     * Maps a 0 to 100 progress linearly onto min to max. For example, min 1, max 10 and progress
     * 25 give 9 × 25 / 100 + 1 = 3.25.
     */
    public float scaleProgress(int progress, float min, float max) {
        return (max - min) * progress / 100f + min;
    }
}
