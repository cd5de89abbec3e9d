package com.jaltavio.sjy;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTest {

    /**
     * Cockroach catches a main-thread crash by running the main loop nested inside a message, but
     * Robolectric's main looper takes such a crash itself before any nested loop sees it; so the
     * crash here is on a worker thread that the click starts, which Cockroach's other handler
     * takes, with the same report.
     */
    @Test
    public void aCrashFromAClickIsReportedAndTheAppKeepsRunning() {
        LauncherActivity activity = launch(LauncherActivity.class);
        View content = onMain(() -> activity.findViewById(android.R.id.content));
        run(() -> content.setOnClickListener(v -> new Thread(() -> {
            throw new IllegalStateException("boom in a click");
        }).start()));
        new Handler(Looper.getMainLooper()).post(content::performClick);
        waitUntil("the crash report", () -> !server.crashReports.isEmpty());
        assertEquals("Android", server.crashReports.get(0).get("versionName"));
        assertTrue(String.valueOf(server.crashReports.get(0).get("crashMessage")).contains("boom in a click"));
        assertTrue(onMain(() -> !activity.isFinishing()));
        nextStarted();
    }
}
