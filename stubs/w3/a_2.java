package w3;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker library's OK listener: the dialog, the chosen colour and all
 * chosen colours.
 */
public interface a_2 {
    void a(DialogInterface dialog, int color, Integer[] allColors);
}
