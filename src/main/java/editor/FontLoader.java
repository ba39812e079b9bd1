/*
 * Builds Typeface objects from .ttf files in the app's assets, with one static getter per font
 * that passes the asset's base name to a shared helper. Nothing here caches the result, so every
 * call reads the asset again, and callers that need a face repeatedly should keep the object they
 * get back.
 */
package editor;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the text panel's typefaces from the font assets, one asset per getter.
 */
public class FontLoader {

    private static Typeface load(Context context, String name) {
        // The caller passes the base name only; ".ttf" is added here, so a getter for "Trash"
        // opens the asset "Trash.ttf".
        return Typeface.createFromAsset(context.getAssets(), name + ".ttf");
    }

    public static Typeface getRegularButterflyKids(Context context) {
        return load(context, "RegularButterflyKids");
    }

    public static Typeface getGoodPriceVersion(Context context) {
        return load(context, "GoodPriceVersion");
    }

    public static Typeface getIsBelumaTrial(Context context) {
        return load(context, "IsBelumaTrial");
    }

    public static Typeface getFlatChubby(Context context) {
        return load(context, "FlatChubby");
    }

    public static Typeface getAkmdKrasaaTb2015(Context context) {
        return load(context, "AkmdKrasaaTb2015");
    }

    public static Typeface getTrash(Context context) {
        return load(context, "Trash");
    }

    public static Typeface getWarnock(Context context) {
        return load(context, "Warnock");
    }

    public static Typeface getTrolley(Context context) {
        return load(context, "Trolley");
    }

    public static Typeface getTheFabulouslyUgly(Context context) {
        return load(context, "TheFabulouslyUgly");
    }

    public static Typeface getBobFlower(Context context) {
        return load(context, "BobFlower");
    }

    public static Typeface getDawningofanewday(Context context) {
        return load(context, "Dawningofanewday");
    }
}
