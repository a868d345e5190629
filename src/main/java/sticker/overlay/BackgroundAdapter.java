/*
 * Binds a list of frame items to row views in a RecyclerView, loading each thumbnail with Picasso
 * either from the app's assets or from a file path. The owner sets itemClickListener to get taps.
 * It can also set selectedPosition to show a selection mask on one row and showCheck to show or
 * hide the text layer on every row.
 */
package sticker.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import frame.sticker.adapter.ItemClickListener;
import app.photo.editor.core.model.FrameItem;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class BackgroundAdapter extends RecyclerView.Adapter {

    public final List<FrameItem> items;
    public final Context context;
    public boolean showCheck = false;
    /**
     * Position whose selection mask is shown; -1 matches no position, so no mask appears until the
     * owner sets it and the rows are rebound.
     */
    public int selectedPosition = -1;
    public int pendingPosition = -1;
    public ItemClickListener itemClickListener;
    /**
     * Layout inflated for every row; it must contain the views with ids imvCover, title, llText
     * and maskSelect that ItemHolder looks up.
     */
    public int layoutRes;


    public BackgroundAdapter(List<FrameItem> items, Context context, boolean showCheck, int layoutRes) {
        this.items = items;
        this.context = context;
        this.showCheck = showCheck;
        this.layoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        FrameItem photoItem = items.get(position);
        // type 3: bundled asset, type 0: file on disk
        if (photoItem.type == 3) {
            Picasso.get().load("file:///android_asset/" + photoItem.path).into(itemHolder.cover, null);
        } else if (photoItem.type == 0){
            // When the file is missing nothing is loaded here, so a recycled holder may keep the
            // image it showed before.
            if (new File(photoItem.path).exists()) {
                Picasso.get().load(new File(photoItem.path)).into(itemHolder.cover, null);
            } else if (!TextUtils.isEmpty(null)) {
                Picasso.get().load((String) null).into(itemHolder.cover, null);
            }
        }

        if (showCheck) {
            itemHolder.textLayer.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layer's space, so row size does not change with
            // showCheck.
            itemHolder.textLayer.setVisibility(View.INVISIBLE);
        }

        if (position == selectedPosition) {
            itemHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            itemHolder.selectMask.setVisibility(View.INVISIBLE);
        }

        // The lambda captures the position from bind time; itemClickListener is read on each
        // click, so it must be set before any cover is tapped.
        itemHolder.cover.setOnClickListener(v -> itemClickListener.onItemClick(photoItem, position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView titleView;
        public RelativeLayout textLayer;
        public RelativeLayout selectMask;


        public ItemHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.imvCover);
            titleView = view.findViewById(R.id.title);
            textLayer = view.findViewById(R.id.llText);
            selectMask = view.findViewById(R.id.maskSelect);
        }
    }
}
