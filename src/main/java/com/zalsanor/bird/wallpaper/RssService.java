/*
 * Background service that downloads the feed at the URL extra, parses its items and stores each
 * one through the content provider under the given channel id. It broadcasts a starting action
 * before fetching and a processed action afterwards, both carrying the URL, so that listeners can
 * track the fetch; the processed broadcast goes out even when reading or parsing fails. Duplicate
 * items are dropped by the provider's unique rule on channel and link.
 */
package com.zalsanor.bird.wallpaper;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RssService extends IntentService {
    public RssService() {
        super("RssService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("URL");
        Intent starting = new Intent("com.zalsanor.bird.wallpaper.intent.action.FEED_STARTING");
        starting.putExtra("URL", url);
        sendBroadcast(starting);
        try {
            InputStream in = new URL(url).openStream();
            try {
                // A missing CHANNEL_ID extra stores the items under channel -1.
                storeItems(in, intent.getLongExtra("CHANNEL_ID", -1));
            } finally {
                in.close();
            }
        } catch (IOException | XmlPullParserException e) {
            // The feed could not be read: the screen is still told that the fetch is over
        }
        Intent processed = new Intent("com.zalsanor.bird.wallpaper.intent.action.FEED_PROCESSED");
        processed.putExtra("URL", url);
        processed.putExtra("STARTING", false);
        sendBroadcast(processed);
    }

    /**
     * Items inserted before a parse error stay stored, and the error propagates to onHandleIntent.
     */
    private void storeItems(InputStream in, long channelId) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        ContentValues item = null;
        // Walks the parser events up to the end of the document; item is non-null only between an
        // item start tag and its end tag, so the channel's own title and link are ignored.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // getName is null for text events, so each branch tests the event type before calling
            // equals on the name.
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG && name.equals("item")) {
                item = new ContentValues();
                item.put("channel_id", channelId);
            } else if (event == XmlPullParser.START_TAG && item != null) {
                // Names arrive as local names, so a prefixed tag is matched by the part after its
                // colon, as the case comments show.
                switch (name) {
                case "title":
                case "link":
                case "description":
                    // nextText reads the element's text and leaves the parser on its end tag.
                    item.put(name, parser.nextText());
                    break;
                case "encoded": // content:encoded
                    item.put("content", parser.nextText());
                    break;
                case "pubDate":
                    item.put("pubdate", parser.nextText());
                    break;
                case "enclosure":
                    // An enclosure sets media_link only when none is set yet; otherwise it falls
                    // through to the media:content case.
                    if (item.containsKey("media_link")) break;
                    // else the enclosure stands for the missing media:content
                case "content": // media:content
                    // media:content always overwrites, so it wins over an enclosure in either
                    // order; for example, an enclosure followed by media:content stores the
                    // media:content URL.
                    item.put("media_link", parser.getAttributeValue(null, "url"));
                    break;
                case "thumbnail": // media:thumbnail
                    item.put("thumb", parser.getAttributeValue(null, "url"));
                    break;
                }
            } else if (event == XmlPullParser.END_TAG && name.equals("item") && item != null) {
                // Each item is inserted when its end tag is reached; the provider skips it if the
                // same channel already has that link.
                getContentResolver().insert(FeedContracts.ItemsContract.CONTENT_URI, item);
                item = null;
            }
        }
    }
}
