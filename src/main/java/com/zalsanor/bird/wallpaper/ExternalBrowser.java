/*
 * Opens a URL by sending a view intent and lets the system choose the app that handles it.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ExternalBrowser {
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
