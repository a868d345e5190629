package com.drarerix.candy.selfie.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdSize;
import com.drarerix.candy.selfie.beauty.activity.VelneViaActivity;
import com.drarerix.candy.selfie.fragment.AddPhotoDetailsFragment;
import com.drarerix.candy.selfie.fragment.AdjustFragment;
import com.drarerix.candy.selfie.fragment.BorderBitmapFragment;
import com.drarerix.candy.selfie.fragment.BorderFragment;
import com.drarerix.candy.selfie.fragment.BrushFragment;
import com.drarerix.candy.selfie.fragment.CalloutDetailsFragment;
import com.drarerix.candy.selfie.fragment.CalloutFragment;
import com.drarerix.candy.selfie.fragment.DrawImageFragment;
import com.drarerix.candy.selfie.fragment.EffectFragment;
import com.drarerix.candy.selfie.fragment.EnhanceFragment;
import com.drarerix.candy.selfie.fragment.FitFragment;
import com.drarerix.candy.selfie.fragment.FrameFragment;
import com.drarerix.candy.selfie.fragment.FreeCropFragment;
import com.drarerix.candy.selfie.fragment.MaskFragment;
import com.drarerix.candy.selfie.fragment.Overlay2Fragment;
import com.drarerix.candy.selfie.fragment.PerspectiveFragment;
import com.drarerix.candy.selfie.fragment.RotateFragment;
import com.drarerix.candy.selfie.fragment.StickerFragment;
import com.drarerix.candy.selfie.fragment.TextFragment;
import com.drarerix.candy.selfie.fragment.TiltShiftFragment;
import com.drarerix.candy.selfie.viewCustom.ucrop.GestureCropImageView;
import com.drarerix.candy.selfie.viewCustom.ucrop.OverlayView;
import com.drarerix.candy.selfie.viewCustom.ucrop.UCropView;

import d.v.EditorUtils;

import photo.ads.lib.core.helper.AdLoader;
import photo.ads.lib.core.module.extra.support.AdManager;
import photo.editor.app.core.activity.BeautyTask;
import photo.editor.app.core.activity.ImageLoadCallback;
import photo.editor.app.core.activity.ResizeCancelListener;
import photo.editor.app.core.activity.ResizeConfirmListener;
import photo.editor.app.core.activity.ResizeHeightWatcher;
import photo.editor.app.core.activity.ResizeWidthWatcher;
import photo.editor.app.core.adapter.MenuItemAdapter;
import photo.editor.app.core.base.BaseEditActivity;
import photo.editor.app.core.base.BasePresenter;
import photo.editor.app.core.base.BaseView;
import photo.editor.app.core.contract.ActivityContract;
import app.editor.BackgroundFragment;
import app.editor.GalleryChooserFragment;
import app.editor.MotionEditFragment;
import app.editor.StickerOrderComparator;
import app.editor.TextDrawFragment;
import app.editor.TileEditFragment;
import photo.editor.app.core.model.MenuItem;
import photo.editor.app.core.presenter.EditPresenter;
import app.blur.eraser.BlurEraserFragment;
import sticker.overlay.OverlayFragment;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import photo.editor.app.core.ui.decoration.GridDividerItemDecoration;
import photo.editor.app.core.ui.decoration.SpacingItemDecoration;
import photo.editor.app.core.utils.AppPaths;
import photo.editor.app.core.utils.FileUtils;
import photo.editor.app.core.utils.SnapshotTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Implements ActivityContract so that EditPresenter can use this activity as its view; the menu
 * and tool click listeners cast presenter.view back to EditActivity, so that field must refer to
 * this same activity for their calls to reach it.
 */
public class EditActivity extends BaseEditActivity implements ActivityContract {

    /**
     * Static so other classes can read the banner height in pixels. setupViews resets it to 0 on
     * every creation and sets it to the smart banner height only when EditorUtils.H0() returns
     * true.
     */
    public static int adHeight;

    /**
     * Path handed to CropActivity, CloneImageActivity, FreeCropFragment, RotateFragment and
     * BorderBitmapFragment. It starts as the Intent's path extra and is replaced by the path of
     * the temp file in the files directory each time a snapshot from saveTempBitmap reports
     * success, so those screens get the state of the last completed snapshot.
     */
    public String imagePath;
    /**
     * Launch code from the request extra, read as an int, kept as a float and cast back to int for
     * the feature switch at the end of setupViews. Inside onActivityResult the parameter of the
     * same name hides this field.
     */
    public float requestCode;
    public boolean hasLoadedMenu = false;
    public boolean hasLoadedTools = false;
    //TOOLS
    public List<MenuItem> toolItems;
    /**
     * Set when the editor was launched straight into one tool. While it is true, pushHistory saves
     * and leaves for the share screen instead of writing a snapshot, onActivityResult ends the
     * activity on a cancelled tool screen, and onResume leaves the loading dialog up. pushHistory
     * clears it after the first applied result, so later edits behave as in the full editor.
     */
    public boolean toolOpened = false;
    /**
     * Grid card for the extra tools; MainMenuClickListener toggles it for the Tools item and hides
     * it with a zoom when another item is picked.
     */
    public CardView toolsCard;
    public ImageButton saveButton;
    public ImageButton cancelButton;

    /**
     * Four-column grid for toolItems; its click handling depends on item positions, not titles.
     */
    public RecyclerView toolsRecycler;
    public MenuItemAdapter toolsAdapter;

    /**
     * Each of these holds the last fragment the matching show method created or found. Back-key
     * handling and most result lookups find fragments by tag in the FragmentManager instead; the
     * overlay result branch and the overlay and colour splash listeners use overlayFragment and
     * colorSplashFragment directly.
     */
    public FitFragment fitFragment;
    public RotateFragment rotateFragment;
    public CalloutFragment calloutFragment;
    public EffectFragment effectFragment;
    public AdjustFragment adjustFragment;
    public TiltShiftFragment tiltShiftFragment;
    public EnhanceFragment enhanceFragment;
    public PerspectiveFragment perspectiveFragment;
    public MotionEditFragment motionFragment;
    public FreeCropFragment freeCropFragment;
    public StickerFragment stickerFragment;
    public BackgroundFragment backgroundFragment;
    public AddPhotoDetailsFragment photoFragment;
    public TextFragment textFragment;
    public OverlayFragment overlayFragment;
    public Overlay2Fragment overlay2Fragment;
    public FrameFragment frameFragment;
    public BrushFragment brushFragment;
    public DrawImageFragment drawImageFragment;
    public MaskFragment maskFragment;
    public BorderFragment borderFragment;
    public BorderBitmapFragment borderBitmapFragment;
    public BlurEraserFragment colorSplashFragment;
    public BlurEraserFragment blurFragment;
    public TextDrawFragment textDrawFragment;

    /**
     * Made visible when setupViews opens a single tool and again in pushHistory just before the
     * delayed save; no method here hides it.
     */
    public View maskView;

    /**
     * imageWidth and imageHeight are refreshed by resetCropView and showResizeDialog, aspectRatio
     * only by setupViews and showResizeDialog; it is width over height, so 1000×750 gives 1.333.
     */
    public int imageWidth;
    public int imageHeight;
    public float aspectRatio;

    /**
     * Built with no Looper argument, so it posts to the thread that ran setupViews; hideLoading
     * uses it for the delayed dismissal and so must not run before setupViews has created it.
     */
    public Handler handler;

    /**
     * Main menu entries, filled in setupViews in the order of menuCodes; MainMenuClickListener
     * reads them by position and matches on their titles.
     */
    public List<MenuItem> menuItems;
    public MenuItemAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Views shown over the undo and redo controls when there is nothing to undo or redo; both
     * update methods return at once while either of them is still null.
     */
    public View maskUndoView;
    public View maskRedoView;

    /**
     * Created in createPresenter; its view field is how the click listeners reach this activity.
     */
    public EditPresenter presenter;
    /**
     * Container for the preview; resetCropView empties it and adds the newest UCropView, so it
     * only ever holds that one view after a reset.
     */
    public RelativeLayout mainEditorLayout;
    //history stack
    public List<Bitmap> undoHistory;
    /**
     * The two lists form one timeline: undoHistory is always a prefix of redoHistory, its last
     * entry is the shown state, and entries of redoHistory past undoHistory's size are what redo
     * can bring back. Example: both [a,b,c]; two undos leave undo [a] and redo [a,b,c]; one redo
     * appends b to undo; pushing d then trims redo to [a,b] and appends d to both, giving [a,b,d].
     */
    public List<Bitmap> redoHistory;

    //current image bitmap
    public Bitmap currentBitmap;

    /**
     * Wired in setupViews to onUndoClick and onRedoClick through method references.
     */
    public ImageButton undoButton;
    public ImageButton redoButton;
    /**
     * Shared loading dialog built in setupViews; showLoading shows it and hideLoading cancels it
     * 200 ms later through handler.
     */
    public AlertDialog dialog;
    public LottieAnimationView animationView;

    /**
     * Replaced by a new UCropView on every resetCropView call, so a reference kept from earlier
     * points at a view no longer in mainEditorLayout.
     */
    public UCropView cropView;

    public RelativeLayout root;

    /**
     * Created only when onActivityResult sees request code 256, whatever the result code was.
     */
    public AdManager adManager;

    /**
     * Instances are made when the activity is constructed; setupViews attaches them to the main
     * menu and tools adapters.
     */
    public MenuItemAdapter.ItemClickListener menuListener = new MainMenuClickListener();
    public MenuItemAdapter.ItemClickListener toolsListener = new ToolMenuClickListener();

    /**
     * Given to MotionEditFragment by showMotion, so motion results enter the same history as every
     * other tool.
     */
    public MotionEditFragment.ResultListener motionResultListener = new MotionEditFragment.ResultListener() {
        @Override
        public void onResult(Bitmap bitmap) {
            // pushHistory runs first, so the history, preview and either the snapshot or the
            // single-tool save are started before the fragments are popped.
            pushHistory(bitmap);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack only enqueues a pop, so the entry count read in the loop stays the same
            // while it runs; the loop therefore queues one pop per entry present at the start and
            // empties the whole back stack, not just the motion fragment.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        }

        @Override
        public void onCancel() {
            // Only the top entry is popped; finishIfEdited then ends the activity if it was
            // launched for a single tool.
            getSupportFragmentManager().popBackStack();
            finishIfEdited();
        }
    };

    /**
     * Same apply pattern as the motion listener, but cancelling only pops the top entry and never
     * ends the activity, even in single-tool mode.
     */
    public TileEditFragment.TileEditListener tileEditListener = new TileEditFragment.TileEditListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            // The applied bitmap goes through pushHistory before the back stack is emptied in the
            // same way as for motion results.
            pushHistory(bitmap);
            FragmentManager fragmentManager = getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        }
    };

    static {
        // Runs once, when the class is first initialised; if NativeImageProcessor cannot be loaded
        // the UnsatisfiedLinkError propagates and the activity cannot start.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    public void createPresenter() {
        // The activity is passed as both arguments; the listeners later rely on presenter.view
        // being this activity.
        presenter = new EditPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in setupViews, including mainEditorView,
        // rcvMenu, rcvTools, the undo and redo buttons and masks, and llFragmentContainer used by
        // showFragment.
        return R.layout.edit_activity;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public BaseView getView() {
        return this;
    }

    //copy and scale Bitmap to the appropriate size
    public static Bitmap copyAndScaleBitmap(Bitmap oriBitmap) {
        // Draws oriBitmap onto a new bitmap of the same size and config, then scales that copy
        // with the ratio kept: if the width exceeds 1000 it becomes 1000 wide, otherwise if the
        // height exceeds 1000 it becomes 1000 high. Examples: 4000×3000 gives 1000×750, 800×3000
        // gives 266×1000, and 2000×4000 gives 1000×2000 because only the width branch runs. The
        // argument must be non-null.
        Bitmap currentBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), oriBitmap.getConfig());
        Canvas canvas = new Canvas(currentBitmap);
        canvas.drawBitmap(oriBitmap, 0, 0, null);
        // Float division, so 4000×3000 gives 1.333 rather than the integer 1; the scaled side is
        // then cast back to int, which truncates.
        float ratio = (float) oriBitmap.getWidth() / oriBitmap.getHeight();
        // The height branch is an else, so it only runs when the width is already 1000 or less.
        if (currentBitmap.getWidth() > 1000) {
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
                    1000,
                    (int) (1000f / ratio),
                    false);
        } else if (currentBitmap.getHeight() > 1000) {
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap,
                    (int) (1000 * ratio),
                    1000,
                    false);
        }
        // The original is recycled here, so callers must not use the bitmap they passed in after
        // this call returns.
        oriBitmap.recycle();
        return currentBitmap;
    }

    /**
     * Swaps the image of the sticker currently selected in the given StickerFragment and records
     * the new bitmap for it in stickerBitmaps; with no selected sticker nothing changes.
     */
    public static void replaceStickerBitmap(StickerFragment fragment, Bitmap bitmap) {
        BitmapStickerView sticker = fragment.selectedSticker;
        if (sticker != null) {
            // The matrix is read before the swap and set again after it, so the sticker keeps its
            // position, scale and rotation whatever setBitmapSticker does to its matrix.
            Matrix stickerMatrix = sticker.getStickerMatrix();
            fragment.selectedSticker.setBitmapSticker(bitmap);
            fragment.selectedSticker.setMatix(stickerMatrix);
            // Keyed by the sticker view, so an existing entry for the same sticker is overwritten
            // rather than duplicated.
            fragment.stickerBitmaps.put(fragment.selectedSticker, bitmap);
        }
    }

    @Override
    public void setupViews() {

        {
            // Builds the loading dialog from layout_dialog_loading before anything else in
            // setupViews, because later steps call showLoading and hideLoading through dialog and
            // animationView.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_dialog_loading, null);
            builder.setView(dialogView);

            animationView = dialogView.findViewById(R.id.animation_view);
            animationView.setVisibility(View.VISIBLE);

            // The Lottie animation is loaded from the loading.json asset and started once here;
            // showLoading restarts it and hideLoading pauses it.
            animationView.setAnimation("loading.json");
            animationView.playAnimation();
            // Not cancelable, so the user cannot dismiss it with the back key; it closes only
            // through hideLoading's cancel.
            builder.setCancelable(false);
            dialog = builder.create();
        }

        mainEditorLayout = findViewById(R.id.mainEditorView);
        root = findViewById(R.id.root);

        // Both lists are created empty here and receive the same first bitmap below, which is the
        // base entry undo never removes.
        undoHistory = new ArrayList<>();
        redoHistory = new ArrayList<>();

        handler = new Handler();

        {
            menuItems = new ArrayList<>();
            imagePath = getIntent().getExtras().getString("path");

            int orientation = getIntent().getExtras().getInt("orientation");

            getIntent().getExtras().getInt("openScreen", -1);
            // Read as an int with default 0 when absent, which matches no case in the feature
            // switch below and so opens nothing.
            requestCode = getIntent().getExtras().getInt("request");

            String path = imagePath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // The decoded file is scaled down by copyAndScaleBitmap and then passed to EditorUtils.rotateBitmap with
            // the orientation extra. The extras "path" and "orientation" must be present, and the
            // file must decode, or this line fails.
            Bitmap bitmap = EditorUtils.rotateBitmap(copyAndScaleBitmap(BitmapFactory.decodeFile(path, options)), orientation);
            // The same bitmap object is the first entry of both lists, which sets up the prefix
            // rule between them from the start.
            undoHistory.add(bitmap);
            redoHistory.add(bitmap);
            // The mask views are looked up further down in setupViews; if this call runs before
            // that, the null guard in updateUndoVisibility makes it return without change.
            runOnUiThread(() -> updateUndoVisibility());

            // Sets currentBitmap from the last history entry and builds the first preview;
            // mainEditorLayout was looked up above, which resetCropView needs.
            reloadCurrentBitmap();
        }

        // With these ten codes every one has a case in the switch below, so the main menu has ten
        // entries in this order: crop, sticker, brush, effect, text, stretch, tilt shift, fit,
        // adjust, rotate.
        List<Integer> menuCodes = new ArrayList<>();
        menuCodes.add(201);
        menuCodes.add(218);
        menuCodes.add(222);
        menuCodes.add(2041);
        menuCodes.add(219);
        menuCodes.add(207);
        menuCodes.add(211);
        menuCodes.add(221);
        menuCodes.add(209);
        menuCodes.add(214);

        // The order of menuCodes sets the order of the main menu. Codes with no matching case are
        // skipped, and codes that have a case but are not listed never appear.
        for (int i = 0; i < menuCodes.size(); i++) {
            int menuCode = menuCodes.get(i);
            // Each case adds one MenuItem with a normal icon, an active icon and a title;
            // MainMenuClickListener later identifies items by these titles, and border bitmap by
            // its icon.
            switch (menuCode) {
                case 201:
                    menuItems.add(new MenuItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
                    break;
                case 202:
                    menuItems.add(new MenuItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
                    break;
                case 203:
                    menuItems.add(new MenuItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, getString(R.string.dispersion)));
                    break;
                case 205:
                    menuItems.add(new MenuItem(R.drawable.ic_callout, R.drawable.ic_callout, getString(R.string.callout)));
                    break;
                case 206:
                    menuItems.add(new MenuItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, getString(R.string.clone)));
                    break;
                case 207:
                    menuItems.add(new MenuItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, getString(R.string.stretch)));
                    break;
                case 208:
                    menuItems.add(new MenuItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, getString(R.string.motion)));
                    break;
                case 209:
                    menuItems.add(new MenuItem(R.drawable.ic_adjust_editor, R.drawable.ic_adjust_editor, getString(R.string.adjust)));
                    break;
                case 210:
                    menuItems.add(new MenuItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, getString(R.string.enhance)));
                    break;
                case 211:
                    menuItems.add(new MenuItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, getString(R.string.tilt_shift)));
                    break;
                case 212:
                    menuItems.add(new MenuItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, getString(R.string.perspective)));
                    break;
                case 213:
                    menuItems.add(new MenuItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, getString(R.string.resize)));
                    break;
                case 214:
                    menuItems.add(new MenuItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, getString(R.string.rotate)));
                    break;
                case 215:
                    menuItems.add(new MenuItem(R.drawable.ic_color_splash, R.drawable.ic_color_splash, getResources().getString(R.string.color_splash_lable)));
                    break;
                case 216:
                    menuItems.add(new MenuItem(R.drawable.ic_overlay, R.drawable.ic_overlay, getResources().getString(R.string.overlay_lable)));
                    break;
                case 217:
                    menuItems.add(new MenuItem(R.drawable.ic_beauty, R.drawable.ic_beauty, getString(R.string.beauty)));
                    break;
                case 218:
                    menuItems.add(new MenuItem(R.drawable.ic_main_sticker, R.drawable.ic_main_sticker, getString(R.string.sticker)));
                    break;
                case 219:
                    menuItems.add(new MenuItem(R.drawable.ic_main_text, R.drawable.ic_main_text, getString(R.string.text)));
                    break;
                case 220:
                    menuItems.add(new MenuItem(R.drawable.ic_photo, R.drawable.ic_photo, getString(R.string.add_photo)));
                    break;
                case 221:
                    menuItems.add(new MenuItem(R.drawable.ic_main_fit, R.drawable.ic_main_fit, getString(R.string.fit)));
                    break;
                case 222:
                    menuItems.add(new MenuItem(R.drawable.ic_brush, R.drawable.ic_brush, getString(R.string.brush)));
                    break;
                case 223:
                    menuItems.add(new MenuItem(R.drawable.ic_border, R.drawable.ic_border, getString(R.string.border)));
                    break;
                case 224:
                    menuItems.add(new MenuItem(R.drawable.ic_main_mask, R.drawable.ic_main_mask, getString(R.string.mask)));
                    break;
                case 225:
                    menuItems.add(new MenuItem(R.drawable.ic_draw, R.drawable.ic_draw, getString(R.string.draw)));
                    break;
                case 226:
                    menuItems.add(new MenuItem(R.drawable.ic_main_frame, R.drawable.ic_main_frame, getString(R.string.frame)));
                    break;
                case 227:
                    menuItems.add(new MenuItem(R.drawable.ic_background, R.drawable.ic_background, getResources().getString(R.string.backgroud_lable)));
                    break;
                case 228:
                    menuItems.add(new MenuItem(R.drawable.ic_main_tools, R.drawable.ic_main_tools_active, getString(R.string.tools)));
                    break;
                case 229:
                    menuItems.add(new MenuItem(R.drawable.ic_overlay, R.drawable.ic_overlay, getResources().getString(R.string.overlay_list_lable)));
                    break;
                case 230:
                    menuItems.add(new MenuItem(R.drawable.ic_border_bitmap, R.drawable.ic_border, getString(R.string.border_bitmap)));
                    break;
                // Effect uses code 2041 in this list; the launch switch further down treats 2041
                // to 2045 alike.
                case 2041:
                    menuItems.add(new MenuItem(R.drawable.ic_effect, R.drawable.ic_effect, getString(R.string.effect)));
                    break;
                // Codes without a case add nothing, so removing a case silently drops its entry
                // even if the code stays listed.
                default:
                    break;
            }
        }

        // The cancel button asks for confirmation through confirmDiscard; the save button starts
        // SaveImageTask, both wired near the end of setupViews.
        cancelButton = findViewById(R.id.buttonCancel);
        saveButton = findViewById(R.id.buttonSave);

        {
            // Registers an ImageLoadCallback bound to this activity with CGENativeLibrary, passing
            // null as the second argument.
            CGENativeLibrary.setLoadImageCallback(new ImageLoadCallback(this), null);
        }
        {
            // Uses currentBitmap set by reloadCurrentBitmap above; for a 1000×750 image
            // aspectRatio becomes 1.333.
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
            aspectRatio = (float) imageWidth / imageHeight;
        }

        {
            // Reset on every setupViews so a value from an earlier instance does not carry over
            // through the static field.
            adHeight = 0;

            // The banner slot is sized from the ad height only when EditorUtils.H0() is true. Otherwise
            // adHeight stays 0 for anything that reads this static field.
            if (EditorUtils.H0()) {
                // SMART_BANNER height is computed for this activity's screen; the container
                // fml_edit_sponsored is then forced to exactly that height.
                adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
                AdLoader.loadBanner(this, (ViewGroup) findViewById(R.id.fml_edit_sponsored), 1);
                // The height is set after loadBanner is called, on the same container view.
                findViewById(R.id.fml_edit_sponsored).getLayoutParams().height = adHeight;
            }
        }

        resetCropView();

        {
            // The adapter receives the list itself, so later changes to menuItems would show after
            // a notify call.
            adapter = new MenuItemAdapter(menuItems, this);
            adapter.screenName = "editMain";
            adapter.itemClickListener = menuListener;
            recyclerView = findViewById(R.id.rcvMenu);
            // Up to five items are spread across one grid row with span equal to the count and
            // full-width cells; more items use a horizontal list instead. With the ten codes above
            // the horizontal branch runs.
            if (menuItems.size() <= 5) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                adapter.itemLayoutParams = params;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, menuItems.size(),
                        GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                // Horizontal scrolling list with 20 pixels of spacing between items from
                // SpacingItemDecoration.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(horizontalLayoutManager);
                recyclerView.addItemDecoration(new SpacingItemDecoration(20));
            }
            // setHasFixedSize tells the RecyclerView its size does not depend on adapter contents.
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(adapter);
        }
        // Toggled by the Tools menu entry; starts with whatever visibility the layout gives it.
        toolsCard = findViewById(R.id.viewTools);
        {
            toolsRecycler = findViewById(R.id.rcvTools);
            // Four columns; the 13 tool items fill three full rows and one cell of a fourth.
            final int spanCnt = 4;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCnt);
            Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
            Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
            // The same divider drawable is used for horizontal and vertical lines, and the
            // decoration is told the span count so it matches the grid.
            toolsRecycler.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, spanCnt));
            toolsRecycler.setLayoutManager(gridLayoutManager);
            toolsRecycler.setHasFixedSize(true);

            // The order of this list must match the position switch in ToolMenuClickListener:
            // position 0 is crop, 2 is dispersion, 10 is resize and 12, the last, is border
            // bitmap. Inserting an item shifts every later position.
            toolItems = new ArrayList<>();
            toolItems.add(new MenuItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
            toolItems.add(new MenuItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
            toolItems.add(new MenuItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, getString(R.string.dispersion)));
            toolItems.add(new MenuItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, getString(R.string.clone)));
            toolItems.add(new MenuItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, getString(R.string.stretch)));
            toolItems.add(new MenuItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, getString(R.string.motion)));
            toolItems.add(new MenuItem(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, getString(R.string.adjust)));
            toolItems.add(new MenuItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, getString(R.string.enhance)));
            toolItems.add(new MenuItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, getString(R.string.tilt_shift)));
            toolItems.add(new MenuItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, getString(R.string.perspective)));
            toolItems.add(new MenuItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, getString(R.string.resize)));
            toolItems.add(new MenuItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, getString(R.string.rotate)));
            // Index 12 in the list, handled by case 12 in ToolMenuClickListener.
            toolItems.add(new MenuItem(R.drawable.ic_border_bitmap, R.drawable.ic_border, getString(R.string.border_bitmap)));

            toolsAdapter = new MenuItemAdapter(toolItems, this);
            toolsAdapter.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            toolsAdapter.itemClickListener = toolsListener;
            // gridMode is set only on the tools adapter; the main menu adapter leaves it at its
            // default.
            toolsAdapter.gridMode = true;
            toolsRecycler.setAdapter(toolsAdapter);
        }

        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);

        maskUndoView = findViewById(R.id.maskUndo);
        maskRedoView = findViewById(R.id.maskRedo);

        maskView = findViewById(R.id.mask);

        // Method references bind to this activity's onUndoClick and onRedoClick, which ignore
        // their View argument.
        undoButton.setOnClickListener(this::onUndoClick);
        redoButton.setOnClickListener(this::onRedoClick);

        // Cancel does not finish directly; confirmDiscard shows a dialog and finishes only on its
        // positive button.
        cancelButton.setOnClickListener(v -> confirmDiscard());
        // A new SaveImageTask is created per click, since an AsyncTask instance can be executed
        // only once.
        saveButton.setOnClickListener(v -> new SaveImageTask().execute());

        // open the feature requested by the caller; most of them mark the editor as opened for a single tool
        int feature = (int) requestCode;
        // Launch codes 102 to 105 open a tool without setting toolOpened, so the editor stays open
        // after it; the other handled codes also set toolOpened, putting the editor into
        // single-tool mode.
        switch (feature) {
            // 102 and 218 both open stickers, and 103 and 226 both open frames, differing only in
            // toolOpened.
            case 102:
                showStickers();
                break;
            case 103:
                showFrame();
                break;
            case 104:
                showBackground();
                break;
            case 105:
                showFreeCrop();
                break;
            case 201:
                toolOpened = true;
                showCrop();
                break;
            case 202:
                toolOpened = true;
                showFreeCrop();
                break;
            case 203:
                toolOpened = true;
                showFreeCropSaved();
                break;
            // Builds the callout fragment inline, the same way the Callout branch of
            // MainMenuClickListener does.
            case 205: {
                toolOpened = true;
                CalloutFragment fragment = CalloutFragment.newInstance(null, null);
                calloutFragment = fragment;
                fragment.sourceBitmap = currentBitmap;
                showFragment(fragment, "calloutFragment");
                break;
            }
            case 206:
                toolOpened = true;
                showClone();
                break;
            case 207:
                toolOpened = true;
                showStretch();
                break;
            case 208:
                toolOpened = true;
                showMotion();
                break;
            case 209:
                toolOpened = true;
                showAdjust();
                break;
            case 210:
                toolOpened = true;
                showEnhance();
                break;
            case 211:
                toolOpened = true;
                showTiltShift();
                break;
            case 212:
                toolOpened = true;
                showPerspective();
                break;
            case 213:
                toolOpened = true;
                showResize();
                break;
            case 214:
                toolOpened = true;
                showRotate();
                break;
            case 215:
                toolOpened = true;
                showColorSplash();
                break;
            case 216:
                toolOpened = true;
                showOverlay();
                break;
            // The beauty feature runs through BeautyTask with this activity passed twice and
            // currentBitmap as the input.
            case 217:
                toolOpened = true;
                new BeautyTask(this, this).execute(currentBitmap);
                break;
            case 218:
                toolOpened = true;
                showStickers();
                break;
            case 219:
                toolOpened = true;
                showText(null, currentBitmap);
                break;
            case 220:
                toolOpened = true;
                // An empty string is passed as the from argument, as the Add photo menu branch
                // also does.
                showAddPhoto("", currentBitmap);
                break;
            case 221:
                toolOpened = true;
                showFit();
                break;
            case 222:
                toolOpened = true;
                showBrush();
                break;
            case 223:
                toolOpened = true;
                showBorder();
                break;
            case 224:
                toolOpened = true;
                showMask();
                break;
            case 225:
                toolOpened = true;
                showDraw();
                break;
            case 226:
                toolOpened = true;
                showFrame();
                break;
            case 227:
                toolOpened = true;
                showBackground();
                break;
            case 229:
                toolOpened = true;
                showOverlay2();
                break;
            // All five effect codes open the same EffectFragment with currentBitmap as source.
            case 2041:
            case 2042:
            case 2043:
            case 2044:
            case 2045:
                toolOpened = true;
                effectFragment = EffectFragment.newInstance(null, null);
                effectFragment.setSourceBitmap(currentBitmap);
                showFragment(effectFragment, "effectFragment");
                break;
            // Codes with no case, such as 228 which only adds a menu entry, open nothing and leave
            // toolOpened false.
            default:
                break;
        }

        // In single-tool mode the mask view is shown as soon as the tool is opened.
        if (toolOpened) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Central entry point for every applied result: records the bitmap, refreshes currentBitmap
     * and the preview, then either saves at once in single-tool mode or writes a snapshot and
     * rebuilds the preview.
     */
    public void pushHistory(Bitmap bitmap) {
        // A longer redo list means undos have happened; copying undoHistory into it drops the
        // undone entries, so a new edit cannot be followed by a redo of older states. Example:
        // undo [a], redo [a,b,c] becomes redo [a].
        if (redoHistory.size() > undoHistory.size()) {
            redoHistory.clear();
            for (Bitmap bm : undoHistory) {
                redoHistory.add(bm);
            }
        }
        // Runs after the trim, when both lists have the same size, so the redo mask becomes
        // visible; appending the same bitmap to both keeps the sizes equal.
        updateRedoVisibility();
        // The bitmap is appended to both lists so it is the newest state and redo has nothing
        // beyond it.
        undoHistory.add(bitmap);
        redoHistory.add(bitmap);
        runOnUiThread(() -> updateUndoVisibility());
        // currentBitmap is rebuilt from the new last entry, which is the bitmap just pushed.
        reloadCurrentBitmap();
        // The first result in single-tool mode clears the flag and saves; any later result goes
        // through the snapshot path.
        if (toolOpened) {
            maskView.setVisibility(View.VISIBLE);
            toolOpened = false;
            // Posted 200 ms later on a new Handler for the calling thread's Looper; SaveImageTask
            // then writes currentBitmap and moves to the share screen.
            new Handler().postDelayed(() -> new SaveImageTask().execute(), 200L);
        } else {
            // The snapshot keeps the temp file and imagePath in step with the new state for tools
            // that read the path; the preview is rebuilt again afterwards.
            saveTempBitmap();
            resetCropView();
        }
    }

    /**
     * Rebuilds the preview from currentBitmap: a new UCropView whose image view and overlay both
     * target the image's aspect ratio, placed as the only child of mainEditorLayout.
     */
    public void resetCropView() {
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        // A new view is created each time rather than updating the old one, so any state held by
        // the previous UCropView is dropped.
        cropView = new UCropView(this, null, 0, 0);
        GestureCropImageView cropImageView = cropView.getCropImageView();
        // Integer sizes are cast to float before dividing, so 1000×750 gives 1.333 instead of 1.
        cropImageView.setTargetAspectRatio((float) imageWidth / imageHeight);
        OverlayView overlayView = cropView.getOverlayView();
        // The crop overlay is hidden, so the view serves as a plain preview of the current image.
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setTargetAspectRatio((float) imageWidth / imageHeight);
        cropImageView.setImageBitmap(currentBitmap);
        // Rotation gestures are turned off on the image view.
        cropImageView.setRotateEnabled(false);
        // Removing all views first ensures only the newest preview stays in the container.
        mainEditorLayout.removeAllViews();
        mainEditorLayout.addView(cropView);
    }

    /**
     * Steps back one state by dropping the last undoHistory entry; the dropped entry stays in
     * redoHistory for onRedoClick.
     */
    public void onUndoClick(View v) {
        // At least one entry always remains, the first decoded image; with [a] the click does
        // nothing.
        if (undoHistory.size() - 1 == 0) {
            return;
        }
        // Removing only from undoHistory keeps redoHistory intact, which is what makes the removed
        // state redoable.
        undoHistory.remove(undoHistory.size() - 1);
        updateRedoVisibility();
        updateUndoVisibility();
        // Rebuilds currentBitmap and the preview from the entry that is now last.
        reloadCurrentBitmap();
        // Writes a snapshot of the restored state so the temp file matches what is shown.
        saveTempBitmap();
    }

    /**
     * Moves forward one state by taking the entry in redoHistory just past the end of undoHistory.
     */
    public void onRedoClick(View v) {
        int size = undoHistory.size();
        // Equal sizes mean the lists are identical, so there is nothing to redo.
        if (size == redoHistory.size()) {
            return;
        }
        // Index size is the first entry not yet in undoHistory; with undo [a] and redo [a,b,c],
        // size is 1 and b is appended.
        undoHistory.add(redoHistory.get(size));
        updateRedoVisibility();
        updateUndoVisibility();
        reloadCurrentBitmap();
        // The preview is rebuilt once more here, after reloadCurrentBitmap has already rebuilt it.
        resetCropView();
        saveTempBitmap();
    }

    /**
     * Writes currentBitmap through SnapshotTask in the background; the anonymous subclass decides
     * what happens on success or failure.
     */
    public void saveTempBitmap() {
        new SnapshotTask(this) {
            @Override
            public void onSaved() {
                // imagePath is switched to the temp file in the files directory, the same name
                // onActivityResult reads back with openFileInput after the crop, clone and stretch
                // screens.
                imagePath = new File(getFilesDir(), "temp").getAbsolutePath();
            }

            // A failed snapshot leaves imagePath pointing at its previous value.
            @Override
            public void onFailed() {
            }
        }.execute(currentBitmap);
    }

    /**
     * currentBitmap is always rebuilt from the last undoHistory entry, which is never empty
     * because onUndoClick keeps the first entry.
     */
    public final void reloadCurrentBitmap() {
        // currentBitmap comes from Bitmap.createBitmap on the history entry rather than being the
        // entry object assigned directly.
        currentBitmap = Bitmap.createBitmap(undoHistory.get(undoHistory.size() - 1));
        resetCropView();
    }

    /**
     * Shows the undo mask when only the base image is in the history and hides it once there is
     * something to undo.
     */
    public final void updateUndoVisibility() {
        if (maskRedoView == null || maskUndoView == null) {
            return;
        }
        // Example: [a,b] hides the mask and enables undo; [a] shows it.
        if (undoHistory.size() > 1) {
            maskUndoView.setVisibility(View.INVISIBLE);
        } else {
            maskUndoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the redo mask when there is nothing past the shown state and hides it otherwise.
     */
    public final void updateRedoVisibility() {
        if (maskRedoView == null || maskUndoView == null) {
            return;
        }
        // Example: undo [a] and redo [a,b] give 1 < 2, so the mask is hidden and redo is
        // available.
        if (undoHistory.size() < redoHistory.size()) {
            maskRedoView.setVisibility(View.INVISIBLE);
        } else {
            maskRedoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the add-photo fragment on the given bitmap; the from string is passed as an argument
     * and arrangePhotoMatrices and applyPhotoSticker later find this fragment by the photoFragment
     * tag.
     */
    public void showAddPhoto(String from, Bitmap currentBitmap) {
        AddPhotoDetailsFragment fragment = new AddPhotoDetailsFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        this.photoFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "photoFragment");
    }

    /**
     * Opens stickers on the current image with from set to editActivity.
     */
    public void showStickers() {
        openStickerFragment("editActivity", currentBitmap);
    }

    /**
     * The fragment is stored in stickerFragment and shown under the stickerFragment tag, which
     * showPhotoSticker relies on to find it.
     */
    public void openStickerFragment(String from, Bitmap src) {
        // showLoading opens the dialog; showFragment and the final hideLoading each post a cancel,
        // so it closes about 200 ms later.
        showLoading();
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        this.stickerFragment = fragment;
        fragment.sourceBitmap = src;
        showFragment(fragment, "stickerFragment");
        hideLoading();
    }

    /**
     * from may be null, as both callers pass; the value is stored under the from argument key.
     */
    public void showText(String from, Bitmap currentBitmap) {
        TextFragment fragment = new TextFragment();

        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        this.textFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "textFragment");
    }

    /**
     * Crop runs in CropActivity with imagePath; its OK result is read back from the temp file by
     * onActivityResult.
     */
    public void showCrop() {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path", imagePath);
        // Request code 12 is one of the three codes whose OK result is loaded from the temp file
        // and pushed.
        startActivityForResult(intent, 12);
        // A fade transition replaces the default activity animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens free crop on the current image with false as the second newInstance argument, under
     * the freeCropFragment tag.
     */
    public void showFreeCrop() {
        // imagePath is passed to the fragment as well as currentBitmap through sourceBitmap.
        FreeCropFragment fragment = FreeCropFragment.newInstance(imagePath, false);
        this.freeCropFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "freeCropFragment");
    }

    /**
     * Reuses a fragment already registered under freeCropFragment if there is one; otherwise makes
     * a new one with true as the second newInstance argument.
     */
    public void showFreeCropSaved() {
        // Looked up by tag, so a fragment added by showFreeCrop is also picked up here.
        freeCropFragment = (FreeCropFragment) getSupportFragmentManager().findFragmentByTag("freeCropFragment");
        if (freeCropFragment == null) {
            // A reused fragment keeps the flag it was created with; only a new one gets true.
            freeCropFragment = FreeCropFragment.newInstance(imagePath, true);
        }
        FreeCropFragment fragment = freeCropFragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "freeCropFragment");
    }

    /**
     * Opens the resize dialog with a title, no message, a Resize button and a Cancel button, and
     * is cancelable.
     */
    public void showResize() {
        showResizeDialog(this, getString(R.string.custom_crop_ratio),
                "", getString(R.string.resize), true, true);
        // Hides the loading dialog that the menu click may have shown, since no fragment is added
        // here.
        hideLoading();
    }

    /**
     * Clone runs in CloneImageActivity with imagePath in its extras; request code 21 routes its OK
     * result to the temp-file branch in onActivityResult.
     */
    public void showClone() {
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        Intent intent = new Intent(this, CloneImageActivity.class);
        intent.putExtras(bundle);
        // The loading dialog opened by the menu click stays up until onResume hides it on return,
        // when toolOpened is false.
        startActivityForResult(intent, 21);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The current bitmap is written out before the stretch screen (VelneViaActivity) starts, because
     * that screen gets no path in its Intent. If the snapshot fails, the loading dialog closes with a toast.
     */
    public void showStretch() {
        // The loading dialog stays up while the snapshot runs and is closed in both callbacks.
        showLoading();
        new SnapshotTask(this) {
            @Override
            public void onSaved() {
                Intent intent = new Intent(EditActivity.this, VelneViaActivity.class);
                // Request code 999 sends an OK result to the temp-file branch in onActivityResult.
                startActivityForResult(intent, 999);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                hideLoading();
            }

            @Override
            public void onFailed() {
                hideLoading();
                Toast.makeText(EditActivity.this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            }
        }.execute(currentBitmap);

    }

    /**
     * Motion results come back through motionResultListener, not through onActivityResult.
     */
    public void showMotion() {
        MotionEditFragment fragment = new MotionEditFragment();
        fragment.setArguments(new Bundle());
        this.motionFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        // Without this listener the fragment would have no path back into pushHistory.
        fragment.resultListener = motionResultListener;
        showFragment(fragment, "motionFragment");
    }

    /**
     * sourceBitmap is currentBitmap itself, while originalBitmap is built from it with
     * Bitmap.createBitmap, giving the fragment a separate reference to the starting image.
     */
    public void showEnhance() {
        EnhanceFragment fragment = new EnhanceFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.enhanceFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        // The second bitmap is made before the fragment is shown.
        fragment.originalBitmap = Bitmap.createBitmap(currentBitmap);
        showFragment(enhanceFragment, "enhanceFragment");
    }

    /**
     * Opens perspective under the perspectiveFragment tag with null param1 and param2 arguments
     * and currentBitmap as source.
     */
    public void showPerspective() {
        PerspectiveFragment fragment = new PerspectiveFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.perspectiveFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "perspectiveFragment");
    }

    /**
     * Opens tilt shift under the tiltShiftFragment tag with null param1 and param2 arguments and
     * currentBitmap as source.
     */
    public void showTiltShift() {
        TiltShiftFragment fragment = new TiltShiftFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.tiltShiftFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "tiltShiftFragment");
    }

    /**
     * The bitmap is handed over with setSourceBitmap rather than a field, and the fragment is
     * shown under adjustFragment.
     */
    public void showAdjust() {
        adjustFragment = AdjustFragment.newInstance(null, null);
        adjustFragment.setSourceBitmap(currentBitmap);
        showFragment(adjustFragment, "adjustFragment");
    }

    /**
     * Passes imagePath as the path argument along with currentBitmap as the source.
     */
    public void showRotate() {
        String path = imagePath;
        RotateFragment fragment = new RotateFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        fragment.setArguments(arguments);
        this.rotateFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "rotateFragment");
    }

    /**
     * Gives the border bitmap fragment a framed copy of the current image instead of currentBitmap
     * itself, with dispersion set to false in its arguments.
     */
    public void showBorderBitmap() {
        String path = imagePath;
        BorderBitmapFragment fragment = new BorderBitmapFragment();
        Bundle arguments = new Bundle();
        arguments.putString("path", path);
        // The dispersion flag is always false from this method.
        arguments.putBoolean("dispersion", false);
        fragment.setArguments(arguments);
        this.borderBitmapFragment = fragment;
        Bitmap source = currentBitmap;
        // fit the image into 512px and center it on a 642px square canvas
        Bitmap copy = source.copy(source.getConfig(), true);
        // The square canvas is always ARGB_8888 regardless of the source config.
        Bitmap framed = Bitmap.createBitmap(642, 642, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // Width over height as a float, e.g. 1000×750 gives 1.333 and 750×1000 gives 0.75.
        float ratio = (float) copy.getWidth() / copy.getHeight();
        int width = 512;
        float maxSize = 512;
        int height;
        // maxSize / maxSize is 1, so this branch runs for portrait images (ratio below 1): height
        // 512 and width 512 × ratio, e.g. 0.75 gives 384×512.
        if (maxSize / maxSize > ratio) {
            width = (int) (maxSize * ratio);
            height = 512;
        } else {
            // Landscape and square images keep width 512 and get height 512 / ratio, e.g. 1.333
            // gives 512×384 and 1.0 gives 512×512.
            height = (int) (maxSize / ratio);
        }
        Bitmap scaled = Bitmap.createScaledBitmap(copy, width, height, true);
        // Centred on the 642 canvas: 512×384 is drawn at (65, 129), since (642 − 512) / 2 = 65 and
        // (642 − 384) / 2 = 129.
        canvas.drawBitmap(scaled, (642 - scaled.getWidth()) / 2.0F, (642 - scaled.getHeight()) / 2.0F, null);
        // Both intermediate bitmaps are recycled once drawn; only framed is handed on.
        copy.recycle();
        scaled.recycle();
        // The fragment gets the framed bitmap; currentBitmap is left untouched.
        fragment.sourceBitmap = framed;
        showFragment(borderBitmapFragment, "borderBitmapFragment");
    }

    /**
     * Reuses an overlay fragment registered under overlayFragment if one exists; only a newly made
     * fragment gets currentBitmap and the save callback, so a reused one keeps what it was given
     * earlier.
     */
    public final void showOverlay() {
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        // The lookup by tag also refreshes the overlayFragment field, which onActivityResult uses
        // for picked overlay images.
        if (overlayFragment == null) {
            OverlayFragment fragment = new OverlayFragment();
            overlayFragment = fragment;
            fragment.sourceBitmap = currentBitmap;
            // Both callbacks remove overlayFragment by its field, so the field must still refer to
            // the shown fragment when they run.
            fragment.saveCallback = new BlurEraserFragment.EditResultListener() {
                @Override
                public void onResult(Bitmap bitmap) {
                    pushHistory(bitmap);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The fragment is removed directly without popping the back stack entry added
                    // by showFragment.
                    transaction.remove(overlayFragment);
                    transaction.commit();
                }

                @Override
                public void onClose(boolean enabled) {
                    // Closing removes the fragment the same way, without pushing anything and
                    // without ending the activity, whatever toolOpened is.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(overlayFragment);
                    transaction.commit();
                }
            };
        }
        // Shown under overlayFragment, the tag onBackPressed checks.
        showFragment(overlayFragment, "overlayFragment");
    }

    /**
     * Reuses a fragment under overlay2Fragment if present, but unlike showOverlay always gives it
     * the current image.
     */
    public final void showOverlay2() {
        overlay2Fragment = (Overlay2Fragment) getSupportFragmentManager().findFragmentByTag("overlay2Fragment");
        if (overlay2Fragment == null) {
            overlay2Fragment = new Overlay2Fragment();
        }
        Overlay2Fragment fragment = overlay2Fragment;
        // sourceBitmap is refreshed even on a reused fragment.
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "overlay2Fragment");
    }

    /**
     * Opens frames under the frameFragment tag with null param1 and param2 arguments and
     * currentBitmap as source.
     */
    public void showFrame() {
        FrameFragment fragment = new FrameFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.frameFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "frameFragment");
    }

    /**
     * Opens fit under the fitFragment tag with null param1 and param2 arguments and currentBitmap
     * as source.
     */
    public void showFit() {
        FitFragment fragment = new FitFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.fitFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "fitFragment");
    }

    /**
     * Opens drawing under the drawImageFragment tag with null param1 and param2 arguments and
     * currentBitmap as source.
     */
    public void showDraw() {
        DrawImageFragment fragment = new DrawImageFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.drawImageFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "drawImageFragment");
    }

    /**
     * Besides the source, the mask fragment is given the image size up front.
     */
    public void showMask() {
        MaskFragment fragment = new MaskFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.maskFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        // Width and height are read from sourceBitmap, which is currentBitmap, so they match the
        // shown image.
        fragment.imageWidth = fragment.sourceBitmap.getWidth();
        fragment.imageHeight = fragment.sourceBitmap.getHeight();
        showFragment(maskFragment, "maskFragment");
    }

    /**
     * Opens borders under the borderFragment tag with null param1 and param2 arguments and
     * currentBitmap as source.
     */
    public void showBorder() {
        BorderFragment fragment = new BorderFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        this.borderFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "borderFragment");
    }

    /**
     * Opens the brush under the brushFragment tag with null param1 and param2 arguments and
     * currentBitmap as source.
     */
    public void showBrush() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        brushFragment = fragment;
        fragment.sourceBitmap = currentBitmap;
        showFragment(fragment, "brushFragment");
    }

    /**
     * Both sourceBitmap and backupBitmap are built with Bitmap.createBitmap from currentBitmap
     * before the fragment is shown under backgroundFragment.
     */
    public final void showBackground() {
        BackgroundFragment fragment = new BackgroundFragment();
        backgroundFragment = fragment;
        Bitmap bitmap = currentBitmap;
        // A picked background image later reaches this fragment through onActivityResult request
        // code 835 and setBackgroundImage.
        fragment.sourceBitmap = Bitmap.createBitmap(bitmap);
        fragment.backupBitmap = Bitmap.createBitmap(bitmap);
        showFragment(backgroundFragment, "backgroundFragment");
    }

    /**
     * Opens a BlurEraserFragment in colour splash mode; its listener pushes results and removes
     * the fragment.
     */
    public final void showColorSplash() {
        BlurEraserFragment fragment = new BlurEraserFragment();
        Bundle args = new Bundle();
        // The mode argument chooses colour splash for this BlurEraserFragment.
        args.putString("mode", "colorSplash");
        fragment.setArguments(args);
        colorSplashFragment = fragment;
        fragment.resultListener = new BlurEraserFragment.EditResultListener() {

            @Override
            public void onResult(Bitmap bitmap) {
                pushHistory(bitmap);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment is removed through the colorSplashFragment field, not looked up by
                // tag.
                transaction.remove(colorSplashFragment);
                transaction.commit();
            }

            @Override
            public void onClose(boolean enabled) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(colorSplashFragment);
                transaction.commit();
                // Closing without a result ends the activity when it was launched for a single
                // tool.
                if (toolOpened) {
                    finish();
                }
            }
        };
        // Shown under the tag colorSplash, which is what onBackPressed checks for this fragment.
        BlurEraserFragment splashFragment = colorSplashFragment;
        splashFragment.sourceBitmap = currentBitmap;
        showFragment(splashFragment, "colorSplash");
    }

    /**
     * Scans one saved file: the constructor stores its path and MIME type and starts connecting,
     * onMediaScannerConnected requests the scan, and both the scan callback and onScanCompleted
     * disconnect.
     */
    public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanHelper(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // The connection is created with this helper as client, so the system calls back into
            // the two methods below.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Uses the static scanFile, whose completion lambda disconnects the connection opened
            // in the constructor.
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{this.filePath},
                    new String[]{this.mimeType}, (path, uri) -> scanner.disconnect());
        }

        /**
         * Disconnects again when the connection reports completion.
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Dispatches main menu clicks by comparing the item title with string resources, except border
     * bitmap, which is matched by icon; the first matching branch wins.
     */
    public class MainMenuClickListener implements MenuItemAdapter.ItemClickListener {
        @Override
        public void onItemClick(int position) {
            // position indexes menuItems, so the adapter's list and this list must be the same.
            MenuItem menuItem = menuItems.get(position);
            String itemTitle = menuItem.title;
            int drawableId = menuItem.iconRes;
            // Any item other than Tools first hides an open tools card, clears the menu selection
            // and shows the loading dialog; the opened fragment's showFragment, or onResume after
            // an activity, closes it again.
            if (!itemTitle.equals(getResources().getString(R.string.tools))) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    EditorUtils.hideWithZoom(toolsCard);
                    adapter.resetSelection();
                }
                showLoading();
            }
            // Tools toggles the card: hidden with a zoom when visible, otherwise shown with a 700
            // ms ZoomInLeft animation.
            if (itemTitle.equals(getString(R.string.tools))) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    EditorUtils.hideWithZoom(toolsCard);
                } else {
                    // The animation is started before the card is made visible in the same call.
                    YoYo.with(Techniques.ZoomInLeft).duration(700L).playOn(toolsCard);
                    toolsCard.setVisibility(View.VISIBLE);
                }
            } else if (itemTitle.equals(getString(R.string.effect))) {
                // The effect branch goes through presenter.view, which must be this activity, and
                // builds the effect fragment as the launch switch does.
                EditActivity activity = (EditActivity) presenter.view;
                activity.effectFragment = EffectFragment.newInstance(null, null);
                activity.effectFragment.setSourceBitmap(activity.currentBitmap);
                activity.showFragment(activity.effectFragment, "effectFragment");
            } else if (itemTitle.equals(getString(R.string.beauty))) {
                EditActivity activity = (EditActivity) presenter.view;
                new BeautyTask(activity, activity).execute(activity.currentBitmap);
            } else if (itemTitle.equals(getString(R.string.sticker))) {
                ((EditActivity) presenter.view).showStickers();
            } else if (itemTitle.equals(getString(R.string.text))) {
                EditActivity activity = (EditActivity) presenter.view;
                activity.showText(null, activity.currentBitmap);
            } else if (itemTitle.equals(getString(R.string.add_photo))) {
                EditActivity activity = (EditActivity) presenter.view;
                activity.showAddPhoto("", activity.currentBitmap);
            } else if (itemTitle.equals(getString(R.string.fit))) {
                ((EditActivity) presenter.view).showFit();
            } else if (itemTitle.equals(getString(R.string.brush))) {
                ((EditActivity) presenter.view).showBrush();
            } else if (drawableId == R.drawable.ic_border_bitmap) {
                // Border bitmap is matched by its icon and checked before the border title, so it
                // never falls into the border branch.
                showBorderBitmap();
            } else if (itemTitle.equals(getString(R.string.border))) {
                ((EditActivity) presenter.view).showBorder();
            } else if (itemTitle.equals(getString(R.string.mask))) {
                ((EditActivity) presenter.view).showMask();
            } else if (itemTitle.equals(getString(R.string.draw))) {
                ((EditActivity) presenter.view).showDraw();
            } else if (itemTitle.equals(getString(R.string.frame))) {
                ((EditActivity) presenter.view).showFrame();
            } else if (itemTitle.equals(getString(R.string.callout))) {
                EditActivity activity = (EditActivity) presenter.view;
                CalloutFragment fragment = CalloutFragment.newInstance(null, null);
                activity.calloutFragment = fragment;
                fragment.sourceBitmap = activity.currentBitmap;
                activity.showFragment(fragment, "calloutFragment");
            } else if (itemTitle.equals(getString(R.string.backgroud_lable))) {
                showBackground();
            } else if (itemTitle.equals(getString(R.string.adjust))) {
                showAdjust();
            } else if (itemTitle.equals(getString(R.string.crop))) {
                ((EditActivity) presenter.view).showCrop();
            } else if (itemTitle.equals(getString(R.string.color_splash_lable))) {
                showColorSplash();
            } else if (itemTitle.equals(getString(R.string.overlay_lable))) {
                showOverlay();
            } else if (itemTitle.equals(getResources().getString(R.string.overlay_list_lable))) {
                showOverlay2();
            } else if (itemTitle.equals(getResources().getString(R.string.crop))) {
                showCrop();
            } else if (itemTitle.equals(getResources().getString(R.string.free_crop))) {
                showFreeCrop();
            } else if (itemTitle.equals(getResources().getString(R.string.dispersion))) {
                showFreeCropSaved();
            } else if (itemTitle.equals(getResources().getString(R.string.clone))) {
                showClone();
            } else if (itemTitle.equals(getResources().getString(R.string.stretch))) {
                showStretch();
            } else if (itemTitle.equals(getResources().getString(R.string.motion))) {
                showMotion();
            } else if (itemTitle.equals(getResources().getString(R.string.adjust))) {
                showAdjust();
            } else if (itemTitle.equals(getResources().getString(R.string.enhance))) {
                showEnhance();
            } else if (itemTitle.equals(getResources().getString(R.string.tilt_shift))) {
                showTiltShift();
            } else if (itemTitle.equals(getResources().getString(R.string.perspective))) {
                showPerspective();
            } else if (itemTitle.equals(getResources().getString(R.string.resize))) {
                showResize();
            } else if (itemTitle.equals(getResources().getString(R.string.rotate))) {
                showRotate();
            }
        }
    }

    /**
     * Dispatches tools grid clicks by position; the order must match toolItems.
     */
    public class ToolMenuClickListener implements MenuItemAdapter.ItemClickListener {
        @Override
        public void onItemClick(int position) {
            // Position 0, crop, leaves the tools card and menu selection as they are; every other
            // position hides an open card and clears the main menu selection first.
            if (position != 0) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    EditorUtils.hideWithZoom(toolsCard);
                    adapter.resetSelection();
                }
            }
            // Calls go through presenter.view cast to EditActivity, which must be this activity.
            EditActivity activity = (EditActivity) presenter.view;
            switch (position) {
                // Positions 0 to 12 map one to one onto toolItems; anything else is ignored.
                case 0:
                    activity.showCrop();
                    break;
                case 1:
                    activity.showFreeCrop();
                    break;
                case 2:
                    activity.showFreeCropSaved();
                    break;
                case 3:
                    activity.showClone();
                    break;
                case 4:
                    activity.showStretch();
                    break;
                case 5:
                    activity.showMotion();
                    break;
                case 6:
                    activity.showAdjust();
                    break;
                case 7:
                    activity.showEnhance();
                    break;
                case 8:
                    activity.showTiltShift();
                    break;
                case 9:
                    activity.showPerspective();
                    break;
                case 10:
                    activity.showResize();
                    break;
                case 11:
                    activity.showRotate();
                    break;
                case 12:
                    activity.showBorderBitmap();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a resize dialog prefilled with the current image size; the watchers on the two fields
     * and the confirm and cancel listeners do the work.
     */
    public void showResizeDialog(Activity activity, String title, String msg,
                                 String ok, boolean cancelable, boolean showCancel) {
        LayoutInflater factory = LayoutInflater.from(activity);

        final View resizeDialog = factory.inflate(R.layout.dialog_resize, null);

        // This local dialog hides the loading dialog field inside the method; showLoading and
        // hideLoading still use the field.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        // With cancelable true the dialog can be dismissed by back or outside touch as well as by
        // its buttons.
        dialog.setCancelable(cancelable);
        final EditText edtWidth = resizeDialog.findViewById(R.id.edtWidth);
        final EditText edtHeight = resizeDialog.findViewById(R.id.edtHeight);

        // The size is read fresh from currentBitmap here, so the fields start at the shown image's
        // size, e.g. 1000 and 750.
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        // Float division, e.g. 1000 / 750 gives 1.333; stored in the aspectRatio field for the
        // helpers created below.
        aspectRatio = ((float) imageWidth) / imageHeight;
        edtWidth.setText(String.valueOf(imageWidth));
        edtHeight.setText(String.valueOf(imageHeight));

        // Listening change text
        edtWidth.addTextChangedListener(new ResizeWidthWatcher(this, edtWidth, activity, edtHeight));
        // Each watcher receives the field it watches and the other field, along with this activity
        // and the given activity.
        edtHeight.addTextChangedListener(new ResizeHeightWatcher(this, edtHeight, activity, edtWidth));

        // The confirm listener receives both fields and the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new ResizeConfirmListener(this, edtWidth, edtHeight, dialog));

        // The Cancel button label is a fixed English string, not a resource.
        if (showCancel) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ResizeCancelListener(this, dialog));
        }

        // The inflated view is set before show, so the fields are part of the shown dialog.
        dialog.setView(resizeDialog);
        dialog.show();

        // Colours the platform title view, found by the name android:id/alertTitle; if it is not
        // found the null dereference is caught and only logged.
        try {
            Context context = dialog.getContext();
            int alertTitleId = context.getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView alertTitle = dialog.findViewById(alertTitleId);
            // getColor is read through the passed activity's resources.
            alertTitle.setTextColor(activity.getResources().getColor(R.color.blue)); // change title text color
        } catch (Exception e) {
            Log.d("DialogUtils", "showDialogResize: " + e);
        }
    }

    /**
     * Removes the given fragment, then replaces the selected sticker's image in the fragment under
     * stickerFragment; with no such fragment it shows a toast and stops.
     */
    public void showPhotoSticker(Bitmap bitmap, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The removal is committed first, so the given fragment goes away even if the sticker
        // lookup fails.
        transaction.remove(fragment);
        transaction.commit();
        // The lookup is by tag, so the sticker fragment must have been shown under
        // stickerFragment.
        StickerFragment stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }

        // The swap is run through runOnUiThread, and replaceStickerBitmap keeps the sticker's
        // matrix.
        runOnUiThread(() -> replaceStickerBitmap(stickerFragment, bitmap));
    }

    /**
     * Removes the given fragment, then swaps the image of the selected sticker in the add-photo
     * fragment while keeping its matrix.
     */
    public void applyPhotoSticker(Bitmap bitmap, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        // Looked up by the photoFragment tag used in showAddPhoto; a toast is shown when it is
        // absent.
        AddPhotoDetailsFragment photoFragment = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag("photoFragment");
        if (photoFragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike replaceStickerBitmap, no stickerBitmaps entry is updated here, and nothing
        // happens without a selected sticker.
        BitmapStickerView sticker = photoFragment.selectedSticker;
        if (sticker != null) {
            Matrix stickerMatrix = sticker.getStickerMatrix();
            photoFragment.selectedSticker.setBitmapSticker(bitmap);
            photoFragment.selectedSticker.setMatix(stickerMatrix);
        }
    }

    /**
     * Routes tool results by request code: 88 reads a named file, 835 and 8228 feed the background
     * and overlay fragments, and 12, 21 and 999 read the temp file. Non-OK results end a
     * single-tool session except for 835 and 8228.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Everything up to the final 256 check runs only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 88) {
                // The extra holds a file name that openFileInput resolves inside the app's files
                // directory.
                String resultPath = intent.getStringExtra("Result_Image_URI");
                try {
                    FileInputStream fileInputStream = openFileInput(resultPath);
                    // The decoded result is pushed before the stream is closed and the file
                    // deleted; an exception anywhere here is printed and skips the remaining
                    // steps, including the delete.
                    pushHistory(BitmapFactory.decodeStream(fileInputStream));
                    fileInputStream.close();
                    // The file is removed only after its bitmap has gone through pushHistory.
                    deleteFile(resultPath);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (requestCode != 999 && requestCode != 12 && requestCode != 21) {
                // 835 delivers a picked image as a Uri; FileUtils.getPath turns it into a file
                // path for decodeFile.
                if (requestCode == 835) {
                    Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getPath(this, intent.getData()));
                    // If no fragment is under backgroundFragment, the decoded bitmap is not used.
                    BackgroundFragment fragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("backgroundFragment");
                    if (fragment != null) {
                        fragment.setBackgroundImage(bitmap);
                    }
                } else if (requestCode == 8228) {
                    // Uses the overlayFragment field rather than a tag lookup; with no fragment,
                    // the picked image is ignored.
                    OverlayFragment overlay = this.overlayFragment;
                    if (overlay != null) {
                        // The picked image is scaled with copyAndScaleBitmap, so its longer side
                        // is capped as described there, e.g. 4000×3000 becomes 1000×750.
                        Bitmap bitmap = copyAndScaleBitmap(BitmapFactory.decodeFile(FileUtils.getPath(this, intent.getData())));
                        // The delete and scale icons are decoded only when the fragment has none
                        // yet, and then reused.
                        if (overlay.deleteIcon == null) {
                            overlay.deleteIcon = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_delete_callout);
                        }
                        if (overlay.scaleIcon == null) {
                            overlay.scaleIcon = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_scale_callout);
                        }
                        // The new sticker has overlay mode on and reports edit-mode changes to the
                        // fragment's eraserListener.
                        BitmapStickerView stickerView = new BitmapStickerView(overlay.getContext(), bitmap, null, overlay.deleteIcon, overlay.scaleIcon, "", null);
                        stickerView.setStickerViewEditModeListener(overlay.eraserListener);
                        stickerView.overlayMode = true;
                        overlay.stickerContainer.addView(stickerView);
                        // First fits the sticker image to the screen size in pixels, then shrinks
                        // it around its own centre.
                        Matrix matrix = EditorUtils.fitCenterMatrix(stickerView.getSavedStickerBitmap(), overlay.getResources().getDisplayMetrics().widthPixels,
                                overlay.getResources().getDisplayMetrics().heightPixels);
                        // The image centre is mapped through the fit matrix, so scaling by 0.4
                        // around it keeps the sticker centred where the fit put it.
                        float[] center = {stickerView.getSavedStickerBitmap().getWidth() / 2.0F,
                                stickerView.getSavedStickerBitmap().getHeight() / 2.0F};
                        matrix.mapPoints(center);
                        // Example: a sticker fitted to 1000 pixels wide ends up 400 wide, still
                        // centred on the same point.
                        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
                        stickerView.setMatix(matrix);
                        // The new sticker is drawn translucent, selected, and made the fragment's
                        // current sticker.
                        stickerView.setBitmapAlpha(100);
                        stickerView.setViewSelected(true);
                        overlay.currentSticker = stickerView;
                    }
                }
            } else {
                // Codes 12, 21 and 999 all return their result in the temp file of the files
                // directory.
                try {
                    InputStream is = openFileInput("temp");
                    // If openFileInput throws, this assignment is skipped and the currentBitmap
                    // already shown is pushed again below.
                    currentBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The pushed bitmap is whatever currentBitmap holds after the read attempt.
                pushHistory(currentBitmap);
            }
        } else if (toolOpened && requestCode != 835 && requestCode != 8228) {
            // A cancelled tool screen ends the single-tool editor; a cancelled background or
            // overlay pick leaves the tool open.
            finish();
        }
        // Checked for every result code, OK or not.
        if (requestCode == 256) {
            adManager = new AdManager(this);
        }
    }

    /**
     * Every tool fragment is added to llFragmentContainer under its tag and put on the back stack.
     * The tags must match the names onBackPressed and the findFragmentByTag lookups search for.
     */
    public void showFragment(Fragment fragment, String fragTag) {
        // Runs for every fragment-based tool; the null back stack name means entries are popped
        // only by count, as the motion and tile listeners do.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add places the fragment over whatever llFragmentContainer already holds; earlier
        // fragments stay unless removed.
        transaction.add(R.id.llFragmentContainer, fragment, fragTag);
        transaction.addToBackStack(null);
        transaction.commit();
        // Closes the loading dialog that menu clicks open, 200 ms after the fragment is committed.
        hideLoading();
    }

    /**
     * Sends the back key to one tool fragment; the order of the checks below, not the back stack,
     * decides which visible fragment gets it.
     */
    @Override
    public void onBackPressed() {

        // Each block looks up one tag and, if that fragment is visible, lets it handle back and
        // returns; with none visible, confirmDiscard asks before finishing.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment;
        // The blur fragment is closed through its listener instead of a dialog. The
        // onClose path is what removes it.
        if (isFragmentVisible(fragmentManager, "blurFragment")) {
            // Nothing in this activity shows a fragment under blurFragment, so this block only
            // runs if one is added by that tag.
            fragment = fragmentManager.findFragmentByTag("blurFragment");
            if (fragment instanceof BlurEraserFragment) {
                BlurEraserFragment.EditResultListener listener = ((BlurEraserFragment) fragment).resultListener;
                if (listener != null) {
                    listener.onClose(true);
                }
            }
            return;
        }

        // A fragment of a different class under a tag makes these blocks return without doing
        // anything.
        if (isFragmentVisible(fragmentManager, "effectFragment")) {
            fragment = fragmentManager.findFragmentByTag("effectFragment");
            if (!(fragment instanceof EffectFragment)) return;
            EffectFragment effectFragment = (EffectFragment) fragment;
            effectFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "adjustFragment")) {
            fragment = fragmentManager.findFragmentByTag("adjustFragment");
            if (!(fragment instanceof AdjustFragment)) return;
            AdjustFragment adjustFragment = (AdjustFragment) fragment;
            adjustFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "stickerFragment")) {
            fragment = fragmentManager.findFragmentByTag("stickerFragment");
            if (fragment instanceof StickerFragment) {
                StickerFragment stickerFragment = (StickerFragment) fragment;
                stickerFragment.onBackPressed();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "textFragment")) {
            fragment = fragmentManager.findFragmentByTag("textFragment");
            if (fragment instanceof TextFragment) {
                TextFragment textFragment = (TextFragment) fragment;
                textFragment.onBackPressed();
            }
            return;
        }

        // The gallery closes through closeGallery rather than an onBackPressed method.
        if (isFragmentVisible(fragmentManager, "galleryFragment")) {
            fragment = fragmentManager.findFragmentByTag("galleryFragment");
            if (fragment instanceof GalleryChooserFragment) {
                GalleryChooserFragment galleryFragment = (GalleryChooserFragment) fragment;
                galleryFragment.closeGallery();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "perspectiveFragment")) {
            fragment = fragmentManager.findFragmentByTag("perspectiveFragment");
            if (!(fragment instanceof PerspectiveFragment)) return;
            PerspectiveFragment perspectiveFragment = (PerspectiveFragment) fragment;
            perspectiveFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "tiltShiftFragment")) {
            fragment = fragmentManager.findFragmentByTag("tiltShiftFragment");
            if (!(fragment instanceof TiltShiftFragment)) return;
            TiltShiftFragment tiltShiftFragment = (TiltShiftFragment) fragment;
            tiltShiftFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "enhanceFragment")) {
            fragment = fragmentManager.findFragmentByTag("enhanceFragment");
            if (!(fragment instanceof EnhanceFragment)) return;
            EnhanceFragment enhanceFragment = (EnhanceFragment) fragment;
            enhanceFragment.onBackPressed();
            return;
        }

        // Motion asks for confirmation first; the fragment's onDiscardConfirmed runs only from the
        // dialog's positive button.
        if (isFragmentVisible(fragmentManager, "motionFragment")) {
            fragment = fragmentManager.findFragmentByTag("motionFragment");
            if (fragment instanceof MotionEditFragment) {
                MotionEditFragment motionFragment = (MotionEditFragment) fragment;
                // The dialog uses the fragment's activity and strings.
                EditorUtils.showMessageDialog(motionFragment.getActivity(), null,
                        motionFragment.getString(R.string.discard_unsave_change),
                        motionFragment.getString(R.string.discard),
                        true, true, (dialogInterface, which) -> motionFragment.onDiscardConfirmed(dialogInterface, which));
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "freeCropFragment")) {
            fragment = fragmentManager.findFragmentByTag("freeCropFragment");
            if (!(fragment instanceof FreeCropFragment)) return;
            FreeCropFragment freeCropFragment = (FreeCropFragment) fragment;
            freeCropFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "borderBitmapFragment")) {
            fragment = fragmentManager.findFragmentByTag("borderBitmapFragment");
            if (!(fragment instanceof BorderBitmapFragment)) return;
            BorderBitmapFragment borderBitmapFragment = (BorderBitmapFragment) fragment;
            borderBitmapFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "frameFragment")) {
            fragment = fragmentManager.findFragmentByTag("frameFragment");
            if (fragment instanceof FrameFragment) {
                FrameFragment frameFragment = (FrameFragment) fragment;
                frameFragment.onBackPressed();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "drawImageFragment")) {
            fragment = fragmentManager.findFragmentByTag("drawImageFragment");
            if (fragment instanceof DrawImageFragment) {
                DrawImageFragment drawImageFragment = (DrawImageFragment) fragment;
                drawImageFragment.onBackPressed();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "maskFragment")) {
            fragment = fragmentManager.findFragmentByTag("maskFragment");
            if (!(fragment instanceof MaskFragment)) return;
            MaskFragment maskFragment = (MaskFragment) fragment;
            maskFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "borderFragment")) {
            fragment = fragmentManager.findFragmentByTag("borderFragment");
            if (!(fragment instanceof BorderFragment)) return;
            BorderFragment borderFragment = (BorderFragment) fragment;
            borderFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "brushFragment")) {
            fragment = fragmentManager.findFragmentByTag("brushFragment");
            if (!(fragment instanceof BrushFragment)) return;
            BrushFragment brushFragment = (BrushFragment) fragment;
            brushFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "fitFragment")) {
            fragment = fragmentManager.findFragmentByTag("fitFragment");
            if (!(fragment instanceof FitFragment)) return;
            FitFragment fitFragment = (FitFragment) fragment;
            fitFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "rotateFragment")) {
            fragment = fragmentManager.findFragmentByTag("rotateFragment");
            if (!(fragment instanceof RotateFragment)) return;
            RotateFragment rotateFragment = (RotateFragment) fragment;
            rotateFragment.onBackPressed();
            return;
        }

        if (isFragmentVisible(fragmentManager, "calloutFragment")) {
            fragment = fragmentManager.findFragmentByTag("calloutFragment");
            if (fragment instanceof CalloutFragment) {
                CalloutFragment calloutFragment = (CalloutFragment) fragment;
                calloutFragment.onBackPressed();
            }
            return;
        }

        // The tag is matched exactly as spelled, calloutDetailsFrament, so any code adding that
        // fragment must use the same string.
        if (isFragmentVisible(fragmentManager, "calloutDetailsFrament")) {
            fragment = fragmentManager.findFragmentByTag("calloutDetailsFrament");
            if (fragment instanceof CalloutDetailsFragment) {
                CalloutDetailsFragment detailsFragment = (CalloutDetailsFragment) fragment;
                detailsFragment.onBackPressed();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "photoFragment")) {
            fragment = fragmentManager.findFragmentByTag("photoFragment");
            if (fragment instanceof AddPhotoDetailsFragment) {
                AddPhotoDetailsFragment addPhotoDetailsFragment = (AddPhotoDetailsFragment) fragment;
                addPhotoDetailsFragment.onBackPressed();
            }
            return;
        }

        // The text draw fragment closes through onCancelClick rather than onBackPressed.
        if (isFragmentVisible(fragmentManager, "textDrawFragment")) {
            fragment = fragmentManager.findFragmentByTag("textDrawFragment");
            if (fragment instanceof TextDrawFragment) {
                TextDrawFragment textDrawFragment = (TextDrawFragment) fragment;
                textDrawFragment.onCancelClick();
            }
            return;
        }

        if (isFragmentVisible(fragmentManager, "backgroundFragment")) {
            fragment = fragmentManager.findFragmentByTag("backgroundFragment");
            if (fragment instanceof BackgroundFragment) {
                BackgroundFragment shownFragment = (BackgroundFragment) fragment;
                shownFragment.closeEditor();
            }
            return;
        }

        // Colour splash asks for confirmation before calling the fragment's onDiscardConfirmed.
        if (isFragmentVisible(fragmentManager, "colorSplash")) {
            // The fragment under colorSplash must be a BlurEraserFragment; unlike the checks above
            // there is no instanceof test.
            BlurEraserFragment shownFragment = (BlurEraserFragment) fragmentManager.findFragmentByTag("colorSplash");
            EditorUtils.showMessageDialog(shownFragment.getActivity(), null,
                    shownFragment.getString(R.string.discard_unsave_change),
                    shownFragment.getString(R.string.discard),
                    true, true, (dialogInterface, which) -> shownFragment.onDiscardConfirmed(dialogInterface, which));
            return;
        }

        // Overlay2 has no confirmation; the fragment's onBackPressed handles it, and it must be an
        // Overlay2Fragment.
        if (isFragmentVisible(fragmentManager, "overlay2Fragment")) {
            Overlay2Fragment shownFragment = (Overlay2Fragment) fragmentManager.findFragmentByTag("overlay2Fragment");
            shownFragment.onBackPressed();
            return;
        }

        // Overlay asks for confirmation and then calls onExitConfirmed; the fragment must be an
        // OverlayFragment.
        if (isFragmentVisible(fragmentManager, "overlayFragment")) {
            OverlayFragment shownFragment = (OverlayFragment) fragmentManager.findFragmentByTag("overlayFragment");
            EditorUtils.showMessageDialog(shownFragment.getActivity(), null,
                    shownFragment.getString(R.string.discard_unsave_change),
                    shownFragment.getString(R.string.discard),
                    true, true, (dialogInterface, which) -> shownFragment.onExitConfirmed(dialogInterface, which));
            return;
        }
        // Reached only when no tool fragment is visible.
        confirmDiscard();
    }

    /**
     * True only when a fragment is registered under the tag and isVisible() is true for it. Fragments
     * that have been removed give a null lookup and false.
     */
    public final boolean isFragmentVisible(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * When returning from the crop, clone or stretch activities in the full editor, this closes
     * the loading dialog the menu click opened; in single-tool mode the dialog stays up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!toolOpened) {
            hideLoading();
        }
    }

    /**
     * Shows the dialog and restarts the animation; the window background is cleared so only the
     * layout's own views are drawn.
     */
    public void showLoading() {
        dialog.show();
        animationView.playAnimation();
        // The background is cleared after show, once the dialog's window exists.
        dialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Each call posts its own cancel, so the dialog closes 200 ms after each hideLoading call,
     * even if showLoading ran in between.
     */
    public void hideLoading() {
        // The animation is paused along with the cancel so it does not keep running while hidden.
        handler.postDelayed(() -> {
            dialog.cancel();
            animationView.pauseAnimation();
        }, 200L);
    }

    /**
     * Saves currentBitmap as a PNG under the app's save folder, then requests a media scan and,
     * after an interstitial, opens the share screen and ends the editor.
     */
    public class SaveImageTask extends AsyncTask {
        public String savePath;
        public String fileName;

        @Override
        public void onPreExecute() {
            // Shown on the UI thread before the background work starts; onPostExecute hides it
            // again.
            showLoading();
            // The file name is the current epoch time in milliseconds followed by .png.
            fileName = System.currentTimeMillis() + ".png";
            // savePath repeats the folder and name that doInBackground builds, so the share screen
            // and media scan get the same file.
            savePath = AppPaths.BASE_PATH + "/" + getString(R.string.save_folder) + "/" + fileName;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Returned as a Boolean that onPostExecute unboxes.
            boolean result;

            // Reads currentBitmap at the time the background work starts.
            Bitmap bitmap = currentBitmap;
            String folderPath = AppPaths.BASE_PATH + "/" + getString(R.string.save_folder);
            String fileName = this.fileName;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

            File folderFile = new File(folderPath);
            // mkdirs creates the folder and any missing parents; its return value is not checked,
            // so a failure shows up as the FileNotFoundException below.
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            try {
                // The stream is closed in the finally block even when compress or flush throws.
                FileOutputStream outStream = new FileOutputStream(folderPath + "/" + fileName);
                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(format, 100, outStream);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
                // Reached only when writing, flushing and closing all succeed.
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
            // false for any IOException, including a failed open.
            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            // The Boolean from doInBackground decides between the share screen and an error toast.
            Boolean saveResult = (Boolean) o;
            hideLoading();

            // The scan is requested whatever the save result was.
            new MediaScanHelper(EditActivity.this, new File(savePath), "image/png").onMediaScannerConnected();

            // Navigation waits until AdLoader.showInterstitial invokes this callback.
            AdLoader.showInterstitial(EditActivity.this, () -> {
                // Only a successful save opens ShareActivity with savePath under KEY_CHOOSE and
                // finishes the editor; a failed one keeps the editor open with a toast.
                if (saveResult) {
                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                    // savePath is set in onPreExecute, so this check passes whenever the task
                    // started normally.
                    if (savePath != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHOOSE", savePath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    // The editor finishes after a successful save, so edits are not kept beyond
                    // the saved file.
                    finish();
                } else {
                    Toast.makeText(EditActivity.this, "Cannot save this photo", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Ends the activity only in single-tool mode; the full editor stays open.
     */
    public void finishIfEdited() {
        if (toolOpened) {
            finish();
        }
    }

    /**
     * Asks before leaving; only the positive button finishes the activity, and the two true flags
     * are passed through to EditorUtils.showMessageDialog.
     */
    public void confirmDiscard() {
        EditorUtils.showMessageDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    /**
     * Clears the main menu selection by setting selectedPosition to -1 and redrawing all items.
     */
    public void clearMenuSelection() {
        MenuItemAdapter menuAdapter = this.adapter;
        // -1 matches no position, so no item is shown as selected.
        menuAdapter.selectedPosition = -1;
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Commits a removal without touching the back stack entry the fragment was added with.
     */
    public void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Does nothing when no fragment is registered under the tag.
     */
    public void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Lays out up to eleven bitmaps as stickers inside the add-photo fragment: each is shrunk to
     * fit a maximum width and placed in rows of two, with middle positions at the content centre,
     * then added to the fragment's container.
     */
    public void arrangePhotoMatrices(List bitmapArray) {
        AddPhotoDetailsFragment fragment = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag("photoFragment");
        if (fragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparator built from the fragment sets the order, which decides which bitmap gets
        // which slot below.
        Collections.sort(bitmapArray, new StickerOrderComparator(fragment));
        // The delete and scale icons are decoded on every call and stored on the fragment for the
        // new stickers.
        fragment.deleteIcon = BitmapFactory.decodeResource(fragment.getResources(),
                R.drawable.ic_delete_callout);
        fragment.scaleIcon = BitmapFactory.decodeResource(fragment.getResources(),
                R.drawable.ic_scale_callout);

        ArrayList<Matrix> matrixArray = new ArrayList<>();
        // Layout is relative to the fragment's content area: its centre, its width, its top, and a
        // height from top to bottom point.
        PointF circleCenter = fragment.contentArea.getCenter();
        AddPhotoDetailsFragment.ContentArea area = fragment.contentArea;
        float contentWidth = area.contentWidth;
        float contentTop = area.contentTop;
        // Example: top 100 and bottom 1100 give contentHeight 1000.
        float contentHeight = area.getBottomPoint().y - contentTop;

        // place the photos in rows: two at the top, then around the center and lower down
        switch (bitmapArray.size()) {
            // One bitmap is centred on the content centre.
            case 1:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        // Landscape images may be up to baseSize / 2.5 wide, others up to baseSize
                        // / 4; with baseSize 1000 that is 400 and 250.
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    // Only images wider than the limit shrink; smaller ones keep scale 1.
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        // (h / w) × max / h equals max / w, so scaleY equals scaleX and the ratio
                        // is kept; an 800×600 image with limit 400 gets 0.5 on both axes and
                        // becomes 400×300.
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    // Subtracting half the drawn size puts the image's centre on the content
                    // centre.
                    matrix.postTranslate(circleCenter.x - bitmap.getWidth() * scaleX / 2.0F,
                            circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    matrixArray.add(matrix);
                }
                break;
            // Two bitmaps sit side by side, vertically centred on the content centre.
            case 2:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    // The padding splits the width left over by two images of this bitmap's drawn
                    // width into three gaps; contentWidth 1080 and drawn width 400 give (1080 −
                    // 800) / 3 = 93.33.
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    // The first image starts one gap in, at 93.33.
                    float x = paddingX * (index + 1);
                    if (index != 0) {
                        // The second starts after one drawn width and two gaps, at 400 + 186.67 =
                        // 586.67, leaving a last gap of 93.33 on the right.
                        x = bitmap.getWidth() * scaleX + x;
                    }
                    matrix.postTranslate(x, circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    matrixArray.add(matrix);
                }
                break;
            // Three bitmaps: two in a top row and one centred horizontally in a lower row.
            case 3:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    // The top row starts a fifth of the way down; contentHeight 1000 and top 100
                    // give y = 300, used as the image's top edge.
                    float y = contentHeight / 5.0F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        matrix.preScale(scaleX, (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight());
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (index == 0) {
                        // Positions use the same gap rule as the two-image case.
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * (index + 1), y);
                    }
                    if (index == 2) {
                        // The third image's top edge is at contentHeight / 1.5 below the top,
                        // 766.67 in the example.
                        matrix.postTranslate(circleCenter.x - bitmap.getWidth() * scaleX / 2.0F,
                                contentHeight / 1.5F + contentTop);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Four bitmaps: two rows of two, at a fifth and at two thirds of the content height.
            case 4:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    // Same top row height as for three, 300 in the example.
                    float y = contentHeight / 5.0F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        matrix.preScale(scaleX, (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight());
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (index == 0) {
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (index + 1) * paddingX, y);
                    }
                    if (index == 2) {
                        // The lower row reuses the left and right x positions of the top row.
                        matrix.postTranslate(1.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 3) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F, contentHeight / 1.5F + contentTop);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Five bitmaps: two on top, one at the centre, two at the bottom.
            case 5:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    // With five or more, the top row moves up to contentHeight / 7.5, e.g. 133.33
                    // + 100 = 233.33.
                    float y = contentHeight / 7.5F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                        scaleY = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (index == 0) {
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (index + 1) * paddingX, y);
                    }
                    // The middle image is centred on the content centre in both directions.
                    if (index == 2) {
                        matrix.postTranslate(circleCenter.x - bitmap.getWidth() * scaleX / 2.0F,
                                circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (index == 3) {
                        matrix.postTranslate(1.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 4) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F, contentHeight / 1.5F + contentTop);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Six bitmaps: three rows of two, the middle row vertically centred on the content
            // centre.
            case 6:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    float y = contentHeight / 7.5F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (index == 0) {
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (index + 1) * paddingX, y);
                    }
                    if (index == 2) {
                        // Left and right middle-row images use the same x as the top row.
                        matrix.postTranslate(paddingX * 1.0F, circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (index == 3) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F,
                                circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (index == 4) {
                        matrix.postTranslate(1.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F, contentHeight / 1.5F + contentTop);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Seven bitmaps: the six-image layout plus one image in the middle of the centre row.
            case 7:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    float y = contentHeight / 7.5F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    if (index == 0) {
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (index + 1) * paddingX, y);
                    }
                    if (index == 2) {
                        matrix.postTranslate(paddingX * 1.0F, circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (index == 3) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F,
                                circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    if (index == 4) {
                        matrix.postTranslate(1.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + 2.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 6) {
                        // The seventh sits in the middle of the centre row, between the third and fourth.
                        matrix.postTranslate(circleCenter.x - bitmap.getWidth() * scaleX / 2.0F,
                                circleCenter.y - bitmap.getHeight() * scaleY / 2.0F);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Eight to eleven bitmaps share one layout: the seven-image slots, then index 7 one
            // gap right of the centre row's left image, index 8 above the centre row and indexes 9
            // and 10 below it.
            case 8:
            case 9:
            case 10:
            case 11:
                for (int index = 0; index < bitmapArray.size(); index++) {
                    Bitmap bitmap = (Bitmap) bitmapArray.get(index);
                    float maxItemWidth;
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        maxItemWidth = fragment.contentArea.baseSize / 2.5F;
                    } else {
                        maxItemWidth = fragment.contentArea.baseSize / 4.0F;
                    }
                    float y = contentHeight / 7.5F + contentTop;
                    Matrix matrix = new Matrix();
                    float scaleX;
                    float scaleY;
                    if (bitmap.getWidth() > maxItemWidth) {
                        scaleX = maxItemWidth / bitmap.getWidth();
                        scaleY = (float) bitmap.getHeight() / bitmap.getWidth() * maxItemWidth / bitmap.getHeight();
                        matrix.preScale(scaleX, scaleY);
                    } else {
                        scaleY = 1.0F;
                        matrix.preScale(1.0F, 1.0F);
                        scaleX = 1.0F;
                    }
                    float paddingX = (contentWidth - bitmap.getWidth() * scaleX * 2.0F) / 3.0F;
                    // centerY is the top edge that centres this image on the content centre.
                    float centerY = circleCenter.y - bitmap.getHeight() * scaleY / 2.0F;
                    if (index == 0) {
                        matrix.postTranslate((index + 1) * paddingX, y);
                    }
                    if (index == 1) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + (index + 1) * paddingX, y);
                    }
                    if (index == 2) {
                        matrix.postTranslate(paddingX * 1.0F, centerY);
                    }
                    if (index == 3) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + paddingX * 2.0F, centerY);
                    }
                    if (index == 4) {
                        matrix.postTranslate(1.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 5) {
                        matrix.postTranslate(bitmap.getWidth() * scaleX + 2.0F * paddingX, contentHeight / 1.5F + contentTop);
                    }
                    if (index == 6) {
                        matrix.postTranslate(circleCenter.x - bitmap.getWidth() * scaleX / 2.0F, centerY);
                    }
                    if (index == 7) {
                        // With drawn width 400 and gap 93.33, index 7 starts at 493.33.
                        matrix.postTranslate(bitmap.getWidth() * scaleX + 1.0F * paddingX, centerY);
                    }
                    if (index == 8) {
                        // Index 8 starts 30 pixels right of the right column, at 616.67 in the
                        // example, one drawn height above the centre row.
                        float x = bitmap.getWidth() * scaleX + paddingX * 2.0F + 30.0F;
                        matrix.postTranslate(x, centerY - bitmap.getHeight() * scaleY);
                    }
                    if (index == 9) {
                        // Index 9 starts at drawn width + one gap + 30, 523.33 in the example, one
                        // drawn height below the centre row.
                        float x = bitmap.getWidth() * scaleX + 1.0F * paddingX + 30.0F;
                        matrix.postTranslate(x, bitmap.getHeight() * scaleY + centerY);
                    }
                    if (index == 10) {
                        // Index 10 uses the same formula as index 9, so the two land at the same
                        // position.
                        float x = bitmap.getWidth() * scaleX + paddingX * 1.0F + 30.0F;
                        matrix.postTranslate(x, bitmap.getHeight() * scaleY + centerY);
                    }
                    matrixArray.add(matrix);
                }
                break;
            // Twelve to fifteen bitmaps show a toast and return before any sticker is added.
            case 12:
            case 13:
            case 14:
            case 15:
                // The toast uses the fragment's context field.
                Toast.makeText(fragment.context, "Max image = 10", Toast.LENGTH_SHORT).show();
                return;
            // A count of 0 reaches the loop below with nothing to add.
            default:
                break;
        }

        // matrixArray has one matrix per bitmap in the handled cases, in the same order, so index
        // i pairs each bitmap with its slot.
        for (int i = 0; i < bitmapArray.size(); i++) {
            Matrix mat = matrixArray.get(i);
            Bitmap bitmap = (Bitmap) bitmapArray.get(i);

            // Each sticker gets the shared delete and scale icons decoded above.
            BitmapStickerView sticker = new BitmapStickerView(fragment.context, bitmap, null,
                    fragment.deleteIcon, fragment.scaleIcon,
                    "", "");

            sticker.setMatix(mat);

            // The fragment sets up each sticker before it is added to textAndStickerViewContainer.
            fragment.setupSticker(sticker);
            fragment.textAndStickerViewContainer.addView(sticker);

            // Each sticker is recorded with its saved bitmap in the fragment's stickerBitmaps map.
            fragment.stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());
        }
    }
}
