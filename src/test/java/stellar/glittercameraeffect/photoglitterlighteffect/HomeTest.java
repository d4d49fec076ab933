/*
 * Drives stellar_Home_Activity under Robolectric. Each test clicks a home button and acts as the
 * outside app, by writing files or registering content and returning results with receiveResult.
 * It then runs the crop screen with cropAndReturn and checks which activity Home opens next.
 * Permission, fallback and ad behaviour are checked from what Home starts, logs or shows.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import pl.aprilapps.easyphotopicker.EasyImage;

/** The home screen, its pickers, the crop and the ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both fields are recreated before every test by startHome.
     */
    private stellar_Home_Activity home;
    private ShadowActivity shadow;

    @Before
    public void startHome() throws Exception {
        // Runs before Home is set up, so no URI Home builds resolves against roots from an earlier
        // test.
        Fixtures.resetFileProvider();
        home = Robolectric.setupActivity(stellar_Home_Activity.class);
        shadow = shadowOf(home);
    }

    /**
     * Without this grant, the camera and gallery buttons request the permission instead of
     * starting a picker, as the last permission test shows.
     */
    private void grantStorage() {
        shadowOf(home.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the crop screen that Home started, as the phone would, and hands its result back. */
    private Intent cropAndReturn() {
        // The crop must be the next activity Home started for a result, with request code 69.
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // Only create() is run. The crop screen's result code and intent are then read and fed
        // back to Home as if the crop screen had finished.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        return crop.intent;
    }

    /**
     * With spot equal to background, writeJpeg yields a flat 60x40 image in one colour.
     */
    private static byte[] jpeg(int color) throws Exception {
        File file = Fixtures.writeJpeg(File.createTempFile("pick", ".jpg"), 60, 40, color, color);
        byte[] bytes = new byte[(int) file.length()];
        new FileInputStream(file).read(bytes);
        return bytes;
    }

    @Test
    public void startShowsTheButtonsAndTheLargeBanner() {
        assertTrue(home.findViewById(R.id.cameraa).isShown());
        assertTrue(home.findViewById(R.id.gallerya).isShown());
        assertTrue(home.findViewById(R.id.creationa).isShown());
        // The large banner must be the first child of the ad container, and
        // AdManager.interstitialAd.a.a() must return true once Home is up.
        ViewGroup adContainer = home.findViewById(R.id.native_ad_container);
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
        assertTrue(AdManager.interstitialAd.a.a());
    }

    @Test
    public void cameraPhotoIsCroppedAndOpensTheEditor() throws Exception {
        grantStorage();
        home.findViewById(R.id.cameraa).performClick();
        IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera must be started for a result with code 9068.
        assertEquals(9068, camera.requestCode);
        // The camera app writes its photo through the output URI.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        OutputStream out = home.getContentResolver().openOutputStream(output);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with no data, which is what a camera app returns after writing to
        // EXTRA_OUTPUT.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);

        cropAndReturn();
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(stellar_EditActivity.class.getName(), editor.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(editor.getData().getPath());
        // A 2000x1000 photo reaches the editor as 1440x720, keeping its 2:1 ratio.
        assertEquals(1440, cropped.getWidth());
        assertEquals(720, cropped.getHeight());
    }

    @Test
    public void galleryPickOfSeveralCropsTheFirst() throws Exception {
        grantStorage();
        // Registering a resolver for the intent from EasyImage.a() gives the gallery path. Without
        // it, Home falls back to documents, as the next test shows.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(EasyImage.a(),
                ShadowResolveInfo.newResolveInfo("Gallery", "com.example.gallery", "com.example.gallery.Pick"));
        home.findViewById(R.id.gallerya).performClick();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(4972, pick.requestCode);

        Uri first = Uri.parse("content://gallery/1");
        Uri second = Uri.parse("content://gallery/2");
        shadowOf(home.getContentResolver()).registerInputStream(first, new ByteArrayInputStream(jpeg(Color.RED)));
        shadowOf(home.getContentResolver()).registerInputStream(second, new ByteArrayInputStream(jpeg(Color.BLUE)));
        // Two picked items in ClipData: red first, blue second.
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(second));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, picked);

        Uri source = cropAndReturn().getParcelableExtra("com.yalantis.ucrop.InputUri");
        // Pixel (30, 20), the middle of the 60x40 image, must be red, which proves the crop's
        // input came from the first pick.
        assertTrue(Color.red(BitmapFactory.decodeFile(source.getPath()).getPixel(30, 20)) > 200);
        assertEquals(stellar_EditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryFallsBackToDocumentsAndCropErrorIsLogged() throws Exception {
        grantStorage();
        home.findViewById(R.id.gallerya).performClick();
        IntentForResult documents = shadow.getNextStartedActivityForResult();
        // With no gallery resolver, Home asks for ACTION_GET_CONTENT under request code 2924.
        assertEquals(2924, documents.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, documents.intent.getAction());

        Uri picked = Uri.parse("content://documents/1");
        // Bytes that are not an image make the crop fail.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("not an image".getBytes()));
        shadow.receiveResult(documents.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndReturn();
        // The crop error must be logged under the tag "Photos to Collage" with exactly this
        // message.
        assertEquals("The source is not an image", ShadowLog.getLogsForTag("Photos to Collage").get(0).msg);
    }

    @Test
    public void withoutPermissionAsksPlainlyOrAfterTheRationale() {
        home.findViewById(R.id.cameraa).performClick();
        // With no grant and no rationale, the request goes straight out with code 102 and no
        // dialog is shown.
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);

        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // Kept to prove that the gallery click doesn't request again until the dialog's positive
        // button is pressed.
        ShadowActivity.PermissionsRequest plainRequest = shadow.getLastRequestedPermission();
        home.findViewById(R.id.gallerya).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(plainRequest, shadow.getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets main-thread work from the button click run before checking for the new request.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(plainRequest, shadow.getLastRequestedPermission());
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void interstitialReloadsAfterItIsShown() {
        // After showInterstitial, AdManager.interstitialAd.a.a() must again return true.
        AdManager.showInterstitial();
        assertTrue(AdManager.interstitialAd.a.a());
    }
}
