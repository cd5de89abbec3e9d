/* Stand-in for Banner 1.4.x (not served): a small working replacement, written from this app's callers. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
