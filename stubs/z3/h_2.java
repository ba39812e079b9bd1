package z3;

import android.content.Context;

/**
 * Stand-in for the ad library's banner size; the stand-in banner shows nothing, so any width does.
 */
public class h_2 {

    public static h_2 a(Context context, int widthDp) {
        return new h_2();
    }
}
