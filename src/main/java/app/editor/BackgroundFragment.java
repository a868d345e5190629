/*
 * Lets the user place the editing bitmap as a movable sticker over a background picked from asset
 * folders under "bg", then bakes the result into one bitmap. onCreateView builds one preview per
 * folder, opens folder 0 at once and decodes its first image on a worker thread.
 * loadBitmapFromAsset posts the decoded bitmap back to the UI thread, where setBackgroundImage
 * shows it and, on the first load only, addStickerView adds backupBitmap. saveImage maps every
 * sticker from screen to background pixels, draws them and pushes the result to EditActivity. The
 * pickingFromGallery flag, previewPaths and bgAdapter are shared with BackgroundSelectListener,
 * which drives folder navigation.
 */
package app.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerix.candy.selfie.activity.EditActivity;

import d.v.EditorUtils;

import frame.sticker.adapter.PathAdapter;
import photo.editor.app.core.utils.FileUtils;
import app.blur.eraser.CanvasView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.photo.editor.core.widget.sticker.view.StickerSelector;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provide tool to change background
 */
public class BackgroundFragment extends Fragment {

    /**
     * Makes sure the backupBitmap sticker is added once, on the first background that finishes
     * loading; later picks only swap the background.
     */
    public boolean firstLoad = true;
    /**
     * Mode flag shared with BackgroundSelectListener: true while the list shows one preview per
     * folder (the button opens the picker and a tap opens a folder), false inside a folder (the
     * button goes back and a tap loads that image). onCreateView sets it to false after opening
     * folder 0.
     */
    public boolean pickingFromGallery = true;
    public FrameLayout sponsoredLayout;
    /**
     * View displays bitmap.
     */
    public ImageView previewImage;
    /**
     * View displays resized bitmap.
     */
    public CanvasView canvasView;
    /**
     * Button to save the edited image.
     */
    public ImageButton saveButton;
    /**
     * Button to cancel editting.
     */
    public ImageButton cancelButton;
    /**
     * Button to pick an image from the gallery or go back to the folder list.
     */
    public ImageButton galleryButton;
    /**
     * Container hold view to edit the image.
     */
    public FrameLayout stickerLayout;
    /**
     * Bitmap to display on screen.
     */
    public Bitmap sourceBitmap;
    /**
     * Root activity.
     */
    public FragmentActivity activity;
    /**
     * Decoded on first use in addStickerView, then reused by every later sticker.
     */
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    /**
     * Orginal bitmap to display on screen.
     */
    public Bitmap backupBitmap;

    public RecyclerView bgRecycler;
    /**
     * adapter for background image.
     */
    public PathAdapter bgAdapter;
    /**
     * List of paths to load data.
     */
    public List<String> bgPaths;
    /**
     * List of show in recyler view
     */
    public List<String> previewPaths;

    /**
     * Reads sourceBitmap for the preview and the canvas, and backupBitmap once the first
     * background loads, so both fields are expected to be set before the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment, container, false);
        sponsoredLayout = view.findViewById(R.id.fml_edit_sponsored);
        stickerLayout = view.findViewById(R.id.layout);
        bgRecycler = view.findViewById(R.id.reBg);
        galleryButton = view.findViewById(R.id.btnGallery);
        previewImage = view.findViewById(R.id.imvBitmap);
        previewImage.setImageBitmap(sourceBitmap);

        cancelButton = view.findViewById(R.id.buttonCancel);
        saveButton = view.findViewById(R.id.buttonSave);

        cancelButton.setOnClickListener(clickedView -> {
            closeEditor();
        });
        saveButton.setOnClickListener(this::saveImage);

        bgPaths = new ArrayList<>();
        previewPaths = new ArrayList<>();

        String[] files = null;
        String[] folders = null;
        try {
            // Each entry under "bg" becomes a folder path, so a folder named a is stored as
            // "bg/a"; bgPaths keeps this order for the whole session.
            folders = getContext().getAssets().list("bg");
            for (int i = 0; i < folders.length; i++) {
                bgPaths.add("bg/" + folders[i]);
            }
            // Each folder is represented by the first file listed in it, for example "bg/a/" plus
            // that name, so preview position i matches bgPaths index i.
            for (int i = 0; i < bgPaths.size(); i++) {
                files = getContext().getAssets().list(bgPaths.get(i));
                previewPaths.add(bgPaths.get(i) + "/" + files[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter is given previewPaths itself, and loadFolder and openGallery later refill
        // that same list in place.
        bgAdapter = new PathAdapter(previewPaths);
        bgAdapter.selectListener = new BackgroundSelectListener(this);
        bgRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        bgRecycler.setAdapter(bgAdapter);
        galleryButton.setOnClickListener(this::openGallery);

        // Touch is off, so the background can't be moved. It is fitted into the screen width by
        // the screen height minus 96dp, the same area setBackgroundImage and addStickerView use,
        // so background and stickers share one screen frame.
        CanvasView canvasView = new CanvasView(getContext(), sourceBitmap);
        canvasView.setCanableTouch(false);
        canvasView.setMatrixRoot(EditorUtils.fitCenterMatrix(sourceBitmap, (int) getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()))));
        stickerLayout.addView(canvasView);
        this.canvasView = canvasView;
        // Opens folder 0 straight away: back icon, folder mode, that folder's images in the list,
        // and the first image highlighted.
        galleryButton.setImageResource(R.drawable.ic_back);
        pickingFromGallery = false;
        loadFolder(0);
        bgAdapter.select(0);
        // Decoding runs on a worker thread; loadBitmapFromAsset posts its view changes back to the
        // UI thread.
        String path = previewPaths.get(0);
        Runnable runnable = () -> loadBitmapFromAsset(path);
        new Thread(runnable).start();
        // With a single folder the button is hidden, so neither the folder list nor the gallery
        // picker can be reached.
        if (bgPaths.size() == 1) {
            galleryButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

    }

    /**
     * Shows the images of one background folder in the list.
     *
     * @param folderIndex the index of graphic group in list group.
     */
    public final void loadFolder(int folderIndex) {
        // Refills previewPaths with every file of the folder. For example, "bg/a" holding x.jpg
        // and y.jpg gives "bg/a/x.jpg" and "bg/a/y.jpg", and tap positions then index this list.
        try {
            String[] files = getContext().getAssets().list(bgPaths.get(folderIndex));
            previewPaths.clear();
            for (int i = 0; i < files.length; i++) {
                previewPaths.add(bgPaths.get(folderIndex) + "/" + files[i]);
            }
            bgAdapter.paths = previewPaths;
            // notifies the adapter's observers that the data changed
            bgAdapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a sticker view showing the bitmap to the sticker layout.
     *
     * @param newBitmap bitmap shown by the sticker
     */
    public final void addStickerView(Bitmap newBitmap, Matrix matrix) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_callout);
        }
        if (scaleIcon == null) {
            scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_callout);
        }
        // Every sticker shares the two icons and reports selection through a StickerSelector on
        // stickerLayout.
        BitmapStickerView stickerView = new BitmapStickerView(getContext(), Bitmap.createBitmap(newBitmap), null, deleteIcon, scaleIcon, "", null);
        stickerView.setTextAndStickerSelectedListner(new StickerSelector(stickerLayout));
        stickerView.setStickerViewEditModeListener(new BitmapStickerView.StickerEditListener() {
            @Override
            public void onStickerSelected(BitmapStickerView stickerView) {
            }

            @Override
            public void onStickerDeselected(BitmapStickerView stickerView) {
            }

            // A copy goes back through addStickerView with the source's matrix, so it takes the
            // 100px offset below.
            @Override
            public void onStickerCopied(Bitmap newBitmap, Matrix matrix) {
                addStickerView(newBitmap, matrix);
            }
        });
        if (matrix != null) {
            // A duplicated sticker is moved 100px right so it does not sit exactly over its
            // source; only a new sticker gets the fitted matrix below.
            matrix.postTranslate(100, 0);
            stickerView.setMatix(matrix);
        }
        stickerLayout.addView(stickerView);
        // A new sticker is fitted into the shared area and shrunk to 60% about its own center. For
        // a 400x300 bitmap, (200,150) is mapped to screen, say (540,900), and scaling about that
        // point keeps it centered there.
        if (matrix == null) {
            Matrix fittedMatrix = EditorUtils.fitCenterMatrix(stickerView.getSavedStickerBitmap(), (int) getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics())));
            float[] a = new float[]{stickerView.getSavedStickerBitmap().getWidth() / 2.0f, stickerView.getSavedStickerBitmap().getHeight() / 2.0f};
            fittedMatrix.mapPoints(a);
            fittedMatrix.postScale(0.6f, 0.6f, a[0], a[1]);
            stickerView.setMatix(fittedMatrix);
        }
        stickerView.drawControls = false;
        stickerView.invalidate();
    }

    @Override
    public void onActivityResult(int requestID, int result, Intent data) {
        // Only request code 999 with RESULT_OK is handled; the file behind the returned URI
        // replaces sourceBitmap and is shown in previewImage. The canvas is left unchanged.
        if (requestID == 999 && result == Activity.RESULT_OK) {
            sourceBitmap = BitmapFactory.decodeFile(FileUtils.getPath(getContext(), data.getData()));
            previewImage.post(() -> previewImage.setImageBitmap(sourceBitmap));
        }
    }


    /**
     * Method load bitmap
     *
     * @param path asset path of the background
     */
    public void loadBitmapFromAsset(String path) {
        // Called from worker threads. Decoding happens here, and every view change plus the
        // firstLoad check and reset run in the posted block on the UI thread.
        try (InputStream in = getContext().getAssets().open(path)) {
            sourceBitmap = BitmapFactory.decodeStream(in);
            previewImage.post(() -> {
                setBackgroundImage(sourceBitmap);
                if (firstLoad) {
                    addStickerView(backupBitmap,null);
                    firstLoad = false;
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the stickers onto the background and hands the result to the activity.
     *
     * @param view clicked view
     */
    public void saveImage(View view) {
        // The output takes the canvas's source bitmap size and sourceBitmap's config. The canvas
        // matrix values at 0, 4 are the scales and at 2, 5 the translations, taken as having no
        // rotation. Undoing them maps screen to bitmap pixels: with scale 2 and offset (40,100),
        // screen point (240,300) becomes (200,200), then (100,100). Children are drawn in layout
        // order, so later stickers land on top, and the CanvasView child is skipped.
        if (EditorUtils.isAlive(getActivity())) {
            Bitmap bitmap = Bitmap.createBitmap(canvasView.getSrcBitmap().getWidth(), canvasView.getSrcBitmap().getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(canvasView.getSrcBitmap(), 0, 0, null);
            Matrix matrix;
            BitmapStickerView stickerView;
            float[] values = new float[9];
            canvasView.getCanvasMatrix().getValues(values);
            float transX = values[2];
            float transY = values[5];
            float scaleX = values[0];
            float scaleY = values[4];
            for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                View child = stickerLayout.getChildAt(i);
                if (child instanceof BitmapStickerView) {
                    stickerView = (BitmapStickerView) child;
                    matrix = stickerView.getStickerMatrix();
                    matrix.postTranslate(-transX, -transY);
                    matrix.postScale(1f / scaleX, 1f / scaleY);
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, null);
                }
            }
            ((EditActivity) getActivity()).pushHistory(bitmap);
            closeEditor();
        } else {
            Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the gallery, or goes back to the folder list.
     *
     * @param view clicked view
     */
    public void openGallery(View view) {
        // Clears the highlight first. In folder-list mode the picker is started through the
        // activity, so its result reaches the activity's onActivityResult. Otherwise it rebuilds
        // the one-preview-per-folder list, matching onCreateView.
        bgAdapter.select(-1);
        if (pickingFromGallery) {
            Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            choosePictureIntent.setType("image/*");
            getActivity().startActivityForResult(choosePictureIntent, 835);
        } else {
            pickingFromGallery = true;
            galleryButton.setImageResource(R.drawable.ic_gallery);
            previewPaths.clear();
            String[] files = null;
            for (int i = 0; i < bgPaths.size(); i++) {
                files = new String[0];
                try {
                    files = getContext().getAssets().list(bgPaths.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                previewPaths.add(bgPaths.get(i) + "/" + files[0]);
            }
            bgAdapter.paths = previewPaths;
            bgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes this fragment, then lets EditActivity decide whether to finish.
     */
    public void closeEditor() {
        ((EditActivity) getActivity()).removeFragment(this);
        ((EditActivity) getActivity()).finishIfEdited();
    }

    /**
     * Swaps the canvas bitmap and refits it to the shared area; runs on the UI thread from
     * loadBitmapFromAsset's posted block.
     */
    public void setBackgroundImage(Bitmap newBitmap) {
        canvasView.setBitmapOrigin(newBitmap);
        canvasView.setMatrixRoot(EditorUtils.fitCenterMatrix(newBitmap, (int) getResources().getDisplayMetrics().widthPixels, (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()))));
    }
}
