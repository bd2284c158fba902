// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x): a
// FrameLayout around one scrolling child (the list). Pulling down when the child is at its top, or
// up when it is at its end, moves the child with the finger; letting go past a threshold starts a
// refresh or a load-more, which holds the child offset until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Only the content child moves in this stub; SmartRefreshLayout itself also shows a header view in
 * the gap above the content while pulling down and a footer view below it while pulling up.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int mTouchSlop;
    /** Child offset, in pixels, that a pull must pass to fire; also the offset held while busy. */
    private final float mThreshold;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    /** PULL_DOWN while refreshing, PULL_UP while loading more, PULL_NONE when idle. */
    private int mBusy = PULL_NONE;

    private float mDownY;
    private int mPull = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mBusy == PULL_DOWN) {
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mBusy == PULL_UP) {
            settle();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPull = pullFor(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mPull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    mPull = pullFor(dy);
                }
                if (mPull != PULL_NONE && content != null) {
                    float offset = dy / 2;
                    content.setTranslationY(mPull == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPull == PULL_DOWN && dy / 2 >= mThreshold) {
                    start(PULL_DOWN);
                    mRefreshListener.onRefresh(this);
                } else if (mPull == PULL_UP && -dy / 2 >= mThreshold) {
                    start(PULL_UP);
                    mLoadMoreListener.onLoadMore(this);
                } else if (mPull != PULL_NONE) {
                    settle();
                }
                mPull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    settle();
                }
                mPull = PULL_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Which pull a vertical drag of dy starts, if any. */
    private int pullFor(float dy) {
        View content = getContent();
        if (mBusy != PULL_NONE || content == null || Math.abs(dy) < mTouchSlop) {
            return PULL_NONE;
        }
        if (dy > 0 && mRefreshListener != null && !content.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < 0 && mLoadMoreListener != null && mEnableLoadMore && !mNoMoreData
                && !content.canScrollVertically(1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    private void start(int busy) {
        mBusy = busy;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(busy * mThreshold).start();
        }
    }

    private void settle() {
        mBusy = PULL_NONE;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).start();
        }
    }

    private View getContent() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }
}
