/*
 * Cuts the part of sourceBitmap inside clipPath into a grid of equal tiles and shows them in a
 * TileView. Five tool buttons (stretch, size, direction, fade and blur) share one seek bar.
 * sourceBitmap, clipPath and transform must be set before the view is created, because
 * onCreateView reads them straight away, and listener must be set before Apply is pressed.
 * onCreateView masks the source with the path, crops to the path's bounds, splits the crop row by
 * row and hands the tiles, grid geometry and working bitmaps to a new TileView. Apply renders that
 * view into a fresh source-sized bitmap for listener.onApply, and Cancel restores
 * FreeCropFragment's Next button and calls onCancel.
 */
package app.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drarerix.candy.selfie.fragment.FreeCropFragment;

import app.res.ToolIconRes;
import app.blur.eraser.TileView;

import java.util.ArrayList;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

public class TileEditFragment extends Fragment
        implements android.view.View.OnClickListener {

    public TileView tileView;
    public LinearLayout.LayoutParams tileLayoutParams;
    public Bitmap sourceBitmap, croppedBitmap;
    /**
     * Holds the active tool as a 1-based mode in button order, with 1 for stretch through 5 for
     * blur, and switchTool also uses it to pick the previous button's icon.
     */
    public int currentMode = 1;
    /**
     * These are the progress values each tool's seek bar is set to when that tool is selected.
     * directionValue is used with a 0 to 360 range and the rest with 0 to 100.
     */
    public int stretchValue = 10, directionValue = 0,
            sizeValue = 10, fadeValue = 100, blurValue = 100;
    public Button stretchButton, sizeButton, directionButton, fadeButton,
            blurButton;
    public SeekBar seekBar;
    public LinearLayout footerLayout, supportFooter, tileContainer;
    public ImageButton applyButton;
    public TextView functionLabel, countLabel;
    public Button selectedButton;
    public TileEditListener listener;

    /**
     * The four arrays are index-aligned, so index i belongs to tool mode i + 1.
     */
    public Button[] toolButtons = new Button[5];
    public int[] toolButtonIds =
            {R.id.btnStretch, R.id.btnSize, R.id.btnDirection,
                    R.id.btnFade, R.id.btnBlur};
    public int[] normalIcons = ToolIconRes.normalIcons;
    public int[] selectedIcons = ToolIconRes.selectedIcons;
    public Activity activity;
    public ArrayList<Bitmap> tileBitmaps;
    public Matrix transform;
    public Path clipPath;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_dispersion,
                container, false);

        int deviceWidth = activity.getWindowManager().getDefaultDisplay().
                getWidth();
        int deviceHeight = activity.getWindowManager().getDefaultDisplay().
                getHeight();
        int topBarHeight = (int) getResources().
                getDimension(R.dimen.height_toolbar);

        // The list is created only if missing, and it is cleared again before tiles are added.
        if (tileBitmaps == null) tileBitmaps = new ArrayList<>();

        functionLabel = rootView.findViewById(R.id.tvFunction);
        countLabel = rootView.findViewById(R.id.tvCount);

        stretchButton = rootView.findViewById(R.id.btnStretch);
        sizeButton = rootView.findViewById(R.id.btnSize);
        directionButton = rootView.findViewById(R.id.btnDirection);
        fadeButton = rootView.findViewById(R.id.btnFade);
        blurButton = rootView.findViewById(R.id.btnBlur);

        // Gives every tool button the content background, its unselected icon and this fragment as
        // click handler.
        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i] = rootView.findViewById(toolButtonIds[i]);
            toolButtons[i].setBackgroundColor(getResources().
                    getColor(R.color.background_content));
            toolButtons[i].setCompoundDrawablesWithIntrinsicBounds(0,
                    normalIcons[i], 0, 0);
            toolButtons[i].setOnClickListener(this);
        }

        // Sets a previous button before the first switchTool call, which reads it.
        selectedButton = stretchButton;

        supportFooter = rootView.findViewById(R.id.supportFooter);
        supportFooter.setVisibility(View.GONE);
        footerLayout = rootView.findViewById(R.id.footer);
        seekBar = rootView.findViewById(R.id.seekBar);

        int color = getResources().getColor(R.color.text_color);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Tints the thumb only from API 16 on, the level where SeekBar.getThumb was added.
        if (Build.VERSION.SDK_INT >= 16) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        applyButton = rootView.findViewById(R.id.button_apply_action);
        applyButton.setVisibility(View.GONE);

        seekBar.setVisibility(View.GONE);
        footerLayout.setVisibility(View.INVISIBLE);

        tileContainer = rootView.findViewById(R.id.linear);
        tileLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Insets the tile view by the toolbar height at the top, and by the toolbar height plus 64
        // dp at the bottom, so it sits between the header and the footer.
        tileLayoutParams.setMargins(0,
                (int) getResources().getDimension(R.dimen.height_toolbar),
                0, (int) getResources().getDimension(R.dimen.height_toolbar)
                        + (int) getResources().getDimension(R.dimen.dp64));

        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new TileSeekBarListener(this));

        // currentMode is already 1 here, so selectMode skips its work, and the label is set on the
        // next line instead.
        onClick(stretchButton);
        functionLabel.setText(getString(R.string.button_text_stretch));

        //get the masked bitmap from the clip path
        Bitmap yourSelectedImage = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(yourSelectedImage);
        Paint paint = new Paint();
        // The path is drawn opaque with a default paint. SRC_IN then keeps source pixels only
        // where the path was drawn, so everything outside the path becomes transparent.
        canvas.drawPath(clipPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        int tileHeight = yourSelectedImage.getHeight();

        Region r = new Region();

        Region clip = new Region(0, 0, yourSelectedImage.getWidth(),tileHeight);
        // Limits the path's region to the image rectangle, so rectDis is the path's bounding box
        // clipped to the bitmap.
        r.setPath(clipPath, clip);
        Rect rectDis = r.getBounds();

        // The path must cover at least one pixel inside the image, because createBitmap rejects a
        // zero width or height.
        croppedBitmap = Bitmap.createBitmap(yourSelectedImage,
                rectDis.left, rectDis.top, rectDis.width(), rectDis.height());

        //get the size of a tile
        float sizeTile = TileView.getTileSize(activity,sizeValue);

        // Scaled to its own size, so tile coordinates computed from croppedBitmap fit this bitmap
        // unchanged.
        Bitmap bitmapScale = Bitmap.createScaledBitmap(croppedBitmap,
                croppedBitmap.getWidth(),
                croppedBitmap.getHeight(), true);
        //find tile count by column, row
        int columnTile = Math.max(1, (int)(croppedBitmap.getWidth()/sizeTile));
        // A width of 130 with a tile size of 60 gives 2 columns, and a width below 60 still gives
        // 1.
        int rowTile = Math.max(1, (int)(croppedBitmap.getHeight()/sizeTile));

        // Divides by the tile count, which is at least one, so a cropped area narrower or shorter
        // than one tile is a single tile across or down. With a height of 250 and a tile size
        // of 60, rowTile is 4 and rowHeight is 62, which leaves 2 pixels at the bottom that no
        // tile covers.
        int rowHeight = croppedBitmap.getHeight()/rowTile;
        int columnWidth = croppedBitmap.getWidth()/columnTile;

        // Emptied first so that a rebuilt view never adds a second set of tiles.
        if(tileBitmaps != null) tileBitmaps.clear();
        else tileBitmaps = new ArrayList<Bitmap>();

        int columnH = 0;
        int rowH = 0;

        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        Paint paintWithAlpha = new Paint();
        paintWithAlpha.setColor(Color.RED);
        paintWithAlpha.setXfermode(mode);

        // split the cropped bitmap into a grid of tiles, row by row
        for(int i = 0; i < rowTile; i++) {
            for (int j = 0; j < columnTile; j++) {
                // Tiles are added in row-major order, so the tile at row i and column j sits at
                // index i × columnTile + j. The last column starts at (columnTile − 1) ×
                // columnWidth, which stays inside the crop because columnTile × columnWidth never
                // exceeds its width.
                Bitmap tile = Bitmap.createBitmap(bitmapScale, columnH, rowH, columnWidth, rowHeight);
                tileBitmaps.add(tile);
                columnH += columnWidth;
            }
            rowH += rowHeight;
            // Each new row starts again at the left edge.
            columnH = 0;
        }

        tileView = new TileView(activity);

        tileView.tiles = tileBitmaps;
        tileView.tileHeight = rowHeight;
        tileView.tileWidth = columnWidth;
        tileView.columnCount = columnTile;
        tileView.rowCount = rowTile;
        tileView.cropLeft = rectDis.left;
        tileView.cropTop = rectDis.top;
        tileView.sourceBitmap = sourceBitmap;
        tileView.croppedBitmap = croppedBitmap;
        // Passes mutable ARGB_8888 copies rather than the originals, and resultCanvas draws into
        // the copy of the full source.
        tileView.croppedCopy = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        tileView.resultBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        tileView.resultCanvas = new Canvas(tileView.resultBitmap);
        tileView.setupMatrix(transform);

        // Removing old children keeps a single TileView in the container.
        tileContainer.removeAllViews();
        tileContainer.addView(tileView,tileLayoutParams);

        seekBar.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        supportFooter.setVisibility(View.VISIBLE);
        supportFooter.bringToFront();

        // The count label, the tile offset and the seek bar all start at the same value, 25.
        int defaultValue = 25;
        countLabel.setText(String.valueOf(defaultValue));
        tileView.setTranslate(defaultValue);
        seekBar.setProgress(defaultValue);
        return rootView;
    }

    public long lastChangeTime = 0l;

    /**
     * Receives the result of this screen: onApply gets the rendered bitmap, and onCancel reports
     * that the user backed out.
     */
    public interface TileEditListener {
        void onApply(Bitmap bmp);

        void onCancel();
    }

    @Override
    public void onDestroyView() {
        // Drops the tile references when the view goes away, so the next onCreateView starts with
        // a new list.
        if (null != tileBitmaps) {
            tileBitmaps.clear();
            tileBitmaps = null;
        }
        if (null != rootView)
            rootView  = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // switchTool runs before selectMode, so it still sees the old currentMode and can
            // reset the previous button's icon.
            case R.id.btnStretch:
                switchTool(selectedButton, stretchButton, 1, currentMode);
                seekBar.setMax(100);
                selectMode(1, stretchValue, R.string.button_text_stretch);
                break;
            case R.id.btnSize:
                switchTool(selectedButton, sizeButton, 2, currentMode);
                seekBar.setMax(100);
                selectMode(2, sizeValue, R.string.button_text_size);
                break;
            case R.id.btnDirection:
                switchTool(selectedButton, directionButton, 3, currentMode);
                // Direction uses a 0 to 360 range, and every other tool uses 0 to 100.
                seekBar.setMax(360);
                selectMode(3, directionValue, R.string.button_text_direction);
                break;
            case R.id.btnFade:
                switchTool(selectedButton, fadeButton, 4, currentMode);
                seekBar.setMax(100);
                // Fade and blur show their value as it is, so 0 appears as "0" instead of the "1"
                // that selectMode would show.
                selectModeSilent(4, fadeValue, R.string.button_text_fade);
                break;
            case R.id.btnBlur:
                switchTool(selectedButton, blurButton, 5, currentMode);
                seekBar.setMax(100);
                selectModeSilent(5, blurValue, R.string.button_text_blur);
                break;
            case R.id.button_apply_action: {
                TileView tileView = this.tileView;
                if (tileView != null) {
                    // Renders into a new source-sized ARGB_8888 bitmap, which starts fully
                    // transparent.
                    Bitmap blackBg = Bitmap.createBitmap(
                            tileView.sourceBitmap.getWidth(),
                            tileView.sourceBitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(blackBg);
                    // Replaces TileView's drawMatrix with the identity before drawing, and it
                    // stays the identity afterwards.
                    tileView.drawMatrix = new Matrix();
                    tileView.draw(canvas);
                    listener.onApply(blackBg);
                }
                break;
            }
            case R.id.button_cancel_action: {
                FreeCropFragment freeCrop
                        = (FreeCropFragment)
                        getActivity().
                                getSupportFragmentManager().
                                findFragmentByTag("freeCropFragment");
                // Restores FreeCropFragment's Next button and hides its progress indicator, but
                // only when that fragment is still found by its tag.
                if (freeCrop != null) {
                    freeCrop.progressNext.setVisibility(View.INVISIBLE);
                    freeCrop.btnNext.setVisibility(View.VISIBLE);
                }
                if (null != listener)
                    listener.onCancel();
                break;
            }
        }
    }

    /**
     * Both indexes are 1-based modes. Going from stretch (1) to direction (3) gives the old button
     * normalIcons[0] and the new one selectedIcons[2]. Re-tapping the active tool passes the same
     * button twice, so it ends up blue with the selected icon.
     */
    public final void switchTool(Button previousButton, Button tintButton,
                            int normalTintIndex, int normalIconIndex) {
        previousButton.setTextColor(getResources().getColor(R.color.white));
        tintButton.setTextColor(getResources().getColor(R.color.blue));

        previousButton.setCompoundDrawablesWithIntrinsicBounds(0,
                normalIcons[normalIconIndex - 1], 0, 0);
        tintButton.setCompoundDrawablesWithIntrinsicBounds(0,
                selectedIcons[normalTintIndex - 1], 0, 0);
        selectedButton = tintButton;
    }

    /**
     * With forceUpdate set, any value of 0 or below is shown as "1". Otherwise the value is shown
     * as it is, so 0 appears as "0".
     */
    public final void updateCountLabel(int value, boolean forceUpdate) {
        if (countLabel != null) {
            countLabel.setText(forceUpdate && (value <= 0)
                                       ? "1" : String.valueOf(value));
        }
    }

    /**
     * Does nothing when the mode is already active or the progress is negative, so re-tapping the
     * current tool does not reset the seek bar.
     */
    public final void selectMode(int mode, int progress,
                            int textRes) {
        if ((currentMode != mode) && (progress >= 0)) {
            currentMode = mode;
            seekBar.setProgress(progress);
            updateCountLabel(progress, true);
            functionLabel.setText(getResources().getText(textRes));
        }
    }

    /**
     * Does the same as selectMode, except that the label shows the raw value, 0 included.
     */
    public final void selectModeSilent(int mode, int progress,
                                  int textRes) {
        if ((currentMode != mode) && (progress >= 0)) {
            currentMode = mode;
            seekBar.setProgress(progress);
            updateCountLabel(progress, false);
            functionLabel.setText(getResources().getText(textRes));
        }
    }
}
