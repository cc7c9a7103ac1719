/*
 * A WebView that reports whether it can still scroll horizontally in a given direction, worked out
 * from its scroll offset, range and extent.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

public class ExtendedWebView extends NestedScrollWebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * A negative direction asks about scrolling left, and any other value asks about scrolling
     * right. Example: range 2000 and extent 1000 give 1000. An offset of 998 returns true to the
     * right, and 999 returns false. A zero range gives false.
     */
    public final boolean hasHorizontalScrollInDirection(int direction) {
        boolean canScroll = false;
        int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range != 0) {
            if (direction < 0) {
                if (offset > 0) {
                    canScroll = true;
                }
                return canScroll;
            } else if (offset < range - 1) {
                canScroll = true;
            }
        }
        return canScroll;
    }
}
