/*
 * Applies a font tapped in TextFragment's list to its selected text. onItemSelected records
 * previous and new positions, has the adapter's listener repaint both rows, then, if FontProvider
 * loads "font_text/" plus the name, stores that path as TextData.fontName, sets the typeface on
 * its textPaint and redraws selectedTextView. That view must be set whenever a font loads.
 */
package app.editor;

import android.graphics.Typeface;

import com.drarerix.candy.selfie.fragment.TextFragment;

import frame.sticker.adapter.FontAdapter;
import app.text.editor.TextData;

import textlib.core.FontProvider;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class TextFontListener implements FontAdapter.SelectListener {
    public final TextFragment fragment;

    public TextFontListener(TextFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        FontAdapter selectionHolder = fragment.fontAdapter;
        selectionHolder.previousPosition = selectionHolder.selectedPosition;
        selectionHolder.selectedPosition = position;
        // The adapter's own listener does the repaint; if none is set, only the stored positions
        // change.
        FontAdapter.SelectListener listener = selectionHolder.listener;
        if (listener != null) {
            listener.onSelectionChanged(selectionHolder.previousPosition, selectionHolder.selectedPosition);
        }
        // FontProvider.getTypeface gives null when the font can't be loaded
        if (FontProvider.getTypeface(fragment.activity, "font_text/" + fragment.fontNames[position]) != null) {
            TextData textData = fragment.selectedTextView.getTextData();
            String fontPath = "font_text/" + fragment.fontNames[position];
            textData.fontName = fontPath;
            if (fontPath != null) {
                Typeface typeface = FontProvider.getTypeface(fragment.activity, fontPath);
                if (typeface != null) {
                    textData.textPaint.setTypeface(typeface);
                }
            }
            fragment.selectedTextView.invalidate();
        }
    }

    @Override
    public void onSelectionChanged(int previousPosition, int newPosition) {
        // Clears the old row and marks the new one; rows not laid out give null and are skipped.
        FontAdapter.ItemHolder lastSelectedHolder = (FontAdapter.ItemHolder) fragment.fontRecycler.findViewHolderForAdapterPosition(previousPosition);
        if (lastSelectedHolder != null) {
            lastSelectedHolder.view.setBackgroundColor(0);
        }
        FontAdapter.ItemHolder selectedHolder = (FontAdapter.ItemHolder) fragment.fontRecycler.findViewHolderForAdapterPosition(newPosition);
        if (selectedHolder != null) {
            selectedHolder.view.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }
}
