// Stand-in for the ad network's ad manager: the app's ad calls run, and no ad is shown.
package com.zalsanor.bird.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    public static void showBannerAd(Activity activity, LinearLayout adLayout) {
    }

    public static void showAd(Activity activity, LinearLayout adLayout, int placement, boolean suppressAdMob) {
    }
}
