/*
 * RecyclerView adapter that shows a list of frame thumbnails with names and highlights one
 * selected row. Items of type 2 load from a file on disk, while every other type loads from the
 * app's assets, all through Picasso with the same placeholder colour. The selected row is tracked
 * by position only, and setSelectedPosition refreshes both the old and the new row so their
 * backgrounds switch. Taps on a thumbnail report the adapter position to clickListener, which the
 * constructor does not set, so it must be assigned before the first tap.
 */
package frame.sticker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.photo.editor.core.model.FrameItem;
import frame.sticker.listener.ItemClickListener;

import java.io.File;
import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class FrameAdapter extends RecyclerView.Adapter {
    public Context context;
    public ItemClickListener clickListener;
    public List<FrameItem> items;
    /**
     * -1 means no row is selected; any other value is an index into items.
     */
    public int selectedPosition = -1;

    public class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView frameImage;
        public TextView nameView;
        public LinearLayout root;

        public FrameHolder(View view) {
            super(view);
            this.root = (LinearLayout) view.findViewById(R.id.root);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.frameImage = (ImageView) view.findViewById(R.id.imv_item_frame);
            // Only the image reacts to taps, not the whole row; getAdapterPosition() can be
            // RecyclerView.NO_POSITION (-1) while the list is being changed.
            this.frameImage.setOnClickListener(clicked -> FrameAdapter.this.clickListener.onItemClick(getAdapterPosition()));
        }
    }

    public FrameAdapter(List<FrameItem> list) {
        this.items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Captured here and reused in onBindViewHolder for Picasso tags and colours, so binding
        // relies on a holder having been created first.
        this.context = viewGroup.getContext();
        return new FrameHolder(LayoutInflater.from(this.context).inflate(R.layout.item_frame, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        FrameItem frameItem = this.items.get(position);
        if (frameItem.type == 0) {
            // Width 100 with height 0 lets Picasso keep the aspect ratio, for example a 400x600
            // asset is decoded to 100x150.
            RequestCreator request = Picasso.get().load("file:///android_asset/" + frameItem.assetPath);
            request.resize(100, 0);
            // Tagging with the context lets all of this adapter's requests be paused or cancelled
            // together by that tag.
            request.tag(this.context);
            request.placeholder(R.color.place_holder_even);
            request.into(frameHolder.frameImage, null);
        } else if (frameItem.type == 2) {
            File file = new File(frameItem.filePath);
            // A missing file skips the load and shows the placeholder, so a recycled holder does
            // not keep the previous item's image.
            if (file.exists()) {
                RequestCreator request = Picasso.get().load(Uri.fromFile(file));
                request.tag(this.context);
                request.placeholder(R.color.place_holder_even);
                request.into(frameHolder.frameImage, null);
            } else {
                Picasso.get().cancelRequest(frameHolder.frameImage);
                frameHolder.frameImage.setImageResource(R.color.place_holder_even);
            }
        } else {
            RequestCreator request = Picasso.get().load("file:///android_asset/" + frameItem.assetPath);
            request.resize(100, 0);
            request.tag(this.context);
            request.placeholder(R.color.place_holder_even);
            request.into(frameHolder.frameImage, null);
        }
        // A null name clears the old text of a recycled holder.
        if (frameItem.name != null) {
            frameHolder.nameView.setText(frameItem.name);
        } else {
            frameHolder.nameView.setText("");
        }
        // Only the row equal to selectedPosition gets the highlight; all others, including every
        // row while it is -1, get gray.
        int colorRes = position == this.selectedPosition ? R.color.lightColorPrimary : R.color.gray;
        frameHolder.root.setBackgroundColor(ContextCompat.getColor(this.context, colorRes));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setSelectedPosition(int position) {
        int previous = this.selectedPosition;
        // The old row is refreshed only when it is still a valid index, for example after the list
        // has shrunk.
        if (previous >= 0 && previous < this.items.size()) {
            notifyItemChanged(this.selectedPosition);
        }
        // An out-of-range position leaves the selection unchanged: with 4 items, selected 2 and a
        // call with 5, row 2 is refreshed but stays selected.
        if (position >= 0 && position < this.items.size()) {
            this.selectedPosition = position;
            notifyItemChanged(position);
        }
    }
}
