package app.editor;

import android.view.View;
import android.widget.AdapterView;

/** Opens the album chosen in the gallery's spinner, as a tap in the album list does. */
public class AlbumSpinnerSelectListener extends AlbumClickListener implements AdapterView.OnItemSelectedListener {

    public AlbumSpinnerSelectListener(GalleryChooserFragment fragment) {
        super(fragment);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A spinner also reports its first selection, so the first album opens without a tap.
        onAlbumClick(position);
    }

    /**
     * Nothing to do; the album already open stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
