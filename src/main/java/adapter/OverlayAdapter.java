/*
 * Backs a scrolling list with one ImageView cell per entry of a shared list. getView asks getResId
 * for each cell's drawable id, so a subclass whose entries are of another kind overrides only
 * getResId. A recycled ImageView is reused when one is offered.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import model.DrawableItem;

/**
 * One cell per item, showing the item's drawable.
 */
public class OverlayAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList items;

    public OverlayAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /** The drawable shown for the item at this position. */
    int getResId(int position) {
        // Entries are cast to DrawableItem, so a list given to this base class must hold only
        // DrawableItem objects; subclasses with other entries override this method instead.
        return ((DrawableItem) items.get(position)).getResId();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled ImageView is reused; a null or other kind of view gets a new cell.
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        cell.setImageResource(getResId(position));
        return cell;
    }
}
