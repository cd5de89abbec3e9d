/*
 * Cycles one line of text through a list: the first entry shows at once, then a self-reposting
 * Runnable shows the next every interval. startSimpleRoll wraps plain strings and restarts from
 * the start. At the end of a round the listener may hand back a new list, and an empty or null one
 * stops the rolling. clear cancels the queued step and empties the text.
 */
package com.jaltavio.sjy.model.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rolls through its texts, one every ROLL_INTERVAL ms. The listener may replace or drop (null)
 * each text before it shows, and gives the list for the next round when one ends.
 */
public class MarqueeTextView extends TextView {
    private static final int ROLL_INTERVAL = 3000;
    private List<DisplayEntity> datas = new ArrayList<>();
    private int index;
    private OnMarqueeListener onMarqueeListener;

    public interface OnMarqueeListener {
        DisplayEntity onStartMarquee(DisplayEntity displayEntity, int index);

        List<DisplayEntity> onMarqueeFinished(List<DisplayEntity> originalDatas);
    }

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setOnMarqueeListener(OnMarqueeListener listener) {
        onMarqueeListener = listener;
    }

    public void startSimpleRoll(List<String> texts) {
        List<DisplayEntity> list = new ArrayList<>();
        for (String text : texts) {
            list.add(new DisplayEntity(text));
        }
        // Cancels a queued step, so a restart does not leave two rolls running, each reposting
        // itself.
        removeCallbacks(roll);
        datas = list;
        index = 0;
        showNext();
    }

    private void showNext() {
        if (datas.isEmpty()) {
            return;
        }
        // With three entries, index reaches 3 after the third shows, wraps to 0 and the next round
        // begins.
        if (index >= datas.size()) {
            index = 0;
            if (onMarqueeListener != null) {
                datas = onMarqueeListener.onMarqueeFinished(datas);
            }
            // An empty or null next round ends the cycle without reposting; only startSimpleRoll
            // resumes it.
            if (datas == null || datas.isEmpty()) {
                datas = new ArrayList<>();
                return;
            }
        }
        DisplayEntity entity = datas.get(index);
        if (onMarqueeListener != null) {
            entity = onMarqueeListener.onStartMarquee(entity, index);
        }
        // Advanced even when the listener drops the entry, so a null entry keeps the previous text
        // for one interval.
        index++;
        if (entity != null) {
            setText(entity.getText());
        }
        postDelayed(roll, ROLL_INTERVAL);
    }

    public void clear() {
        removeCallbacks(roll);
        datas = new ArrayList<>();
        setText("");
    }
}
