/*
 * Pans and pinch-zooms the view it is attached to by changing its translation and scale. A pinch
 * scales from the finger spacing and scale recorded when the second finger landed. A one-finger
 * move pans only when the previous event also had one pointer, which keeps the view from jumping
 * after a pinch. Every event is consumed.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the photo with one finger and zooms it with two.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private int lastPointerCount;
    /**
     * Recorded on a second finger's down; each pinch move scales relative to them.
     */
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Example: fingers 50 px apart at a start scale of 1, then 100 px apart, give
                    // 1 × 100 / 50 = 2. The same factor goes on both axes.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (lastPointerCount == 1) {
                    // The last point is the same finger's only when no pinch came between.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                break;
        }
        // A pointer-up event still counts the lifting finger, so 2 is stored here and the next
        // one-finger move only re-anchors instead of panning.
        lastX = event.getRawX();
        lastY = event.getRawY();
        lastPointerCount = event.getPointerCount();
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Only pointers at index 0 and 1 are measured; a third finger is ignored.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
