/*
 * Shows every view an adapter builds side by side in one scrollable row, and turns a tap on any of
 * them into a call to the item listener with that view and its index. The listener is read at tap
 * time, so setting it before or after initDatas both work.
 */
package com.jaltavio.sjy.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of the adapter's views; a tap reports the view and its position.
 */
public class JaltavioHorizontalScrollView extends HorizontalScrollView {
    /**
     * The scroll view's only child, since a HorizontalScrollView hosts a single direct child;
     * every item view is added here.
     */
    private final LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public JaltavioHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void initDatas(BaseAdapter adapter) {
        // Clears the previous items so a second call replaces the row instead of appending to it.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            View view = adapter.getView(i, null, container);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
            container.addView(view);
        }
    }
}
