/*
 * Layout manager for RecyclerView that makes smoothScrollToPosition quick and stops with the
 * target item at the list's top, by building a fresh inner scroller per call that asks this
 * manager for direction.
 */
package com.cybenix.duty.baseutils.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LinearLayoutManagerWithScrollTop extends LinearLayoutManager{
    public LinearLayoutManagerWithScrollTop(Context context) {
        super(context);
    }

    public LinearLayoutManagerWithScrollTop(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWithScrollTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopSnappedSmoothScroller linearSmoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Non-static inner class, so it can reach the enclosing manager through
     * LinearLayoutManagerWithScrollTop.this.
     */
    class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating lets the direction follow the outer manager's orientation and
            // reverse-layout setting.
            return LinearLayoutManagerWithScrollTop.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, so one inch of travel takes 6 ms on any screen; e.g. at 480 dpi
        // this is 0.0125 ms per pixel, and 960 px (two inches) take 12 ms.
        return 6f / displayMetrics.densityDpi;
    }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target child's top edge with the list's top instead of the nearest edge;
            // horizontal snapping keeps the default.
            return SNAP_TO_START;
        }
    }
}
