/*
 * Drives the photo launcher under Robolectric. openThroughLauncher checks that the launcher's
 * first started intent asks for an image, returns a file Uri as its result, and builds the editor
 * from the next started intent. The first test writes a red JPEG and checks that the editor shows
 * the bitmap stored in ImageHolder.sourceBitmap. The second cancels the pick and checks that
 * nothing is stored or started and that the launcher finishes.
 */
package man.t_shirt.photo.suit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import data.ImageHolder;
import man.t_shirt.photo.suit.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher, answers its photo request with the file and opens the editor it starts. */
    static ManMotoActivity openThroughLauncher(File photo) {
        PickPhotoActivity launcher = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // The result intent carries only the file Uri as its data, as a content picker would
        // return it.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ManMotoActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built from the exact intent the launcher started, so any extras the
        // launcher added reach it unchanged.
        return Robolectric.buildActivity(ManMotoActivity.class, editor).setup().visible().get();
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        File photo = File.createTempFile("photo", ".jpeg");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        ManMotoActivity editor = openThroughLauncher(photo);

        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
        // assertSame checks the view shows the very object stored in the static holder, not an
        // equal copy.
        assertSame(ImageHolder.sourceBitmap, shown);
        assertEquals(40, shown.getWidth());
        // JPEG is lossy, so the centre pixel of the 40x30 image is compared against red within a
        // tolerance.
        int pixel = shown.getPixel(20, 15);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void cancelledPickStartsNothing() {
        // The holder is static and may still hold a bitmap from another test, so it is cleared to
        // make the null check meaningful.
        ImageHolder.sourceBitmap = null;
        PickPhotoActivity launcher = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertNull(ImageHolder.sourceBitmap);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }
}
