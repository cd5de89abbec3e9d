package com.jaltavio.sjy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaltavio.sjy.model.CacheData;
import com.jaltavio.sjy.utils.request.RetrofitManager;
import com.jaltavio.sjy.utils.request.ServiceResponseUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * The app against the stand-in server (sample data unless a test brings its own), driven from the
 * test thread while the app's main thread runs its loop.
 */
public abstract class AppTest {
    protected StubServer server;

    /** The app's shared state lives as long as the test JVM: each test starts it afresh. */
    @Before
    public void startServer() throws Exception {
        CacheData.versionSwitchMap.clear();
        CacheData.guideBmMap.clear();
        CacheData.currentSegmentTab = -1;
        ServiceResponseUtil.setUserToken(null);
        startServer(StubServer.loadSample());
    }

    protected void startServer(Map<String, Object> data) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StubServer(data, 8090, 8091);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    public static <T> T onMain(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    public static void run(Runnable runnable) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(runnable);
    }

    /**
     * Lets the app's clock and threads move on until the condition holds, for 15 s at most. It is
     * asked only while none of the app's requests is on its way, so a screen that asks twice is
     * judged on the answer it keeps, not on the first one that arrives.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (requestsDone() && Boolean.TRUE.equals(onMain(condition))) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Whether every request the app sent has handed its answer to the main thread. */
    private static boolean requestsDone() {
        try {
            Field field = RetrofitManager.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            Retrofit retrofit = (Retrofit) field.get(null);
            if (retrofit == null) {
                return true;
            }
            Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return onMain(() -> Robolectric.buildActivity(type, intent).setup().get());
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil("an activity to start", () -> {
            next.set(Shadows.shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** The manager's fragments, each followed by those in its own manager. */
    public static List<Fragment> allFragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            if (f.isAdded()) {
                all.addAll(allFragments(f.getChildFragmentManager()));
            }
        }
        return all;
    }

    /**
     * Carries out, on the main thread, the manager's pending transactions and those of the
     * fragments in it, twice, so that fragments the first round adds carry out theirs too.
     */
    public static void commitAll(FragmentManager manager) {
        for (int i = 0; i < 2; i++) {
            manager.executePendingTransactions();
            for (Fragment f : allFragments(manager)) {
                f.getChildFragmentManager().executePendingTransactions();
            }
        }
    }

    /** The texts a person sees on the screen, joined by " | ". */
    public static String texts(View view) {
        return onMain(() -> {
            StringBuilder sb = new StringBuilder();
            collect(view, sb);
            return sb.toString();
        });
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
