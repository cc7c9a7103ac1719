/*
 * A grid layout manager that, on tablets, raises the column count so each column's width stays
 * near the width a column would have across the full screen. It keeps a weak reference to its
 * RecyclerView, set in onAttachedToWindow and cleared on detach, and computeSpanCount reads it.
 * When the view has not been measured yet, a one-shot layout listener reruns the computation
 * later. setSpanCount is overridden so the spanCount field mirrors every value passed to the
 * superclass through it.
 */
package com.zalsanor.bird.wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Weak so the manager does not keep the view alive; while detached it points at null, which
     * makes computeSpanCount return its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Returns the input unchanged when detached, when the view has zero width (after scheduling a
     * retry), or on non-tablets. Example on a tablet: view width 1600, screen width 1200 and input
     * 3 give a target of 400. Three columns differ by 133, and four by 0, which becomes the best.
     * Five differ by 80, worse than the previous step, so the loop stops and returns 4.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView != null) {
            if (recyclerView.getWidth() == 0) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                if (DisplayUtils.isTablet(context)) {
                    // Try up to 9 extra columns and keep the count whose column width is closest to the target
                    int width = recyclerView.getWidth();
                    int targetColumnWidth = DisplayUtils.getScreenWidth(context) / spanCount;
                    int offset = 0;
                    int previousDiff = Integer.MAX_VALUE;
                    int bestCount = spanCount;
                    int bestDiff = Integer.MAX_VALUE;
                    // Stops early once the difference grows over the previous step; a count that
                    // is not a new best but does no worse than the previous step keeps the loop
                    // going.
                    while (offset < 9) {
                        int diff = Math.abs((width / (spanCount + offset)) - targetColumnWidth);
                        if (diff < bestDiff) {
                            bestCount = spanCount + offset;
                            bestDiff = diff;
                        } else if (diff > previousDiff) {
                            break;
                        }
                        offset++;
                        previousDiff = diff;
                    }
                    return bestCount;
                }
            }
        }
        return spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists; removing
            // the listener first makes it run once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // The result is stored through setSpanCount, so it becomes the base for the next
        // computation.
        setSpanCount(computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }
}
