/*
 * Content URIs for the feed provider's channels and items tables under one authority, the same
 * constant that FeedProvider's URI matcher registers.
 */
package com.zalsanor.bird.wallpaper;

import android.net.Uri;

public final class FeedContracts {
    public static final String AUTHORITY = "com.zalsanor.bird.wallpaper.feeds";

    public static final class ChannelsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
    }

    public static final class ItemsContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
    }
}
