/*
 * Feeds the gallery's album spinner from the same List<Photo> as the album list. It reuses
 * AlbumListAdapter.bindAlbum, so both show identical rows.
 */
package app.blur.eraser.editor.module.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Album choice of the gallery's spinner: one row per album (cover, name, image count). */
public class AlbumSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final List<Photo> albums;

    /** The third argument is unused (callers pass null). */
    public AlbumSpinnerAdapter(Context context, List<Photo> albums, Object unused) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the album entry's own id field, not its position.
        return albums.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of inflated again. BaseAdapter's default dropdown
        // view also comes from this method, so the opened list uses the same layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gallery_album, parent, false);
        AlbumListAdapter.bindAlbum(row, albums.get(position));
        return row;
    }
}
