/*
 * Opens an album in the gallery. It points the shared grid adapter at that album's photos, scrolls
 * to the top, records the index and sets the header title. It then replaces the album list with a
 * 3-column grid.
 */
package app.editor;

import android.view.View;

import app.blur.eraser.editor.module.gallery.AlbumListAdapter;

/** Opens the tapped album of the gallery's album list in its photo grid. */
public class AlbumClickListener implements AlbumListAdapter.OnAlbumClickListener {
    public final GalleryChooserFragment fragment;

    public AlbumClickListener(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAlbumClick(int position) {
        fragment.gridView.setNumColumns(3);
        fragment.adapter.photos = fragment.albums.get(position).photos;
        fragment.adapter.notifyDataSetChanged();
        fragment.gridView.setSelection(0);
        // Clearing inAlbumList lets GroupClickListener switch back to this grid later.
        fragment.inAlbumList = false;
        fragment.savedAlbumIndex = position;
        fragment.spinnerText.setText(fragment.albums.get(position).bucketName);
        fragment.spinnerImage.setRotation(0);
        fragment.albumRecycler.setVisibility(View.GONE);
        fragment.gridView.setVisibility(View.VISIBLE);
    }
}
