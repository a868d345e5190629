package photo.editor.app.core.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space in px after every item of a horizontal list, and before the first one too when includeEdge is set. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public boolean includeEdge;

    public SpacingItemDecoration(int spacing) {
        this(spacing, false);
    }

    public SpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap on its right, the last one included, so the list ends with a
        // gap.
        outRect.right = spacing;
        // Only adapter position 0 gets the left edge, so the gaps between items stay single.
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.left = spacing;
        }
    }
}
