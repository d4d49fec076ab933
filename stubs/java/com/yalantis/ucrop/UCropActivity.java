// Small working replacement for the uCrop library's crop screen, which no registry here serves.
// It has no interactive frame: it crops the whole image to the requested aspect ratio at once.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the source image, crops it centred to AspectRatioX:AspectRatioY (0:0 keeps the image's
 * own), scales it down to MaxSizeX by MaxSizeY, writes it to the destination in
 * CompressionFormatName and finishes with RESULT_OK and OutputUri, or with 96 and Error.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Uri output = extras.getParcelable("com.yalantis.ucrop.OutputUri");
        try {
            Bitmap bitmap;
            InputStream in = getContentResolver().openInputStream((Uri) extras.getParcelable("com.yalantis.ucrop.InputUri"));
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                throw new IOException("The source is not an image");
            }
            float ratioX = extras.getFloat("com.yalantis.ucrop.AspectRatioX");
            float ratioY = extras.getFloat("com.yalantis.ucrop.AspectRatioY");
            if (ratioX > 0 && ratioY > 0) {
                // Unlike uCrop, where the user places the frame, the crop here is fixed as the
                // largest centred box of the ratio; for example, a 4000x3000 image at 1:1 gives
                // width 3000 and height 3000, taken from x 500, y 0.
                int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * ratioX / ratioY));
                int height = Math.min(bitmap.getHeight(), Math.round(width * ratioY / ratioX));
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            int maxX = extras.getInt("com.yalantis.ucrop.MaxSizeX");
            int maxY = extras.getInt("com.yalantis.ucrop.MaxSizeY");
            float scale = Math.min(maxX > 0 ? (float) maxX / bitmap.getWidth() : 1, maxY > 0 ? (float) maxY / bitmap.getHeight() : 1);
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                bitmap.compress(Bitmap.CompressFormat.valueOf(extras.getString("com.yalantis.ucrop.CompressionFormatName", "JPEG")), 90, out);
            } finally {
                out.close();
            }
            // Puts only OutputUri in the result, unlike uCrop, which also returns the crop's
            // aspect ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            setResult(96, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
