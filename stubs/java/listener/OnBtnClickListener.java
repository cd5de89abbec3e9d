/* Stand-in for UpdateAppUtils 2.x (not served): a small working replacement, written from this app's callers. */
package listener;

public interface OnBtnClickListener {
    /** Returns true when the listener has handled the click itself. */
    boolean onClick();
}
