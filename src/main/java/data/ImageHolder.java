package data;

import android.graphics.Bitmap;

/**
 * Hands pictures and the saved file's path from one screen to the next.
 */
public class ImageHolder {
    /** The picked photo; the launcher sets it before the editor starts. */
    public static Bitmap sourceBitmap;
    /** The last saved capture, shown by the share screen. */
    public static Bitmap finalBitmap;
    /** Absolute path of the last saved JPEG. */
    public static String savedImagePath;
}
