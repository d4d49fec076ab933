/*
 * Shows the images saved in the app's album folder as a grid, newest first, and opens a tapped
 * image in stellar_ViewSharePhotoActivity. onCreate styles the toolbar from optional intent extras
 * with resource fallbacks, stores the screen size in static fields and loads a banner. It then
 * calls getPath, which queries MediaStore for image paths containing the album folder. An empty
 * result shows the placeholder image instead of the grid. Back and home navigation finish the
 * activity, and onBackPressed also shows the shared interstitial through AdManager.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.AlbumAdapter;
import config.AppConfig;

import java.util.ArrayList;

public class stellar_CreationActivity extends PermissionActivity {

    /**
     * Set from display metrics in onCreate; being static, the values outlive this activity
     * instance.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Filled once in onCreate from getPath and never null afterwards, because getPath always
     * returns a list, possibly empty.
     */
    private ArrayList<String> paths;
    private ImageView emptyView;
    private int toolbarColor;
    private int toolbarWidgetColor;
    private String toolbarTitle;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.showInterstitial();
    }

    /*
     * Get Image Path
     * */
    private ArrayList<String> getPath() {
        ArrayList<String> paths = new ArrayList<String>();
        try {
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            String selection = MediaStore.Images.ImageColumns.DATA + " like ? ";
            // For an album folder named Glitter, the pattern is "%/Glitter/%". It matches
            // /storage/emulated/0/Pictures/Glitter/a.jpg, but not a folder named MyGlitter.
            String path = "%/" + AppConfig.albumFolder + "/%";
            String[] selectionArgs = {path};
            String sort = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

            Cursor cur = getContentResolver().query(images, projection, selection,
                    selectionArgs, sort);
            // Images are sorted by date added, newest first
            int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (cur.moveToNext()) {
                String absolutePathOfImage = cur.getString(dataColumn);
                paths.add(absolutePathOfImage);
            }
            cur.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return paths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_creation);

        final Intent intent = getIntent();
        // Both extras use uCrop's key strings; when an extra is absent, the color resource is used
        // instead.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.aa));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));

        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title extra falls back to the mycreation string.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle :
                getResources().getString(R.string.mycreation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);

        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.fontPath));

        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        final Drawable stateButtonDrawable = ContextCompat.getDrawable(
                this, R.drawable.ucrop_ic_cross).mutate();

        stateButtonDrawable.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom toolbar_title TextView shows the title, so the action bar's own title is
            // hidden to avoid showing it twice.
            actionBar.setDisplayShowTitleEnabled(false);

        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The generic findViewById return is inferred as LinearLayout, so the adView element must
        // be a LinearLayout or a ClassCastException is thrown.
        AdManager.loadBanner(this, findViewById(R.id.adView));

        paths = getPath();
        emptyView = findViewById(R.id.ivnophoto);
        if (paths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            GridView gv = findViewById(R.id.gvalbum);

            gv.setAdapter(new AlbumAdapter(paths, this));

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes the same list that was handed to AlbumAdapter, so grid cell
                    // n opens paths.get(n).
                    if (paths != null && !paths.isEmpty()) {
                        Intent intent = new Intent().setClass(stellar_CreationActivity.this, stellar_ViewSharePhotoActivity.class);
                        // The absolute file path is parsed as-is into a Uri with no scheme and
                        // passed as the intent data.
                        intent.setData(Uri.parse(paths.get(position)));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishes on the back key before super handles the event, and still returns super's
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the tinted cross navigation icon set in onCreate, so tapping it
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
