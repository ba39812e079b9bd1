/*
 * Unlike the library's wheel, this stub shows one equal-width row of density hue swatches;
 * touching one stores and reports it.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the colour picker library's colour view: a row of swatches evenly spaced round
 * the hue circle; touching one chooses it.
 */
public class ColorPickerView extends LinearLayout {
    public int selectedColor;
    public OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        removeAllViews();
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 1, 1});
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedColor = color;
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            addView(swatch, new LayoutParams(0, 120, 1));
        }
    }

    public enum WHEEL_TYPE {
        FLOWER
    }
}
