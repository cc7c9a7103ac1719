// Stand-in for the ad network's banner helper: the app's ad calls run, and no ad is shown.
package com.zalsanor.bird.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void update() {
    }
}
