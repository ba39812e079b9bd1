/*
 * Opens the system picker for any image as soon as it starts. When a picture comes back, it
 * decodes it into ImageHolder.sourceBitmap and starts the editor. It finishes in every outcome,
 * cancel included, so it never stays on screen.
 */
package man.t_shirt.photo.suit.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileNotFoundException;

import data.ImageHolder;

/**
 * The launcher: asks the system for a photo and opens the editor on it.
 */
public class PickPhotoActivity extends Activity {
    /**
     * Ties the result in onActivityResult to this request.
     */
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                // When the Uri cannot be opened, openInputStream throws FileNotFoundException and
                // no editor starts.
                ImageHolder.sourceBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, ManMotoActivity.class));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
