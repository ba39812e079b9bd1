package adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * One cell per sticker; the list holds the stickers' drawable ids.
 */
public class StickerAdapter extends OverlayAdapter {

    public StickerAdapter(Context context, ArrayList stickerResources) {
        super(context, stickerResources);
    }

    @Override
    int getResId(int position) {
        return (Integer) items.get(position);
    }
}
