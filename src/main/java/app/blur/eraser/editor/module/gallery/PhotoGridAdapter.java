/*
 * Backs the gallery's GridView. Each cell loads its photo's thumbnail at the grid's current column
 * width and shows how many times the photo was picked. The photos list is replaced on album
 * selection, which then calls notifyDataSetChanged.
 */
package app.blur.eraser.editor.module.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Square thumbnails of photos, each with a badge counting how often it was picked. */
public class PhotoGridAdapter extends BaseAdapter {
    public final Context context;
    public final GridView gridView;
    public List<Photo> photos;

    public PhotoGridAdapter(Context context, List<Photo> photos, GridView gridView) {
        this.context = context;
        this.photos = photos;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return photos.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gallery_photo, parent, false);
        Photo photo = photos.get(position);
        // The column width sets both the cell height, which keeps cells square, and the thumbnail
        // size. Before layout the width can be 0, so the request uses at least 1 px.
        int size = gridView.getColumnWidth();
        ImageView image = view.findViewById(R.id.imageViewPhoto);
        image.getLayoutParams().height = size;
        photo.loadThumbnail(image, Math.max(size, 1));
        TextView count = view.findViewById(R.id.textViewSelectedItemCount);
        // Every field is set on each bind, because convertView may still carry an earlier photo's
        // badge. A hidden count keeps its space (INVISIBLE), while the choose overlay drops out of
        // the layout (GONE).
        count.setText("" + photo.selectedCount);
        count.setVisibility(photo.selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.choose).setVisibility(photo.selectedCount > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
