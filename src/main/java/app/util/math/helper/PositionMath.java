/*
 * Single-expression helpers for offsets, spacing, list lookups, builders and matrix shifts; the
 * class keeps no state, and the only side effects are on the view, builder or matrix passed in.
 */
package app.util.math.helper;

import android.graphics.Matrix;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/** The app's small arithmetic helpers. */
public class PositionMath {

    /** half - size * scale / div: the offset that centres a scaled length on half. */
    public static float centerOffset(float size, float scale, float div, float half) {
        return half - size * scale / div;
    }

    /** |angle - current + rotation - target|. */
    public static float angleDistance(float angle, float current, float rotation, float target) {
        return Math.abs(angle - current + rotation - target);
    }

    /**
     * E.g. size 100, scale 0.5, range 300, div 2, origin 10 gives (300 - 50) / 2 + 10 = 135, the
     * start that centres the scaled length in the range.
     */
    public static float centerInRange(float size, float scale, float range, float div, float origin) {
        return (range - size * scale) / div + origin;
    }

    /** a * b / c + d. */
    public static float scaleAndAdd(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    /** Sets params on the view and returns new params of the given size. */
    public static ConstraintLayout.LayoutParams setParamsAndCreate(View view, ConstraintLayout.LayoutParams params, int width, int height) {
        // The given params go onto the view; the returned params are new and not attached
        // anywhere.
        view.setLayoutParams(params);
        return new ConstraintLayout.LayoutParams(width, height);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    /**
     * Appends i then s to sb and returns all of its text, so sb keeps growing across calls.
     */
    public static String appendAndBuild(StringBuilder sb, int i, String s) {
        return sb.append(i).append(s).toString();
    }

    /** The n-th item from the end. */
    public static Object itemAt(List<?> list, int n) {
        // n counts from 1: n = 1 is the last item, and n = 0 or n above the size throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    public static Object lastItem(List<?> list, int offset) {
        // offset must be negative: -1 gives the last item, and 0 throws.
        return list.get(list.size() + offset);
    }

    /**
     * Gap left for each of gaps spaces when n items of size * scale fill total, e.g. (300 - 50 * 1
     * * 4) / 5 = 20.
     */
    public static float spaced(float size, float scale, float n, float total, float gaps) {
        return (total - size * scale * n) / gaps;
    }

    /**
     * Shifts m by x across and by cy - size * scale / div down; with div 2 the scaled height's
     * centre lands on cy.
     */
    public static void placeCentered(float size, float scale, float div, float cy, Matrix m, float x) {
        m.postTranslate(x, cy - size * scale / div);
    }

    public static void placeRow(float size, float scale, float offset, Matrix m, float y) {
        m.postTranslate(size * scale + offset, y);
    }

    public static void placeSide(float h, float div, float top, Matrix m, float x) {
        m.postTranslate(x, h / div + top);
    }

    public static float arc(float size, float scale, float offset, float extra) {
        return size * scale + offset + extra;
    }
}
