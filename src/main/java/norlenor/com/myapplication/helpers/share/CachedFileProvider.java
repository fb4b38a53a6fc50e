/*
 * Serves PNG files from the app's cache directory under the authority made of the package name
 * plus ".provider". onCreate sets up the URI matcher that openFile and getType rely on, so a URI
 * whose path is a single segment is the only kind they accept. openFile opens the named cache file
 * read-only, and query describes it in a one-row cursor. Insert, update and delete change nothing.
 */
package norlenor.com.myapplication.helpers.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;

public class CachedFileProvider extends ContentProvider {
    private static final String CLASS_NAME = "CachedFileProvider";
    /**
     * Created in onCreate, which must run before openFile or getType can match a URI.
     */
    private UriMatcher uriMatcher;

    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = getContext().getPackageName() + ".provider";
        uriMatcher.addURI(authority, "*", 1);
        return true;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uriMatcher.match(uri) != 1) {
            Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        } else {
            String fileName = uri.getLastPathSegment();
            // Only plain file names inside the cache directory may be opened
            if (fileName.contains("/") || fileName.contains(File.separator) || fileName.equals("..")) {
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
            }
            String fileLocation = getContext().getCacheDir() + File.separator + fileName;
            // The mode argument is not used, and the descriptor is always read-only.
            return ParcelFileDescriptor.open(new File(fileLocation), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1: {
                return "image/png";
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows deleted and leaves the cache files as they are.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            // When no projection is given, callers get the name, size, id and MIME type columns.
            projection = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
        }
        // The time is read once, so every date column in the row holds the same value.
        long now = System.currentTimeMillis();
        MatrixCursor cursor = new MatrixCursor(projection);
        File f = new File(getContext().getCacheDir() + File.separator + uri.getLastPathSegment());
        // Any column that the loop does not recognise stays null in the row.
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DISPLAY_NAME) == 0) {
                values[i] = uri.getLastPathSegment();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.SIZE) == 0) {
                // File.length returns 0 for a missing file, so the row is still built.
                values[i] = f.length();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATA) == 0) {
                values[i] = f;
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.MIME_TYPE) == 0) {
                values[i] = "image/png";
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_ADDED) == 0
                    || projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATE_MODIFIED) == 0
                    || projection[i].compareToIgnoreCase(MediaStore.Images.ImageColumns.DATE_TAKEN) == 0) {
                values[i] = now;
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns._ID) == 0) {
                values[i] = 0;
            } else if (projection[i].compareToIgnoreCase(MediaStore.Images.ImageColumns.ORIENTATION) == 0) {
                values[i] = 0;
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
