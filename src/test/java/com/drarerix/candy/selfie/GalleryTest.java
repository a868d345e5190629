/*
 * Tests the in-app gallery of the Add photo screen, with MediaStoreStandIn registered under the
 * MediaStore authority in place of the system's media store. openAddPhoto sets the provider's
 * static photo and clears its cursor list, registers it, and then opens the editor. The order
 * matters, because the screen reads the store on start. openAlbum taps the first album and idles
 * the main looper so the photo grid is filled, and pickPhoto builds on it to select the first
 * photo and press next. The provider records every cursor it returns for the images table, so a
 * test can check how many were made and whether they were closed.
 */
package com.drarerix.candy.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.drarerix.candy.selfie.activity.EditActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** The in-app gallery of the Add photo screen (request 220), over a media store that holds one photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPhotoCellShowsItsThumbnailOnceLoaded() throws Exception {
        EditActivity edit = openAddPhoto(tmp);

        // The album holds one photo, so the grid's first child is its cell.
        GridView grid = openAlbum(edit);
        ImageView cell = grid.getChildAt(0).findViewById(R.id.imageViewPhoto);
        // The thumbnail is awaited through EditorTest.finishBackgroundWork, with the cell's
        // drawable as the condition to wait for.
        EditorTest.finishBackgroundWork(() -> cell.getDrawable() != null);

        assertNotNull(cell.getDrawable());
    }

    @Test
    public void theMediaCursorReadOnStartIsClosed() throws Exception {
        openAddPhoto(tmp);

        // Only queries on the external images table are recorded, so one entry means that table
        // was read once while the screen opened.
        assertEquals(1, MediaStoreStandIn.cursors.size());
        assertTrue(MediaStoreStandIn.cursors.get(0).isClosed());
    }

    /** Opens the editor at Add photo, over a media store whose one album holds a 200 x 100 photo. */
    static EditActivity openAddPhoto(TemporaryFolder tmp) throws Exception {
        // The file the provider reports must exist before the screen queries the store.
        MediaStoreStandIn.photo = AppHost.photo(tmp.newFolder(), 200, 100);
        // The list is static, so it is emptied before each opening; otherwise cursors from an
        // earlier test would be counted.
        MediaStoreStandIn.cursors.clear();
        // Must come before the editor opens, so that the screen's start-up query reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        return AppHost.open(AppHost.photo(tmp.getRoot(), 400, 300), 220);
    }

    /** Taps the gallery's first album and gives its photo grid. */
    static GridView openAlbum(EditActivity edit) {
        View gallery = edit.getSupportFragmentManager().findFragmentByTag("galleryFragment").getView();
        ((RecyclerView) gallery.findViewById(R.id.recyclerGroupAlbum)).getChildAt(0).performClick();
        // Idles the main looper so that the album's photos are loaded into the grid before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery.findViewById(R.id.gridView);
    }

    /** Picks the first photo of the first album and hands it to the Add photo screen. */
    static void pickPhoto(EditActivity edit) {
        GridView grid = openAlbum(edit);
        // Selects the first cell as the grid's own item click would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHost.click(edit.getSupportFragmentManager().findFragmentByTag("galleryFragment").getView(), R.id.gallery_next);
    }

    /** The system's media store: one album ("Camera") holding one photo file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Path returned for every projected column that the switch below does not name.
         */
        static File photo;
        /**
         * Each cursor handed out for the images table, in query order.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A projection is required: it defines both the cursor's columns and the one row. Any
            // other URI gets this cursor empty and unrecorded.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media._ID:
                            row[i] = 1L;
                            break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                            row[i] = "Camera";
                            break;
                        case MediaStore.Images.Media.BUCKET_ID:
                            // Every column of the row is filled from the same single photo, so the
                            // store shows one album, "Camera", with one entry.
                            row[i] = 7;
                            break;
                        case MediaStore.Images.Media.ORIENTATION:
                            // Orientation 0 asks the reader for no rotation.
                            row[i] = 0;
                            break;
                        default:
                            // Any column not named above, such as the file's data path, gets the
                            // photo's path.
                            row[i] = photo.getPath();
                    }
                }
                cursor.addRow(row);
                cursors.add(cursor);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
