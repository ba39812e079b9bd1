/*
 * Robolectric tests that drive the editor activity through its panels, touches, eraser round trip,
 * save and share, and check what each shows or writes. Each test opens a fresh editor on a 100 by
 * 100 blue photo placed in ImageHolder. Helpers build touch and pinch events, drag a finger, run
 * the main looper, pick list items and compare centre pixels with decoded drawables. Saves run
 * their background work on the calling thread, and the looper is idled to deliver the results.
 */
package man.t_shirt.photo.suit.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executor;

import data.ImageHolder;
import editor.StickerView;
import man.t_shirt.photo.suit.R;
import man.t_shirt.photo.suit.Subfile.StickerTextView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Opened anew before each test.
     */
    ManMotoActivity editor;

    @Before
    public void openEditor() {
        // A solid blue photo means any pixel of it reads Color.BLUE.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ImageHolder.sourceBitmap = photo;
        // The views must be laid out, because drags and pixel checks use their sizes.
        editor = Robolectric.buildActivity(ManMotoActivity.class).setup().visible().get();
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view coordinates; down time and event time are both now, and
        // metaState is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A touch of two fingers, the first at (x0, y0). */
    static MotionEvent pinch(int action, float x0, float y0, float x1, float y1) {
        // Pointer ids 0 and 1 sit at indexes 0 and 1, which the pinch spacing reads.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState, buttonState, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Drags a finger through the view from (x, y) by (dx, dy). */
    static void drag(View view, float x, float y, float dx, float dy) {
        // Exactly one move, so the view sees the whole offset in one step and translations come
        // out as exactly (dx, dy).
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + dx, y + dy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + dx, y + dy));
    }

    static void idle() {
        // Runs work posted to the main thread, such as background-task results, before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        editor.findViewById(id).performClick();
    }

    static void pick(AdapterView<?> list, int position) {
        // With a null view, the list's item-click listener gets the position as both position and
        // id.
        list.performItemClick(null, position, position);
    }

    static int centre(Bitmap bitmap) {
        // For example (50, 50) on a 100 by 100 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    int resourceCentre(int resId) {
        // Decodes the drawable so its centre can be compared with what the editor shows.
        return centre(BitmapFactory.decodeResource(editor.getResources(), resId));
    }

    /** Half a sticker's side, in pixels. */
    float halfSticker() {
        // Taken from st1's width and used for both width and height of a sticker centred in its
        // view.
        return BitmapFactory.decodeResource(editor.getResources(), R.drawable.st1).getWidth() / 2f;
    }

    static int centre(Drawable drawable) {
        // Works only for bitmap-backed drawables; any other kind fails the cast.
        return centre(((BitmapDrawable) drawable).getBitmap());
    }

    /** Picks swatch i of the colour dialog that is showing, and presses its OK button. */
    static void chooseColour(int i) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void backClosesTheEditor() {
        click(R.id.back);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backgroundPanelSetsThePickedBackground() {
        // Opening the text panel first shows that choosing the background panel hides it.
        click(R.id.text);
        click(R.id.bg);
        assertEquals(View.VISIBLE, editor.framePanel.getVisibility());
        assertEquals(View.GONE, editor.textPanel.getVisibility());
        assertEquals(36, editor.frameListView.getAdapter().getCount());

        pick(editor.frameListView, 5);
        assertEquals(resourceCentre(R.drawable.bg_5), centre(editor.backgroundImageView.getBackground()));
        pick(editor.frameListView, 0);
        // Entry 0 clears the background, so its centre reads fully transparent.
        assertEquals(0, Color.alpha(centre(editor.backgroundImageView.getBackground())));

        click(R.id.bg_color);
        chooseColour(8);
        // A chosen colour replaces the background with a ColorDrawable of that colour.
        assertEquals(Color.BLUE, ((ColorDrawable) editor.backgroundImageView.getBackground()).getColor());
    }

    @Test
    public void overlayPanelShowsThePickedOverlayAtTheSeekBarsAlpha() {
        click(R.id.bg);
        click(R.id.overlay);
        assertEquals(View.VISIBLE, editor.overlayListPanel.getVisibility());
        assertEquals(View.GONE, editor.framePanel.getVisibility());
        assertEquals(26, editor.overlayListView.getAdapter().getCount());

        pick(editor.overlayListView, 3);
        assertEquals(resourceCentre(R.drawable.over3), centre(editor.overlayImage.getDrawable()));
        editor.overlaySeekBar.setProgress(650);
        assertEquals(1f, editor.overlayImage.getAlpha(), 0.001f);
        pick(editor.overlayListView, 0);
        // Entry 0 shows a transparent overlay.
        assertEquals(0, Color.alpha(centre(editor.overlayImage.getDrawable())));
    }

    @Test
    public void textPanelPutsTheTextOnThePictureInTheChosenFontAndColour() {
        click(R.id.text);
        EditText box = editor.textEditText;
        assertEquals(View.VISIBLE, editor.textPanel.getVisibility());
        assertEquals("", box.getText().toString());
        assertEquals(11, editor.fontList.getAdapter().getCount());

        box.setText("Hello");
        pick(editor.fontList, 3);
        click(R.id.t_color);
        chooseColour(4);
        click(R.id.t_ok);

        StickerTextView text = editor.stickerTextView;
        assertEquals("Hello", text.getText().toString());
        // The same instance as the editor's list holds, not a reloaded face.
        assertSame(editor.fontTypefaces.get(3), text.getTypeface());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertEquals(View.GONE, editor.textPanel.getVisibility());

        // Reopening the panel and pressing OK with no change keeps the text as it was.
        click(R.id.text);
        click(R.id.t_ok);
        assertEquals("Hello", text.getText().toString());
        assertEquals(View.GONE, editor.textPanel.getVisibility());

        // Dragging from (10, 10) by (25, 5) shifts the text by the raw delta.
        drag(text, 10, 10, 25, 5);
        assertEquals(25f, text.getTranslationX(), 0.001f);
    }

    @Test
    public void stickersAreAddedSelectedTouchedMovedAndDeleted() {
        click(R.id.sticker);
        assertEquals(50, editor.stickerListView.getAdapter().getCount());
        int before = editor.stickerContainer.getChildCount();
        pick(editor.stickerListView, 0);
        pick(editor.stickerListView, 1);
        // Idle lets the new stickers be laid out, so each centres its image.
        idle();
        Object first = editor.stickerViews.get(0), second = editor.stickerViews.get(1);
        assertEquals(before + 2, editor.stickerContainer.getChildCount());
        // The latest sticker added is the selected one.
        assertSame(second, editor.selectedSticker);

        // Both start in the middle: the second, on top, is dragged off the first.
        View frame = editor.stickerContainer;
        float x = frame.getWidth() / 2f, y = frame.getHeight() / 2f;
        // The top child, the second sticker, gets the press first and moves 100 px left.
        drag(frame, x, y, -100, 0);
        // The spot 100 px left of centre now shows the second sticker's centre.
        assertEquals(resourceCentre(R.drawable.st2), capture(frame).getPixel((int) x - 100, (int) y));
        // The centre now hits only the first sticker, which becomes selected and moves to index 1,
        // the top of the list.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        assertSame(first, editor.selectedSticker);
        assertSame(first, editor.stickerViews.get(1));

        // The delete control sits on the first sticker's top right corner.
        float half = halfSticker();
        // The first sticker is now in edit mode, and its top right corner is where its delete
        // control sits.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x + half, y - half));
        assertEquals(before + 1, editor.stickerContainer.getChildCount());
        assertEquals(1, editor.stickerViews.size());
        assertSame(second, editor.stickerViews.get(0));
    }

    static Bitmap capture(View view) {
        // Draws the view and its children into a bitmap of the same size so its pixels can be
        // read.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dragAndPinchMoveAndZoomThePhoto() {
        View frame = editor.stickerContainer;
        // With no sticker under the finger, the drag reaches the photo and moves it by (30, 20).
        drag(frame, 100, 100, 30, 20);
        assertEquals(30f, editor.imageView.getTranslationX(), 0.001f);
        assertEquals(20f, editor.imageView.getTranslationY(), 0.001f);
        // The 100 px photo filled the frame's width; the save shows it moved right, off the left edge.
        save();
        assertEquals(Color.BLUE, ImageHolder.finalBitmap.getPixel(40, 160));
        // x = 10 lies in the 30 px strip the move uncovered, where the test expects bg_1; x = 40
        // is still on the photo.
        assertEquals(resourceCentre(R.drawable.bg_1), ImageHolder.finalBitmap.getPixel(10, 160));

        View image = editor.imageView;
        // The first finger at (100, 100) and the second at 150 give a 50 px spacing at scale 1;
        // moving the second to 200 doubles the spacing, so the scale becomes 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is packed into the action, so the event says the second pointer went
        // down.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        assertEquals(2f, image.getScaleX(), 0.001f);
        // The first finger lifts: the second, left on the photo, drags it from where it is.
        image.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100));
        // The pointer-up event counted two pointers, so this move only re-anchors at (200, 100)
        // and the translation stays 30 instead of jumping 100.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 100));
        assertEquals(30f, image.getTranslationX(), 0.001f);
    }

    @Test
    public void eraserStrokeComesBackTransparent() {
        click(R.id.eraser);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The editor is expected to start the eraser with request code 1.
        assertEquals(1, request.requestCode);
        // Built from the intent the editor sent, as the system would.
        EraseActivity eraser = Robolectric.buildActivity(EraseActivity.class, request.intent).setup().visible().get();

        // The 100 px photo is shown 3.2 times larger, centred: the stroke crosses its middle row.
        ImageView image = (ImageView) eraser.findViewById(R.id.erase_image);
        float y = image.getHeight() / 2f;
        // 192 view pixels at 3.2 times scale cover 60 bitmap pixels along the middle row, passing
        // through (50, 50).
        drag(image, 64, y, 192, 0);
        eraser.findViewById(R.id.erase_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());

        // Delivering the result makes the editor show the erased copy.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) editor.imageView.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(50, 50)));
        // (50, 20) is 30 px from the stroke, well beyond half of its 5 px width, so it stays blue.
        assertEquals(Color.BLUE, shown.getPixel(50, 20));
        // The holder's bitmap keeps its blue centre; only the copy was erased.
        assertEquals(Color.BLUE, ImageHolder.sourceBitmap.getPixel(50, 50));
    }

    @Test
    public void stickerTouchRules() {
        final StringBuilder calls = new StringBuilder();
        StickerView sticker = new StickerView(editor);
        sticker.setImageResource(R.drawable.st1);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onEdit(StickerView view) {
                calls.append("edit ");
            }

            @Override
            public void onDelete() {
                calls.append("delete ");
            }

            @Override
            public void onTop(StickerView view) {
                calls.append("top ");
            }
        });
        // Sizing the view to 200 by 200 runs onSizeChanged, which centres the image at (100, 100).
        sticker.layout(0, 0, 200, 200);
        float half = halfSticker();
        // The image's top right corner, where the delete control is centred.
        float right = 100 + half, top = 100 - half;

        // Outside the image: no callback, and false lets the press pass on.
        assertFalse(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10)));
        // Outside edit mode the control is not hit-tested, and this point lies outside the image.
        assertFalse(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right + 5, top - 5)));
        assertTrue(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        // A press on the image outside edit mode calls onTop, then onEdit.
        assertEquals("top edit ", calls.toString());

        sticker.setInEdit(true);
        assertTrue(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        // The same point now falls within the control: about 7.1 px from the corner, within 24.
        assertTrue(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, right + 5, top - 5)));
        assertEquals("top edit top delete ", calls.toString());
    }

    /** Clicks done and runs the save's background work on the spot. */
    void clickDone() {
        // Background work runs on the calling thread at once; its result is still posted to the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
        click(R.id.done);
    }

    /** Clicks done and runs the save to its end, with the dialog's states on the way. */
    void save() {
        clickDone();
        // Straight after the click, before idling, the dialog shows its progress state.
        assertTrue(editor.saveDialog.isShowing());
        assertEquals(View.VISIBLE, editor.progressLayout.getVisibility());
        assertEquals(View.GONE, editor.doneLayout.getVisibility());
        // Idling delivers the save's result, which swaps the progress view for the done view.
        idle();
        assertEquals(View.GONE, editor.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.doneLayout.getVisibility());
    }

    @Test
    public void doneSavesTheFrameAsJpegInDownloads() {
        click(R.id.sticker);
        pick(editor.stickerListView, 0);
        // The sticker must be laid out and centred before the save captures the frame.
        idle();
        View frame = editor.stickerContainer;
        int width = frame.getWidth(), height = frame.getHeight();
        save();

        File file = new File(ImageHolder.savedImagePath);
        // Saved in a folder named after the app inside the public Downloads folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                editor.getString(R.string.app_name)), file.getParentFile());
        // Eight digits, an underscore, six digits, then .jpeg.
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The whole container is captured at its own size.
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        // The sticker left edit mode: no delete control at its top right corner.
        float half = halfSticker();
        int corner = saved.getPixel((int) (width / 2f + half), (int) (height / 2f - half));
        // Ranges rather than an exact colour, since JPEG changes pixel values. Mostly blue with
        // little red means the photo shows there, not the red control.
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 50);

        List<Intent> broadcasts = shadowOf(editor.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        // The newest broadcast asks the media scanner to index the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    @Test
    public void aSaveThatCannotWriteOffersNoShare() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                editor.getString(R.string.app_name));
        // A plain file where the folder should be keeps the save from creating the folder.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        clickDone();
        idle();
        // The failed save leaves the dialog hidden and records no path.
        assertFalse(editor.saveDialog.isShowing());
        assertNull(ImageHolder.savedImagePath);
    }

    @Test
    public void savedPictureIsSharedAsContent() throws Exception {
        save();
        // The dialog's save button closes the dialog and opens the share screen.
        editor.saveButton.performClick();
        assertFalse(editor.saveDialog.isShowing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView image = (ImageView) share.findViewById(R.id.share_image);
        // The share screen shows the same bitmap object the save stored.
        assertSame(ImageHolder.finalBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the resolver goes through SavedImageProvider.openFile, and the bytes
        // must match the file on disk.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(new File(ImageHolder.savedImagePath).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void cropToContentKeepsTheBoundsOfVisiblePixels() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A bitmap whose pixels are all transparent has no visible pixels, so the result is null.
        assertNull(editor.cropToContent(bitmap));
        // Alpha 1 still counts as visible. The bounds (3, 2) to (7, 5), inclusive, give a 5 by 4
        // crop, and the red pixel lands at (7 − 3, 5 − 2) = (4, 3).
        bitmap.setPixel(3, 2, Color.argb(1, 0, 0, 0));
        bitmap.setPixel(7, 5, Color.RED);
        Bitmap cropped = editor.cropToContent(bitmap);
        assertEquals(5, cropped.getWidth());
        assertEquals(4, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(4, 3));
    }
}
