/*
 * Pager that lets an embedded ExtendedWebView keep a horizontal drag while that view can still
 * scroll in the drag's direction, and only pages when it cannot.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager {
    public WebViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ExtendedWebView) {
            // The negated drag distance is passed to ask about the direction the content would
            // move.
            return ((ExtendedWebView) v).hasHorizontalScrollInDirection(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
