/*
 * Navigation helpers: one builds an intent that returns to an activity by clearing the activities
 * stacked above it, and the other finishes the current activity when the home item is chosen and
 * reports any other item as unhandled.
 */
package com.zalsanor.bird.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

public final class FeedTitles {
    public static Intent createUpIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
