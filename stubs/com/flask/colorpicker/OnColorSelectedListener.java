// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no reachable registry serves.
package com.flask.colorpicker;

/** Told each colour the user touches in the picker. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
