/*
 * Screen helpers: a device counts as a tablet when its smallest width is at least 600 dp, and the
 * screen width is reported in pixels.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;

public final class DisplayUtils {
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
