/* Stand-in for MagicIndicator (not served): a small working replacement, written from this app's callers. */
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

/** Moves the attached indicators to the selected page; the caller switches the fragments. */
public class FragmentContainerHelper {
    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private int mLastSelectedIndex;

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
        magicIndicator.onPageSelected(mLastSelectedIndex);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    public void handlePageSelected(int selectedIndex, boolean smooth) {
        mLastSelectedIndex = selectedIndex;
        for (MagicIndicator magicIndicator : mMagicIndicators) {
            magicIndicator.onPageSelected(selectedIndex);
        }
    }
}
