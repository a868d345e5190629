package app.editor;

import android.graphics.Typeface;

import frame.sticker.adapter.FontAdapter;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Handles a tap in the font list of TextDrawFragment: moves the highlight and applies the chosen
 * font to the text input.
 */
public class StickerFontListener implements FontAdapter.SelectListener {
    public final TextDrawFragment host;

    public StickerFontListener(TextDrawFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(int position) {
        FontAdapter selectionHolder = host.fontAdapter;
        // The old position must be saved before it is overwritten, so the highlight can be cleared
        // from that row.
        selectionHolder.previousPosition = selectionHolder.selectedPosition;
        selectionHolder.selectedPosition = position;
        FontAdapter.SelectListener listener = selectionHolder.listener;
        if (listener != null) {
            listener.onSelectionChanged(selectionHolder.previousPosition, selectionHolder.selectedPosition);
        }
        // fontNames is indexed by the same position as the adapter rows. A missing asset makes
        // createFromAsset throw, so the names must match files under font_text.
        Typeface tf = Typeface.createFromAsset(host.getActivity().getAssets(), "font_text/" + host.fontNames[position]);
        host.textInput.setTypeface(tf);
        host.textInput.requestLayout();
    }

    @Override
    public void onSelectionChanged(int previousPosition, int newPosition) {
        // The lookup returns null for rows that are not currently laid out. Off-screen rows are skipped and
        // get their look when they are bound again.
        FontAdapter.ItemHolder lastSelectedHolder = (FontAdapter.ItemHolder) host.fontList.findViewHolderForAdapterPosition(previousPosition);
        if (lastSelectedHolder != null) {
            lastSelectedHolder.view.setBackgroundColor(0);
        }
        FontAdapter.ItemHolder selectedHolder = (FontAdapter.ItemHolder) host.fontList.findViewHolderForAdapterPosition(newPosition);
        if (selectedHolder != null) {
            selectedHolder.view.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }
}
