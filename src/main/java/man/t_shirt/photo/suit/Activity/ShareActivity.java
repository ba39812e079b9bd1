/*
 * Displays ImageHolder.finalBitmap. Its button sends the saved JPEG to a chosen app as a content
 * Uri from SavedImageProvider, with a read grant so the receiver can open it through the provider.
 */
package man.t_shirt.photo.suit.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import data.ImageHolder;
import man.t_shirt.photo.suit.R;

/**
 * Shows the saved picture and offers its file to other apps.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(ImageHolder.finalBitmap);
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Uri is built at click time from the current savedImagePath, so the share
                // names the latest saved file.
                Intent send = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, SavedImageProvider.uriFor(ImageHolder.savedImagePath))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the receiving app each time; "Share" is its
                // title.
                startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }
}
