/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): a small working replacement, written from this app's callers. */
package com.chad.library.adapter.base.listener;

public abstract class SimpleClickListener {
    public static String TAG = "SimpleClickListener";
}
