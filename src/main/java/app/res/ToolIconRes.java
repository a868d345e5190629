/*
 * Two parallel arrays of drawable ids: index i of selectedIcons is the highlighted form of index i
 * of normalIcons, so both must keep the same order and length.
 */
package app.res;

import sweet.candy.face.live.camera.photo.filters.emojis.stickers.R;

/** Icons of the dispersion tools: stretch, size, direction, fade, blur. */
public class ToolIconRes {
    public static int[] normalIcons = {R.drawable.ic_tile_stretch, R.drawable.ic_tile_size,
            R.drawable.ic_tile_direction, R.drawable.ic_tile_fade, R.drawable.ic_tile_blur};
    public static int[] selectedIcons = {R.drawable.ic_tile_stretch_select, R.drawable.ic_tile_size_select,
            R.drawable.ic_tile_direction_select, R.drawable.ic_tile_fade_select, R.drawable.ic_tile_blur_select};
}
