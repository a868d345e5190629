/*
 * Builds each cell in code as a square ImageView and loads its asset path into it with Picasso.
 * The cell at selectedIndex gets a highlight drawable as its background. A tap only reports the
 * cell's adapter position to onItemSelected. The highlight moves when selectItem is called, which
 * rebinds every cell.
 */
package app.editor.main.core.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Grid of asset thumbnails (paths under assets/) with the selected cell highlighted; a tap goes to onItemSelected. */
public class AssetGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told the tapped position; it moves the selection itself. */
    public interface OnItemSelected {
        void onItemSelected(int position);
    }

    public final List<String> paths;
    public OnItemSelected onItemSelected;
    /**
     * previousIndex keeps the selection from before the last selectItem call. For both fields, -1
     * means no cell, so at first every cell is drawn transparent.
     */
    public int previousIndex = -1;
    public int selectedIndex = -1;

    public AssetGridAdapter(List<String> paths) {
        this.paths = paths;
    }

    /** Marks the cell as selected without telling onItemSelected. */
    public void selectItem(int position) {
        previousIndex = selectedIndex;
        selectedIndex = position;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Negative positions are skipped, so passing a previousIndex or selectedIndex that is
        // still -1 does nothing.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp converted to pixels; at density 3 this gives 192 px per side.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The padding is in raw pixels, not dp, so it looks thinner on dense screens.
        image.setPadding(8, 8, 8, 8);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
        };
        // onItemSelected must be set before the first tap. The position is read when the tap
        // happens, so it follows cells that have moved, and RecyclerView returns NO_POSITION (-1)
        // while a layout change is pending.
        image.setOnClickListener(v -> onItemSelected.onItemSelected(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Picasso.get().load("file:///android_asset/" + paths.get(position)).into((ImageView) holder.itemView);
        // Both branches set a background, because a recycled cell would otherwise keep the
        // highlight of the item it showed before.
        if (position == selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
