package photo.editor.app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.editor.app.core.model.MenuItem;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Tool menu: icon and title per item, the active icon on the selected item; taps are reported by position. */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.Holder> {

    /** Told the position of the tapped item. */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public List<MenuItem> items;
    public Context context;
    /** Name of the screen that shows the menu. */
    public String screenName;
    public ItemClickListener itemClickListener;
    /** Layout of every item, when the screen sets one (e.g. to fill a grid cell). */
    public LinearLayout.LayoutParams itemLayoutParams;
    /** Set when the items are laid out as a grid. */
    public boolean gridMode;
    public int selectedPosition = -1;

    public MenuItemAdapter(List<MenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void resetSelection() {
        selectedPosition = -1;
        // All rows are rebound, so no item shows its active icon.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        // When unset, the item_menu layout's own size stays.
        if (itemLayoutParams != null) {
            view.setLayoutParams(itemLayoutParams);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MenuItem item = items.get(position);
        holder.icon.setImageResource(position == selectedPosition ? item.activeIconRes : item.iconRes);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, since the holder may since show another row.
            int clicked = holder.getAdapterPosition();
            // The selection is stored before the rebind, so the tapped item draws its active icon.
            selectedPosition = clicked;
            notifyDataSetChanged();
            // itemClickListener must be set before any item can be tapped.
            itemClickListener.onItemClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgMenuIcon);
            title = itemView.findViewById(R.id.tvMenuTitle);
        }
    }
}
