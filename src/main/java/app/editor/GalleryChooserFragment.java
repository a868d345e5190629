/*
 * Lets the user pick images from the device's MediaStore and hands them to a host photo fragment,
 * either as new stickers or as a replacement bitmap for the selected sticker. onStart queries
 * every external image, groups the rows into Album objects by bucket, appends one extra Album that
 * carries a cover list, and wires the grid, spinner and album list adapters to these lists. Each
 * tap in onItemClick appends to three parallel selection lists and adds one footer thumbnail, so a
 * footer child's index always matches its entry in those lists. ClickHandler and submitSelection
 * read those lists, and submitSelection lays the chosen photos out with per-count matrices before
 * closing the fragment.
 */
package app.editor;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.activity.EditActivity;
import com.drarerix.candy.selfie.fragment.AddPhotoDetailsFragment.PhotoChooser;

import d.v.EditorUtils;

import app.util.math.helper.PositionMath;

import app.blur.eraser.editor.module.gallery.AlbumListAdapter;
import app.blur.eraser.editor.module.gallery.AlbumSpinnerAdapter;
import app.blur.eraser.editor.module.gallery.Photo;
import app.blur.eraser.editor.module.gallery.PhotoGridAdapter;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.photo.editor.core.widget.sticker.view.StickerSelector;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * GalleryChooserFragment
 *
 * 说明：
 *  自定义相册模块
 *  R.layout.fragment_gallery_chooser ：相册的布局文件
 */
public class GalleryChooserFragment extends Fragment implements AdapterView.OnItemClickListener {
  /**
   * Set from getActivity() in onAttach; used for the content resolver, inflating footer items and
   * Toasts.
   */
  public Context context;
  public Activity activity;
  public GridView gridView;
    /**
     * Every use casts this to AddPhotoDetailsFragment.PhotoChooser, so any other OnChooseListener
     * implementation would fail with a ClassCastException in closeGallery or submitSelection.
     */
    public OnChooseListener listener;
    /**
     * Upper bound on footer thumbnails, checked against the footer child count before each pick;
     * it is also formatted into the max label when the view is created, so it must be set before
     * onCreateView for the label to match.
     */
    public int maxCount;
    /**
     * submitSelection requires strictly more picks than this, so with the default 0 at least one
     * photo is needed.
     */
    public int minCount = 0;

    /**
     * Rebuilt on each onStart: one Album per MediaStore bucket in query order, followed by one
     * extra Album that the loops in findPosition and the list-building step stop short of.
     */
    public List<Album> albums;
    /**
     * Single grid adapter whose photos list is swapped between albums; ClickHandler compares an
     * album's photos reference with adapter.photos to decide whether a badge is on screen.
     */
    public PhotoGridAdapter adapter;
    /**
     * One shared ClickHandler that dispatches on the clicked view's id for the header back button,
     * footer buttons and every footer delete icon.
     */
    public View.OnClickListener clickListener;
    public LinearLayout spinnerGroup;
    public ImageView spinnerImage;
    public TextView spinnerText;
    public RecyclerView albumRecycler;
    /**
     * Holds one inflated footer item per pick, in pick order; its child count is the number shown
     * on the three count labels.
     */
    public LinearLayout selectedImageLayout;
    public Button footerCountButton;
    public TextView deleteAllText;
    public TextView removeAllText;
    public TextView maxText;

    public ImageButton nextButton;
    public TextView countText;
    public Spinner albumSpinner;
    public AlbumSpinnerAdapter spinnerAdapter;
    public AlbumListAdapter albumAdapter;
    public View backButton;

    /**
     * selectedIds, selectedPaths and selectedOrientations are parallel: entry i of each belongs to
     * the same pick and to footer child i, and they are only appended, removed at one index or
     * cleared together.
     */
    public List<Long> selectedIds;
    public List<String> selectedPaths;
    public List<Integer> selectedOrientations;
    /**
     * When true, the next successful pick in onItemClick submits immediately and then resets this
     * flag.
     */
    public boolean pendingSubmit;

    /**
     * True while taps on the grid mean choosing an album; onItemClick sets it false once an album
     * is opened, and onStart reads it to restore the open album.
     */
    public boolean inAlbumList = true;
    /**
     * Index into albums of the album whose photos are shown in the grid; onItemClick also uses it
     * to map a tapped position back to the album's id, path and orientation lists.
     */
    public int savedAlbumIndex;

    /**
     * Scroll state captured from the previous grid at the start of onStart and re-applied only
     * when an album was open.
     */
    public Parcelable gridState;
    /**
     * When true, onItemClick refuses a second pick while one is already selected, on top of the
     * maxCount limit.
     */
    public boolean singleSelect = false;
    /**
     * Starts with a cap of 10, no minimum beyond one pick, empty selections and multi-select mode;
     * the selection lists live here so they survive the adapter rebuild done on every onStart.
     */
    public GalleryChooserFragment() {
        maxCount = 10;
        minCount = 0;
        pendingSubmit = false;
        clickListener = new ClickHandler();
        selectedIds = new ArrayList<>();
        selectedPaths = new ArrayList<>();
        selectedOrientations = new ArrayList<>();
        singleSelect = false;
    }

    /**
     * Back-button handler: clears single-select and the host's replace mode, removes the fragment
     * tagged galleryFragment, and when the host has no sticker bitmaps yet also removes the
     * fragment tagged photoFragment through EditActivity, guarded by EditorUtils.isAlive on the
     * host activity. It always returns false, and does nothing beyond the flag reset when no
     * listener is set.
     */
    public boolean closeGallery(){
        singleSelect = false;
        if(listener != null){
            ((PhotoChooser)listener).fragment.replaceMode = false;
            // The gallery is looked up by its tag in the host activity's manager instead of
            // removing this instance directly, and the instanceof check skips removal when the tag
            // is absent or bound to another type.
            Fragment fragment = ((PhotoChooser)listener).fragment.activity.getSupportFragmentManager().findFragmentByTag("galleryFragment");
            if(fragment instanceof GalleryChooserFragment){
                ((PhotoChooser)listener).fragment.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            // An empty stickerBitmaps map means nothing was ever added from the gallery, so the
            // photo screen behind it is closed as well.
            if(((PhotoChooser)listener).fragment.stickerBitmaps.size() == 0){
                if(EditorUtils.isAlive(((PhotoChooser)listener).fragment.activity))
                    ((EditActivity)((PhotoChooser)listener).fragment.activity).removeFragmentByTag("photoFragment");
            }
        }
        return false;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Both context fields come from getActivity() here, so any work that needs them, such as the
     * query in onStart, must run after attachment.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity= getActivity();
    }

    /**
     * Inflates the gallery layout, keeps references to the header, footer, album list and spinner
     * views, and routes the back button and the footer count, delete-all, next, count and
     * remove-all views to the shared ClickHandler; data is loaded later, in onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery_chooser, container, false);
        backButton = root.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(clickListener);

        selectedImageLayout = (LinearLayout)root.findViewById(R.id.selected_image_linear);
        footerCountButton = (Button)root.findViewById(R.id.button_footer_count);
        deleteAllText = (TextView)root.findViewById(R.id.gallery_delete_all);
        removeAllText = (TextView)root.findViewById(R.id.gallery_remove_all);
        maxText = (TextView)root.findViewById(R.id.gallery_max);
        nextButton = (ImageButton)root.findViewById(R.id.gallery_next);
        countText = (TextView) root.findViewById(R.id.tv_count);

        spinnerGroup = (LinearLayout)root.findViewById(R.id.spinnerGroup);
        spinnerText = (TextView)root.findViewById(R.id.textSpinnerGroup);
        spinnerImage = (ImageView)root.findViewById(R.id.imageSpinnerGroup);
        albumRecycler = (RecyclerView)root.findViewById(R.id.recyclerGroupAlbum);

        footerCountButton.setOnClickListener(clickListener);
        deleteAllText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        countText.setOnClickListener(clickListener);
        removeAllText.setOnClickListener(clickListener);

        albumSpinner = (Spinner) root.findViewById(R.id.spinner_lv);
        AnimationUtils.loadAnimation(getContext(),R.anim.slide_right_to_left_for_start);
        albumSpinner = (Spinner) root.findViewById(R.id.spinner_lv);

        // maxCount is formatted into the localized max string once here, so a later change to
        // maxCount does not update this label.
        maxText.setText(String.format(getString(R.string.gallery_lib_max), maxCount));
        return root;
    }

  /**
   * Rebuilds all album data from MediaStore on every start, restores selection badges from the
   * selection lists, and rebinds the grid, spinner and album list. It relies on onCreateView
   * having run, because it reads getView() and the album recycler.
   */
  @Override
    public void onStart() {
        super.onStart();
        // The grid from the previous start still exists at this point, so its scroll state is
        // captured before the adapters are replaced below.
        if (gridView != null) {
            try {
                gridState = gridView.onSaveInstanceState();
            } catch (Exception e) {

            }

        }

        // bucketIds mirrors albums by index: a new album is appended to both lists together, so
        // indexOf on a bucket id gives the Album's position.
        albums = new ArrayList();
        List<Integer> bucketIds = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
        // Sorting by DATE_MODIFIED descending makes the first row seen for each bucket its most
        // recently modified image, which then becomes that album's cover id and cover path.
        Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null && cur.moveToFirst()) {
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int imageIdColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
            int imageOrientation = cur.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            int imageData = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            // Each row either extends an existing album or starts a new one; ids and paths are
            // added in the branches and the orientation is added after them, which keeps the three
            // per-album lists the same length.
            do {
                Album album = new Album();
                album.bucketId = cur.getInt(bucketIdColumn);
                // Example: rows with bucket ids 7, 9, 7 give albums [7, 9], and the third row is
                // appended to albums[0] because bucketIds.indexOf(7) is 0.
                if (bucketIds.contains(album.bucketId)) {
                    album = (Album) (albums.get(bucketIds.indexOf(album.bucketId)));
                    album.ids.add(cur.getLong(imageIdColumn));
                    // String.valueOf turns a null DATA value into the text "null" here, while
                    // coverPath below keeps the raw value, which can be null.
                    album.paths.add(String.valueOf(cur.getString(imageData)));
                } else {
                    //new album;
                    String bucket = cur.getString(bucketColumn);
                    // Rows with no bucket name, or whose name is the literal text 0, start no
                    // album; continue in a do-while jumps straight to moveToNext, so no
                    // orientation is added for the skipped row either.
                    if(bucket == null || bucket.equalsIgnoreCase("0"))
                        continue;
                    bucketIds.add(album.bucketId);
                    album.bucketName = bucket;
                    album.coverId = cur.getLong(imageIdColumn);
                    album.ids.add(album.coverId);
                    album.paths.add(String.valueOf(cur.getString(imageData)));
                    album.coverPath = cur.getString(imageData);
                    albums.add(album);
                }
                album.orientations.add(cur.getInt(imageOrientation));
            } while (cur.moveToNext());
            // Builds one cover Photo per album from its bucket name, image count, cover id, the
            // orientation of its first row and its cover path, with the flag argument set to true
            // as opposed to false for ordinary photos.
            List<Photo> list = new ArrayList<>();
            for(int i = 0; i < albums.size(); i++){
                // orientations.get(0) cannot fail here because every album is created with its
                // first row, which always adds one orientation.
                Photo photo =  new Photo(activity,albums.get(i).bucketName,albums.get(i).ids.size(),true,albums.get(i).coverId,albums.get(i).orientations.get(0),albums.get(i).coverPath);
                list.add(photo);
            }
            // the last entry holds the album covers
            albums.add(new Album());
            ((Album) PositionMath.itemAt(albums, 1)).photos = list;
            // Stops before the appended Album, which has no ids and receives its photos from the
            // cover list instead.
            for (int i = 0; i < albums.size()-1; i++) {
                albums.get(i).photos = buildPhotoList(i);
            }
        } else {
            // Reached when the query returns no cursor or no rows: albums is still empty, so no
            // covers are built and the appended Album is the only entry.
            List<Photo> list = new ArrayList<>();
            for(int i = 0; i < albums.size(); i++){
                Photo photo =  new Photo(activity,albums.get(i).bucketName,albums.get(i).ids.size(),true,albums.get(i).coverId,albums.get(i).orientations.get(0),albums.get(i).coverPath);
                list.add(photo);

            }
            albums.add(new Album());
            ((Album) PositionMath.itemAt(albums, 1)).photos = list;
            for (int i = 0; i < albums.size()-1; i++) {
                albums.get(i).photos = buildPhotoList(i);
            }
        }
        // The cursor is closed only after every row has been copied into Album lists, since the
        // loop above reads it directly.
        if (cur != null) {
            cur.close();
        }


        // Fresh Photo objects were just built, so each kept selection is re-applied to its badge
        // count; an id picked twice increments the same photo twice, and ids no longer in
        // MediaStore are skipped because findPosition returns null.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            for (int i = 0; i < selectedIds.size(); i++) {
                Point p = findPosition(selectedIds.get(i));
                if (p != null) {
                    albums.get(p.x).photos.get(p.y).selectedCount++;
                }
            }
        }


        // The grid is looked up only now, after the first start, which is why the saved-state
        // capture at the top of the method skips a null grid.
        gridView = (GridView) getView().findViewById(R.id.gridView);

       adapter = new PhotoGridAdapter(context, ((Album) PositionMath.lastItem(albums, -1)).photos, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        List<Photo> spinnerCovers = new ArrayList<>();
        // albums always holds at least the appended Album at this point, so this branch is always
        // taken.
        if (albums.size() > 0) {
            spinnerCovers = ((Album) PositionMath.itemAt(albums, 1)).photos;
        }
        spinnerAdapter = new AlbumSpinnerAdapter(context, spinnerCovers, null);

        List<Photo> albumCovers = ((Album) PositionMath.itemAt(albums, 1)).photos;
        // The album list adapter reports album taps through AlbumClickListener, which receives
        // this fragment and can switch the grid to that album.
        AlbumClickListener listener = new AlbumClickListener(this);
        albumAdapter = new AlbumListAdapter(context, albumCovers, null, listener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setAdapter(albumAdapter);

        albumSpinner.setAdapter(spinnerAdapter);
        albumSpinner.setOnItemSelectedListener(new AlbumSpinnerSelectListener(this));

        spinnerGroup.setOnClickListener(new GroupClickListener(this));

        // Each start opens on the album list, with the photo grid hidden.
        albumRecycler.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);



        // Only when an album was open before the restart, and its index is still inside the
        // rebuilt list, is the grid pointed back at that album.
        if (!inAlbumList && albums != null && savedAlbumIndex >= 0 && savedAlbumIndex < albums.size()) {
            adapter.photos = albums.get(savedAlbumIndex).photos;
            if (gridView != null) {
                // Posting defers the restore until after the grid has processed the adapter
                // change, so the saved scroll position applies to the new rows.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gridState != null) {
                            gridView.onRestoreInstanceState(gridState);
                        }
                    }
                });
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * In album mode the tapped position is an album index and opens that album in a three-column
     * grid; otherwise it is a photo index inside albums[savedAlbumIndex] and adds one pick. A pick
     * fills the three selection lists, appends a footer thumbnail, updates the counters and the
     * tapped cell's badge, and submits at once if pendingSubmit is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (inAlbumList) {
            gridView.setNumColumns(3);
            adapter.photos = ((Album) albums.get(position)).photos;
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            inAlbumList = false;
            // The album index is kept so that later taps on photos can be mapped back to this
            // album's id, path and orientation lists.
            savedAlbumIndex = position;
            return;
        }
        final int childCount = this.selectedImageLayout.getChildCount();
        // The limit counts footer items, not distinct images. Example: with maxCount 10, the tenth
        // pick is accepted when there are 9 items, and the next tap with 10 items shows the
        // no-more message.
        if (childCount >= this.maxCount) {
            Toast toast = Toast.makeText(this.context, String.format(getString(R.string.gallery_no_more), this.maxCount), Toast.LENGTH_LONG);
            // Halving the default offsets pulls the centered Toast closer to the exact middle of
            // the screen.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }

        // In single-select mode the limit is one regardless of maxCount, using the same message
        // formatted with 1.
        if(singleSelect){
            if(selectedIds != null && selectedIds.size() >= 1){
                Toast.makeText(activity, String.format(getString(R.string.gallery_no_more), 1), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View layout = inflater.inflate(R.layout.layout_footer_item,
                null);
        layout.findViewById(R.id.imageView_delete).setOnClickListener(clickListener);
        ImageView thumbNail = (ImageView) layout.findViewById(R.id.imageView);
        Bitmap bitmap = null;
        // The tap is ignored when the remembered album index or the position falls outside that
        // album's ids, so no list is changed and no footer item is added.
        if ((savedAlbumIndex >= 0 && savedAlbumIndex < albums.size()) && position >= 0 &&position < ((Album) this.albums.get(this.savedAlbumIndex)).ids.size()) {
           int  orientation ;
            long pickedId = ((Album) this.albums.get(this.savedAlbumIndex)).ids.get(position);
            // The id, path and orientation are appended together so the three selection lists stay
            // index-aligned with the footer child that is added below.
            this.selectedIds.add(pickedId);
            String path = ((Album) this.albums.get(this.savedAlbumIndex)).paths.get(position);
            this.selectedPaths.add(path);
            this.selectedOrientations.add(((Album) this.albums.get(this.savedAlbumIndex)).orientations.get(position));
            orientation = ((Album) this.albums.get(this.savedAlbumIndex)).orientations.get(position);
           Context context = this.context;
            int or = orientation;
            if (context != null) {
                // The MINI_KIND thumbnail is read by image id through the content resolver, so the
                // footer shows a small preview instead of decoding the full file.
                Bitmap thumb = null;
                try {
                    // A failure to load the thumbnail is swallowed, and the
                    // footer item is still added, just without an image.
                    thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), pickedId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                } catch (Exception e) {
                }

                if (thumb != null) {
                    Matrix matrix = new Matrix();
                    // Only orientations 90, 180 and 270 add a rotation; any other non-zero value
                    // still goes through createBitmap with an unrotated matrix.
                    if (or != 0) {
                        switch (or) {
                            case 90:
                                matrix.postRotate(90.0f);
                                break;
                            case 180:
                                matrix.postRotate(180.0f);
                                break;
                            case 270:
                                matrix.postRotate(270.0f);
                                break;
                        }
                        bitmap = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                    }
                    // createBitmap can hand back the source bitmap itself, so thumb is recycled
                    // only when a distinct copy was made; recycling it otherwise would recycle the
                    // image about to be shown.
                    if (bitmap == null) {
                        bitmap = thumb;
                    } else if (bitmap != thumb) {
                        thumb.recycle();
                    }
                }
            }
           if (bitmap != null) {
                thumbNail.setImageBitmap(bitmap);
            }


            // The footer item is appended last, so its child index equals the index of the entries
            // just added to the selection lists; the delete handler relies on this.
            this.selectedImageLayout.addView(layout);
            // All three labels show the footer child count after the add. Example: with two items
            // already present they read 3, (3) and ADD (3).
            this.footerCountButton.setText(PositionMath.newBuilder("")
                    .append(this.selectedImageLayout.getChildCount())
                    .toString());
            this.deleteAllText.setText(PositionMath.newBuilder("(")
                    .append(this.selectedImageLayout.getChildCount())
                    .append((String)")")
                    .toString());
            String temp = "ADD ("+this.selectedImageLayout.getChildCount()+")";
            this.countText.setText(temp);
            // The badge count is per photo, so picking the same image twice shows 2 on its cell.
            adapter.photos.get(position).selectedCount++;
            // view is the tapped grid cell, so the badge is updated directly instead of through a
            // full adapter refresh.
            TextView textView = (TextView) view.findViewById(R.id.textViewSelectedItemCount);
            View selectedImgView = view.findViewById(R.id.choose);
            textView.setText("" + adapter.photos.get(position).selectedCount);
            // The badge and the chosen marker are revealed together on the first pick of this
            // cell.
            if (textView.getVisibility() == View.INVISIBLE) {
                textView.setVisibility(View.VISIBLE);
                selectedImgView.setVisibility(View.VISIBLE);

            }
            if (this.pendingSubmit) {
                submitSelection();
                this.pendingSubmit = false;
            }
        }

    }

    /**
     * Checks the minimum, then with a listener either swaps the first chosen bitmap into the
     * host's selected sticker (replace mode) or lays every chosen photo out as new stickers, and
     * removes the gallery fragment by tag. Without a listener it removes this fragment with state
     * loss allowed, ignoring any failure.
     */
    public void submitSelection() {
        int count = this.selectedIds.size();
        // Example: with minCount 0 and no picks the message asks for 1 photo and nothing is
        // delivered; one pick passes.
        if (count <= this.minCount) {
            String info = String.format(getString(R.string.gallery_message_select_one), this.minCount + 1);
            Toast toast = Toast.makeText(this.context, info, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // The ids and orientations are copied into arrays here, while the Photo list built below
        // is read from the selection lists.
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = this.selectedIds.get(i);
        }
        int[] orientations = new int[count];
        for (int i = 0; i < count; i++) {
            orientations[i] = this.selectedOrientations.get(i);
        }
        OnChooseListener chooseListener = this.listener;
        if (chooseListener != null) {
            List<Photo> photoArray = new ArrayList<>();
                List<Long> pickedIds = this.selectedIds;
                List<String> pickedPaths = this.selectedPaths;
                List<Integer> pickedOrientations = this.selectedOrientations;
                for (int i = 0; i < pickedIds.size(); ++i) {
                    long id = pickedIds.get(i);
                    String path = pickedPaths.get(i);
                    int orientation = pickedOrientations.get(i);

                    // Each pick becomes a Photo with an empty name and zero count, built from the
                    // id, orientation and path lists at the same index.
                    photoArray.add(new Photo(activity,"",0,false,id,orientation,path));

                }

                // Replace mode uses only the first pick, and only when the host has a selected
                // sticker.
                if(((PhotoChooser)chooseListener).fragment.replaceMode){
                    Bitmap bitmap = ((Photo)photoArray.get(0)).getBitmap();
                    if(((PhotoChooser)chooseListener).fragment.replaceMode){
                        if(((PhotoChooser)chooseListener).fragment.selectedSticker!= null){
                            // The sticker's matrix is read before its bitmap is swapped and set
                            // back afterwards, so the sticker ends up with the transform it had
                            // before the swap.
                            Matrix matrix = ((PhotoChooser)chooseListener).fragment.selectedSticker.getStickerMatrix();
                            ((PhotoChooser)chooseListener).fragment.selectedSticker.setBitmapSticker(bitmap);
                            ((PhotoChooser)chooseListener).fragment.selectedSticker.setMatix(matrix);
                        }
                        ((PhotoChooser)chooseListener).fragment.replaceMode = false;
                    }
                    ((PhotoChooser)chooseListener).fragment.replaceMode =false;

                }
                else{
                    // The photos are reordered by StickerOrderComparator before layout, so layout
                    // slot i goes to the i-th photo in that order rather than in pick order.
                    Collections.sort(photoArray, new StickerOrderComparator(((PhotoChooser)chooseListener).fragment));
                    ((PhotoChooser)chooseListener).fragment.deleteIcon = BitmapFactory.decodeResource(((PhotoChooser)chooseListener).fragment.getResources(),
                            R.drawable.ic_delete_callout);
                    ((PhotoChooser)chooseListener).fragment.scaleIcon = BitmapFactory.decodeResource(((PhotoChooser)chooseListener).fragment.getResources(),
                            R.drawable.ic_scale_callout);
                    // One matrix is added per photo in the switch below, in the same order as
                    // photoArray; the sticker loop reads them back by the same index.
                    List<Matrix> matrices = new ArrayList<>();


                        // All layouts are measured in the host's content area: xPoint starts as
                        // its width and is passed to PositionMath.spaced, yPoint is its top, and
                        // height is the distance from the top to its bottom point.
                        PointF centerPoint = ((PhotoChooser)chooseListener).fragment.contentArea.getCenter();
                        float xPoint = ((PhotoChooser)chooseListener).fragment.contentArea.contentWidth;
                        float yPoint = ((PhotoChooser)chooseListener).fragment.contentArea.contentTop;
                        float height = ((PhotoChooser)chooseListener).fragment.contentArea.getBottomPoint().y-yPoint;
                        float width = 0f;
                    // Labeled block so that counts of 12 to 15 can jump past the sticker-creation
                    // loop with break addStickers.
                    addStickers:
                    {
                        // Each case places photo i in a fixed slot for that photo count; every
                        // case first picks a target width by aspect ratio and scales the photo
                        // down to it when wider.
                        switch (photoArray.size()){
                            case 1:
                                for(int i = 0;   i <  photoArray.size(); i++){
                                    Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                    if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                        // Landscape photos get a wider target than portrait or
                                        // square ones. Example: with baseSize 1000 the target is
                                        // 400 for landscape and 250 otherwise.
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                    }
                                    else{
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                    }
                                    Matrix matrix = new Matrix();
                                    float ratio = 1.0f;
                                    float heightRatio = 1.0f;
                                    // Photos already narrower than the target keep scale 1, so
                                    // ratio and heightRatio stay 1 for the placement math below.
                                    if(photoBitmap.getWidth() > width){
                                        // heightRatio reduces algebraically to width / bitmapWidth,
                                        // which equals ratio, so scaling never distorts the image.
                                        // For example, a 2000x1500 image with a 400 px target
                                        // gives 0.2 on both axes, producing 400x300. Images
                                        // already narrower than the target stay at scale 1.
                                        ratio =  width/photoBitmap.getWidth();
                                        heightRatio =(float)photoBitmap.getHeight()/photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                        matrix.preScale(ratio,heightRatio);

                                    }
                                    else{
                                        matrix.preScale(1.0f,1.0f);
                                    }

                                    // xPoint is overwritten with the centered x position, so the
                                    // content-width value read above is not used for a single
                                    // photo.
                                    xPoint = PositionMath.centerOffset(photoBitmap.getWidth(), ratio, 2f, centerPoint.x);
                                    // Centers the scaled image vertically. Example: a 400x300
                                    // scaled image with center y 600 gets its top at 450.
                                    float rowTop = centerPoint.y - (float) (photoBitmap.getHeight() * heightRatio / 2);
                                    matrix.postTranslate(xPoint, rowTop);
                                    matrices.add(matrix);

                                }
                                break;
                        // Two photos go side by side on the vertical center line, with x positions
                        // built from the PositionMath.spaced value.
                        case 2:
                            for(int i = 0;   i <  photoArray.size(); i++){
                                Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                }
                                else{
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;
                                }
                                Matrix matrix = new Matrix();
                                float ratio = 1.0f;
                                float heightRatio = 1.0f;
                                if(photoBitmap.getWidth() > width){
                                    ratio =  width/photoBitmap.getWidth();
                                    heightRatio =(float)photoBitmap.getHeight()/photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                    matrix.preScale(ratio,heightRatio);
                                }
                                else{
                                    matrix.preScale(1.0f,1.0f);
                                }

                                float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                // Example: with spacing 100 and a scaled width of 400, the first
                                // photo starts at x 100 and the second at 200 + 400 = 600.
                                float xPos = spacing*(i+1);
                                if(i != 0 ){
                                    xPos += photoBitmap.getWidth()*ratio;
                                }
                                PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, xPos);
                                matrices.add(matrix);


                            }
                            break;

                        // Three photos: the first two share a row one fifth of the way down the
                        // content area, and the third is placed by placeSide around the
                        // horizontally centered x.
                        case 3:
                            for(int i = 0;   i <  photoArray.size(); i++){
                                Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                }
                                else{
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                }
                                // Example: with content top 100 and height 1000 the first row's
                                // top is 100 + 200 = 300.
                                float  rowTop = yPoint + height/5;
                                Matrix matrix = new Matrix();
                                float ratio = 1.0f;
                                float heightRatio = 1.0f;
                                if(photoBitmap.getWidth() > width){
                                    ratio =  width/photoBitmap.getWidth();
                                    heightRatio =(float)photoBitmap.getHeight()/photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                    matrix.preScale(ratio,heightRatio);

                                }
                                else{
                                    matrix.preScale(1.0f,1.0f);
                                }
                                float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                if(i == 0 ){
                                    // Slot 0 starts one spacing from the left edge, on the top
                                    // row.
                                    matrix.postTranslate(spacing*(i+1),rowTop);

                                }

                                if(i == 1){
                                    PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                }
                                if(i == 2){
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix, PositionMath.centerOffset(photoBitmap.getWidth(), ratio, 2f, centerPoint.x));

                                }
                                matrices.add(matrix);


                            }
                            break;
                            // Four photos: two on the top row, then two placed by placeSide at x
                            // positions of one spacing and of one scaled width plus two spacings.
                            case 4:
                                for(int i = 0;   i <  photoArray.size(); i++){
                                    Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                    if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                    }
                                    else{
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                    }
                                    float  rowTop = yPoint + height/5;
                                    Matrix matrix = new Matrix();
                                    float ratio = 1.0f;
                                    float heightRatio = 1.0f;
                                    if(photoBitmap.getWidth() > width){
                                        ratio =  width/photoBitmap.getWidth();
                                        heightRatio =(float)photoBitmap.getHeight()/photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                        matrix.preScale(ratio,heightRatio);

                                    }
                                    else{
                                        matrix.preScale(1.0f,1.0f);
                                    }
                                    float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                    if(i == 0 ){
                                        matrix.postTranslate(spacing*(i+1),rowTop);

                                    }

                                    if(i == 1){
                                        PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                    }
                                    if(i == 2){
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix, 1.0f*spacing);

                                    }

                                    if(i == 3){
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix, photoBitmap.getWidth()*ratio + spacing*2f);

                                    }

                                    matrices.add(matrix);


                                }
                                break;
                            // Five photos: a top row of two at one seventh and a half of the
                            // height, a centered middle photo, then two placed by placeSide like
                            // the four-photo layout.
                            case 5:
                                for(int i = 0;   i <  photoArray.size(); i++){
                                    Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                    if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                    }
                                    else{
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                    }
                                    // Example: with content top 100 and height 1500 the row top is
                                    // 100 + 200 = 300.
                                    float  rowTop = yPoint + height/7.5f;
                                    Matrix matrix = new Matrix();
                                    float ratio = 1.0f;
                                    float heightRatio = 1.0f;
                                    if(photoBitmap.getWidth() > width){
                                        ratio =  width/photoBitmap.getWidth();
                                        heightRatio =(float)photoBitmap.getHeight()/photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                        matrix.preScale(ratio,heightRatio);

                                    }
                                    else{
                                        matrix.preScale(1.0f,1.0f);
                                    }
                                    float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                    if(i == 0 ){
                                        matrix.postTranslate(spacing*(i+1),rowTop);

                                    }

                                    if(i == 1){
                                        PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                    }
                                    if(i == 2){
                                        float temp = PositionMath.centerOffset(photoBitmap.getWidth(), ratio, 2f, centerPoint.x);
                                        PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, temp);

                                    }

                                    if(i == 3){
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix, ((float) 1 * spacing));

                                    }


                                    if(i == 4){
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix, photoBitmap.getWidth()*ratio + spacing*2f);

                                    }

                                    matrices.add(matrix);


                                }
                        break;
                        // Six photos: top row of two, two on the vertical center line at one
                        // spacing and at one scaled width plus two spacings, then two placed by
                        // placeSide at the same x positions.
                        case 6:
                            for(int i = 0;   i <  photoArray.size(); i++){
                                Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                }
                                else{
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                }
                                float  rowTop = yPoint + height/7.5f;
                                Matrix matrix = new Matrix();
                                float ratio = 1.0f;
                                float heightRatio = 1.0f;
                                if(photoBitmap.getWidth() > width){
                                    ratio =  width/(float) photoBitmap.getWidth();
                                    heightRatio =(float) photoBitmap.getHeight()/ (float) photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                    matrix.preScale(ratio,heightRatio);

                                }
                                else{
                                    matrix.preScale(1.0f,1.0f);
                                }
                                float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                if(i == 0 ){
                                    matrix.postTranslate(spacing*(i+1),rowTop);

                                }

                                if(i == 1){
                                    PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                }
                                if(i == 2){
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, spacing*1.0f);

                                }

                                if(i == 3){
                                    float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                }

                                if(i == 4){
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix, ((float) 1 * spacing));
                                }
                                if (i == 5) {
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix,
                                             (photoBitmap.getWidth() * ratio + spacing*2f));
                                    }


                                matrices.add(matrix);


                            }
                            break;
                        // Seven photos reuse the six-photo slots and add a seventh on the center
                        // line at the same x as the fourth, so those two share a position.
                        case 7:
                            for(int i = 0;   i <  photoArray.size(); i++){
                                Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                }
                                else{
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                }
                                float  rowTop = yPoint + height/7.5f;
                                Matrix matrix = new Matrix();
                                float ratio = 1.0f;
                                float heightRatio = 1.0f;
                                if(photoBitmap.getWidth() > width){
                                    ratio =  width/(float) photoBitmap.getWidth();
                                    heightRatio =(float) photoBitmap.getHeight()/ (float) photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                    matrix.preScale(ratio,heightRatio);

                                }
                                else{
                                    matrix.preScale(1.0f,1.0f);
                                }
                                float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                if(i == 0 ){
                                    matrix.postTranslate(spacing*(i+1),rowTop);

                                }

                                if(i == 1){
                                    PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                }
                                if(i == 2){
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, spacing*1.0f);

                                }

                                if(i == 3){
                                    float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                }

                                if(i == 4){
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix, ((float) 1 * spacing));
                                }
                                if (i == 5) {
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix,
                                            (photoBitmap.getWidth() * ratio + spacing*2f));
                                }
                                if(i == 6){
                                    float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                }


                                matrices.add(matrix);


                            }
                            break;
                        // Eight photos reuse the six-photo slots; the seventh and eighth are
                        // translated onto the center line and then turned by 20 and -20 degrees.
                        case 8:
                            for(int i = 0;   i <  photoArray.size(); i++){
                                Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                }
                                else{
                                    width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                }
                                float  rowTop = yPoint + height/7.5f;
                                Matrix matrix = new Matrix();
                                float ratio = 1.0f;
                                float heightRatio = 1.0f;
                                if(photoBitmap.getWidth() > width){
                                    ratio =  width/(float) photoBitmap.getWidth();
                                    heightRatio =(float) photoBitmap.getHeight()/ (float) photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                    matrix.preScale(ratio,heightRatio);

                                }
                                else{
                                    matrix.preScale(1.0f,1.0f);
                                }
                                float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                if(i == 0 ){
                                    matrix.postTranslate(spacing*(i+1),rowTop);

                                }

                                if(i == 1){
                                    PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                }
                                if(i == 2){
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, spacing*1.0f);

                                }

                                if(i == 3){
                                    float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                    PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                }

                                if(i == 4){
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix, ((float) 1 * spacing));
                                }
                                if (i == 5) {
                                    PositionMath.placeSide(height, 1.5f, yPoint, matrix,
                                            (photoBitmap.getWidth() * ratio + spacing*2f));
                                }
                                if(i == 6){
                                    matrix.postTranslate(photoBitmap.getWidth()*ratio + spacing*2f,centerPoint.y-(float)photoBitmap.getHeight()*heightRatio/2f);
                                    // postRotate after postTranslate turns the already-placed
                                    // image about the given pivot, which is computed from the
                                    // scaled size alone.
                                    matrix.postRotate(20f,(photoBitmap.getWidth()*ratio)/2f,(photoBitmap.getHeight()*heightRatio)/2f);

                                }
                                if(i == 7){
                                    matrix.postTranslate(photoBitmap.getWidth()*ratio + 1.0f*spacing,centerPoint.y-(float)photoBitmap.getHeight()*heightRatio/2.0f);
                                    matrix.postRotate(-20f,(photoBitmap.getWidth()*ratio+spacing*2f)/2f,centerPoint.y-(float)photoBitmap.getHeight()*heightRatio/2.0f/2f);

                                }


                                matrices.add(matrix);


                            }
                        break;
                            // Nine to eleven photos share one loop; the slot for each index is
                            // chosen by the i checks, so with nine photos indices 9 and 10 are
                            // never reached.
                            case 9:
                            case 10:
                            case 11:
                                for(int i = 0;   i <  photoArray.size(); i++){
                                    Bitmap photoBitmap = photoArray.get(i).getBitmap();
                                    if(photoBitmap.getWidth() > photoBitmap.getHeight()){
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/2.5f;
                                    }
                                    else{
                                        width = ((PhotoChooser)chooseListener).fragment.contentArea.baseSize/4f;

                                    }

                                    float  rowTop = yPoint + height/7.5f;
                                    Matrix matrix = new Matrix();
                                    float ratio = 1.0f;
                                    float heightRatio = 1.0f;
                                    if(photoBitmap.getWidth() > width){
                                        ratio =  width/(float) photoBitmap.getWidth();
                                        heightRatio =(float) photoBitmap.getHeight()/ (float) photoBitmap.getWidth()*width/photoBitmap.getHeight();
                                        matrix.preScale(ratio,heightRatio);

                                    }
                                    else{
                                        matrix.preScale(1.0f,1.0f);
                                    }
                                    float spacing = PositionMath.spaced(photoBitmap.getWidth(), ratio, 2f, xPoint, 3f);
                                    if(i == 0 ){
                                        matrix.postTranslate(spacing*(i+1),rowTop);

                                    }

                                    if(i == 1){
                                        PositionMath.placeRow(photoBitmap.getWidth(),ratio,spacing*(i+1),matrix,rowTop);

                                    }
                                    if(i == 2){
                                        PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, spacing*1.0f);

                                    }

                                    if(i == 3){
                                        float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                        PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                    }

                                    if(i == 4){
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix, ((float) 1 * spacing));
                                    }
                                    if (i == 5) {
                                        PositionMath.placeSide(height, 1.5f, yPoint, matrix,
                                                (photoBitmap.getWidth() * ratio + spacing*2f));
                                    }
                                    if(i == 6){

                                        float slotX = photoBitmap.getWidth()*ratio + spacing*2f;
                                        PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);

                                    }
                                    if(i == 7){
                                        float slotX = photoBitmap.getWidth()*ratio + 1.0f*spacing;
                                       PositionMath.placeCentered(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y, matrix, slotX);
                                    }

                                    if(i == 8){
                                       // Slot 8 takes its x from PositionMath.arc with two
                                       // spacings and moves up by one scaled height from the
                                       // centered y; slots 9 and 10 use one spacing and move down
                                       // by one scaled height.
                                       float slotX = PositionMath.arc(photoBitmap.getWidth(), ratio, spacing*2f, 30f);
                                        matrix.postTranslate(slotX,PositionMath.centerOffset(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y)-(float)photoBitmap.getHeight()*heightRatio);

                                    }
                                    if(i == 9){
                                        float slotX = PositionMath.arc(photoBitmap.getWidth(), ratio, 1.0f*spacing, 30f);
                                        matrix.postTranslate(slotX,PositionMath.centerOffset(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y)+(float) photoBitmap.getHeight()*heightRatio);
                                    }

                                    if(i == 10){
                                       float slotX = PositionMath.arc(photoBitmap.getWidth(), ratio, 1.0f*spacing, 30f);
                                        matrix.postTranslate(slotX,PositionMath.centerOffset(photoBitmap.getHeight(), heightRatio, 2f, centerPoint.y)+(float) photoBitmap.getHeight()*heightRatio);
                                    }


                                    matrices.add(matrix);


                                }
                                break;

                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                // no layout for 12 to 15 photos: nothing is added
                                break addStickers;
                            default:
                                break;
                        }
                        // Turns every photo into a BitmapStickerView with the delete and scale
                        // icons decoded above, applies its matrix, registers it with the host,
                        // adds it to the sticker container and records its saved bitmap in
                        // stickerBitmaps, which closeGallery checks for emptiness.
                        for(int i = 0;   i <  photoArray.size(); i++){
                            Matrix matrix = matrices.get(i);
                            Bitmap bitmap =photoArray.get(i).getBitmap();
                            BitmapStickerView bitmapStickerView = new BitmapStickerView(
                                    ((PhotoChooser)chooseListener).fragment.context,
                                    bitmap, null,
                                    ((PhotoChooser)chooseListener).fragment.deleteIcon, ((PhotoChooser)chooseListener).fragment.scaleIcon,"","");
                            // A new StickerSelector bound to the shared container is set on each
                            // sticker, and the host's edit-mode listener is passed on unchanged.
                            bitmapStickerView.setTextAndStickerSelectedListner(new StickerSelector(((PhotoChooser)chooseListener).fragment.textAndStickerViewContainer));
                            bitmapStickerView.setStickerViewEditModeListener(((PhotoChooser)chooseListener).fragment.editModeListener);
                            bitmapStickerView.setMatix(matrix);
                            ((PhotoChooser)chooseListener).fragment.setupSticker(bitmapStickerView);
                            ((PhotoChooser)chooseListener).fragment.textAndStickerViewContainer.addView(bitmapStickerView);
                            ((PhotoChooser)chooseListener).fragment.stickerBitmaps.put(bitmapStickerView, bitmapStickerView.getSavedStickerBitmap());
                        }
                    }
                }

            // After either branch the gallery is removed by its tag through the host activity, and
            // the early return skips the listener-less removal below.
            final Fragment fragment = ((PhotoChooser)chooseListener).fragment.activity.getSupportFragmentManager().findFragmentByTag("galleryFragment");
            if(fragment instanceof GalleryChooserFragment){
                ((PhotoChooser)chooseListener).fragment.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            return;
        }
        try {
            // Reached only without a listener; commitAllowingStateLoss and the swallowed exception
            // let the removal be attempted even after state has been saved.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception e) {
        }    }

    /**
     * Scans every album except the appended last one and returns (album index, photo index) of the
     * first Photo with this id, or null if none matches. Since each image belongs to one bucket,
     * the first match is its album.
     */
    public Point findPosition(long id) {
        for (int i = 0; i < this.albums.size() - 1; i++) {
            List<Photo> photos = this.albums.get(i).photos;
            for (int j = 0; j < photos.size(); j++) {
                if (photos.get(j).id == id) {
                    return new Point(i, j);
                }
            }
        }
        return null;
    }

    /**
     * Builds one plain Photo per image of the album at position, reading its ids, orientations and
     * paths at the same index; the album's three lists must therefore have equal length.
     */
    public final List<Photo> buildPhotoList(int position) {
        List<Photo> photos = new ArrayList<>();
        Album object = this.albums.get(position);
        List<Long> imageIds = object.ids;
        List<String> paths = object.paths;
        List<Integer> orientations = object.orientations;
        for (int i = 0; i < imageIds.size(); i++) {
            photos.add(new Photo(activity,"", 0, false, imageIds.get(i), orientations.get(i),paths.get(i)));
        }
        return photos;
    }

    /**
     * One MediaStore bucket: ids, orientations and paths are parallel per image, and photos stays
     * null until onStart assigns it.
     */
    public class Album {
        public int bucketId;
        public List<Photo> photos;
        public long coverId;
        public String coverPath;
        public String bucketName;
        public List<Long> ids;
        public List<Integer> orientations;
        public List<String> paths;

        public Album() {
            ids = new ArrayList<>();
            orientations = new ArrayList<>();
            paths = new ArrayList<>();
        }
    }

    /**
     * Each id check runs in turn rather than as else-if, so one click can only match one branch
     * only because the ids differ.
     */
    public class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.gallery_header_back_button){
                GalleryChooserFragment.this.closeGallery();

            }
            // The delete icon sits inside a footer item whose parent is selectedImageLayout; the
            // item's child index is also the index of its pick in the three selection lists.
            if (id == R.id.imageView_delete) {
                View parent = (View) v.getParent();
                if (parent != null && parent.getParent() != null) {
                    // The index is read before removeView, because after removal the item is no
                    // longer a child of the layout.
                    int deletePosition = ((ViewGroup) parent.getParent()).indexOfChild(parent);
                    GalleryChooserFragment.this.selectedImageLayout.removeView(parent);
                    GalleryChooserFragment.this.footerCountButton.setText(PositionMath.newBuilder("")
                            .append(GalleryChooserFragment.this.selectedImageLayout.getChildCount())
                            .toString());
                    GalleryChooserFragment.this.deleteAllText.setText(PositionMath.newBuilder("(")
                            .append(GalleryChooserFragment.this.selectedImageLayout.getChildCount())
                            .append((String)")")
                            .toString());
                    GalleryChooserFragment.this.countText.setText(PositionMath.newBuilder("ADD (")
                            .append(GalleryChooserFragment.this.selectedImageLayout.getChildCount())
                            .append((String)")")
                            .toString());

                    // Removing the same index from all three lists keeps them aligned with the
                    // remaining footer children. Example: deleting the second of three footer
                    // items removes index 1 from each list.
                    long imageId = ((Long) GalleryChooserFragment.this.selectedIds.remove(deletePosition)).longValue();
                    GalleryChooserFragment.this.selectedOrientations.remove(deletePosition);
                    GalleryChooserFragment.this.selectedPaths.remove(deletePosition);
                    // The badge count goes down by one for the image itself, so an image picked
                    // twice keeps a badge of 1 after one delete.
                    Point pos = GalleryChooserFragment.this.findPosition(imageId);
                    if (pos != null) {
                        (GalleryChooserFragment.this.albums.get(pos.x)).photos.get(pos.y).selectedCount--;
                        int countPhoto = (GalleryChooserFragment.this.albums.get(pos.x)).photos.get(pos.y).selectedCount;
                        // only refresh the cell when its album is shown and the cell is on screen
                        if ((GalleryChooserFragment.this.albums.get(pos.x)).photos == GalleryChooserFragment.this.adapter.photos) {
                            int firstVisible = GalleryChooserFragment.this.gridView.getFirstVisiblePosition();
                            // Grid children exist only for visible rows, so the cell is found by
                            // offset from the first visible position. Example: first visible 12
                            // and photo index 15 give child 3.
                            if (firstVisible <= pos.y &&
                                    pos.y <= GalleryChooserFragment.this.gridView.getLastVisiblePosition() && GalleryChooserFragment.this.gridView.getChildAt(pos.y - firstVisible) != null) {
                                TextView textView = (TextView) GalleryChooserFragment.this.gridView.getChildAt(pos.y - firstVisible).findViewById(R.id.textViewSelectedItemCount);
                                textView.setText("" + countPhoto);
                                // At zero the badge is hidden and the chosen marker is removed
                                // from the layout with GONE.
                                if (countPhoto <= 0) {
                                    if (textView.getVisibility() == View.VISIBLE) {
                                        textView.setVisibility(View.INVISIBLE);
                                        GalleryChooserFragment.this.gridView.getChildAt(pos.y - firstVisible).findViewById(R.id.choose).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Undoes every pick: each selected id lowers its photo's badge once and refreshes the
            // on-screen cell, then the lists, footer and counters are cleared.
            if (id == R.id.gallery_remove_all) {
                if (selectedImageLayout != null) {
                    GalleryChooserFragment.this.selectedImageLayout.removeAllViews();

                    if (selectedIds != null && selectedIds.size() > 0) {
                        // Badges are updated before the lists are cleared, because findPosition is
                        // driven by the ids still in selectedIds.
                        for (int idx = 0; idx < selectedIds.size(); idx++) {
                            Point pos = findPosition(selectedIds.get(idx));
                            if (pos != null) {
                                albums.get(pos.x).photos.get(pos.y).selectedCount--;
                                int selcount = albums.get(pos.x).photos.get(pos.y).selectedCount;
                                if (albums.get(pos.x).photos == adapter.photos) {
                                    int firstVisible = gridView.getFirstVisiblePosition();
                                    if (firstVisible <= pos.y &&
                                            pos.y <= gridView.getLastVisiblePosition() && gridView.getChildAt(pos.y - firstVisible) != null) {

                                        TextView textView = (TextView) gridView.getChildAt(pos.y - firstVisible).findViewById(R.id.textViewSelectedItemCount);
                                        textView.setText("" + selcount);
                                        if (selcount <= 0) {
                                            if (textView.getVisibility() == View.VISIBLE) {
                                                textView.setVisibility(View.INVISIBLE);
                                                gridView.getChildAt(pos.y - firstVisible).findViewById(R.id.choose).setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // All three lists are cleared together to keep them aligned with the now empty
                    // footer, and the labels then read 0, (0) and ADD (0).
                    selectedIds.clear();
                    selectedOrientations.clear();
                    selectedPaths.clear();
                    footerCountButton.setText(PositionMath.newBuilder("")
                            .append(selectedImageLayout.getChildCount())
                            .toString());
                    deleteAllText.setText(PositionMath.newBuilder("(")
                            .append(selectedImageLayout.getChildCount())
                            .append((String)")")
                            .toString());
                    String temp = "ADD ("+selectedImageLayout.getChildCount()+")";
                    countText.setText(temp);
                    getView().findViewById(R.id.gallery_max).setVisibility(View.VISIBLE);
                    deleteAllText.setVisibility(View.VISIBLE);


                }
            }
            // The footer count, next and count views all submit the current selection.
            if (id == R.id.button_footer_count || id == R.id.gallery_next || id == R.id.tv_count) {
                GalleryChooserFragment.this.submitSelection();
            }

        }
    }

    /**
     * Has no members; the code casts any instance to AddPhotoDetailsFragment.PhotoChooser to reach
     * the host fragment.
     */
    public interface OnChooseListener {
    }
}
