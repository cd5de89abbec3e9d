/**
 * The app's crash guard (Cockroach) runs the main loop nested inside a posted message, as on a
 * device; so the tests run beside a main thread of their own, as instrumentation tests do.
 */
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
package com.jaltavio.sjy;

import org.robolectric.annotation.LooperMode;
