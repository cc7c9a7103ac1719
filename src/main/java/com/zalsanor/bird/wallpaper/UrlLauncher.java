/*
 * Builds a chooser for sharing plain text about the app, filling the share_app_text template with
 * the app name and the package name.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.content.Intent;

public final class UrlLauncher {
    public static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text,
                context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
