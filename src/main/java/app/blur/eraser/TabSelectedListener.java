/*
 * Switches the fragment's panel when a tab is picked: position 0 shows the brush panel and every
 * other position shows the blur panel. Unselecting or reselecting a tab does nothing, so tapping
 * the current tab keeps its panel.
 */
package app.blur.eraser;

import com.google.android.material.tabs.TabLayout;

/** Tab 0 shows the brush panel, tab 1 the blur slider. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final BlurEraserFragment fragment;

    public TabSelectedListener(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            fragment.showFragment(fragment.brushPanel);
        } else {
            fragment.showFragment(fragment.blurPanel);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
