/*
 * Wraps a scrolling view and turns an upward drag that goes on after the view has reached its end
 * into one call of the listener's onPullUpToRefresh. The subclass builds the inner view and says
 * when it is at its end. dispatchTouchEvent measures each move, and the refreshing flag blocks
 * further pulls until onRefreshComplete is called. Events are only watched and are always passed
 * on, so the inner view scrolls as usual.
 */
package com.dravavel.seller.yhj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A container around a scrolling view (T) that asks its listener for more content when the user
 * keeps dragging up after the end is reached. Children declared in a layout go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance past the end, in dp, that starts a refresh. */
    private static final float PULL_DISTANCE_DP = 40f;

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_END;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    /**
     * Y of the first move seen at the end; NaN while no pull is being measured.
     */
    private float pullStartY = Float.NaN;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        // super.addView is needed because this class's own addView sends views into T; index -1
        // appends.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its last content, so a further drag up is a pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Children from a layout land in T, so T must be a ViewGroup or this cast fails.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the current refresh, so the next pull starts another one. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Any move while pulling is off, a refresh is running or T is not at its end drops
                // the start point, so the whole pull must happen at the end.
                if (mode != Mode.PULL_FROM_END || refreshing || !isReadyForPullEnd()) {
                    pullStartY = Float.NaN;
                } else if (Float.isNaN(pullStartY)) {
                    pullStartY = event.getY();
                } else if (pullStartY - event.getY() >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    pullStartY = Float.NaN;
                    // Set even when no listener is set, so no further pull fires until
                    // onRefreshComplete.
                    refreshing = true;
                    if (listener != null) {
                        listener.onPullUpToRefresh(this);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A new touch or the end of one always clears the start, so distance never carries
                // over between gestures.
                pullStartY = Float.NaN;
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
