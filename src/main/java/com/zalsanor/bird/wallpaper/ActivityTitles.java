/*
 * Returns the title at an index of a string-array resource, or an empty string for index -1.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;

public final class ActivityTitles {
    public static String getTitle(Context context, int index) {
        return index == -1 ? "" : context.getResources().getStringArray(R.array.activity_000_titles)[index];
    }
}
