/*
 * Turns the cropped photo into a glitter version and saves it. onCreate styles the toolbar,
 * decodes the photo at most 1440 pixels a side, and runs addGlitter once. The result is kept in
 * effectBitmap, which both the ImageView and the done action use. The done action writes that
 * bitmap as a JPEG into the public album folder, registers it with MediaStore, and hands the file
 * path to stellar_SaveActivity.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import config.AppConfig;
import imaging.BitmapUtils;
import utils.AppConstants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editor: shows the cropped photo from the intent data with the glitter light effect; the done
 * action saves it into the album and opens stellar_SaveActivity.
 */
public class stellar_EditActivity extends PermissionActivity {
    /** Pixels at least this bright (0-255) get a sparkle. */
    static final int SPARKLE_LUMA = 200;
    /**
     * Set only in onCreate. The done action saves exactly this bitmap, so what is shown is what
     * gets written.
     */
    private Bitmap effectBitmap;
    private int toolbarWidgetColor;
    private int toolbarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_edit);
        Intent intent = getIntent();
        toolbarColor = ContextCompat.getColor(this, R.color.aa);
        toolbarWidgetColor = ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(R.string.editphoto);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        // mutate() gives this icon its own state, so the colour filter doesn't tint other users of
        // the same drawable.
        final Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        navigationIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // The title is shown by the custom TextView above, so the action bar's own title is turned
        // off.
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);
        AdManager.loadBanner(this, findViewById(R.id.adView));
        String photoPath = new File(intent.getData().getPath()).getAbsolutePath();
        effectBitmap = addGlitter(BitmapUtils.decodeScaledBitmap(new int[]{1440, 1440}, photoPath));
        ((ImageView) findViewById(R.id.ivphoto)).setImageBitmap(effectBitmap);
    }

    /**
     * Splits the photo into square cells and draws a sparkle, a soft white glow crossed by two
     * rays, on the brightest pixel of each cell that reaches SPARKLE_LUMA; brighter spots get
     * larger sparkles, and darker cells stay as they are.
     */
    static Bitmap addGlitter(Bitmap photo) {
        // Canvas needs a mutable bitmap, so drawing goes onto an ARGB_8888 copy and the photo
        // passed in is left as it was.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are read once, before any drawing. Each cell's brightest spot is therefore
        // measured on the photo, never on a sparkle already drawn for a neighbouring cell.
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // Cells are about a 24th of the longer side and never under 8 pixels: 1440x1080 gives 60,
        // 200x200 gives 8, and 120x80 gives 8.
        int cell = Math.max(8, Math.max(width, height) / 24);
        Canvas canvas = new Canvas(result);
        Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint ray = new Paint(Paint.ANTI_ALIAS_FLAG);
        ray.setColor(Color.WHITE);
        for (int top = 0; top < height; top += cell) {
            for (int left = 0; left < width; left += cell) {
                int brightest = 0;
                // Starting at -1 means the first pixel always takes the lead. Every cell has at
                // least one pixel because top < height and left < width; edge cells are cut short
                // by Math.min.
                int brightestLuma = -1;
                for (int y = top; y < Math.min(top + cell, height); y++) {
                    for (int x = left; x < Math.min(left + cell, width); x++) {
                        int color = pixels[y * width + x];
                        // Integer luma with 0.299/0.587/0.114 weights, from 0 to 255, ignoring
                        // alpha. For example, rgb(150, 190, 120) gives 170, which is below the
                        // threshold.
                        int luma = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
                        if (luma > brightestLuma) {
                            brightestLuma = luma;
                            brightest = y * width + x;
                        }
                    }
                }
                if (brightestLuma < SPARKLE_LUMA) {
                    continue;
                }
                float x = brightest % width;
                float y = brightest / width;
                // The radius grows linearly from a quarter of cell at luma 200 to three quarters
                // at 255. For example, cell 60 and luma 255 give 45, and cell 8 with luma 215
                // gives about 3.1. A sparkle can reach into neighbouring cells.
                float radius = cell * (0.25f + 0.5f * (brightestLuma - SPARKLE_LUMA) / (255 - SPARKLE_LUMA));
                // A new gradient is centred on each sparkle, running from 0xCC-alpha white at the
                // centre to transparent at the radius.
                glow.setShader(new RadialGradient(x, y, radius, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawCircle(x, y, radius, glow);
                // The rays are an eighth of the radius thick, at least 1 pixel, and span the
                // glow's full diameter.
                ray.setStrokeWidth(Math.max(1, radius / 8));
                canvas.drawLine(x - radius, y, x + radius, y, ray);
                canvas.drawLine(x, y - radius, x, y + radius, ray);
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's crop item is the done action, as the share screen reuses it for sharing.
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_loader).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_crop) {
            try {
                // Saved under Pictures/<albumFolder>/, where My Creations looks for photos.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.albumFolder);
                dir.mkdirs();
                // A millisecond timestamp gives each save a new name, so earlier creations are
                // kept.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                // The stream is closed even when compress throws.
                try {
                    effectBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // MediaStore keeps DATE_ADDED in seconds, hence the division by 1000.
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                // Inserting the row lets the album query find the file. Any exception here or
                // earlier lands in the catch, and the save screen is not opened.
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(this, stellar_SaveActivity.class);
                intent.setData(Uri.parse(file.getAbsolutePath()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
