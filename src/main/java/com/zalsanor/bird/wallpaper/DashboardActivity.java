/*
 * A base screen for dashboard activities. On creation it either hides the action bar or finds this
 * activity's position in the list from getActivityClassNames. It then loads a banner when the
 * subclass asks for one and updates the ad helper. Its options menu adds an always-visible share
 * action and passes other items first to FeedTitles and then to the superclass. Subclasses decide
 * whether the action bar is hidden and whether a content ad is shown.
 */
package com.zalsanor.bird.wallpaper;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
    private ImageView backgroundImage;
    /**
     * Position of this class in getActivityClassNames(); -1 until found, and it stays -1 when the
     * action bar is hidden or no entry matches.
     */
    int activityIndex = -1;

    protected abstract boolean isActionBarHidden();

    protected abstract boolean hasContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isActionBarHidden()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            // Entries are names relative to the package name, so each is prefixed before
            // comparing. For example, with package name com.zalsanor.bird.wallpaper, the entry
            // Flickr7376 matches the class com.zalsanor.bird.wallpaper.Flickr7376.
            String className = getClass().getName();
            String classNamePrefix = getPackageName().concat(".");
            String[] classNames = getActivityClassNames();
            int index = 0;
            while (true) {
                if (index >= classNames.length) {
                    break;
                } else if (className.equals(classNamePrefix + classNames[index])) {
                    this.activityIndex = index;
                    break;
                } else {
                    index++;
                }
            }
        }
        if (hasContentAd()) {
            // The banner is placed inside the contentAdLayout view of this screen's layout.
            AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // Runs whether or not a content ad was requested.
        AdHelper.update();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added in code after the inflated items, with the share icon, and shown in the bar
        // together with its text.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the image and background drawables and the reference, so the view does not hold
        // them after the activity is destroyed.
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.share:
                startActivity(UrlLauncher.createShareIntent(this));
                break;
            default:
                // The result is false only when neither FeedTitles nor the superclass handles the
                // item.
                if (!(FeedTitles.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem))) {
                    handled = false;
                    break;
                }
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
