/*
 * Walks the app from the launcher to the main screen under Robolectric and prints what each screen
 * shows, using AppTest's helpers to run code on the main thread and wait. The guide is visited
 * only when the launcher starts it, and its enter button leads on. The main screen then cycles
 * three recommend tabs and four bottom tabs. After each it waits at least three seconds before
 * printing the texts and the URLs of visible web views.
 */
package com.jaltavio.sjy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start: the app from its launcher against the stand-in server, following each
 * screen it opens as a user would and printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner extends AppTest {

    @Test
    public void run() {
        Activity launcher = launch(LauncherActivity.class);
        print(launcher);
        Intent next = nextStarted();
        // The launcher may go straight to the main screen; the guide step runs only when its
        // intent is the one started.
        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity guide = launch(GuideActivity.class, next);
            settle(1000);
            print(guide);
            System.out.println("-- tap 进入");
            run(() -> guide.findViewById(R.id.btn_guide_enter).performClick());
            next = nextStarted();
        }
        MainActivity main = launch(MainActivity.class, next);
        String[] recommendTabs = {"推荐", "头条", "资讯"};
        for (int i = 0; i < recommendTabs.length; i++) {
            System.out.println("-- recommend tab " + recommendTabs[i]);
            RecommendTabTest.openRecommendTab(main, i);
            settle(3000);
            print(main);
        }
        String[] tabs = {"推荐", "专家", "赛事", "赛聊", "我的"};
        // Starts at 1 to skip 推荐, whose page the recommend loop above already printed.
        for (int i = 1; i < tabs.length; i++) {
            final int tab = i;
            System.out.println("-- bottom tab " + tabs[i]);
            run(() -> main.onCurrenPage(tab));
            settle(3000);
            print(main);
        }
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A wall-clock wait run through waitUntil, so it also returns only once no request is
        // still running.
        waitUntil("the screen to settle", () -> System.currentTimeMillis() > end);
    }

    private static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(root));
        // Walked on the main thread because it reads view state; texts makes its own main-thread
        // hop.
        onMain(() -> {
            printUrls(root);
            return null;
        });
    }

    private static void printUrls(View view) {
        if (view instanceof WebView && view.isShown()) {
            // Only shown web views are reported, with the last URL Robolectric's shadow recorded
            // as loaded.
            System.out.println("   web view loads: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printUrls(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
