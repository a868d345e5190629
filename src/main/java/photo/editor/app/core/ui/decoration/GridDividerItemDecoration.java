/*
 * Reserves room for divider drawables between grid cells and paints them into that room.
 * getItemOffsets works out from a cell's adapter position which gaps it gets. onDraw asks it again
 * for each laid-out child, so the painted strips match the space that was reserved.
 */
package photo.editor.app.core.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Divider lines between the cells of a grid: one drawable under each row, one right of each column but the last. */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable horizontalDivider;
    public Drawable verticalDivider;
    public int spanCount;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int spanCount) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        // The last column of each row gets no right gap. With spanCount 3, positions 2, 5 and 8
        // get none, and all other positions get the vertical divider's intrinsic width.
        if (position % spanCount != spanCount - 1) {
            outRect.right = verticalDivider.getIntrinsicWidth();
        }
        // Row index is position / spanCount, and the last row is (count - 1) / spanCount. With
        // spanCount 3 and count 7, position 6 is in row 2, the last row, so it gets no bottom gap;
        // position 5 is in row 1 and gets one.
        if (position / spanCount != (count - 1) / spanCount) {
            outRect.bottom = horizontalDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            if (offsets.right > 0) {
                verticalDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom());
                verticalDivider.draw(canvas);
            }
            if (offsets.bottom > 0) {
                // The bottom strip runs on by offsets.right, so the corner where a right gap and a
                // bottom gap meet is painted too.
                horizontalDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + offsets.right, child.getBottom() + offsets.bottom);
                horizontalDivider.draw(canvas);
            }
        }
    }
}
