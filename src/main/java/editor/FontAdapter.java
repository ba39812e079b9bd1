/*
 * Lists typefaces as text cells, each showing the same word in that face. It keeps the base
 * adapter's list, count and ids but draws TextViews, so getResId is never used here.
 */
package editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import adapter.OverlayAdapter;

/**
 * One cell per typeface, showing the given word in it.
 */
public class FontAdapter extends OverlayAdapter {
    String word;

    public FontAdapter(Context context, ArrayList typefaces, String word) {
        super(context, typefaces);
        this.word = word;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view gets a new cell.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setText(word);
        cell.setTextSize(20);
        cell.setPadding(16, 8, 16, 8);
        // Each entry must be a Typeface, since the cast is applied at draw time.
        cell.setTypeface((Typeface) items.get(position));
        return cell;
    }
}
