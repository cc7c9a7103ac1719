/*
 * Detail screen that pages through feed items as photos, each page being an HTML image of the
 * item's media link followed by the item's text when that is enabled. Intent extras turn on
 * set-as-wallpaper, download and text, and the wallpaper and download menu items are added only
 * when their extras are set. Both actions use the media link of the row the pager currently shows:
 * the wallpaper is fetched and applied in a background task that reports the result in a toast,
 * and downloads are queued with the system download manager.
 */
package com.zalsanor.bird.wallpaper;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RSSPhotoContentActivity extends RSSContentActivity {
    private boolean photoWallpaper;
    private boolean photoDownload;
    private boolean photoText;

    /**
     * Builds one page per cursor row, passes the link as the base URL and an empty date, and asks
     * the page to render HTML rather than load the link.
     */
    public final class PhotoPagerAdapter extends CursorPagerAdapter {
        public PhotoPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public Fragment createFragment(Cursor c) {
            String title = c.getString(c.getColumnIndexOrThrow("title"));
            String url = c.getString(c.getColumnIndexOrThrow("link"));
            // The media link is escaped so that a quote in it cannot end the src attribute; for
            // example, & becomes &amp;, which the HTML parser turns back.
            String content = "<img src=\"" + TextUtils.htmlEncode(c.getString(c.getColumnIndexOrThrow("media_link")))
                    + "\" style=\"width:100%\"/>" + (photoText ? getContentText(c) : "");
            return RSSContentFragment.newInstance(title, url, content, "", false);
        }
    }

    @Override
    protected final void onPrepareExtras(Bundle extras) {
        // Each option stays off when its extra is missing.
        photoWallpaper = extras.getBoolean("PHOTO_WALLPAPER", false);
        photoDownload = extras.getBoolean("PHOTO_DOWNLOAD", false);
        photoText = extras.getBoolean("PHOTO_TEXT", false);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return "RSS Photo";
    }

    @Override
    protected final boolean hasCustomContentView() {
        return true;
    }

    @Override
    protected final void onSetContentView() {
        setContentView(R.layout.rss_details_main);
    }

    @Override
    protected final CursorPagerAdapter createPagerAdapter() {
        return new PhotoPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    protected final ViewPager createPager() {
        // The pager view in the layout must be a WebViewPager, or this cast fails.
        return (WebViewPager) findViewById(R.id.pager);
    }

    @Override
    protected final int getMenuResId() {
        // The menu used here is the variant with no refresh item.
        return R.menu.rss_content_options_menu_no_refresh;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item is added only when its extra enabled it, before the menu is passed on to the
        // base class.
        if (photoWallpaper) menu.add(0, R.id.wallpaper, 0, R.string.set_wallpaper);
        if (photoDownload) menu.add(0, R.id.download, 0, R.string.download);
        return super.onCreateOptionsMenu(menu);
    }

    private String currentPhotoUrl() {
        Cursor c = pagerAdapter.getCursor();
        // Returns null when no cursor is loaded yet or when the shown position has no row; moving
        // the cursor here is harmless because pages reposition it before they read.
        if (c == null || !c.moveToPosition(pager.getCurrentItem())) return null;
        return c.getString(c.getColumnIndexOrThrow("media_link"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other item, such as share or home, is left to the base class.
        if (id != R.id.wallpaper && id != R.id.download) {
            return super.onOptionsItemSelected(item);
        }
        String photoUrl = currentPhotoUrl();
        // With no photo to act on, the tap still counts as handled.
        if (photoUrl == null) {
            return true;
        }
        if (id == R.id.wallpaper) {
            // The task keeps the application context, so it holds no reference to this activity
            // after the activity ends.
            new WallpaperTask(getApplicationContext()).execute(photoUrl);
        } else {
            Uri uri = Uri.parse(photoUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file goes to the public Pictures folder, named after the URL's last path
            // segment; for example, a URL ending in /owl.jpg saves as owl.jpg.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.getLastPathSegment());
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        }
        return true;
    }

    /**
     * Streams the image at the URL into WallpaperManager; only an IOException counts as failure.
     */
    private static class WallpaperTask extends AsyncTask<String, Void, Boolean> {
        private final Context context;

        WallpaperTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                InputStream in = new URL(urls[0]).openStream();
                try {
                    WallpaperManager.getInstance(context).setStream(in);
                } finally {
                    // The stream is closed whether or not setStream succeeds.
                    in.close();
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // This runs on the main thread after the background step, so the toast can be shown
            // here.
            Toast.makeText(context, done ? R.string.wallpaper_set : R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
