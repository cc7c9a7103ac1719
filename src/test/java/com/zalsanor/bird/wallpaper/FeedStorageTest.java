/*
 * Checks the feed storage path end to end. Channel rows are written through the ContentResolver to
 * FeedContracts URIs, RssService runs synchronously on an intent carrying URL and CHANNEL_ID, and
 * items are read back by channel_id. The tests cover parsing a served two-item feed without
 * storing duplicates, the start and end broadcasts of a failed fetch, channel lookup by link, and
 * TimeUtils reading its own time strings.
 */
package com.zalsanor.bird.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Uses the link as the title too and returns the id parsed from the URI that insert returns;
     * inserting an existing link yields that row's id.
     */
    private long insertChannel(String link) {
        ContentValues values = new ContentValues();
        values.put("title", link);
        values.put("link", link);
        return ContentUris.parseId(resolver.insert(FeedContracts.ChannelsContract.CONTENT_URI, values));
    }

    private void fetch(String url, long channelId) {
        Intent intent = new Intent(app, RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        // handleIntent calls onHandleIntent on the test thread, so the fetch and all its writes
        // and broadcasts finish before this returns.
        Robolectric.buildIntentService(RssService.class, intent).create().handleIntent();
    }

    private Cursor items(long channelId) {
        // Sorting by _id gives insert order, so the first row is the feed's first item.
        return resolver.query(FeedContracts.ItemsContract.CONTENT_URI, null, "channel_id = ?",
                new String[] { Long.toString(channelId) }, "_id");
    }

    private void assertFetchBroadcasts(String url) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the first and last broadcasts are checked; any sent in between are ignored.
        assertEquals("com.zalsanor.bird.wallpaper.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals(url, sent.get(0).getStringExtra("URL"));
        Intent processed = sent.get(sent.size() - 1);
        assertEquals("com.zalsanor.bird.wallpaper.intent.action.FEED_PROCESSED", processed.getAction());
        assertEquals(url, processed.getStringExtra("URL"));
        // The default is true, so this fails unless STARTING is present and false.
        assertFalse(processed.getBooleanExtra("STARTING", true));
    }

    @Test
    public void serviceStoresTheFeedsItemsOnce() throws Exception {
        // Each test starts its own server on a free port, so expected media URLs are built from
        // the returned base.
        String base = TestFeeds.serve();
        String url = base + TestFeeds.FEED_PATH;
        long channelId = insertChannel(url);
        fetch(url, channelId);
        assertFetchBroadcasts(url);

        Cursor c = items(channelId);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("First owl", c.getString(c.getColumnIndexOrThrow("title")));
        assertEquals("https://example.org/owls/1", c.getString(c.getColumnIndexOrThrow("link")));
        assertEquals("Owl one", c.getString(c.getColumnIndexOrThrow("description")));
        // The publication date is stored as the feed's raw string, not reformatted.
        assertEquals("Mon, 07 Dec 2026 10:15:00 -0800", c.getString(c.getColumnIndexOrThrow("pubdate")));
        assertEquals(base + TestFeeds.PHOTO_PATH, c.getString(c.getColumnIndexOrThrow("media_link")));
        // The first item's media_link comes from media:content and its thumb from media:thumbnail,
        // told apart by the ?s suffix.
        assertEquals(base + TestFeeds.PHOTO_PATH + "?s", c.getString(c.getColumnIndexOrThrow("thumb")));
        c.moveToNext();
        assertEquals("Owl two, in full", c.getString(c.getColumnIndexOrThrow("content")));
        // The second item has only an enclosure, so media_link is filled from the enclosure url.
        assertEquals(base + TestFeeds.PHOTO_PATH, c.getString(c.getColumnIndexOrThrow("media_link")));
        c.close();

        // Fetching the same feed again must leave the count at two, so the service does not add
        // items it already stored.
        fetch(url, channelId);
        Cursor again = items(channelId);
        assertEquals(2, again.getCount());
        again.close();
    }

    @Test
    public void unreadableFeedStillEndsTheFetchAndStoresNothing() throws Exception {
        // No server context matches this path, so HttpServer answers 404, and the fetch must still
        // send both broadcasts.
        String url = TestFeeds.serve() + "/missing.xml";
        long channelId = insertChannel(url);
        fetch(url, channelId);
        assertFetchBroadcasts(url);
        Cursor c = items(channelId);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void aChannelIsStoredOnceAndUpdatedByItsAddress() {
        long first = insertChannel("https://example.org/owls");
        assertEquals(first, insertChannel("https://example.org/owls"));
        long other = insertChannel("https://example.org/eagles");
        assertTrue(other != first);

        ContentValues values = new ContentValues();
        values.put("last_update", "now");
        // Updating by an id URI with no selection must change only that row; the loop checks the
        // other channel too.
        resolver.update(ContentUris.withAppendedId(FeedContracts.ChannelsContract.CONTENT_URI, first), values, null, null);
        for (long id : new long[] { first, other }) {
            Cursor c = resolver.query(ContentUris.withAppendedId(FeedContracts.ChannelsContract.CONTENT_URI, id), null,
                    null, null, null);
            c.moveToFirst();
            // The untouched channel reads null, so last_update starts empty on insert.
            assertEquals(id == first ? "now" : null, c.getString(c.getColumnIndexOrThrow("last_update")));
            c.close();
        }
    }

    @Test
    public void parseDateReadsWhatGetNowStringWrites() {
        Date parsed = TimeUtils.parseDate(TimeUtils.getNowString());
        // The two-second tolerance covers any precision the string format drops and the time
        // between the two calls.
        assertTrue(Math.abs(parsed.getTime() - System.currentTimeMillis()) < 2000);
        // Unparseable text yields null rather than an exception.
        assertNull(TimeUtils.parseDate("yesterday-ish"));
    }
}
