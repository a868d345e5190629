/*
 * Supplies the colour swatch row of a picker. showRow builds the adapter, wraps the caller's
 * listener so that a tap first moves the highlight and then reports the position, and attaches it
 * to a horizontal RecyclerView. The selection lives in each ColorItem's selected flag, which
 * setSelectedPosition rewrites and onBindViewHolder reads to choose the background.
 */
package frame.sticker.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.photo.editor.core.model.ColorItem;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Row of round colour swatches ("none" shows only the ring); the selected one is highlighted; taps go to listener. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {
    public final List<ColorItem> items;
    public ColorListener listener;
    /** Colour of each swatch's ring. */
    public int strokeColorRes = R.color.white;
    /** Background of the selected swatch. */
    public int selectedStrokeRes = R.drawable.selected_color_blue;

    public ColorAdapter(List<ColorItem> items) {
        this.items = items;
    }

    /** Shows the swatches as a horizontal row; a tap selects the swatch, then tells listener. */
    public static ColorAdapter showRow(RecyclerView row, List<ColorItem> items, ColorListener listener) {
        ColorAdapter adapter = new ColorAdapter(items);
        // The wrapper updates the selected flags before the caller hears of the tap, so the caller
        // sees the new selection already in place.
        adapter.listener = position -> {
            adapter.setSelectedPosition(position);
            listener.onColorSelected(position);
        };
        row.setLayoutManager(new LinearLayoutManager(row.getContext(), LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(adapter);
        return adapter;
    }

    /** Marks one swatch as selected; -1 clears the selection. */
    public void setSelectedPosition(int position) {
        // Every item's flag is rewritten, so at most one stays selected; a position outside
        // 0..size-1, such as -1, leaves none selected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        // A full refresh is used because both the old and the new swatch change look.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 40dp square with 5dp padding; at density 2 that gives 80px cells with a 10px
        // inset.
        float density = parent.getResources().getDisplayMetrics().density;
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (40 * density), (int) (40 * density)));
        view.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        Holder holder = new Holder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time and skipped when it is NO_POSITION, as happens
            // while the item is being removed or laid out.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onColorSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ColorItem item = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // The ring is 2dp wide and uses strokeColorRes, so changing that field affects swatches
        // bound afterwards.
        swatch.setStroke((int) (2 * view.getResources().getDisplayMetrics().density), ContextCompat.getColor(view.getContext(), strokeColorRes));
        // "none" gets a transparent fill so only the ring shows; any other value goes to
        // Color.parseColor, which throws IllegalArgumentException on a string it cannot read.
        swatch.setColor("none".equals(item.color) ? Color.TRANSPARENT : Color.parseColor(item.color));
        view.setImageDrawable(swatch);
        // Holders are reused, so the background is cleared explicitly for unselected items instead
        // of being left from an earlier bind.
        if (item.selected) {
            view.setBackgroundResource(selectedStrokeRes);
        } else {
            view.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Told of the tapped swatch's position. */
    public interface ColorListener {
        void onColorSelected(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(ImageView view) {
            super(view);
        }
    }
}
