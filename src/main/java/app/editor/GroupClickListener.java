package app.editor;

import android.view.View;

/** Header of the gallery: switches between the album list and the open album's grid. */
public class GroupClickListener implements View.OnClickListener {
    public final GalleryChooserFragment fragment;

    public GroupClickListener(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The list's current visibility decides which way to switch.
        boolean showList = fragment.albumRecycler.getVisibility() != View.VISIBLE;
        // With no album opened yet there is no grid to go back to.
        if (!showList && fragment.inAlbumList) {
            return;
        }
        fragment.albumRecycler.setVisibility(showList ? View.VISIBLE : View.GONE);
        fragment.gridView.setVisibility(showList ? View.GONE : View.VISIBLE);
        // The arrow points at 180° while the list is open; opening an album resets it to 0.
        fragment.spinnerImage.setRotation(showList ? 180 : 0);
    }
}
