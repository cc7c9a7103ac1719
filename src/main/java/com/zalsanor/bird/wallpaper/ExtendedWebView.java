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

    public final boolean hasHorizontalScrollInDirection(int i) {
        boolean z = false;
        int computeHorizontalScrollOffset = computeHorizontalScrollOffset();
        int computeHorizontalScrollRange = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (computeHorizontalScrollRange != 0) {
            if (i < 0) {
                if (computeHorizontalScrollOffset > 0) {
                    z = true;
                }
                return z;
            } else if (computeHorizontalScrollOffset < computeHorizontalScrollRange - 1) {
                z = true;
            }
        }
        return z;
    }
}
