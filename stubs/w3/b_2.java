package w3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import v3.c_2;
import v3.d_2;

/**
 * Stand-in for the colour picker library's dialog builder (no registry here serves the library):
 * a dialog with a row of colours round the hue circle. OK hands over the colour touched last, or
 * the initial colour when none was touched.
 */
public class b_2 {
    private final AlertDialog.Builder builder;
    private final c_2 colorView;

    private b_2(Context context) {
        builder = new AlertDialog.Builder(context);
        colorView = new c_2(context);
        builder.setView(colorView);
    }

    public static b_2 n(Context context) {
        return new b_2(context);
    }

    public b_2 l(String title) {
        builder.setTitle(title);
        return this;
    }

    public b_2 g(int initialColor) {
        colorView.selectedColor = initialColor;
        return this;
    }

    /** The wheel's form; this stand-in shows every form as one row. */
    public b_2 m(c_2.c_3 type) {
        return this;
    }

    public b_2 c(int density) {
        colorView.setDensity(density);
        return this;
    }

    public b_2 j(d_2 listener) {
        colorView.listener = listener;
        return this;
    }

    public b_2 k(String word, final a_2 listener) {
        builder.setPositiveButton(word, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, colorView.selectedColor, new Integer[]{colorView.selectedColor});
            }
        });
        return this;
    }

    public b_2 i(String word, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(word, listener);
        return this;
    }

    public AlertDialog b() {
        return builder.create();
    }
}
