/* Stand-in for LabelsView (not served): written from this app's callers, which only look it up. */
package com.donkingliang.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelsView extends LinearLayout {
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
