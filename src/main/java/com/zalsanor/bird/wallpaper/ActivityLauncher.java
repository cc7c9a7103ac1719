/*
 * Starts an activity from the given activity with the given intent, unchanged.
 */
package com.zalsanor.bird.wallpaper;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
