/*
 * RecyclerView adapter that shows sticker images from file paths in a grid of square cells sized
 * from the screen width. The cell size is computed once in the constructor and the same
 * LayoutParams are applied to every created holder. Binding loads each path through Picasso only
 * when the file exists, and a tap on a cell reports its adapter position to the listener given to
 * the constructor.
 */
package frame.sticker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frame.sticker.util.ScreenSize;
import frame.sticker.listener.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten on every bind, so it holds the path of the last bound row, not of any tapped or
     * selected one.
     */
    public String currentPath;
    public Context context;
    public LinearLayout.LayoutParams layoutParams;
    public ItemClickListener recyclerViewItemClickListener;
    public ArrayList<String> stickerPaths;

    public class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.img);
            // The whole cell is the tap target; the position can be RecyclerView.NO_POSITION (-1)
            // during list changes.
            view.setOnClickListener(clicked -> StickerAdapter.this.recyclerViewItemClickListener.onItemClick(getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return this.stickerPaths.size();
    }

    public StickerAdapter(ArrayList<String> paths, Context context, ItemClickListener clickListener) {
        this.stickerPaths = paths;
        this.context = context;
        this.recyclerViewItemClickListener = clickListener;
        // Three square cells per screen width
        int cellSize = ScreenSize.width / 3;
        // Integer division: a 1080-pixel width gives 360-pixel cells, a 1000-pixel width gives 333
        // with the remainder unused.
        this.layoutParams = new LinearLayout.LayoutParams(cellSize, cellSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        StickerHolder stickerHolder = new StickerHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker, viewGroup, false));
        // Overrides the inflated item's own layout params so each cell is a square of the computed
        // size.
        stickerHolder.itemView.setLayoutParams(this.layoutParams);
        return stickerHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerHolder stickerHolder = (StickerHolder) holder;
        this.currentPath = this.stickerPaths.get(position);
        // Set on each bind so every image fills its square cell, cropping the longer side.
        stickerHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File file = new File(this.currentPath);
        // Picasso is only asked to load paths that exist on disk.
        if (file.exists()) {
            RequestCreator request = Picasso.get().load(Uri.fromFile(file));
            request.tag(this.context);
            request.placeholder(R.color.place_holder_even);
            // Decoded at width 100 with the aspect ratio kept, then cropped into the larger cell
            // by CENTER_CROP.
            request.resize(100, 0);
            request.into(stickerHolder.image, null);
        }
    }
}
