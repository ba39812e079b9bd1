package man.t_shirt.photo.suit.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the launcher, answers its photo request with -Dphoto=FILE and
 * writes a PNG of the editor's window to target/editor.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowEditor {

    @Test
    public void show() throws Exception {
        ManMotoActivity editor = StartTest.openThroughLauncher(new File(System.getProperty("photo")));
        View window = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/editor.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
