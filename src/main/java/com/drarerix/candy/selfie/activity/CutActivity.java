/*
 * Runs a cut-out editor. onCreate loads a photo, straightens it by its EXIF orientation and scales
 * it to the screen width, except for sourceType 999, where a selection path comes with the intent.
 * It then shows the photo in a BlurView inside container. Two tabs switch between an EraserView
 * for brush size and a BlurView for hardness, each with its own options fragment, and both
 * settings are kept in the "setting" preferences. The public fields are shared with the listener
 * objects that onCreate builds around this activity, and the static matrix and croppedBitmap
 * outlive it.
 */
package com.drarerix.candy.selfie.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;

import d.v.EditorUtils;

import app.cut.BackClickListener;
import app.cut.CutBlurListener;
import app.cut.CutEraserListener;
import app.cut.CutSizeListener;
import app.cut.LayoutListener;
import app.cut.RedoClickListener;
import app.cut.SaveClickListener;
import app.cut.UndoClickListener;
import app.editor.CutBlurFragment;
import app.editor.CutEraserFragment;
import app.tool.ToolIconRes;
import app.blur.eraser.BlurView;
import app.blur.eraser.EraserView;
import app.photo.editor.core.widget.sticker.view.BitmapStickerView;
import app.cutout.eraser.EraserEventListener;
import app.util.UndoStateListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/**
 * Implements BlurView.Listener with empty callbacks, and UndoStateListener so the mask view can
 * drive the undo and redo buttons.
 */
public class CutActivity extends AppCompatActivity
    implements BlurView.Listener, UndoStateListener {

  // Crops the bitmap (or the original one when null) to the bounds of the path.
  public static Bitmap cropToPath(CutActivity activity, Bitmap result, Path path) {
    if (result == null) {
      result = activity.originalBitmap;
    }

    // Region.setPath clips the path to the bitmap rectangle, so the bounds never exceed the
    // bitmap: a path spanning (-20, 10) to (300, 400) on a 200 by 300 bitmap gives bounds (0, 10,
    // 200, 300).
    Region region = new Region();
    Region clip = new Region(0, 0, result.getWidth(), result.getHeight());
    region.setPath(path, clip);
    Rect bounds = region.getBounds();

    // An empty region gives zero width or height, which Bitmap.createBitmap rejects with an
    // exception; the catch then returns the uncropped bitmap.
    try {
      result = Bitmap.createBitmap(result,
        bounds.left, bounds.top, bounds.width(), bounds.height());
    } catch (Exception e) {
    }

    return result;
  }

  public final EraserView createMaskView(Bitmap bitmap) {
    // The delete and scale callout drawables are decoded from resources again for each new mask
    // view.
    BitmapStickerView stickerView = new BitmapStickerView(this, bitmap,
      null,
      BitmapFactory.decodeResource(getResources(),
        R.drawable.ic_delete_callout),
      BitmapFactory.decodeResource(getResources(),
        R.drawable.ic_scale_callout),
      null,
      null);
    EraserView eraserView = null;
    // When a BlurView exists, its current path seeds the eraser view. During onCreate for
    // sourceType 999 no BlurView exists yet, so the two-argument constructor is used.
    if (blurView != null) {
      eraserView = new EraserView(this, stickerView, blurView.getPath());
    } else {
      eraserView = new EraserView(this, stickerView);
    }
    // maskView is replaced on every call, so onDestroy and the hardness tab both work on the
    // newest mask view.
    this.maskView = eraserView;
    eraserView.undoView = maskUndoView;
    eraserView.redoView = maskRedoView;
    this.maskView.setOnEraserChange(eraserListener);
    maskView.setOnUndoStateListener(this);

    maskView.getOnUndoClickListener();

    // The seek bars are moved to the new view's size and blur radius, truncated to int; a bar that
    // is still null is skipped.
    int size = (int) maskView.getSize();
    // optionsFragment must already hold a CutEraserFragment, which setupTabs sets, so setupTabs
    // has to run before this method.
    SeekBar sizeBar = ((CutEraserFragment) optionsFragment).sizeSeekBar;
    if (sizeBar != null) {
      sizeBar.setProgress(size);
    }
    int hardness = (int) maskView.getBlurRadius();
    SeekBar hardnessBar = ((CutEraserFragment) optionsFragment).hardnessSeekBar;
    if (hardnessBar != null) {
      hardnessBar.setProgress(hardness);
    }
    return maskView;
  }

  @Override
  public void onPathChanged(Path path) {
  }

  @Override
  public void onResultChanged(Bitmap res) {
  }

  @Override
  public void onBitmapChanged(Bitmap result) {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    matrix.reset();

    if (blurView != null) {
      // Both bitmaps of each view are handed to EditorUtils.safeRecycle after super.onDestroy; the static matrix is
      // reset first because it outlives this activity.
      EditorUtils.safeRecycle(blurView.sourceBitmap);
      EditorUtils.safeRecycle(blurView.maskBitmap);
    }

    if (maskView != null) {
      EditorUtils.safeRecycle(maskView.sourceBitmap);
      EditorUtils.safeRecycle(maskView.maskBitmap);
    }
  }

  @Override
  public void onRedoStateChanged(boolean enable) {
    // Mirrors the mask view's redo availability onto the redo button.
    if (redoButton != null) {
      redoButton.setEnabled(enable);
    }
  }

  @Override
  public void onUndoStateChanged(boolean enable) {
    if (undoButton != null) {
      undoButton.setEnabled(enable);
    }
  }

  // type 0 stores the brush size, any other type the hardness.
  public final void saveSetting(int type, int progress) {
    // apply writes asynchronously, but the in-memory preferences already hold the value, so the
    // next getSavedSetting sees it.
    SharedPreferences.Editor editor =
        getSharedPreferences("setting", MODE_PRIVATE).edit();
    String key = (type == 0? "size":"hardness");
    editor.putInt(key, progress);
    editor.apply();
  }

  /**
   * Reads back what saveSetting stored; either key gives 50 until a value has been saved.
   */
  public final int getSavedSetting(int type) {
    SharedPreferences setting =
        getSharedPreferences("setting", MODE_PRIVATE);
    return setting.getInt(type == 0 ?
      "size" : "hardness", 50);
  }

  // Maps an EXIF orientation value to degrees of rotation.
  public static int getRotationDegrees(int orientation) {
    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
      return 90;
    }

    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
      return 180;
    }

    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
      return 270;
    }

    // ORIENTATION_NORMAL, undefined and the flip or transpose values all yield 0.
    return 0;
  }

  public void showFragment(Fragment newOptionsFragment) {
    // Replaces whatever is in R.id.content. commit runs asynchronously, so the fragment's views
    // and seek bars exist only after the transaction executes.
    getSupportFragmentManager().beginTransaction().replace(
      R.id.content, newOptionsFragment, null)
    .commit();
  }

  // Shows a preview of the brush: mode 0 previews the size, any other mode the hardness.
  public static void applyBrushPreview(CutActivity activity, int previewMode, int size) {
    // The preview is removed first so the later showView appends it on top of the editing view;
    // adding a view that still has a parent throws.
    activity.container.removeView(activity.resultImage);
    Bitmap eraser;
    if (previewMode != 0) {

      int i;
      // For the hardness preview, i maps the slider value into 50..100 and falls back to 54 when
      // size/2 is below 1. With size 40, i is 70, softness 30 and d is 0.03.
      if (size / 2 < 1) {
        i = 54;
      } else {
        i = (size / 2) + 50;
      }

      int softness = (100 - i);
      float d = (((float) (softness)) * 0.001f);

      // The preview disc is twice the saved brush size across. With size 40 it is 80 pixels wide,
      // its centre is 40 and its radius is 40 - 0.03 * 40 = 38.8.
      int diameter = activity.getSavedSetting(0) * 2;
      float center = diameter / 2;
      float radius = center - d * center;
      Bitmap eraserSource = Bitmap.createBitmap(
        diameter,
        diameter,
        Bitmap.Config.ARGB_8888);
      Canvas initCanvas = new Canvas(eraserSource);
      Paint initPaint = new Paint();
      initPaint.setStrokeWidth(1);
      initPaint.setStyle(Paint.Style.FILL);
      initCanvas.drawCircle(center,
        center,
        radius,
        initPaint);


      // The filled disc is copied into a second bitmap so the stroke below can cut into it.
      Bitmap eraserResult = Bitmap.createBitmap(eraserSource.getWidth(),
        eraserSource.getHeight(), eraserSource.getConfig());
      Canvas mergeCanvas = new Canvas(eraserResult);


      Path ePath = new Path();
      ePath.addCircle(center,
        center,
        radius,
        Path.Direction.CW);
      mergeCanvas.drawBitmap(eraserSource, 0f, 0f, null);

      int savedSize = activity.getSavedSetting(0);
      Paint ePaint = new Paint();
      ePaint.setAlpha(0);
      ePaint.setAntiAlias(true);
      ePaint.setStyle(Paint.Style.STROKE);
      ePaint.setStrokeJoin(Paint.Join.ROUND);
      ePaint.setStrokeCap(Paint.Cap.ROUND);
      ePaint.setStrokeWidth(savedSize);
      // With DST_IN and alpha 0, pixels covered by the rim stroke are cleared, and the blurred
      // coverage leaves a soft falloff at the edge of the disc.
      ePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
      // Blur is applied only when i is strictly between 0 and 100; its radius grows with softness
      // times the brush size, so i of 100 means a hard edge with no mask filter.
      if (i < 100 && i > 0) {
        if (i > 0) {
          // With softness 30 and saved size 40, the blur radius is 30 * 40 * 1.8 / 200 = 10.8.
          ePaint.setMaskFilter(
            new BlurMaskFilter((softness * savedSize * 1.8f)/200f, BlurMaskFilter.Blur.NORMAL));
        } else {
          ePaint.setMaskFilter(new BlurMaskFilter(savedSize * 1.8f/2f, BlurMaskFilter.Blur.NORMAL));
        }
      } else {
        ePaint.setMaskFilter(null);
      }
      mergeCanvas.drawPath(ePath, ePaint);
      eraser = eraserResult;
      // The hardness saved is (i - 50) * 2. Slider 40 gives i 70 and stores 40, odd values round
      // down to even, and slider 0 or 1 stores 8 through the fallback i of 54.
      int halfHardness = (i - 50);
      activity.saveSetting(1, halfHardness * 2);
    } else {
      // The size preview is at least 5 pixels wide, and its bitmap is 10 pixels larger to leave a
      // 5-pixel margin: size 30 draws a radius-15 circle in a 40 by 40 bitmap.
      if (size < 5)
        size = 5;
      eraser = Bitmap.createBitmap(size+10, size+10
          , Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(eraser);
      Paint ePaint = new Paint();
      ePaint.setStrokeWidth(5);
      ePaint.setStyle(Paint.Style.FILL);
      canvas.drawCircle(eraser.getWidth() / 2f, eraser.getHeight() / 2f, size/2f
          , ePaint);
      // The clamped size is the one saved, so 3 is stored as 5.
      activity.saveSetting(0, size);
    }


    activity.resultImage.setImageBitmap(eraser);
    activity.showView(activity.resultImage);
  }

  public final void showBlurView(Bitmap bitmap) {
    container.removeAllViews();
    // For sourceType 999, the mask view built in onCreate is shown with the options panel.
    // Otherwise a new BlurView is made, and its bitmap is kept in blurBitmap so the size tab can
    // build the mask view from it.
    if (sourceType == 999) {
      showView(savedMaskView);
      findViewById(R.id.content)
        .setVisibility(View.VISIBLE);
    } else {
      blurView = new BlurView(this, bitmap, this);
      blurBitmap = bitmap;
      showView(blurView);
    }
  }

  public final void resetMatrix() {
    // Tall images are scaled by scale and shifted horizontally by translateX only; other images
    // are only translated. For sourceType 999 the image is centred in the screen minus 200 pixels,
    // so an 800 by 1000 image on a 1080 by 1920 screen moves by (140, 360).
    matrix.reset();
    if (imageHeight > screenHeight) {
      matrix.postScale(scale, scale);
      matrix.postTranslate(translateX,
        0.0f);
    } else {
      if (sourceType == 999) {
        matrix.postTranslate((screenWidth - imageWidth) / 2.0f,
            (screenHeight - imageHeight - 200) / 2.0f);
      } else {
        matrix.postTranslate(0.0f, translateY);
      }
    }
  }

  public final void showView(View view) {
    // resultImage is overlaid on what is already shown; any other view replaces the container's
    // contents.
    if (view != resultImage) {
      container.removeAllViews();
    }
    container.addView(view);
  }

  public final void setupTabs(TabLayout tabs) {
    // Saved size and hardness reach the new fragment through its arguments. A new fragment is
    // built on each call, so a rebuild from onBackPressed resets optionsFragment to a fresh size
    // fragment.
    final int size = getSavedSetting(0);
    int hardness = getSavedSetting(1);

    CutEraserFragment sizeFragment = new CutEraserFragment();
    Bundle args = new Bundle();
    args.putInt("size", size);
    args.putInt("hardness", hardness);
    sizeFragment.setArguments(args);
    this.sizeFragment = sizeFragment;
    sizeFragment.listener = this.sizeListener;
    optionsFragment = sizeFragment;

    this.blurFragment = new CutBlurFragment();
    this.blurFragment.listener = blurListener;

    // Each tab that has an icon entry gets the custom layout before its icon is set; tab 0 starts
    // with its selected icon and tab 1 with its normal one.
    for (int i = 0; i < normalTabIcons.length; i++) {
      TabLayout.Tab tab = tabs.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(R.layout.custom_tab);
      }
    }
    TabLayout.Tab tab = tabs.getTabAt(0);
    tab.setIcon(this.selectedTabIcons[0]);

    tab = tabs.getTabAt(1);
    tab.setIcon(this.normalTabIcons[1]);

    TabLayout.OnTabSelectedListener onTabSelectedListener =
      new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
          // Icons are indexed by tab position, so both icon arrays need an entry for every tab.
          tab.setIcon(CutActivity.this.normalTabIcons[tab.getPosition()]);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          tab.setIcon(CutActivity.this.selectedTabIcons[tab.getPosition()]);
          switch (tab.getPosition()) {
            case 0: {
              // brush size tab
              blurView.setStateBlur(false);
              container.removeView(blurView);
              EraserView rootView = createMaskView(blurBitmap);

              showView(rootView);
              showFragment(sizeFragment);

              break;
            }
            case 1: {
              // hardness tab
              blurBitmap = maskView.getCropBitmap();
              blurView = new BlurView(CutActivity.this, blurBitmap, CutActivity.this);
              blurView.setPath(cropPath);
              blurView.setStateBlur(true);
              container.removeView(maskView);
              showView(blurView);

              showFragment(blurFragment);

              maskApplied = true;
              cropApplied = true;
              blurApplied = true;
              break;
            }
          }
        }
      };
    // setupTabs runs again from onBackPressed, so the earlier listener is dropped first.
    tabs.clearOnTabSelectedListeners();
    tabs.addOnTabSelectedListener(onTabSelectedListener);
  }

  public final void onReserved() {
  }

  @Override
  public void onBackPressed() {
    // isFirstStep is true at start and again after this method resets the view, so the next back
    // press closes the activity.
    if (isFirstStep) {
      finish();
    } else {
      // Going back resets the matrix, shows the original bitmap again, hides the tabs and options,
      // and rebuilds the tabs, dropping the earlier fragments.
      resetMatrix();
      showBlurView(originalBitmap);
      this.isFirstStep = true;
      this.tabLayout.setVisibility(View.GONE);
      findViewById(R.id.content).
        setVisibility(View.GONE);
      this.tabLayout.setVisibility(View.GONE);
      this.setupTabs(this.tabLayout);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cut);
    this.maskUndoView = findViewById(R.id.maskUndo);
    this.maskRedoView = findViewById(R.id.maskRedo);
    this.backButton = findViewById(R.id.btnBack);
    this.saveButton = findViewById(R.id.btnSave);
    this.container = findViewById(R.id.linear);
    this.resultImage = findViewById(R.id.copedImage);
    this.tabLayout = findViewById(R.id.tablayout_cut);
    this.applyHeader = findViewById(R.id.apply_header);

    this.undoButton = findViewById(R.id.btnUndo);
    this.redoButton = findViewById(R.id.btnRedo);
    // Both buttons start disabled and change only through onUndoStateChanged and
    // onRedoStateChanged.
    this.undoButton.setEnabled(false);
    this.redoButton.setEnabled(false);
    this.undoButton.setOnClickListener(new UndoClickListener(this));
    this.redoButton.setOnClickListener(new RedoClickListener(this));
    applyHeader.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

    Intent launchIntent = getIntent();
    // The from extra selects the source: -2 reads the file named by the path extra, 999 also
    // carries a selection path, and any other value reads the private temp file.
    int sourceType = launchIntent.getIntExtra("from", 0);
    this.sourceType = sourceType;
    if (sourceType == -2) {
      String path = getIntent().getStringExtra("path");
      this.originalBitmap = BitmapFactory.decodeFile(path);
      // orientation starts at 1 so that when ExifInterface cannot open the file, the rotation is 0
      // degrees.
      int orientation = 1;
      int rotationDegrees;
      try {
        ExifInterface exif = new ExifInterface(path);
        try {
          orientation = exif.getAttributeInt("Orientation", 0);
          rotationDegrees = getRotationDegrees(orientation);
        } catch (Exception e) {
          // falls back to the raw value 1
          e.printStackTrace();
          rotationDegrees = 1;
        }
      } catch (IOException e) {
        rotationDegrees = getRotationDegrees(orientation);
      }

      // If the rotation returns null, the unrotated bitmap is kept.
      Bitmap rotatedBitmap = EditorUtils.rotateBitmap(this.originalBitmap, rotationDegrees);

      if (rotatedBitmap != null) {
        this.originalBitmap = rotatedBitmap;
      }
    } else {
      FileInputStream fileInputStream = null;
      try {
        fileInputStream = openFileInput("temp");
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
      // The stream ExifInterface constructor only exists from API 24; older devices skip rotation.
      // decodeStream has read the stream to its end, so it is rewound before EXIF is parsed.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        int orientation = 1;
        int degrees;
        try {
          fileInputStream.getChannel().position(0);
          ExifInterface imageData = new ExifInterface(fileInputStream);
          try {
            orientation = imageData.getAttributeInt("Orientation", 0);
            degrees = getRotationDegrees(orientation);
          } catch (Exception e) {
            // falls back to the raw value 1
            degrees = ExifInterface.ORIENTATION_NORMAL;
            e.printStackTrace();
          }
        } catch (IOException e) {
          degrees = getRotationDegrees(orientation);
        }

        Bitmap rotatedBitmap = EditorUtils.rotateBitmap(bitmap, degrees);
        if (rotatedBitmap != null) {
          this.originalBitmap = rotatedBitmap;
        } else {
          this.originalBitmap = bitmap;
        }
      } else {
        this.originalBitmap = bitmap;
      }
      // The stream is closed only after EXIF parsing, because ExifInterface reads from it.
      try {
        fileInputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // The aspect ratio comes from the unscaled bitmap. For example, 3000 by 4000 gives 0.75, and
    // on a 1080-pixel-wide screen the bitmap is then scaled to 1080 by 1440.
    imageWidth = this.originalBitmap.getWidth();
    imageHeight = this.originalBitmap.getHeight();
    double w = imageWidth;
    double h = imageHeight;
    aspectRatio = w / h;
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = getWindowManager().getDefaultDisplay().getHeight();

    if(sourceType != 999){
      Toast.makeText(this, getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();


      this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, screenWidth,
        (int) (screenWidth / aspectRatio), false);
    } else {
      blurBitmap = this.originalBitmap;
      // croppedBitmap gets a static copy of the unscaled bitmap for sourceType 999.
      croppedBitmap = Bitmap.createBitmap(blurBitmap);
    }


    // Width and height are read again after scaling because resetMatrix uses them.
    imageWidth = this.originalBitmap.getWidth();
    imageHeight = this.originalBitmap.getHeight();
    resetMatrix();

    this.saveButton.setOnClickListener(new SaveClickListener(this));
    this.backButton.setOnClickListener(new BackClickListener(this));
    // The listeners must exist before setupTabs, which hands them to the fragments, and before
    // createMaskView, which attaches eraserListener.
    this.sizeListener = new CutSizeListener(this);
    this.blurListener = new CutBlurListener(this);
    this.eraserListener = new CutEraserListener(this);

    setupTabs(this.tabLayout);
    // Tabs and options stay hidden on the first step; on the 999 path, showBlurView makes the
    // options visible.
    this.tabLayout.setVisibility(View.GONE);
    findViewById(R.id.content).setVisibility(View.GONE);
    if (this.sourceType == 999) {
      this.boundLeft = getIntent().getExtras().getInt("boundLeft");
      this.boundTop = getIntent().getExtras().getInt("boundTop");
      ArrayList<Point> points = getIntent().getExtras().getParcelableArrayList("points");
      Path selectionPath = new Path();
        for(int i  = 0; i < points.size(); i++)
        {
            float x = points.get(i).x;
            float y = points.get(i).y;
            if(i == 0)
            {
                selectionPath.moveTo(x, y);
            }
            else
            {
                selectionPath.lineTo(x, y);
            }
        }
        // With boundLeft 100 and boundTop 200, a point at (150, 220) lands at (50, 20) in
        // cropPath.
        Matrix boundsShift = new Matrix();
        // move the selection path so it is relative to its bounds
        boundsShift.postTranslate(- boundLeft, - boundTop);
        this.cropPath = new Path();
        this.cropPath.addPath(selectionPath, boundsShift);

      showFragment(sizeFragment);

      // The mask view is built before showBlurView so that method can show it; no BlurView exists
      // yet, so the mask view gets no path.
      savedMaskView = createMaskView(originalBitmap);
    }
    showBlurView(this.originalBitmap);
  }

  public Bitmap originalBitmap;
  public int imageWidth;
  public int imageHeight;
  public int screenWidth;
  public int screenHeight;
  /**
   * Holds the from extra (-2, 999 or any other value), which picks the load path, the matrix
   * layout and the first view shown.
   */
  public int sourceType;
  public int boundLeft;
  public int boundTop;
  public double aspectRatio;
  public View maskUndoView;
  public View maskRedoView;
  public ImageButton backButton;
  public ImageButton saveButton;
  public ImageButton redoButton;
  public ImageButton undoButton;
  public RelativeLayout container;
  public EraserView maskView;
  public EraserView savedMaskView;
  /**
   * True while the first view is shown; a back press then finishes the activity.
   */
  public boolean isFirstStep = true;
  public BlurView blurView;
  public CutEraserFragment sizeFragment;
  public CutBlurFragment blurFragment;
  public LinearLayout applyHeader;
  public TabLayout tabLayout;

  public int[] selectedTabIcons = ToolIconRes.selectedIcons;
  public int[] normalTabIcons = ToolIconRes.normalIcons;
  public String filePath;
  /**
   * scale, translateX and translateY are read by resetMatrix.
   */
  public float scale;
  public boolean fitPending = true;
  public boolean blurApplied = false;
  public boolean maskApplied = false;
  public boolean cropApplied = false;
  public float translateX;
  public float translateY;
  public Bitmap blurBitmap;
  public Path cropPath;
  /**
   * Static, so it survives the activity; resetMatrix in onCreate and onDestroy both reset it.
   */
  public static Matrix matrix = new Matrix();
  public static Bitmap croppedBitmap;
  public ImageView resultImage;
  public CutEraserFragment.EraserListener sizeListener;
  public CutBlurFragment.BlurListener blurListener;
  /**
   * setupTabs points this at the size fragment; createMaskView casts it to CutEraserFragment.
   */
  public EraserEventListener optionsFragment;
  public EraserView.EraserChangeListener eraserListener;

}
