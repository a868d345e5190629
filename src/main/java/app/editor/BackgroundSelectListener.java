/*
 * Turns taps in BackgroundFragment's list into folder navigation or background loading, depending
 * on fragment.pickingFromGallery. In the folder list, a tap position doubles as a bgPaths index
 * because previews are built one per folder in order. Inside a folder, a tap moves the highlight
 * and decodes previewPaths at that position on a worker thread.
 */
package app.editor;

import frame.sticker.adapter.FontAdapter;
import frame.sticker.adapter.PathAdapter;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class BackgroundSelectListener implements FontAdapter.SelectListener {
    public final BackgroundFragment fragment;

    public BackgroundSelectListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        BackgroundFragment fragment = this.fragment;
        if (fragment.pickingFromGallery) {
            fragment.galleryButton.setImageResource(R.drawable.ic_back);
            fragment.pickingFromGallery = false;
            fragment.loadFolder(position);
            // The highlight is cleared because the positions now refer to the images of the opened
            // folder.
            fragment.bgAdapter.select(-1);
        } else {
            PathAdapter selectionHolder = fragment.bgAdapter;
            // The old position is saved before it is overwritten, so both rows can be refreshed.
            selectionHolder.previousPosition = selectionHolder.selectedPosition;
            selectionHolder.selectedPosition = position;
            selectionHolder.refreshItem(selectionHolder.previousPosition);
            selectionHolder.refreshItem(selectionHolder.selectedPosition);
            String path = fragment.previewPaths.get(position);
            new Thread(() -> {
                fragment.loadBitmapFromAsset(path);
            }).start();
        }
    }

    @Override
    public void onSelectionChanged(int previousPosition, int newPosition) {
        // Rows not laid out give a null holder and are skipped.
        FontAdapter.ItemHolder lastSelectedHolder = (FontAdapter.ItemHolder) fragment.bgRecycler.findViewHolderForAdapterPosition(previousPosition);
        if (lastSelectedHolder != null) {
            lastSelectedHolder.view.setBackgroundColor(0);
        }
        FontAdapter.ItemHolder selectedHolder = (FontAdapter.ItemHolder) fragment.bgRecycler.findViewHolderForAdapterPosition(newPosition);
        if (selectedHolder != null) {
            selectedHolder.view.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }
}
