package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's listener, told each colour the user touches.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
