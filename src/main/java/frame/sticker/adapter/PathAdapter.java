/*
 * Shows a horizontal row of asset images, reusing FontAdapter's row holder and listener type. A
 * tap reports its position to selectListener; the highlight moves only when select is called,
 * which stores the old and new position and rebinds every row. onBindViewHolder loads each image
 * with Picasso and sets the highlight background.
 */
package frame.sticker.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Horizontal list of asset images (paths under assets/), the selected one highlighted; taps go to selectListener. */
public class PathAdapter extends RecyclerView.Adapter<FontAdapter.ItemHolder> {
    public List<String> paths;
    public int previousPosition = -1;
    public int selectedPosition = -1;
    public FontAdapter.SelectListener selectListener;

    public PathAdapter(List<String> paths) {
        this.paths = paths;
    }

    public void select(int position) {
        // The old position is kept so a caller can refresh or compare against it after the change.
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Negative positions are skipped, so calling this with the initial -1 does nothing.
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public FontAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are 64dp square; for example, density 3 gives 192px.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(6, 6, 6, 6);
        FontAdapter.ItemHolder holder = new FontAdapter.ItemHolder(image);
        image.setOnClickListener(v -> {
            if (selectListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Tapping does not change selectedPosition itself; the listener must call select
                // for the highlight to move.
                selectListener.onItemSelected(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FontAdapter.ItemHolder holder, int position) {
        Picasso.get().load("file:///android_asset/" + paths.get(position)).into((ImageView) holder.view);
        if (position == selectedPosition) {
            holder.view.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            // Recycled holders need their highlight cleared when they no longer show the selected
            // item.
            holder.view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
