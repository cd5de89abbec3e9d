/* Stand-in for MagicIndicator (not served): a small working replacement, written from this app's callers. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/** The line under the selected title: this stand-in keeps its colour and draws no line. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
    }

    public void setColors(Integer... colors) {
        setBackgroundColor(colors[0]);
    }
}
