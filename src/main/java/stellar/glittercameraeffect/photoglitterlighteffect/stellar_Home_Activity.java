/*
 * Entry screen with camera, gallery and creations buttons, which loads a large banner and the
 * shared interstitial at startup. The camera and gallery clicks set AppConfig.pickMode, check
 * storage write permission, and either ask for it or launch a picker intent. onActivityResult
 * hands a picked photo to uCrop and sends the cropped output to stellar_EditActivity, showing an
 * interstitial after that. The class extends Activity rather than PermissionActivity, so it keeps
 * its own copy of the rationale-dialog flow and its dismissal in onStop.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yalantis.ucrop.UCrop;

import config.AppConfig;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.File;
import java.util.List;

public class stellar_Home_Activity extends Activity {

    /**
     * Static flag that is set to 1 by the creations button just before stellar_CreationActivity is
     * started.
     */
    public static int sourceMode;
    ImageView cameraButton;
    ImageView galleryButton;
    ImageView creationButton;
    private LinearLayout adContainer;
    /**
     * Last rationale dialog shown; it is closed in onStop if it is still visible.
     */
    private AlertDialog permissionDialog;

    /*
     * Explains why the permission is needed when a rationale should be shown,
     * otherwise requests the permission directly.
     * */
    public final void requestPermissionWithRationale(final String permission, final String rationale) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(stellar_Home_Activity.this, permission)) {

            final String title = getString(R.string.permission_title_rationale);

            android.content.DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses request code 102, as in the direct path. This class handles no
                    // permission result, so after a grant the picker opens on the next button tap,
                    // once checkSelfPermission passes.
                    ActivityCompat.requestPermissions(stellar_Home_Activity.this, new String[]{permission}, 102);
                }
            };

            String okLabel = getString(R.string.label_ok);
            String cancelLabel = getString(R.string.label_cancel);

            AlertDialog.Builder builder = new AlertDialog.Builder(stellar_Home_Activity.this);
            builder.setTitle(title).setMessage(rationale).setPositiveButton(okLabel, okListener).setNegativeButton(cancelLabel, null);
            permissionDialog = builder.show();

        } else {
            // No rationale needed. Request the permission directly.
            ActivityCompat.requestPermissions(stellar_Home_Activity.this, new String[]{permission}, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // 69: crop result
            if (requestCode == 69) {

                // When the output extra is null, the edit screen is skipped, and so is the
                // interstitial, which is shown only after the edit screen has been started.
                final Uri resultUri = data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
                if (resultUri != null) {

                    Intent intent = new Intent(stellar_Home_Activity.this, stellar_EditActivity.class);
                    intent.setData(resultUri);
                    startActivity(intent);
                    AdManager.showInterstitial();
                }
            } else {
                // Every other successful request code, such as 9068, 4972 and 2924 from the
                // buttons below, is passed to EasyImage together with the callback object that
                // follows.
                EasyImage.handleActivityResult(requestCode, resultCode, data,
                        stellar_Home_Activity.this, new pl.aprilapps.easyphotopicker.a_2() {
                            @Override
                            public void a(Exception e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void a(int source) {

                                // Cancel handling: remove the taken photo if it was canceled
                                if (source == EasyImage.b_3.c) {

                                    // Reads the last photo path that EasyImage stored under this
                                    // preferences key and deletes that file only if it still
                                    // exists. A missing key or a missing file leaves nothing to
                                    // delete.
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(stellar_Home_Activity.this);
                                    String lastPhotoPath = prefs.getString("pl.aprilapps.easyphotopicker.last_photo", null);
                                    File photoFile = null;
                                    if (lastPhotoPath != null) {
                                        File f = new File(lastPhotoPath);
                                        if (f.exists()) {
                                            photoFile = f;
                                        }
                                    }

                                    if (photoFile != null) {
                                        photoFile.delete();
                                    }
                                }
                            }

                            @Override
                            public void a(List<File> photos) {
                                //Handle the images

                                Uri sourceUri = Uri.fromFile(photos.get(0)); // 1st image file
                                // The crop output goes to a fixed file name in the cache
                                // directory, so each crop overwrites the previous one.
                                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), AppConfig.croppedFileName));

                                final UCrop uCrop = new UCrop(sourceUri, destinationUri);

                                // The crop settings are written straight into the crop request's
                                // extras under uCrop's keys, with 1440 for both maximum
                                // dimensions.
                                uCrop.a.putFloat("com.yalantis.ucrop.AspectRatioX", 0);
                                uCrop.a.putFloat("com.yalantis.ucrop.AspectRatioY", 0);
                                uCrop.a.putInt("com.yalantis.ucrop.MaxSizeX", 1440);
                                uCrop.a.putInt("com.yalantis.ucrop.MaxSizeY", 1440);
                                UCrop.Options options = new UCrop.Options();
                                // The JPEG format is set by its enum name in the options bundle,
                                // which is then merged into the request's extras before start.
                                options.a.putString("com.yalantis.ucrop.CompressionFormatName", Bitmap.CompressFormat.JPEG.name());
                                uCrop.a.putAll(options.a);
                                // The crop screen is started from this activity, so its result
                                // comes back through this same onActivityResult.
                                uCrop.start(stellar_Home_Activity.this);
                            }
                        });
            }
        }

        // 96: crop error
        if (resultCode == 96) {
            Log.i("Photos to Collage", ((Throwable) data.getSerializableExtra("com.yalantis.ucrop.Error")).getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_home_);

        adContainer = findViewById(R.id.native_ad_container);
        // The interstitial loaded here fills the shared field that AdManager.showInterstitial
        // reads later, both here and in stellar_CreationActivity.
        AdManager.loadLargeBanner(this, adContainer);
        AdManager.loadInterstitial(this);
        cameraButton = findViewById(R.id.cameraa);
        galleryButton = findViewById(R.id.gallerya);

        creationButton = findViewById(R.id.creationa);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // pickMode changes even when the click only leads to a permission request.
                    AppConfig.pickMode = 2;
                    if (ContextCompat.checkSelfPermission(stellar_Home_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionWithRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale));
                    } else {
                        // Its result arrives under code 9068 and so goes to the EasyImage branch
                        // of onActivityResult.
                        startActivityForResult(EasyImage.a(stellar_Home_Activity.this), 9068);
                    }
                } catch (Exception ex) {
                    // Any exception from the permission check or the launch is logged, and the
                    // click then has no further effect.
                    Log.i("Photos to Collage", ex.getMessage());
                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppConfig.pickMode = 1;
                    if (ContextCompat.checkSelfPermission(stellar_Home_Activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionWithRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale));
                    } else {
                        // Use the gallery picker when an app can handle it, else fall back to documents
                        if (EasyImage.a().resolveActivity(getPackageManager()) != null) {

                            EasyImage.b(stellar_Home_Activity.this);
                            Intent intent = EasyImage.a();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                // EXTRA_ALLOW_MULTIPLE exists from API 18 on. Its value is the
                                // boolean stored under EasyImage's allow_multiple key, or false
                                // when that key is unset.
                                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PreferenceManager.getDefaultSharedPreferences(EasyImage.c(stellar_Home_Activity.this).a).getBoolean("pl.aprilapps.easyimage.allow_multiple", false));
                            }
                            startActivityForResult(intent, 4972);

                        } else {

                            EasyImage.b(stellar_Home_Activity.this);
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, 2924);
                        }
                    }
                } catch (Exception ex) {
                    Log.i("Photos to Collage", ex.getMessage());
                }
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the creations screen starts; this button needs no permission check.
                sourceMode = 1;
                startActivity(new Intent(stellar_Home_Activity.this, stellar_CreationActivity.class));

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check covers a stop before any rationale dialog has been shown.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
}
