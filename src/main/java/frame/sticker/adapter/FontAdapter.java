package frame.sticker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import textlib.core.FontProvider;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** List of the fonts under assets/font_text, each row a sample in its own typeface; taps go to listener. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemHolder> {
    /**
     * A null array is allowed and shows an empty list.
     */
    public final String[] fontNames;
    public final Context context;
    /** Text size of the samples in px; 0 keeps the default size. */
    public final int textSize;
    public int previousPosition = -1;
    public int selectedPosition = -1;
    public SelectListener listener;

    public FontAdapter(String[] fontNames, Context context, int textSize) {
        this.fontNames = fontNames;
        this.context = context;
        this.textSize = textSize;
    }

    public Typeface loadTypeface(String fontName) {
        // Every name is looked up under assets/font_text/.
        return FontProvider.getTypeface(context, "font_text/" + fontName);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // These paddings are raw pixels, not dp.
        text.setPadding(24, 16, 24, 16);
        text.setTextColor(Color.WHITE);
        // Values of 0 or less keep the TextView's default size.
        if (textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        ItemHolder holder = new ItemHolder(text);
        text.setOnClickListener(v -> {
            // The position is read at tap time because the holder may be rebound; a row being
            // removed reports NO_POSITION and is skipped.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        TextView text = (TextView) holder.view;
        text.setText("Abc");
        text.setTypeface(loadTypeface(fontNames[position]));
        if (position == selectedPosition) {
            holder.view.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            holder.view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return fontNames == null ? 0 : fontNames.length;
    }

    /** Told of a tapped row, and of the highlight moving from one row to another. */
    public interface SelectListener {
        void onItemSelected(int position);

        void onSelectionChanged(int previousPosition, int newPosition);
    }

    /** A row; view is the part that shows the highlight. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final View view;

        public ItemHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
