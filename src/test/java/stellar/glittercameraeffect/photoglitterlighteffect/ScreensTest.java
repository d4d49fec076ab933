/*
 * Covers the screens that follow the editor, under Robolectric. savePhoto clears FileProvider's
 * cache, moves the public folders into external storage, and writes a 300x200 blue JPEG with a
 * white spot as Pictures/MyCreations/IMG_2.jpg. open starts a screen with that file's plain path
 * as intent data. Shares are checked through startedShare, MediaStore rows through
 * Fixtures.MediaStoreProvider, and the permission base through the requests and dialogs the
 * shadows record.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;

/** The save screen, the viewers, My Creations, sharing and the permission base. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Recreated in savePhoto for each test; its path is the data every screen receives.
     */
    private File photo;

    @Before
    public void savePhoto() throws Exception {
        Fixtures.resetFileProvider();
        // On a phone the public folders lie in external storage, where the FileProvider's external-path points.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCreations");
        photo = Fixtures.writeJpeg(new File(album, "IMG_2.jpg"), 300, 200, Color.BLUE, Color.WHITE);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Uses Uri.parse on a plain path, the way the editor hands the saved file on. The looper
        // is idled so work posted during setup runs before the checks.
        T activity = Robolectric.buildActivity(screen, new Intent().setData(Uri.parse(photo.getPath()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The share that the screen started through the chooser; it carries a FileProvider URI. */
    private static Intent startedShare(Activity screen) {
        // Shares go through a chooser whose EXTRA_INTENT holds the send intent. Its stream must
        // use the app's FileProvider authority from R.string.provider.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(screen.getString(R.string.provider), stream.getAuthority());
        return share;
    }

    /**
     * Only DATA and DATE_ADDED are set. The MediaStore provider must be registered first, or the
     * insert has no provider to reach.
     */
    private static void addToMediaStore(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void saveScreenShowsThePhotoAndSharesPreferredAppsFirst() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Four packages answer image sends in this order. The screen must list the fourth, then
        // the second, then the first remaining one, leaving the third out.
        for (String app : new String[]{"com.example.notes", "com.whatsapp", "com.example.mail", "com.instagram.android"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(send, ShadowResolveInfo.newResolveInfo(app, app, app + ".Share"));
        }
        stellar_SaveActivity save = open(stellar_SaveActivity.class);
        ImageView thumbnail = save.findViewById(R.id.ivsharephoto);
        // The thumbnail holds the photo at its full 300-pixel width, while its view is a third of
        // the screen wide and placed below tvviewlager.
        assertEquals(300, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        assertEquals(save.getResources().getDisplayMetrics().widthPixels / 3, params.width);
        assertEquals(R.id.tvviewlager, params.getRules()[RelativeLayout.BELOW]);
        assertEquals("com.instagram.android", ((TextView) save.findViewById(R.id.tvshare1)).getText().toString());
        assertEquals("com.whatsapp", ((TextView) save.findViewById(R.id.tvshare2)).getText().toString());
        assertEquals("com.example.notes", ((TextView) save.findViewById(R.id.tvshare3)).getText().toString());

        save.findViewById(R.id.ivshare1).performClick();
        // A share button targets its own package, while the more button leaves the component empty
        // so the chooser offers every app.
        assertEquals("com.instagram.android", startedShare(save).getComponent().getPackageName());
        save.findViewById(R.id.ivsharemore).performClick();
        assertNull(startedShare(save).getComponent());

        // Tapping the thumbnail opens the viewer on the same path, and Up then finishes the
        // screen.
        thumbnail.performClick();
        Intent viewer = shadowOf(save).getNextStartedActivity();
        assertEquals(stellar_ViewPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo.getPath(), viewer.getData().getPath());
        shadowOf(save).clickMenuItem(android.R.id.home);
        assertTrue(save.isFinishing());
    }

    @Test
    public void viewerShowsThePhotoAndTheBackKeyClosesIt() {
        stellar_ViewPhotoActivity viewer = open(stellar_ViewPhotoActivity.class);
        // A height of 200 shows the viewer loads the photo unscaled.
        assertEquals(200, ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivphoto)).getDrawable()).getBitmap().getHeight());
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void creationsListsTheAlbumNewestFirstAndOpensAPhoto() throws Exception {
        Robolectric.setupContentProvider(Fixtures.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File older = Fixtures.writeJpeg(new File(photo.getParentFile(), "IMG_1.jpg"), 30, 20, Color.RED, Color.RED);
        addToMediaStore(older, 100);
        addToMediaStore(photo, 200);
        // A row outside the album folder must be left out, so only two of the three rows count.
        addToMediaStore(new File("/sdcard/DCIM/Camera/IMG_3.jpg"), 300);
        stellar_CreationActivity creations = open(stellar_CreationActivity.class);
        assertEquals(View.GONE, creations.findViewById(R.id.ivnophoto).getVisibility());
        GridView grid = creations.findViewById(R.id.gvalbum);
        assertEquals(2, grid.getAdapter().getCount());
        // The creations screen must close its MediaStore cursor after reading it.
        assertTrue(Fixtures.MediaStoreProvider.lastQuery.isClosed());
        // Newest first by DATE_ADDED: the photo (200) is at position 0 and the older file (100) at
        // position 1.
        assertEquals(older.getPath(), grid.getAdapter().getItem(1));
        // Clicking the first cell opens the view-and-share screen on that photo, and back then
        // finishes creations.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(creations).getNextStartedActivity();
        assertEquals(stellar_ViewSharePhotoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(photo.getPath(), opened.getData().getPath());
        creations.onBackPressed();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void emptyAlbumShowsThePlaceholder() {
        // A fresh provider has no rows, so the placeholder must show.
        Robolectric.setupContentProvider(Fixtures.MediaStoreProvider.class, MediaStore.AUTHORITY);
        stellar_CreationActivity creations = open(stellar_CreationActivity.class);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.ivnophoto).getVisibility());
    }

    @Test
    public void viewAndShareSharesFromTheToolbar() {
        stellar_ViewSharePhotoActivity screen = open(stellar_ViewSharePhotoActivity.class);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // The shared menu's loader item is hidden here too, and menu_crop acts as share.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_loader).isVisible());
        shadowOf(screen).clickMenuItem(R.id.menu_crop);
        assertEquals("image/*", startedShare(screen).getType());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void permissionBaseAsksPlainlyOrAfterTheRationaleAndClosesTheDialogOnStop() {
        ActivityController<stellar_ViewPhotoActivity> controller = Robolectric.buildActivity(stellar_ViewPhotoActivity.class,
                new Intent().setData(Uri.parse(photo.getPath()))).setup();
        PermissionActivity screen = controller.get();
        // Without a rationale, the request goes straight out with code 102 and no dialog.
        screen.requestPermissionWithRationale(WRITE_EXTERNAL_STORAGE, "why");
        ShadowActivity.PermissionsRequest plainRequest = shadowOf(screen).getLastRequestedPermission();
        assertEquals(102, plainRequest.requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // With a rationale, the dialog comes first, and its positive button sends a new request,
        // still with code 102.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        screen.requestPermissionWithRationale(WRITE_EXTERNAL_STORAGE, "why");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(plainRequest, shadowOf(screen).getLastRequestedPermission());
        assertEquals(102, shadowOf(screen).getLastRequestedPermission().requestCode);

        screen.requestPermissionWithRationale(WRITE_EXTERNAL_STORAGE, "why");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pausing and stopping the screen must dismiss a dialog that is still showing.
        controller.pause().stop();
        assertFalse(dialog.isShowing());
    }
}
