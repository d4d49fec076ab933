// Small working replacement for the EasyImage picker library, which no registry here serves.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera and gallery intents, and their results turned into files in the cache directory. The
 * camera, gallery and documents picks come back with request codes 9068, 4972 and 2924; a source
 * is told by its request code.
 */
public class EasyImage {
    private static final String LAST_PHOTO = "pl.aprilapps.easyphotopicker.last_photo";

    /** The context whose default preferences hold the picker's settings. */
    public final Context a;

    private EasyImage(Context context) {
        a = context;
    }

    public static EasyImage c(Context context) {
        return new EasyImage(context);
    }

    /** Sources. */
    public static final class b_3 {
        public static final int c = 9068;
    }

    /**
     * Camera intent whose photo goes to a new file; its path is kept under LAST_PHOTO. The file
     * is shared through the app's FileProvider, authority packageName + ".provider".
     */
    public static Intent a(Activity activity) throws IOException {
        File photo = File.createTempFile("camera", ".jpg", pickDir(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(LAST_PHOTO, photo.getAbsolutePath()).commit();
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", photo);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Gallery intent. */
    public static Intent a() {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    /** Drops the kept camera path before another kind of pick. */
    public static void b(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(LAST_PHOTO).commit();
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, a_2 callbacks) {
        if (requestCode != b_3.c && requestCode != 4972 && requestCode != 2924) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.a(requestCode);
            return;
        }
        try {
            List<File> files = new ArrayList<File>();
            if (requestCode == b_3.c) {
                String path = PreferenceManager.getDefaultSharedPreferences(activity).getString(LAST_PHOTO, null);
                if (path == null || new File(path).length() == 0) {
                    throw new IOException("The camera photo is missing");
                }
                files.add(new File(path));
            } else if (data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    files.add(copy(activity, clip.getItemAt(i).getUri()));
                }
            } else {
                files.add(copy(activity, data.getData()));
            }
            callbacks.a(files);
        } catch (Exception e) {
            callbacks.a(e);
        }
    }

    private static File pickDir(Context context) {
        File dir = new File(context.getCacheDir(), "EasyImage");
        dir.mkdirs();
        return dir;
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked", ".jpg", pickDir(context));
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
