package d.v;

/**
 * The app's own static helpers, named so by the decompiled callers (d.v.z).
 */
public class z {
    // group: base/rotate/draw

    // group: edit

    // group: sticker

    // group: text

    // group: cut

    // group: gallery

    // group: misc

    // group: warp
}
