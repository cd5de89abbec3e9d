/*
 * Forwards every scroll change to an optional scroll listener, then tells an optional bottom
 * listener whether the visible window reaches the end of its content. The bottom listener is
 * called on every change with true or false, not only once at the bottom.
 */
package com.jaltavio.sjy.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listeners each scroll and whether it has reached the bottom.
 */
public class PageListScrollView extends ScrollView {
    private OnScrollToBottomListener onScrollToBottomListener;
    private ScrollViewListener scrollViewListener;

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public interface ScrollViewListener {
        void onScrollChanged(PageListScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public PageListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        onScrollToBottomListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        // A ScrollView with no child has nothing to measure, so the bottom check is skipped.
        if (onScrollToBottomListener != null && getChildCount() > 0) {
            // With a 2000 px child and an 800 px view, y of 1200 gives true and 1199 gives false.
            onScrollToBottomListener.onScrollBottomListener(y + getHeight() >= getChildAt(0).getMeasuredHeight());
        }
    }
}
