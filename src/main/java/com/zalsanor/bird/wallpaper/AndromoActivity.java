/*
 * Base activity that applies a theme id from the starting intent, then lets a subclass set its own
 * content view during creation. Subclasses supply the title, the subtitle and whether they are a
 * detail screen; ads are off and the keyword list is empty unless overridden.
 */
package com.zalsanor.bird.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AndromoActivity extends AppCompatActivity {

    public static class AdCheck {
        public boolean shouldShow(Activity activity, String network) {
            // Ads show for any network name except exactly "none", and that includes null.
            return !"none".equals(network);
        }
    }

    protected boolean shouldShowAds() {
        return false;
    }

    protected abstract String getActivityTitle();

    protected abstract String getActivitySubtitle();

    protected abstract boolean isDetailActivity();

    protected boolean hasCustomContentView() {
        return false;
    }

    protected void onSetContentView() {
    }

    public String[] getKeywords() {
        return new String[0];
    }

    protected final void applyTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An extra of 0, which is also the default when it is absent, means no override; the theme
        // is set before super.onCreate so that it applies to the window.
        int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
        if (themeResourceId != 0) {
            setTheme(themeResourceId);
        }
        super.onCreate(savedInstanceState);
        if (hasCustomContentView()) {
            onSetContentView();
        }
    }
}
