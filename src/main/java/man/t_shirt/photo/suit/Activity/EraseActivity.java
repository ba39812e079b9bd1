/*
 * Erases parts of a mutable ARGB_8888 copy of ManMotoActivity's static sourceBitmap as a finger
 * drags over it. A Canvas wraps the copy, and a CLEAR-mode round stroke makes the pixels it passes
 * over transparent. Each touch is mapped from view coordinates to bitmap pixels through the
 * inverse of the ImageView's matrix. The done button puts the copy in the editor's static field
 * and finishes with RESULT_OK; leaving any other way keeps the editor's bitmap unchanged.
 */
package man.t_shirt.photo.suit.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import man.t_shirt.photo.suit.R;

/**
 * Erases what the finger passes over from a copy of the editor's photo; the button hands the copy
 * back to the editor.
 */
public class EraseActivity extends Activity {
    /**
     * The copy that receives the strokes; it must be mutable for a Canvas to draw into it.
     */
    Bitmap erasedBitmap;
    Canvas canvas;
    Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous touch point in bitmap pixels; each move draws a segment from it.
     */
    float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // Copying leaves the editor's bitmap untouched until done is pressed. ARGB_8888 has an
        // alpha channel, so cleared pixels can be transparent.
        erasedBitmap = ManMotoActivity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erasedBitmap);
        // CLEAR sets covered pixels to fully transparent whatever the paint's colour.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        // Width in bitmap pixels, one twentieth of the bitmap width, for example 5 px for a 100 px
        // photo, so a stroke covers the same share of the picture at any display scale.
        eraser.setStrokeWidth(erasedBitmap.getWidth() / 20f);

        final ImageView image = (ImageView) findViewById(R.id.erase_image);
        image.setImageBitmap(erasedBitmap);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Maps the touch from the view onto the bitmap, as the image is shown scaled.
                Matrix toBitmap = new Matrix();
                image.getImageMatrix().invert(toBitmap);
                float[] point = {event.getX(), event.getY()};
                toBitmap.mapPoints(point);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // A down only records the start point. Joining the previous point to the
                    // current one keeps a fast drag continuous.
                    canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
                    image.invalidate();
                }
                lastX = point[0];
                lastY = point[1];
                return true;
            }
        });
        findViewById(R.id.erase_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The erased copy is handed back through the static field; the result carries no
                // data.
                ManMotoActivity.sourceBitmap = erasedBitmap;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
