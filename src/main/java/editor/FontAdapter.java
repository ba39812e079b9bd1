package editor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One cell per typeface, showing the given word in it.
 */
public class FontAdapter extends BaseAdapter {
    Context context;
    ArrayList typefaces;
    String word;

    public FontAdapter(Context context, ArrayList typefaces, String word) {
        this.context = context;
        this.typefaces = typefaces;
        this.word = word;
    }

    @Override
    public int getCount() {
        return typefaces.size();
    }

    @Override
    public Object getItem(int position) {
        return typefaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setText(word);
        cell.setTextSize(20);
        cell.setPadding(16, 8, 16, 8);
        cell.setTypeface((Typeface) typefaces.get(position));
        return cell;
    }
}
