package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Stand-in for the colour picker library's dialog builder (no registry here serves the library):
 * a dialog with a row of colours round the hue circle. OK hands over the colour touched last, or
 * the initial colour when none was touched.
 */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView colorView;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorView = new ColorPickerView(context);
        builder.setView(colorView);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        colorView.selectedColor = initialColor;
        return this;
    }

    /** The wheel's form; this stand-in shows every form as one row. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        colorView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        colorView.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String word, final ColorPickerClickListener listener) {
        builder.setPositiveButton(word, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, colorView.selectedColor, new Integer[]{colorView.selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String word, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(word, listener);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
