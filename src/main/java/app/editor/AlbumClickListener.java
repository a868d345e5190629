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
        GalleryChooserFragment f = fragment;
        f.gridView.setNumColumns(3);
        f.adapter.photos = f.albums.get(position).photos;
        f.adapter.notifyDataSetChanged();
        f.gridView.setSelection(0);
        f.inAlbumList = false;
        f.savedAlbumIndex = position;
        f.spinnerText.setText(f.albums.get(position).bucketName);
        f.spinnerImage.setRotation(0);
        f.albumRecycler.setVisibility(View.GONE);
        f.gridView.setVisibility(View.VISIBLE);
    }
}
