/*
 * Decodes an image file in two passes. The first pass reads only the bounds, to choose a
 * power-of-two subsample. The second pass decodes the image and, if it is still larger than the
 * bound, scales it down to fit; it never scales up.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the image at path no larger than maxSize {width, height}, keeping its aspect ratio.
     * Returns null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(int[] maxSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Subsample by powers of two while the image stays at least as large as the bounds.
        options.inSampleSize = 1;
        // Both sides must stay at least the bound. For example, 4000x3000 into 1440x1440 stops at
        // a sample of 2 (2000x1500), because 4 would give only 1000 pixels of width.
        while (options.outWidth / (options.inSampleSize * 2) >= maxSize[0]
                && options.outHeight / (options.inSampleSize * 2) >= maxSize[1]) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxSize[0] / bitmap.getWidth(), (float) maxSize[1] / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit, so 2000x1500 at 0.72 becomes 1440x1080. The
        // max(1, ...) keeps a very thin image at least one pixel on each side.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
