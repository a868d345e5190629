package app.blur.eraser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The dispersion effect: over the photo, the tiles of the cut-out fly off in a direction. Tiles
 * on the leading side go farthest and fade most; "blur" scatters them across the direction.
 */
public class TileView extends View {
    public ArrayList<Bitmap> tiles;
    public int tileHeight;
    public int tileWidth;
    public int columnCount;
    public int rowCount;
    public int cropLeft;
    public int cropTop;
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    public Bitmap croppedCopy;
    public Bitmap resultBitmap;
    public Canvas resultCanvas;
    public Matrix drawMatrix = new Matrix();
    public int translate;
    public int direction;
    public int fade = 100;
    public int blur = 100;
    private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TileView(Activity activity) {
        super(activity);
    }

    /** The side of a tile in pixels for the size slider (0..100). */
    public static float getTileSize(Activity activity, int sizeValue) {
        // For example, slider 50 at density 2 gives (4 + 25) × 2 = 58 px; slider 0 still gives 4
        // dp.
        return (4 + sizeValue / 2f) * activity.getResources().getDisplayMetrics().density;
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix = matrix;
        invalidate();
    }

    /** How far the tiles fly, 0..100. */
    public void setTranslate(int translate) {
        this.translate = translate;
        invalidate();
    }

    /** Splits the cut-out again into tiles of the given size slider value. */
    public void setTileSize(int sizeValue) {
        float size = getTileSize((Activity) getContext(), sizeValue);
        // There is at least one tile per side, even when the cut-out is smaller than a tile. A 500
        // px width at 58 px gives 8 columns of 62 px, and the 4 px left over are dropped.
        columnCount = Math.max(1, (int) (croppedBitmap.getWidth() / size));
        rowCount = Math.max(1, (int) (croppedBitmap.getHeight() / size));
        tileWidth = croppedBitmap.getWidth() / columnCount;
        tileHeight = croppedBitmap.getHeight() / rowCount;
        tiles.clear();
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                tiles.add(Bitmap.createBitmap(croppedCopy, column * tileWidth, row * tileHeight, tileWidth, tileHeight));
            }
        }
        invalidate();
    }

    /** The direction of flight in degrees. */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    /** How much the far tiles fade, 0..100. */
    public void setFade(int fade) {
        this.fade = fade;
        invalidate();
    }

    /** How much the tiles scatter across the direction, 0..100. */
    public void setBlur(int blur) {
        this.blur = blur;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each frame draws into the photo-sized result, photo first and then the tiles over it;
        // the result then goes to the screen through the draw matrix.
        resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        double angle = Math.toRadians(direction);
        float dx = (float) Math.cos(angle);
        float dy = (float) Math.sin(angle);
        float width = columnCount * tileWidth;
        float height = rowCount * tileHeight;
        // This is half the cut-out's extent along the direction, so lead spans 0..1 across it.
        float reach = (Math.abs(dx) * width + Math.abs(dy) * height) / 2;
        float distance = translate / 100f * (float) Math.hypot(width, height);
        for (int i = 0; i < tiles.size(); i++) {
            float x = (i % columnCount) * tileWidth;
            float y = (i / columnCount) * tileHeight;
            // 0 on the trailing side of the cut-out, 1 on the leading side
            float lead = reach == 0 ? 0 : ((x + tileWidth / 2f - width / 2) * dx + (y + tileHeight / 2f - height / 2) * dy) / reach / 2 + 0.5f;
            // Seeded by the tile index, so each tile keeps the same random spread on every redraw
            // as the sliders move.
            Random random = new Random(i);
            // Leading tiles go farthest, at the full distance times 0.5..1.5; trailing ones do not
            // move at all.
            float travel = distance * lead * (0.5f + random.nextFloat());
            // Across the direction, tiles spread up to two tile widths either way at blur 100,
            // again scaled by lead.
            float side = blur / 100f * tileWidth * 4 * (random.nextFloat() - 0.5f) * lead;
            // For example, heading right with width 100, a tile centred at 95 has lead 0.95, and
            // at fade 100 its alpha is 12.
            tilePaint.setAlpha((int) (255 * (1 - lead * fade / 100f)));
            // Travel moves along (dx, dy) and side along (-dy, dx), both offset from the tile's
            // place in the photo.
            resultCanvas.drawBitmap(tiles.get(i), cropLeft + x + dx * travel - dy * side,
                    cropTop + y + dy * travel + dx * side, tilePaint);
        }
        canvas.drawBitmap(resultBitmap, drawMatrix, null);
    }
}
