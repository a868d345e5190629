package com.drarerix.candy.selfie.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drarerix.candy.selfie.activity.EditActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.editor.GalleryChooserFragment;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.photo.editor.core.widget.sticker.view.StickerSelector;
import app.text.editor.TextStickerView;
import app.text.editor.TextLibController;
import d.v.EditorUtils;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * "Add photo" screen: photos picked in the gallery lie on the edited photo as movable stickers
 * (also stickers from StickerFragment and texts from TextFragment); Done draws them into the photo and pushes the result.
 */
public class AddPhotoDetailsFragment extends Fragment {
    /**
     * Must be set before the view is created; onCreateView and layoutPhoto read it.
     */
    public Bitmap sourceBitmap;
    public FragmentActivity activity;
    public Context context;
    public ImageView photoView;
    public FrameLayout textAndStickerViewContainer;
    /** Where the photo is shown in the container (bitmap to view). */
    public Matrix displayMatrix = new Matrix();
    public ContentArea contentArea;
    public final Map<BitmapStickerView, Bitmap> stickerBitmaps = new LinkedHashMap<>();
    public BitmapStickerView selectedSticker;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    /** The next gallery pick replaces the selected sticker's photo. */
    public boolean replaceMode;
    public BitmapStickerView.StickerEditListener editModeListener = new EditModeListener();
    /** Listeners TextFragment gives the texts it hands to this screen (this screen needs no canvas callback). */
    public TextLibController textLibController = new TextLibController();
    public TextStickerView.TextCanvasListener textCanvasListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_photo, container, false);
        photoView = root.findViewById(R.id.addPhotoImage);
        photoView.setImageBitmap(sourceBitmap);
        textAndStickerViewContainer = root.findViewById(R.id.addPhotoContainer);
        // Refits on every layout, with the new width and height. contentArea stays null until the
        // first layout.
        textAndStickerViewContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> layoutPhoto(r - l, b - t));
        // Decoded once and shared by every sticker made here.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_callout);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_callout);
        root.findViewById(R.id.addPhotoCancel).setOnClickListener(v -> onBackPressed());
        root.findViewById(R.id.addPhotoDone).setOnClickListener(v -> onDone());
        root.findViewById(R.id.addPhotoAdd).setOnClickListener(v -> openGallery());
        // Replace does nothing without a selected sticker. replaceMode then makes the gallery
        // single-select.
        root.findViewById(R.id.addPhotoReplace).setOnClickListener(v -> {
            if (selectedSticker != null) {
                replaceMode = true;
                openGallery();
            }
        });
        root.findViewById(R.id.addPhotoSticker).setOnClickListener(v -> {
            EditActivity editActivity = (EditActivity) activity;
            editActivity.openStickerFragment("photoFragment", sourceBitmap);
            editActivity.stickerFragment.sourceType = 13;
        });
        root.findViewById(R.id.addPhotoText).setOnClickListener(v -> {
            EditActivity editActivity = (EditActivity) activity;
            editActivity.showText("photoFragment", sourceBitmap);
            editActivity.textFragment.editorMode = 14;
        });
        // The gallery opens as soon as the screen is created.
        openGallery();
        return root;
    }

    /** Fits the photo into the container and records the area the add-photo layouts use. */
    public void layoutPhoto(int width, int height) {
        displayMatrix = EditorUtils.fitCenterMatrix(sourceBitmap, width, height);
        photoView.setImageMatrix(displayMatrix);
        // shown becomes the photo's rect in container coordinates.
        RectF shown = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        displayMatrix.mapRect(shown);
        contentArea = new ContentArea(width, shown);
    }

    public void openGallery() {
        GalleryChooserFragment gallery = new GalleryChooserFragment();
        gallery.listener = new PhotoChooser(this);
        // replaceMode is not reset here.
        gallery.singleSelect = replaceMode;
        // The gallery is added over this screen, so this screen stays underneath.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.llFragmentContainer, gallery, "galleryFragment").commit();
    }

    /**
     * Maps a view's matrix from a tool that shows this screen's photo under photoMatrix to the same
     * place on the photo here: the tools place, pan and zoom the photo in their own way.
     */
    public Matrix fromToolPhoto(Matrix photoMatrix) {
        // Tool view to bitmap, then bitmap to this container. For example, with tool scale 2 and
        // scale 0.5 here, tool x 200 → bitmap 100 → 50 here.
        Matrix map = new Matrix();
        photoMatrix.invert(map);
        map.postConcat(displayMatrix);
        return map;
    }

    /** Registers a sticker placed on this screen and selects it. */
    public void setupSticker(BitmapStickerView sticker) {
        // Each sticker gets its own selector over the container.
        StickerSelector selector = new StickerSelector(textAndStickerViewContainer);
        sticker.setTextAndStickerSelectedListner(selector);
        sticker.setStickerViewEditModeListener(editModeListener);
        selector.onSelected(sticker);
        selectedSticker = sticker;
    }

    /** Draws every sticker and text into a copy of the photo and hands it to the editor. */
    public void onDone() {
        // Draws onto a mutable copy; Canvas needs a mutable bitmap, and sourceBitmap stays as it
        // was.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        // Children sit in container coordinates, so the inverse brings them to bitmap pixels. For
        // example, with scale 0.5 and offset (0, 150), container (100, 250) becomes (200, 200).
        canvas.concat(inverse);
        // Drawn in child order, so later children end up on top.
        for (int i = 0; i < textAndStickerViewContainer.getChildCount(); i++) {
            View child = textAndStickerViewContainer.getChildAt(i);
            // Selection frames and text controls are switched off first so they are not drawn into
            // the photo.
            if (child instanceof BitmapStickerView) {
                ((BitmapStickerView) child).setViewSelected(false);
            } else if (child instanceof TextStickerView) {
                ((TextStickerView) child).showControls = false;
            }
            child.draw(canvas);
        }
        EditActivity editActivity = (EditActivity) activity;
        // The result goes into the editor's history before this screen is removed.
        editActivity.pushHistory(result);
        editActivity.removeFragmentByTag("photoFragment");
    }

    public void onBackPressed() {
        ((EditActivity) activity).removeFragmentByTag("photoFragment");
    }

    /** Keeps selectedSticker in step with the sticker the user works on; a copy is added as a new sticker. */
    public class EditModeListener implements BitmapStickerView.StickerEditListener {
        @Override
        public void onStickerCopied(Bitmap bitmap, Matrix matrix) {
            BitmapStickerView sticker = new BitmapStickerView(context, bitmap, null, deleteIcon, scaleIcon, "", "");
            sticker.setMatix(matrix);
            setupSticker(sticker);
            textAndStickerViewContainer.addView(sticker);
            // Insertion order keeps the stickers in the order they were added.
            stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());
        }

        @Override
        public void onStickerSelected(BitmapStickerView sticker) {
            selectedSticker = sticker;
        }

        @Override
        public void onStickerDeselected(BitmapStickerView sticker) {
            if (selectedSticker == sticker) {
                selectedSticker = null;
            }
            // Only a sticker already removed from the container loses its bitmap entry.
            if (sticker.getParent() == null) {
                stickerBitmaps.remove(sticker);
            }
        }
    }

    /** The gallery's listener: gives the gallery this screen to place the picked photos on. */
    public static class PhotoChooser implements GalleryChooserFragment.OnChooseListener {
        public final AddPhotoDetailsFragment fragment;

        public PhotoChooser(AddPhotoDetailsFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** Geometry for laying out picked photos: the container width and the rows the photo covers. */
    public static class ContentArea {
        public final float contentWidth;
        public final float contentTop;
        /** Width the largest photo is sized from (a landscape one gets a 2.5th of it). */
        public final float baseSize;
        public final RectF shown;

        public ContentArea(float width, RectF shown) {
            this.contentWidth = width;
            this.baseSize = width;
            this.contentTop = shown.top;
            this.shown = shown;
        }

        public PointF getCenter() {
            return new PointF(shown.centerX(), shown.centerY());
        }

        public PointF getBottomPoint() {
            return new PointF(shown.centerX(), shown.bottom);
        }
    }
}
