/*
 * Test helpers. A JPEG writer makes synthetic photos, a reflective reset clears FileProvider's
 * static root cache, and a ContentProvider with an in-memory SQLite database plays the part of
 * MediaStore's images table.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Images for the tests, and the parts of the phone that Robolectric lacks. */
final class Fixtures {

    /** A JPEG filled with background, with a square spot of the spot colour in the middle. */
    static File writeJpeg(File file, int width, int height, int background, int spot) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(spot);
        // The spot spans 40% to 60% of each side, for example 80 to 120 on a 200-pixel photo. When
        // spot equals background, the image is one flat colour.
        new Canvas(bitmap).drawRect(width * 0.4f, height * 0.4f, width * 0.6f, height * 0.6f, paint);
        // Missing parent folders, such as the album folder, are created before writing.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** FileProvider keeps its roots in a static cache, while each test gets new folders. */
    static void resetFileProvider() throws Exception {
        // sCache is a private static field, so it is reached by reflection. Clearing it has to
        // come before any activity builds a FileProvider URI.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The phone's MediaStore images table, as far as the app writes and reads it. */
    public static class MediaStoreProvider extends ContentProvider {
        /** The cursor handed out by the latest query, so that a test can see it closed. */
        static Cursor lastQuery;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider instance starts with an
            // empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI is ignored: every query reads the images table with the caller's projection,
            // selection and sort. The cursor is kept in lastQuery.
            return lastQuery = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the insert URI. SQLiteDatabase.insert gives -1 when
            // the row can't be added.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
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
}
