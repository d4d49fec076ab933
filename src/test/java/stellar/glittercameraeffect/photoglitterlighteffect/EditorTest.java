/*
 * Checks stellar_EditActivity with Robolectric. The first test decodes a fixture photo, presses
 * done, and checks the saved file's folder, its pixels and its MediaStore row in an in-memory
 * provider. The second test calls addGlitter directly.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The editor's glitter effect and its save into the album. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void doneSavesTheGlitteredPhotoIntoTheAlbumAndOpensTheSaveScreen() throws Exception {
        // Registered before the activity starts, so the save's insert and the later query both
        // reach Fixtures.MediaStoreProvider.
        Robolectric.setupContentProvider(Fixtures.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // A 200x200 photo stays 200x200 under the 1440 bound, so cells are 8 pixels. The 215-grey
        // spot from 80 to 120 then spans 5x5 cells, each reaching SPARKLE_LUMA.
        File cropped = Fixtures.writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg"),
                200, 200, Color.rgb(30, 30, 30), Color.rgb(215, 215, 215));
        stellar_EditActivity editor = Robolectric.buildActivity(stellar_EditActivity.class,
                new Intent().setData(Uri.fromFile(cropped))).setup().get();
        // Runs pending main-thread work before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).clickMenuItem(R.id.menu_crop);

        Intent saveScreen = shadowOf(editor).getNextStartedActivity();
        assertEquals(stellar_SaveActivity.class.getName(), saveScreen.getComponent().getClassName());
        File saved = new File(saveScreen.getData().getPath());
        assertTrue(saved.getParent().endsWith("/Pictures/MyCreations"));
        Bitmap before = BitmapFactory.decodeFile(cropped.getPath());
        Bitmap after = BitmapFactory.decodeFile(saved.getPath());
        // The bright spot (80..120) sparkles; the dark corner stays as it was.
        int brightened = 0;
        for (int x = 80; x < 120; x++) {
            for (int y = 80; y < 120; y++) {
                if (Color.red(after.getPixel(x, y)) > Color.red(before.getPixel(x, y)) + 20) {
                    brightened++;
                }
            }
        }
        // More than 100 of the spot's 1600 pixels must gain over 20 in red.
        assertTrue(brightened > 100);
        // Pixel (10, 10) has luma 30, so its cell gets no sparkle. The margin of 5 allows for
        // re-encoding at quality 95.
        assertTrue(Math.abs(Color.red(after.getPixel(10, 10)) - 30) < 5);

        Cursor media = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(media.moveToFirst());
        assertEquals(saved.getPath(), media.getString(0));
    }

    @Test
    public void photoWithoutBrightSpotsStaysUnchanged() {
        // The luma of rgb(150, 190, 120) is 170, under 200, so no cell sparkles and the copy
        // equals the input.
        Bitmap dim = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        dim.eraseColor(Color.rgb(150, 190, 120));
        assertTrue(stellar_EditActivity.addGlitter(dim).sameAs(dim));
    }
}
