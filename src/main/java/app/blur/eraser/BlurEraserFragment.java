/*
 * Hosts a full-screen brush editor that blurs, colour-splashes or erases a bitmap, with the kind
 * picked by the "mode" argument read in onCreate. Callers must set sourceBitmap, and
 * originalBitmap if used, before the view is created. onCreateView then scales those bitmaps to
 * the display width, builds an EffectBrushView for the mode and shows a brush-settings panel in
 * the content frame below a tab bar. Brush size and hardness persist in the "setting" preferences,
 * which updatePreviewBitmap writes while redrawing a brush preview. The undo and redo buttons
 * forward to the brush view's undo listener.
 */
package app.blur.eraser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.drawing.history.UndoRedoListener;
import app.editor.CutBlurFragment;
import app.editor.CutEraserFragment;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class BlurEraserFragment extends Fragment{
    public Context context;
    public FragmentActivity activity;
    public View rootView;
    /**
     * Replaced in onCreateView by a copy scaled to the display width, so it is read there without
     * a null check and must already be set.
     */
    public Bitmap sourceBitmap;
    /**
     * Optional; when present it is scaled the same way and passed to the eraser-style brush view.
     */
    public Bitmap originalBitmap;
    /**
     * Receives onClose(false) when a discard is confirmed, and is cleared on detach.
     */
    public EditResultListener resultListener;
    /**
     * Chooses the tabs kept and the kind of brush view built; compared against "blur",
     * "colorSplash" and "eraser_sticker".
     */
    public String mode;
    public FrameLayout contentFrame;
    public CutBlurFragment blurPanel;
    public CutEraserFragment brushPanel;
    public ImageView previewImage;
    public RelativeLayout editorLayout;
    public LinearLayout btnToggle;
    public BitmapStickerView maskHolder;
    public TabLayout cutTabLayout;
    public Matrix transformMatrix;
    public ImageButton btnBack;
    public ImageButton btnSave;
    public CutEraserFragment.EraserListener brushPanelListener;
    public CutBlurFragment.BlurListener blurPanelListener;
    /**
     * Taken from the brush view, so undo and redo do nothing until onCreateView has run.
     */
    public UndoRedoListener undoStateListener;
    public EffectBrushView blurView;
    public boolean hasLoaded = false;
    public boolean isSaving = false;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public View maskUndoView;
    public View maskRedoView;

    public interface EditResultListener {
        void onResult(Bitmap bitmap);

        void onClose(boolean saved);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; settings
     * arrive through arguments and fields instead.
     */
    public BlurEraserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without the key yields the text "null", which matches no mode name, so the
            // second tab is removed and the eraser branch runs with its option layout hidden.
            String string = args.getString("mode","null");
            mode = string;
        }
        if (activity==null){
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // The context comes from the parent container, so the fragment must be inflated into one.
        context = container.getContext();

        contentFrame = (FrameLayout)view.findViewById(R.id.content);
        btnBack = (ImageButton)view.findViewById(R.id.btnBack);
        btnSave = (ImageButton)view.findViewById(R.id.btnSave);
        editorLayout = (RelativeLayout)view.findViewById(R.id.linear);
        previewImage = (ImageView)view.findViewById(R.id.copedImage);
        cutTabLayout = (TabLayout)view.findViewById(R.id.tablayout_cut);
        btnToggle = view.findViewById(R.id.btn_toggle);
        undoButton = (ImageButton)view.findViewById(R.id.buttonUndo);
        redoButton = (ImageButton)view.findViewById(R.id.buttonRedo);
        maskUndoView = view.findViewById(R.id.maskUndo);
        maskRedoView = view.findViewById(R.id.maskRedo);
        undoButton.setOnClickListener(clickedView -> {
            undo();
        });
        redoButton.setOnClickListener(clickedView -> {
            redo();
        });

        HorizontalScrollView tabScrollView = this.cutTabLayout;
        if (context != null) {
            ViewGroup tabStrip = (ViewGroup) tabScrollView.getChildAt(0);
            int tabsCount = tabStrip.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup tabViewChild = (ViewGroup) tabStrip.getChildAt(j);
                // the children of each tab view are visited but left unchanged
                int tabChildCount = tabViewChild.getChildCount();
                for (int c = 0; c < tabChildCount; c++) {
                }
            }
        }

        brushPanelListener = new BrushPanelListener(this);
        blurPanelListener = new BlurPanelListener(this);
        // Both values fall back to 50 when nothing has been stored yet.
        int size = getStoredValue(0);
        int hardness = getStoredValue(1);
        CutEraserFragment brushControls = new CutEraserFragment();
        Bundle args = new Bundle();
        args.putInt("size",size);
        args.putInt("hardness",hardness);
        brushControls.setArguments(args);
        this.brushPanel = brushControls;
        // The panels call back into this fragment through listener objects that hold a reference
        // to it.
        brushControls.listener = brushPanelListener;
        CutBlurFragment blurControls = new CutBlurFragment();
        this.blurPanel = blurControls;
        blurControls.listener = blurPanelListener;

        TabLayout tabLayout = this.cutTabLayout;
        TabSelectedListener tabSelectedListener = new TabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The brush panel is shown first, replacing whatever the content frame held under the tag
        // "fragmentBlur".
        showFragment(brushPanel);

        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
        // Every mode except "blur" loses the second tab. If the removed tab was selected, the first
        // tab is selected instead.
        if (!mode.equals("blur")) {
            cutTabLayout.removeTabAt(1);
        }
        btnSave.setOnClickListener(new SaveClickListener(this));
        btnBack.setOnClickListener(new BackClickListener(this));
        btnToggle.setOnClickListener(new ToggleClickListener(this));

        // Keeps the aspect ratio at the display width, e.g. a 1000x500 bitmap on a 1080-pixel
        // display gives ratio 2 and a 1080x540 copy, with the height truncated to an int.
        double width = sourceBitmap.getWidth();
        double height = sourceBitmap.getHeight();
        double ratio = width / height;
        int originWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        double originHeight = originWidth / ratio;
        Bitmap src = Bitmap.createScaledBitmap(sourceBitmap, originWidth, (int) originHeight, false);
        sourceBitmap = src;

        if (originalBitmap != null) {
            width = originalBitmap.getWidth();
            height = originalBitmap.getHeight();
            ratio = width / height;
            originWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            originHeight = originWidth / ratio;
            src = Bitmap.createScaledBitmap(originalBitmap, originWidth, (int) originHeight, false);
            originalBitmap = src;
        }
        // Blur and colour splash differ only in the boolean flag; every other mode builds the
        // two-bitmap eraser view.
        if (mode.equals("blur")) {
            blurView = new EffectBrushView(getContext(), sourceBitmap, true);

        } else if (mode.equals("colorSplash")) {
            blurView = new EffectBrushView(getContext(), sourceBitmap, false);
        } else {
            // The sticker eraser keeps its brush panel.
            if (!mode.equals("eraser_sticker")) {
                rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
            }
            blurView = new EffectBrushView(getContext(), sourceBitmap, originalBitmap);
        }
        // The stored size becomes the stroke width and the stored hardness the blur radius, the
        // same keys the preview writes.
        blurView.setStrokeWidth(getStoredValue(0));
        blurView.setBlurRadius(getStoredValue(1));
        blurView.setOnUndoStateListener(new UndoStateListener(this));
        // The brush panel and the undo and redo buttons share the brush view's undo listener.
        brushPanel.build(blurView.getOnUndoClick());

        undoStateListener = blurView.getOnUndoClick();

        // Added as the last child of the RelativeLayout, so it draws above the views already
        // there.
        editorLayout.addView(blurView);

        return view;
    }

    private void undo() {
        if (undoStateListener != null) {
            undoStateListener.undo();
        }
    }

    private void redo() {
        if (undoStateListener != null) {
            undoStateListener.redo();
        }
    }

    /**
     * Index 0 reads "size"; any other index reads "hardness".
     */
    public final int getStoredValue(int index) {
        String key = "size";
        if (index != 0) {
            key = "hardness";
        }
        return context.getSharedPreferences("setting",Context.MODE_PRIVATE).getInt(key,50);
    }
    /**
     * apply() updates the in-memory preferences at once, so a getStoredValue straight after it
     * sees the new value.
     */
    public final void storeValue(int index, int value) {
        SharedPreferences preferences = context.getSharedPreferences("setting",Context.MODE_PRIVATE);
        String key = "size";
        if (index != 0) {
            key = "hardness";
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    /**
     * Index 0 sets the brush size and draws a filled disc; any other index sets hardness and draws
     * a disc with a faded rim. Removing and re-adding the preview keeps it as the topmost child,
     * above the brush view.
     */
    public static void updatePreviewBitmap(BlurEraserFragment fragment, int index, int value) {
        ImageView copedImage = fragment.previewImage;
        fragment.editorLayout.removeView(copedImage);

        Bitmap bitmap;
        if (index == 0) {
            // Sizes under 5 are raised to 5, e.g. 3 gives a 15x15 bitmap with a disc of radius
            // 2.5.
            value = value < 5 ? 5 : value;
            bitmap = Bitmap.createBitmap(value+10, value+10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, value / 2f, paint);

            fragment.storeValue(0,value);
        } else {
            // Maps the input into the range 54..100: halves it, turns a half under 1 into 4, then
            // adds 50, e.g. 60 becomes 80.
            value = value / 2 < 1 ? 4 : value / 2;
            value += 50;
            // With value 80, percent is 0.02.
            float percent = (100 - value)*0.001f;

            // The preview is twice the stored size, e.g. 50 gives a 100x100 bitmap centred at 50
            // with a disc radius of 50 - 0.02*50 = 49.
            int size = fragment.getStoredValue(0)*2;
            float centerX = (int)(size/2);
            float centerY = (int)(size/2);
            float radius = centerX - percent*centerX;

            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            Bitmap clone = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),bitmap.getConfig());
            canvas = new Canvas(clone);
            Path path = new Path();
            path.addCircle(centerX,centerY,radius, Path.Direction.CW);
            BlurMaskFilter blurMaskFilter = null;
            canvas.drawBitmap(bitmap,0,0,null);
            //blur
            int strokeWidth = fragment.getStoredValue(0);
            float strokeSize = strokeWidth;
            Paint sPaint = new Paint();
            sPaint.setAlpha(0);
            sPaint.setAntiAlias(true);
            sPaint.setStyle(Paint.Style.STROKE);
            sPaint.setStrokeJoin(Paint.Join.ROUND);
            sPaint.setStrokeCap(Paint.Cap.ROUND);
            sPaint.setStrokeWidth(strokeSize);
            // With alpha 0 and DST_IN the stroke clears the disc along its outline over a band as
            // wide as the stored size, softened by any blur mask set below.
            sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // A value of 100 leaves no mask, so the rim is cut hard; for 80 and size 50 the blur
            // radius is 20*50*1.8/200 = 9.
            if (value<100 && value>0) {

                if (value > 0) {
                    BlurMaskFilter blur = new BlurMaskFilter((100 - value) * strokeWidth * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL);
                    sPaint.setMaskFilter(blur);
                } else {
                    blurMaskFilter = new BlurMaskFilter(strokeSize * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL);
                    sPaint.setMaskFilter(blurMaskFilter);
                }
            } else {
                sPaint.setMaskFilter(blurMaskFilter);
            }
            canvas.drawPath(path, sPaint);

            // Stores (value - 50) * 2, e.g. 80 gives 60; an input of 0 or 1 is stored as 8, and an
            // odd input is stored one lower.
            fragment.storeValue(1, (value-50) * 2);
            bitmap = clone;
        }
        fragment.previewImage.setImageBitmap(bitmap);
        ImageView previewView = fragment.previewImage;
        fragment.editorLayout.addView(previewView);
    }
    /**
     * Swaps the given panel into the content frame under the tag "fragmentBlur".
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            throw null;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment, "fragmentBlur");
            transaction.commit();
        }
    }

 @Override
 public void onAttach(Context context) {
     super.onAttach(context);
     // Fills activity here in case it was not set earlier; onCreate does the same check.
     if (activity==null){
         activity = getActivity();
     }
 }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener and root view before releasing the brush view's references, so
        // nothing reaches the caller after detach.
        resultListener = null;
        rootView = null;
        blurView.releaseReferences();
    }
    /**
     * Matches DialogInterface.OnClickListener, so it can serve as a dialog button callback that
     * closes without saving.
     */
    public void onDiscardConfirmed(DialogInterface dialog, int which) {
        resultListener.onClose(false);
    }
}
