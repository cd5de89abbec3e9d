/* Stand-in for SmartRefreshLayout 1.0.x (not served): a small working replacement, written from this app's callers. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
