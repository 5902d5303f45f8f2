/*
 * Uses a ScrollView as the pulled view: it counts as at its end once it cannot scroll further
 * down, and every scroll change goes to the b listener.
 */
package com.dravavel.seller.yhj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The pull-to-refresh container over a ScrollView; also reports the scroll position as it changes.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /** Told the ScrollView's new vertical scroll position on every scroll. */
    public interface b {
        void a(int scrollY);
    }

    private b onOverScroll;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScroll(b listener) {
        onOverScroll = listener;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (onOverScroll != null) {
                    onOverScroll.a(t);
                }
            }
        };
        // Content shorter than the view is stretched to fill it.
        view.setFillViewport(true);
        return view;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Direction 1 means down; this is also true when the content fits without scrolling, so a
        // pull works on short pages too.
        return !getRefreshableView().canScrollVertically(1);
    }
}
