/*
 * Serves a single file, the JPEG at ImageHolder.savedImagePath, read-only through content Uris
 * built by uriFor. A Uri carries only a file name, and openFile compares it with the current saved
 * file's name. So a Uri made for an earlier save stops opening once a newer save replaces the
 * path. Query, insert, delete and update do nothing, and getType always reports image/jpeg.
 */
package man.t_shirt.photo.suit.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import data.ImageHolder;

/**
 * Lets other apps read the last saved picture through a content Uri, since apps targeting SDK 24
 * or later may not hand out file:// Uris.
 */
public class SavedImageProvider extends ContentProvider {
    /**
     * The system routes a content Uri to the provider registered under this authority.
     */
    static final String AUTHORITY = "man.t_shirt.photo.suit.images";

    static Uri uriFor(String path) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(new File(path).getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(ImageHolder.savedImagePath);
        // Rejects any name but the current saved file's, so this Uri cannot open other files.
        if (!file.getName().equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        // Opened read-only whatever mode the caller asks for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
