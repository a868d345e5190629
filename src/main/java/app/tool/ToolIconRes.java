package app.tool;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Icons of the cut screen's tabs: 0 eraser, 1 edge blur. */
public class ToolIconRes {
    /**
     * Parallel to selectedIcons; both arrays keep the same index for each tab.
     */
    public static int[] normalIcons = {R.drawable.ic_tab_cut_eraser, R.drawable.ic_tab_cut_blur};
    public static int[] selectedIcons = {R.drawable.ic_tab_cut_eraser_select, R.drawable.ic_tab_cut_blur_select};
}
