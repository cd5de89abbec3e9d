/* Stand-in for MagicIndicator (not served): a small working replacement, written from this app's callers. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** The line under the selected title: this stand-in only keeps its colour and selected page. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    private int mMode;
    private int mSelected;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        setBackgroundColor(colors[0]);
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
    }
}
