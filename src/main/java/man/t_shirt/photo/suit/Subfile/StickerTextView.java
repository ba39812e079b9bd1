/*
 * Text over the photo that a finger drags by changing its translation, so its layout position
 * stays put. The three-argument setText sets text, typeface and colour in one call.
 */
package man.t_shirt.photo.suit.Subfile;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The text shown over the photo; a finger drags it.
 */
public class StickerTextView extends TextView {
    /**
     * Previous raw screen point of the finger.
     */
    private float lastX, lastY;

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, Typeface typeface, int color) {
        setText(text);
        setTypeface(typeface);
        setTextColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates are used because the view moves under the finger; view-local
            // coordinates would shift with each step.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Every event is consumed, so touches on the text never reach the views under it.
        return true;
    }
}
