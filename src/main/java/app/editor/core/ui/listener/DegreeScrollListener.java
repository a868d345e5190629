/*
 * Clamps the wheel's total scroll distance to ±30 and uses the result as the degree. The degree
 * goes into the fragment's horizontal or vertical degree, whichever button is selected, and also
 * to the perspective view and the degree label.
 */
package app.editor.core.ui.listener;

import com.drarerix.candy.selfie.fragment.PerspectiveFragment;
import com.drarerix.candy.selfie.widget.HorizontalProgressWheelView;

/** Turns the degree wheel's scroll into the perspective degree of the selected mode. */
public class DegreeScrollListener implements HorizontalProgressWheelView.ScrollingListener {

    private static final float MAX_DEGREE = 30f;

    private final PerspectiveFragment fragment;

    public DegreeScrollListener(PerspectiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(float delta, float totalDistance) {
        // For example, a totalDistance of 42 gives 30 and one of -35 gives -30, while 12.7 passes
        // through unchanged.
        float degree = Math.max(-MAX_DEGREE, Math.min(MAX_DEGREE, totalDistance));
        // The wheel is set back to the limit only when clamping changed the value, so scrolling
        // past ±30 leaves the wheel resting at the edge.
        if (degree != totalDistance) {
            fragment.horizontalProgressWheelView.setDistance(degree);
        }
        if (fragment.btnHorizontal.isSelected()) {
            fragment.horizontalDegree = degree;
        } else {
            fragment.verticalDegree = degree;
        }
        fragment.perspectiveView.setDegree(degree);
        // The cast truncates toward zero, so 12.7 shows as "12 °" and -0.5 as "0 °".
        fragment.resetDegree.setText((int) degree + " °");
    }
}
