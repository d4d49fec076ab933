/*
 * Displays a single photo full-screen. The photo's file path comes from the intent's data URI.
 * onCreate styles the toolbar from optional extras, loads a banner ad and decodes the image
 * against a 1024 by 1024 target. Both the back key and the toolbar cross finish the activity.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import imaging.BitmapUtils;
import utils.AppConstants;

import java.io.File;

public class stellar_ViewPhotoActivity extends PermissionActivity {
    private ImageView photoView;
    private String photoPath;
    private String toolbarTitle;
    private int toolbarWidgetColor;
    private int toolbarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_viewphoto);
        Intent intent = getIntent();
        // Missing color extras fall back to color resources, and a missing or empty title falls
        // back to the viewphoto string.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.aa));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.viewphoto);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        // mutate() keeps the tint from spreading to other uses of the shared cross drawable.
        final Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        navigationIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);
        LinearLayout layout = findViewById(R.id.adView);
        AdManager.loadBanner(this, layout);
        // stellar_SaveActivity passes a plain file path as the URI, so getPath returns that path.
        // A null data URI throws here.
        photoPath = new File(intent.getData().getPath()).getAbsolutePath();
        photoView = findViewById(R.id.ivphoto);
        photoView.setImageBitmap(BitmapUtils.decodeScaledBitmap(new int[]{1024, 1024}, photoPath));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back finishes the activity directly, and the key event is still passed to the superclass
        // handler afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        // The tinted cross icon is reported as android.R.id.home, and selecting it closes the
        // viewer without any ad.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
