/*
 * Adds a divider gap after each RecyclerView row and paints it grey. getItemOffsets reserves
 * dividerHeight pixels, below a row for HORIZONTAL and to its right otherwise. onDraw fills that
 * same strip, shortened by margin at both ends, unless drawing was switched off, which leaves only
 * the gap. Sizes are converted from dp to pixels once, in the constructor.
 */
package com.jaltavio.sjy.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: a HORIZONTAL divider is a line under each row, a VERTICAL one a line beside it;
 * dividerHeight thick and inset by margin on both ends, both in dp.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int dividerHeight;
    private final int margin;
    private final Paint paint = new Paint();
    private boolean onlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int orientation, float dividerHeight, float margin) {
        float density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
        // The cast truncates: 0.5 dp at density 3 gives 1 px, but at density 1.5 it gives 0, which
        // removes the divider.
        this.dividerHeight = (int) (dividerHeight * density);
        this.margin = (int) (margin * density);
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean onlySetItemOffsetsButNoDraw) {
        this.onlySetItemOffsetsButNoDraw = onlySetItemOffsetsButNoDraw;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Orientation names the divider's direction, not the list's: HORIZONTAL means a horizontal
        // line, so the space goes under the row.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (onlySetItemOffsetsButNoDraw) {
            return;
        }
        // Only attached children are walked, so dividers are drawn for rows on screen, the last
        // one included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Example: a row spanning x 0 to 1080 with bottom 200, a margin of 48 px and a
                // height of 3 px gets the rectangle (48, 200) to (1032, 203), inside the gap
                // reserved in getItemOffsets.
                c.drawRect(child.getLeft() + margin, child.getBottom(), child.getRight() - margin, child.getBottom() + dividerHeight, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + margin, child.getRight() + dividerHeight, child.getBottom() - margin, paint);
            }
        }
    }
}
