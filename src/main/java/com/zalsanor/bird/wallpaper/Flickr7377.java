/*
 * A photo feed screen for one RSS feed. It gives RSSActivityBase the photo_feed_main layout, a
 * PhotoFeedAdapter, the feed URL and titles from string resources, and RSSPhotoContentActivity as
 * the item target. prepareIntent marks intents with wallpaper, download and text flags. A
 * swipe-to-refresh view calls loadFeed(true), and the showLoading and onClearContent hooks turn
 * its spinner on and off. The RSS data source is static, so every instance of this class reuses
 * one.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Flickr7377 extends RSSActivityBase {
    /**
     * Created lazily by getDataSource and kept in a static field, so a recreated screen reuses the
     * same source.
     */
    private static RssDataSource dataSource;
    /**
     * One ad check shared by all instances of this class.
     */
    private static AndromoActivity.AdCheck adHelper = new AndromoActivity.AdCheck();
    private final boolean allowLoadMore;
    private final boolean allowPaging;
    private final boolean allowRefresh;
    private boolean allowFilter;
    private boolean allowSort;
    private SwipeRefreshLayout swipeRefresh;

    public Flickr7377() {
        // All five flags start true; the three final ones cannot change after construction.
        this.allowRefresh = true;
        this.allowLoadMore = true;
        this.allowPaging = true;
        this.allowSort = true;
        this.allowFilter = true;
    }

    @Override
    protected final void prepareIntent(Intent intent) {
        // Sets three boolean extras on the given intent, all to true.
        intent.putExtra("PHOTO_WALLPAPER", true);
        intent.putExtra("PHOTO_DOWNLOAD", true);
        intent.putExtra("PHOTO_TEXT", true);
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowAds() {
        // The "none" argument is passed unchanged to AdCheck.shouldShow.
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_feed_main);
    }

    @Override
    public final FeedDataSource getDataSource() {
        // The first call creates the source; later calls, even from new instances, return the same
        // object.
        if (dataSource == null) {
            dataSource = new RssDataSource();
        }
        return dataSource;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // This activity fills the first three arguments, and "16:9" is passed as the last.
        return new PhotoFeedAdapter(this, this, this, "16:9");
    }

    @Override
    protected final int getLinkMode() {
        return LinkMode.INTERNAL_READER;
    }

    @Override
    protected final String getFeedUrl() {
        // The URL comes from a resource specific to this class; the title, theme and up target are
        // the other per-screen values.
        return getString(R.string.Flickr7377_rss_feed_url);
    }

    @Override
    protected final String getTitleText() {
        return "RSS Photo Feed";
    }

    @Override
    protected final String getSubtitleText() {
        return getString(R.string.Flickr7377_activity_title);
    }

    @Override
    protected final void onClearContent() {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyTitle(R.string.Flickr7377_activity_title);
        // Looked up after super.onCreate. When the view is missing, no refresh listener is set and
        // both spinner hooks do nothing.
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    Flickr7377.this.loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected final void showLoading() {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(true);
        }
    }

    @Override
    protected final Class<?> getTargetClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation is built by FeedTitles from this class.
        return FeedTitles.createUpIntent(this, Flickr7377.class);
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Flickr7377;
    }
}
