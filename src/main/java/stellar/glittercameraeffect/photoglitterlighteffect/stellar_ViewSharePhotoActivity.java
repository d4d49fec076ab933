/*
 * Shows a photo like the plain viewer, and adds a toolbar share action plus an interstitial ad
 * shown when leaving with back. onCreate styles the toolbar, loads banner and interstitial ads,
 * tints a share icon and decodes the photo. onCreateOptionsMenu then puts that icon on the
 * menu_crop item, onPrepareOptionsMenu shows that item and hides menu_loader, and
 * onOptionsItemSelected shares the photo through the system chooser. The menu callbacks depend on
 * onCreate having run first, because they read shareIcon.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import imaging.BitmapUtils;
import utils.AppConstants;

import java.io.File;

public class stellar_ViewSharePhotoActivity extends PermissionActivity {
   private String photoPath;
   /**
    * Tinted in onCreate and read by onCreateOptionsMenu, so it must be set before the menu is
    * built.
    */
   private Drawable shareIcon;
   private String toolbarTitle;
   private int toolbarWidgetColor;
   private ImageView photoView;
   private int toolbarColor;

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // The interstitial is requested after the superclass has started finishing the activity. The
      // toolbar cross calls finish() directly, so leaving that way shows no interstitial.
      AdManager.showInterstitial();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.stellar_activity_viewsharephoto);
      Intent intent = this.getIntent();
      // Missing color extras fall back to color resources, and a missing or empty title falls back
      // to the viewphoto string.
      this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.aa));
      this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
      this.toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
      if (TextUtils.isEmpty(this.toolbarTitle)) {
         this.toolbarTitle = this.getResources().getString(R.string.viewphoto);
      }

      Toolbar toolbar = this.findViewById(R.id.toolbar);
      toolbar.setBackgroundColor(this.toolbarColor);
      toolbar.setTitleTextColor(this.toolbarWidgetColor);
      TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
      toolbarTitleTextView.setTextColor(this.toolbarWidgetColor);
      toolbarTitleTextView.setText(this.toolbarTitle);
      toolbarTitleTextView.setTypeface(Typeface.createFromAsset(this.getAssets(), AppConstants.FONT_PATH));
      // mutate() keeps the tint from changing other uses of the shared cross drawable.
      Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
      navigationIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
      toolbar.setNavigationIcon(navigationIcon);
      this.setSupportActionBar(toolbar);
      android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowTitleEnabled(false);
      }

      LinearLayout layout = findViewById(R.id.adView);
      // The interstitial loaded here is the one onBackPressed later shows.
      AdManager.loadInterstitial(this);
      AdManager.loadBanner(this, layout);
      shareIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_share);
      // mutate() comes before tinting, so the color filter applies only to this copy of the share
      // drawable.
      shareIcon.mutate();
      shareIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
      // Only the path part of the data URI is used, and a null data URI throws here.
      photoPath = (new File(intent.getData().getPath())).getAbsolutePath();
      photoView = findViewById(R.id.ivphoto);
      photoView.setImageBitmap(BitmapUtils.decodeScaledBitmap(new int[]{1024, 1024}, photoPath));
   }

   @Override
   @SuppressLint("PrivateResource")
   public boolean onCreateOptionsMenu(Menu menu) {
      // The menu comes from a crop menu resource, and its menu_crop item is reused as the share
      // button.
      getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
      MenuItem menuItemShare = menu.findItem(R.id.menu_crop);
      menuItemShare.setIcon(shareIcon);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem menuItem) {
      int id = menuItem.getItemId();
      if (id == android.R.id.home) {
         this.finish();
      } else if (id == R.id.menu_crop) {
         try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(stellar_ViewSharePhotoActivity.this, getResources().getString(R.string.provider), new File(stellar_ViewSharePhotoActivity.this.photoPath)));
            Intent chooser = Intent.createChooser(share, "Share");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            stellar_ViewSharePhotoActivity.this.startActivity(chooser);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return super.onOptionsItemSelected(menuItem);
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // menu_loader is hidden each time the menu is prepared, so only the share item appears.
      menu.findItem(R.id.menu_crop).setVisible(true);
      menu.findItem(R.id.menu_loader).setVisible(false);
      return super.onPrepareOptionsMenu(menu);
   }
}
