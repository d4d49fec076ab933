/*
 * Shows a just-saved photo as a thumbnail with shortcuts for sharing it. onCreate styles the
 * toolbar from optional intent extras, loads banner and interstitial ads, and decodes the photo at
 * the path taken from the intent's data URI. It then asks the package manager for every activity
 * that accepts an image ACTION_SEND. filterByPackage and removeMatchedTargets move a fixed list of
 * favoured apps to the front, and the first three results are bound to fixed icon slots. Tapping
 * the thumbnail opens stellar_ViewPhotoActivity, and the more button opens the system chooser with
 * a FileProvider URI.
 */
package stellar.glittercameraeffect.photoglitterlighteffect;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imaging.BitmapUtils;
import utils.AppConstants;
import utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class stellar_SaveActivity extends AppCompatActivity {
    /**
     * Every activity that can receive an image share. After removeMatchedTargets it is reordered
     * in place, with favoured apps first and the rest in package manager order.
     */
    private List<ResolveInfo> shareTargets;
    /**
     * Scratch lists that filterByPackage fills and removeMatchedTargets empties and sets to null.
     * They must be recreated before any further filtering pass, or the helpers throw a
     * NullPointerException.
     */
    private List<String> matchedPackages;
    private List<ResolveInfo> matchedTargets;
    private String photoPath;
    private LinearLayout adLayout;
    private String toolbarTitle;
    private int toolbarWidgetColor;
    private int toolbarColor;
    /**
     * Display size in pixels. These are static fields that every onCreate overwrites, so they hold
     * the values from the most recently created instance.
     */
    static int screenWidth=0;
    static int screenHeight=0;

    // Collects the share targets whose package name contains the given text.
    private void filterByPackage(String packageName) {
        // The match is a substring test on the package name, so one search text can collect
        // several packages. Matches are appended in call order, so the order of the calls in
        // onCreate sets the display order of the favoured apps.
        for(int i=0;i<shareTargets.size();i++) {
            ResolveInfo resInfo = shareTargets.get(i);
            String packageTmp = resInfo.activityInfo.packageName;
            if(packageTmp.contains(packageName)) {
                matchedPackages.add(packageTmp);
                matchedTargets.add(resInfo);
            }
        }
    }

    // Rebuilds the target list with the collected targets first, followed by all others.
    private void removeMatchedTargets() {
        // Appends each target whose package was not collected after the collected ones. For
        // example, with results [A, B, C] where only C matched, the new order is [C, A, B].
        for(int i=0;i<shareTargets.size();i++) {
            ResolveInfo resInfo = shareTargets.get(i);
            String packageTmp = resInfo.activityInfo.packageName;
            if(!matchedPackages.contains(packageTmp)) {
                matchedTargets.add(resInfo);
            }
        }
        // The merged order is copied back into the same list object, which onCreate reads right
        // after this call.
        shareTargets.clear();
        shareTargets.addAll(matchedTargets);
        matchedPackages.clear();
        matchedTargets.clear();
        matchedPackages = null;
        matchedTargets = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_save);
        Intent intent = getIntent();
        // Colors and title come from optional extras. A missing color extra falls back to a color
        // resource, and a missing or empty title falls back to the savephoto string.
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.aa));
        toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.savephoto);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(toolbarWidgetColor);
        final TextView toolbarTitleTextView = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitleTextView.setTextColor(toolbarWidgetColor);
        toolbarTitleTextView.setText(toolbarTitle);
        toolbarTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        // mutate() gives this drawable its own state, so the color filter does not tint other uses
        // of the same cross icon.
        final Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        navigationIcon.setColorFilter(toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because the custom toolbar_title view shows the text
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        adLayout = findViewById(R.id.adView);
        AdManager.loadLargeBanner(this, adLayout);
        AdManager.loadInterstitial(this);
        final int wid= ScreenUtils.getScreenWidth(this);
        final int marginV = ScreenUtils.dpToPx(this, 10);
        final Typeface typeFace = Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH);
        
        final ImageView imageV = findViewById(R.id.ivsharephoto);
        // The thumbnail is a square one third of the screen width, for example 360 by 360 px on a
        // 1080 px wide screen. It sits below tvviewlager with a 10 dp top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid/3, wid/3);
        params.addRule(RelativeLayout.BELOW, R.id.tvviewlager);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, marginV, 0, 0);    
        imageV.setLayoutParams(params);   
        // Only the path part of the incoming data URI is used. A null data URI throws here, and
        // the activity then fails to start.
        photoPath = new File(intent.getData().getPath()).getAbsolutePath();
        // The preview is decoded against a 720 by 720 target rather than taken from the full-size
        // file.
        imageV.setImageBitmap(BitmapUtils.decodeScaledBitmap(new int[]{720, 720}, photoPath));
        imageV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The plain path string is passed as the data URI, and the viewer reads its
                    // path component back. The interstitial is requested only after the viewer has
                    // been started.
                    Intent intent = new Intent().setClass(stellar_SaveActivity.this, stellar_ViewPhotoActivity.class);            
                    intent.setData(Uri.parse(photoPath));
                    startActivity(intent);
                    AdManager.showInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        final TextView shareTxt = findViewById(R.id.tvshare);
        shareTxt.setTypeface(Typeface.createFromAsset(getAssets(), AppConstants.FONT_PATH));
        
        final PackageManager pm = getPackageManager();
        // This intent is used only to query which activities accept an image share; it is never
        // started.
        final Intent shareImg = new Intent(Intent.ACTION_SEND);
        shareImg.setType("image/*");
        shareImg.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        shareTargets = pm.queryIntentActivities(shareImg, 0);
        
        matchedPackages = new ArrayList<>();
        matchedTargets = new ArrayList<>();
        // The favoured apps in display priority. Each call appends its matches to the scratch
        // lists in this order.
        filterByPackage("facebook.katana");
        filterByPackage("instagram.android");
        filterByPackage("facebook.orca");
        filterByPackage("snapchat.android");
        filterByPackage("whatsapp");
        filterByPackage("pinterest");
        filterByPackage("twitter.android");
        filterByPackage("naver.line.android");
        filterByPackage("viber.voip");
        filterByPackage("linkedin.android");
        filterByPackage("android.imoim");
        removeMatchedTargets();
        // Each of the three fixed slots is filled only if that many targets exist. Slots left
        // unfilled keep their layout defaults and get no click listener.
        if(shareTargets.size()>0) {
            final ImageView iv = findViewById(R.id.ivshare1);
            final TextView tv = findViewById(R.id.tvshare1);
            // Index 0 is the highest-priority favoured app that was found, or the first package
            // manager result if none matched.
            final ResolveInfo target = shareTargets.get(0);
            iv.setImageDrawable(target.loadIcon(pm));
            tv.setText(target.loadLabel(pm));
            tv.setTypeface(typeFace);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ActivityInfo activity = target.activityInfo;
                        // setComponent is applied after setClassName, so the component built from
                        // the application's package name is the one the intent uses.
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setClassName(activity.packageName, activity.name);
                        // getUriForFile uses the authority in the provider string resource and
                        // throws if the file lies outside the provider's configured paths. The
                        // catch below then swallows the error, and the tap does nothing.
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(stellar_SaveActivity.this,
                                getResources().getString(R.string.provider), new File(photoPath)));
                        shareIntent.setComponent(name);
                        stellar_SaveActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (Exception e){}
                }
            });
        }
        // Second slot; it uses the same share logic for index 1 and only exists when at least two
        // targets were found.
        if (shareTargets.size() > 1) {
            final ImageView iv = findViewById(R.id.ivshare2);
            final TextView tv = findViewById(R.id.tvshare2);
            final ResolveInfo target = shareTargets.get(1);
            iv.setImageDrawable(target.loadIcon(pm));
            tv.setText(target.loadLabel(pm));
            tv.setTypeface(typeFace);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        ActivityInfo activity = target.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setClassName(activity.packageName, activity.name);
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(stellar_SaveActivity.this,
                                getResources().getString(R.string.provider), new File(photoPath)));
                        shareIntent.setComponent(name);
                        stellar_SaveActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (Exception e){}
                }
            });
        }

        // Third slot; it uses the same share logic for index 2 and only exists when at least three
        // targets were found.
        if (shareTargets.size() > 2) {
            final ImageView iv = findViewById(R.id.ivshare3);
            final TextView tv = findViewById(R.id.tvshare3);
            final ResolveInfo target = shareTargets.get(2);
            iv.setImageDrawable(target.loadIcon(pm));
            tv.setText(target.loadLabel(pm));
            tv.setTypeface(typeFace);
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {          
                    try {
                        ActivityInfo activity = target.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.setClassName(activity.packageName, activity.name);
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(stellar_SaveActivity.this,
                                getResources().getString(R.string.provider), new File(photoPath)));
                        shareIntent.setComponent(name);
                        stellar_SaveActivity.this.startActivity(Intent.createChooser(shareIntent, "Share"));
                    } catch (Exception e){}
                }
            });
        }
        final ImageView moreBtn = findViewById(R.id.ivsharemore);
        ((TextView)findViewById(R.id.tvsharemore)).setTypeface(typeFace);
        // Shares through the full system chooser with no preset target. FLAG_ACTIVITY_NEW_TASK
        // starts the chooser in a new task.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(stellar_SaveActivity.this,
                            getResources().getString(R.string.provider), new File(photoPath)));
                    Intent chooser = Intent.createChooser(share, "Share");
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();
        // The toolbar cross arrives as android.R.id.home and behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
