/*
 * Covers the Flickr7376 feed screen. The first test fetches the locally served feed through
 * TestFeeds and RssService, then checks the grid, photo sizing, the extras sent to
 * RSSPhotoContentActivity and sharing. The second checks that a reopened screen starts no new
 * fetch, that returning from another feed screen does not fetch either, and that the refresh menu
 * item does.
 */
package com.zalsanor.bird.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {
    @Test
    public void fetchesTheFeedShowsItsGridAndOpensAndSharesAnItem() throws Exception {
        Flickr7376 feed = TestFeeds.openFeed(TestFeeds.serve());
        // openFeed only peeked, so this takes the fetch the activity itself started during setup.
        Intent fetch = shadowOf(feed).getNextStartedService();
        assertEquals(RssService.class.getName(), fetch.getComponent().getClassName());
        // The activity asks for its resource URL; openFeed swapped in the local server's URL
        // before running the service.
        assertEquals(feed.getString(R.string.Flickr7376_rss_feed_url), fetch.getStringExtra("URL"));
        long channelId = fetch.getLongExtra("CHANNEL_ID", -1);
        assertTrue(channelId > 0);

        RecyclerView grid = (RecyclerView) feed.findViewById(R.id.recycler_view);
        assertEquals("First owl", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Second owl", ((TextView) grid.getChildAt(1).findViewById(R.id.title)).getText().toString());
        for (int i = 0; i < 2; i++) {
            ImageView photo = (ImageView) grid.getChildAt(i).findViewById(R.id.photo);
            // Photos load asynchronously, so the main looper is run until each drawable is set.
            TestFeeds.waitUntil(() -> photo.getDrawable() != null);
            // Half the grid width at 16:9 with integer division: a 480-pixel grid gives 480 / 2 =
            // 240 and 240 * 9 / 16 = 135.
            assertEquals(grid.getWidth() / 2 * 9 / 16, photo.getHeight());
        }

        Intent open = TestFeeds.tapItem(feed, 1);
        assertEquals(RSSPhotoContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("POSITION", -1));
        // The content activity takes the channel as CHANNELID, unlike the CHANNEL_ID extra sent to
        // the service.
        assertEquals(channelId, open.getLongExtra("CHANNELID", 0));
        assertTrue(open.getBooleanExtra("PHOTO_WALLPAPER", false));
        assertTrue(open.getBooleanExtra("PHOTO_DOWNLOAD", false));
        assertTrue(open.getBooleanExtra("PHOTO_TEXT", false));
        Intent up = open.getParcelableExtra("UP_INTENT");
        assertEquals(Flickr7376.class.getName(), up.getComponent().getClassName());

        grid.getChildAt(0).findViewById(R.id.share).performClick();
        Intent send = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // startsWith leaves room for further text after the item's link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://example.org/owls/1"));

        MatrixCursor noLink = new MatrixCursor(new String[] { "link" });
        noLink.addRow(new Object[] { null });
        noLink.moveToFirst();
        // A cursor whose link is null must produce empty share text rather than an exception.
        feed.shareItem(noLink, 0);
        send = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void skipsAFetchWithinFiveMinutesButRefreshes() {
        ActivityController<Flickr7376> first = Robolectric.buildActivity(Flickr7376.class).setup();
        Intent fetch = shadowOf(first.get()).getNextStartedService();
        Intent processed = new Intent("com.zalsanor.bird.wallpaper.intent.action.FEED_PROCESSED");
        processed.putExtra("URL", fetch.getStringExtra("URL"));
        // A FEED_PROCESSED broadcast for the fetched URL stands in for the end of a fetch, and
        // idling delivers it before the activity is torn down.
        first.get().sendBroadcast(processed);
        shadowOf(first.get().getMainLooper()).idle();
        // The first instance is fully destroyed, so skipping the next fetch must rest on state
        // that outlives one activity.
        first.pause().stop().destroy();

        ActivityController<Flickr7376> controller = Robolectric.buildActivity(Flickr7376.class).setup();
        Flickr7376 again = controller.get();
        assertNull(shadowOf(again).getNextStartedService());
        // Another feed opened over this one does not take its place when the user comes back
        controller.pause();
        Robolectric.buildActivity(Flickr7377.class).setup().pause().stop().destroy();
        // Discards the next recorded service start so that the following assertion sees only what
        // resume starts.
        shadowOf(again).getNextStartedService();
        controller.resume();
        assertNull(shadowOf(again).getNextStartedService());
        // Refresh fetches even though a fetch finished moments ago.
        shadowOf(again).clickMenuItem(R.id.refresh);
        assertEquals(fetch.getStringExtra("URL"), shadowOf(again).getNextStartedService().getStringExtra("URL"));
    }
}
