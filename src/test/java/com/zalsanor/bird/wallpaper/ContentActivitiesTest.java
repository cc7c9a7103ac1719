/*
 * Robolectric tests of the two feed readers. Three tests serve a test feed, open it, tap an item
 * and start a reader with the intent the tap sends; the last test inserts items itself and builds
 * its intent by hand. They check which page the pager shows, the HTML or URL each web view loaded,
 * which menu items exist, and what the wallpaper, download, share and up actions produce.
 */
package com.zalsanor.bird.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContentActivitiesTest {
    /**
     * Base URL of the served feed; read sets it and the photo test builds expected URLs from it.
     */
    private String base;

    /** Opens the feed, taps the item at position and starts reader with the intent that the tap sends. */
    private <T extends RSSContentActivity> T read(Class<T> reader, int position, boolean openLinkInApp) throws Exception {
        base = TestFeeds.serve();
        Intent intent = TestFeeds.tapItem(TestFeeds.openFeed(base), position);
        // Keeps the tapped item's extras but sends the intent to the reader under test.
        intent.setClassName(intent.getComponent().getPackageName(), reader.getName());
        intent.putExtra("OPEN_LINK_IN_APP", openLinkInApp);
        return open(reader, intent);
    }

    /** Starts reader with intent and waits until it shows one of the channel's two items. */
    private static <T extends RSSContentActivity> T open(Class<T> reader, Intent intent) throws Exception {
        // setup drives the activity through creation, start and resume.
        T activity = Robolectric.buildActivity(reader, intent).setup().get();
        // Polls rather than asserting at once, because the pager may have no rows or no page view
        // right after setup.
        TestFeeds.waitUntil(() -> activity.pagerAdapter.getCount() == 2 && shownPage(activity) != null);
        return activity;
    }

    private static WebView shownPage(RSSContentActivity activity) {
        // instantiateItem returns the fragment for the current position, and that fragment's view
        // is the web view it built.
        Fragment page = (Fragment) activity.pagerAdapter.instantiateItem(activity.pager, activity.pager.getCurrentItem());
        return (WebView) page.getView();
    }

    private static Menu optionsMenu(RSSContentActivity activity) {
        // A fresh menu shows exactly which items onCreateOptionsMenu adds.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void photoViewerShowsTheTappedPhotoThenSetsDownloadsAndSharesIt() throws Exception {
        // Position 1 opens the second of the channel's two items.
        RSSPhotoContentActivity viewer = read(RSSPhotoContentActivity.class, 1, false);
        assertEquals(1, viewer.pager.getCurrentItem());
        String page = shadowOf(shownPage(viewer)).getLastLoadDataWithBaseURL().data;
        // The page embeds the served photo and the item's full text.
        assertTrue(page.contains("<img src=\"" + base + TestFeeds.PHOTO_PATH + "\""));
        assertTrue(page.contains("Owl two, in full"));
        Menu menu = optionsMenu(viewer);
        // Both items are present only when the wallpaper and download extras are on, so the tapped
        // intent must have enabled them.
        assertNotNull(menu.findItem(R.id.wallpaper));
        assertNotNull(menu.findItem(R.id.download));

        shadowOf(viewer).clickMenuItem(R.id.wallpaper);
        // The wallpaper task runs in the background, so the test waits for its success toast.
        TestFeeds.waitUntil(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The stored wallpaper must be the 3 by 2 bitmap expected from the served photo.
        assertEquals(3, wallpaper.getWidth());
        assertEquals(2, wallpaper.getHeight());

        shadowOf(viewer).clickMenuItem(R.id.download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download is queued, for the URL of the shown photo.
        assertEquals(1, downloads.getRequestCount());
        assertEquals(base + TestFeeds.PHOTO_PATH, shadowOf(downloads.getRequest(0)).getUri().toString());

        // Share is handled by the base reader; the expected text is the item's title, a colon and
        // its link.
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertEquals("Second owl: https://example.org/owls/2",
                shadowOf(viewer).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The tapped intent carries an up target, so home starts that activity; the hand-built
        // intent in the last test has none.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(Flickr7376.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classicReaderShowsTheArticle() throws Exception {
        RSSClassicContentActivity reader = read(RSSClassicContentActivity.class, 0, false);
        String page = shadowOf(shownPage(reader)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("First owl"));
        // The expected date is computed the same way the reader computes it, so the check holds
        // whatever the current time.
        assertTrue(page.contains(TimeUtils.formatDate(TimeUtils.parseDate("Mon, 07 Dec 2026 10:15:00 -0800"), new Date())));
        assertTrue(page.contains("Owl one"));
        // An article rendered as HTML gets no refresh item.
        assertEquals(null, optionsMenu(reader).findItem(R.id.refresh));
    }

    @Test
    public void classicReaderLoadsTheLinkWhenAsked() throws Exception {
        RSSClassicContentActivity reader = read(RSSClassicContentActivity.class, 0, true);
        // With OPEN_LINK_IN_APP the page loads the item's link instead of HTML, and the refresh
        // item appears.
        assertEquals("https://example.org/owls/1", shadowOf(shownPage(reader)).getLastLoadedUrl());
        assertNotNull(optionsMenu(reader).findItem(R.id.refresh));
    }

    @Test
    public void classicReaderShowsItemsWithoutTitleOrLinkAndGoesUpOnlyWithAnUpIntent() throws Exception {
        // Adds two items to channel 7, one without a title and then, by editing the same values,
        // one without a link.
        ContentValues item = new ContentValues();
        item.put("channel_id", 7);
        item.put("link", "https://example.org/owls/3");
        item.put("description", "Owl three");
        RuntimeEnvironment.getApplication().getContentResolver().insert(FeedContracts.ItemsContract.CONTENT_URI, item);
        item.put("title", "Fourth owl");
        item.remove("link");
        RuntimeEnvironment.getApplication().getContentResolver().insert(FeedContracts.ItemsContract.CONTENT_URI, item);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RSSClassicContentActivity.class);
        intent.putExtra("CHANNELID", 7L);
        intent.putExtra("POSITION", 1); // the items come in the order of their links, the missing one first
        RSSClassicContentActivity untitled = open(RSSClassicContentActivity.class, intent);
        assertTrue(shadowOf(shownPage(untitled)).getLastLoadDataWithBaseURL().data.contains("Owl three"));
        shadowOf(untitled).clickMenuItem(android.R.id.home);
        // With no up target in the intent, home starts no activity.
        assertNull(shadowOf(untitled).getNextStartedActivity());
        shadowOf(untitled).clickMenuItem(R.id.share);
        // Without a title, the share text is just the link.
        assertEquals("https://example.org/owls/3",
                shadowOf(untitled).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        intent.putExtra("POSITION", 0);
        intent.putExtra("OPEN_LINK_IN_APP", true);
        // Position 0 is the item without a link, so even in link mode it gets no refresh item.
        assertNull(optionsMenu(open(RSSClassicContentActivity.class, intent)).findItem(R.id.refresh));
    }
}
