/*
 * Shows the gallery's albums in a RecyclerView, one item_gallery_album row per Photo entry, and
 * reports taps as positions to an OnAlbumClickListener. The rows are filled by the static
 * bindAlbum, so the album spinner's adapter draws the same row from the same data.
 */
package app.blur.eraser.editor.module.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** List of albums (cover, name, image count); a tap reports the album's position. */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {
    public final Context context;
    public final List<Photo> albums;
    public final OnAlbumClickListener listener;

    /** The third argument is unused (callers pass null). */
    public AlbumListAdapter(Context context, List<Photo> albums, Object unused, OnAlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumHolder holder = new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_album, parent, false));
        // The position is read when the row is tapped, not when the holder is created, because
        // RecyclerView reuses holders. A holder first bound to row 2 and later rebound to row 5
        // reports 5.
        holder.itemView.setOnClickListener(v -> listener.onAlbumClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        bindAlbum(holder.itemView, albums.get(position));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /** Fills an item_gallery_album row; the album spinner uses it too. */
    public static void bindAlbum(View row, Photo album) {
        // The thumbnail is requested as a 160 by 160 square. The count is turned into a String
        // first, because setText given an int would look it up as a resource id.
        album.loadThumbnail(row.findViewById(R.id.albumCover), 160);
        ((TextView) row.findViewById(R.id.albumName)).setText(album.name);
        ((TextView) row.findViewById(R.id.albumCount)).setText(String.valueOf(album.count));
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public AlbumHolder(View view) {
            super(view);
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }
}
