/*
 * Draws one decoded bitmap at a movable rectangle and, in edit mode, a white frame and a red round
 * delete control on it. setImageResource should come before the view is first sized, because the
 * first onSizeChanged centres the rectangle. A press on the control while in edit mode calls
 * onDelete. A press on the image calls onTop, and also onEdit when not already editing. Moves drag
 * the rectangle, and a listener must be set before touches arrive.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker over the photo. The view fills its container and draws the image at its own place
 * inside itself; only touches on the image, or on its delete control while editing, are its own.
 */
public class StickerView extends View {
    /** Radius of the delete control drawn at the image's top right corner. */
    static final float DELETE_RADIUS = 24;

    /**
     * Null until setImageResource runs; onDraw draws nothing until then.
     */
    private Bitmap bitmap;
    /**
     * Place and size of the image in view coordinates. It serves as the drawing target, the touch
     * hit area and the anchor of the delete control.
     */
    private final RectF imageRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inEdit;
    private StickerOperationListener operationListener;
    /**
     * Previous touch point in view coordinates, used to turn each move into a delta.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        paint.setStrokeWidth(3);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // The rectangle is reset to the bitmap's pixel size at the origin. Only the first sizing
        // centres it, so a call on a view that is already sized leaves the image at the top left
        // corner.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            // Centring happens only on the first sizing, so later resizes keep a dragged position.
            // Example: a 200 by 200 view and a 60 px image give an offset of (70, 70).
            imageRect.offsetTo((w - imageRect.width()) / 2, (h - imageRect.height()) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // A null source rectangle draws the whole bitmap. The rectangle keeps the bitmap's size,
        // so the image is never scaled.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(imageRect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            // The control is centred on the corner, so part of it lies outside the image.
            canvas.drawCircle(imageRect.right, imageRect.top, DELETE_RADIUS, paint);
            paint.setColor(Color.WHITE);
            float arm = DELETE_RADIUS / 2;
            // Two crossing lines, each reaching half the radius from the corner, draw an X.
            canvas.drawLine(imageRect.right - arm, imageRect.top - arm, imageRect.right + arm, imageRect.top + arm, paint);
            canvas.drawLine(imageRect.right - arm, imageRect.top + arm, imageRect.right + arm, imageRect.top - arm, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // This check comes before the image hit test, so a press on the part of the control
            // outside the image still counts. Example: 5 px right of and 5 px above the corner is
            // about 7.1 px away, within 24.
            if (inEdit && Math.hypot(x - imageRect.right, y - imageRect.top) <= DELETE_RADIUS) {
                operationListener.onDelete();
                return true;
            }
            if (!imageRect.contains(x, y)) {
                // Returning false on a down lets the parent offer the press to views below, such
                // as other stickers; the rest of that gesture then goes elsewhere.
                return false;
            }
            // onTop fires before onEdit. Once in edit mode, a press calls onTop only.
            operationListener.onTop(this);
            if (!inEdit) {
                operationListener.onEdit(this);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves are relative to the previous event, so the first move continues from the down
            // point.
            imageRect.offset(x - lastX, y - lastY);
            invalidate();
        }
        // Saved on every event, down and up included, so the next move measures from here.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface StickerOperationListener {
        void onEdit(StickerView stickerView);

        void onDelete();

        void onTop(StickerView stickerView);
    }
}
