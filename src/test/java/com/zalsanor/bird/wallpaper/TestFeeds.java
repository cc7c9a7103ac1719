package com.zalsanor.bird.wallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A two-item RSS feed and a 3x2 photo served on 127.0.0.1, and the waits that the tests share. */
final class TestFeeds {
    static final String FEED_PATH = "/feed.xml";
    static final String PHOTO_PATH = "/photo.png";

    /** Serves the feed and the photo; returns the server's base URL. */
    static String serve() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The base is read after binding so that it carries the chosen port.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // The first item uses media:content and media:thumbnail, and the second uses enclosure and
        // content:encoded. The media URLs embed this server's base.
        String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Owls</title>"
                + "<link>https://example.org/owls</link>"
                + "<item><title>First owl</title><link>https://example.org/owls/1</link>"
                + "<description>Owl one</description><pubDate>Mon, 07 Dec 2026 10:15:00 -0800</pubDate>"
                + "<media:content url=\"" + base + PHOTO_PATH + "\"/><media:thumbnail url=\"" + base + PHOTO_PATH
                + "?s\"/></item>"
                + "<item><title>Second owl</title><link>https://example.org/owls/2</link>"
                + "<description>Owl two</description><content:encoded>Owl two, in full</content:encoded>"
                + "<enclosure url=\"" + base + PHOTO_PATH + "\" type=\"image/png\"/></item></channel></rss>";
        respond(server, FEED_PATH, rss.getBytes(StandardCharsets.UTF_8));
        respond(server, PHOTO_PATH, png.toByteArray());
        // Handlers run on the server's own thread, so requests made from the test thread are
        // answered.
        server.start();
        return base;
    }

    private static void respond(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            // An empty body would need -1 here, because a length of 0 means a chunked response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // There are at most 500 rounds, each advancing looper time 10 ms and sleeping 20 ms of
        // real time (about ten seconds in all). The real sleep lets background loads finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens Flickr7376 as the app does and has RssService fetch the served feed for the channel it started. */
    static Flickr7376 openFeed(String base) throws InterruptedException {
        Flickr7376 feed = Robolectric.buildActivity(Flickr7376.class).setup().get();
        // This copies the peeked intent, which stays queued. Only URL is replaced, so CHANNEL_ID
        // stays the one the activity created.
        Intent fetch = new Intent(shadowOf(feed).peekNextStartedService());
        fetch.putExtra("URL", base + FEED_PATH);
        // The service is run here by hand because the activity's own request is never executed.
        Robolectric.buildIntentService(RssService.class, fetch).create().handleIntent();
        RecyclerView grid = (RecyclerView) feed.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.getChildCount() == 2);
        return feed;
    }

    /** Taps the grid item at position and returns the intent that the tap starts. */
    static Intent tapItem(Flickr7376 feed, int position) {
        RecyclerView grid = (RecyclerView) feed.findViewById(R.id.recycler_view);
        // The position is a laid-out child index, so it matches the adapter only while every item
        // is on screen.
        grid.getChildAt(position).performClick();
        return shadowOf(feed).getNextStartedActivity();
    }
}
