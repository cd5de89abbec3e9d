/*
 * Keeps the app running after uncaught exceptions by passing them to one registered
 * ExceptionHandler. install wraps the main looper in a loop that catches whatever escapes
 * Looper.loop, and replaces the default uncaught exception handler for other threads. uninstall
 * restores the saved default handler and raises a QuitCockroachException on the main thread to
 * leave that loop. The state sits in static fields behind synchronized install and uninstall, and
 * repeated calls of either are ignored. obtainErrorLog and getMobileInfo build text reports.
 */
package com.jaltavio.sjy.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class Cockroach {

    /**
     * True between install and uninstall; it turns repeated calls of either into no-ops.
     */
    private static boolean sInstalled;

    private static ExceptionHandler sExceptionHandler;
    /**
     * The default handler found at install time, put back by uninstall.
     */
    private static Thread.UncaughtExceptionHandler sUncaughtExceptionHandler;

    private Cockroach() {
    }

    public synchronized static void install(ExceptionHandler handler) {

        if (sInstalled) {
            return;
        }

        sInstalled = true;
        // Set before the runnable is posted, so the first caught exception already finds it.
        sExceptionHandler = handler;

        // The posted runnable runs inside the main looper's own loop and starts a nested
        // Looper.loop. When a message throws, the catch hands the throwable to the handler and the
        // while loop calls Looper.loop again, so the main thread keeps dispatching messages
        // instead of terminating.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable t) {
                        // This is the marker posted by uninstall. Returning ends the nested loop,
                        // so control falls back to the outer loop and later exceptions propagate
                        // normally.
                        if (t instanceof QuitCockroachException) {
                            return;
                        }
                        if (sExceptionHandler != null) {
                            sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), t);
                        }
                    }
                }
            }
        });


        sUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // For other threads the throwable reaches only sExceptionHandler; the saved previous
        // handler is not called.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (sExceptionHandler != null) {
                    sExceptionHandler.handlerException(thread, throwable);
                }
            }
        });

    }

    public synchronized static void uninstall() {
        if (!sInstalled) {
            return;
        }

        sInstalled = false;
        // Cleared first, so a main-thread exception caught before the quit message runs is
        // swallowed without being reported.
        sExceptionHandler = null;

        Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);

        // Posted rather than thrown here so the quit exception is raised on the main thread,
        // inside the loop that install started.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                throw new QuitCockroachException("Quit Cockroach.....");
            }
        });
    }

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    /**
     * Formats the throwable's toString and its stack frames, each indented four spaces and ending
     * in CRLF. Then comes the direct cause with its frames (deeper causes are left out), the
     * device fields from Build, and the app version from AppUtils.
     */
    public static String obtainErrorLog(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        StringBuffer sb = new StringBuffer(throwable.toString());
        sb.append("\r\n\r\n");
        sb.append("--------- Stack trace ---------\n\n");
        for (int i = 0; i < elements.length; i++) {
            sb.append("    ");
            sb.append(elements[i].toString());
            sb.append("\r\n");
        }
        // don't omit "Caused by"
        Throwable cause = throwable.getCause();
        if (cause != null) {
            sb.append("-------------------------------\n\n");
            sb.append("--------- Cause ---------\n\n");
            sb.append(cause.toString());
            sb.append("\r\n\r\n");
            elements = cause.getStackTrace();
            for (int i = 0; i < elements.length; i++) {
                sb.append("    ");
                sb.append(elements[i].toString());
                sb.append("\r\n");
            }
        }
        sb.append("-------------------------------\n\n");
        sb.append("--------- Device ---------\n\n");
        sb.append("Brand: ").append(Build.BRAND).append("\r\n");
        sb.append("Device: ").append(Build.DEVICE).append("\r\n");
        sb.append("Model: ").append(Build.MODEL).append("\r\n");
        sb.append("Id: ").append(Build.ID).append("\r\n");
        sb.append("Product: ").append(Build.PRODUCT).append("\r\n");
        sb.append("-------------------------------\n\n");
        sb.append("--------- Firmware ---------\n\n");
        sb.append("SDK: ").append(Build.VERSION.SDK).append("\r\n");
        sb.append("Release: ").append(Build.VERSION.RELEASE).append("\r\n");
        sb.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\r\n");
        sb.append("-------------------------------\n\n");
        sb.append("--------- Activity Stack Info ---------\n\n");
        sb.append("--------- App Info ---------\n\n");
        sb.append("Version code:").append(AppUtils.getVersionCode()).append("\r\n")
                .append("Version name:").append(AppUtils.getVersionName());
        return sb.toString();
    }

    /**
     * Same device, firmware and app sections as obtainErrorLog, with an empty stack trace section,
     * for reports that have no exception.
     */
    public static String getMobileInfo() {
        StringBuffer sb = new StringBuffer("");
        sb.append("\r\n\r\n");
        sb.append("--------- Stack trace ---------\n\n");
        sb.append("-------------------------------\n\n");
        sb.append("--------- Device ---------\n\n");
        sb.append("Brand: ").append(Build.BRAND).append("\r\n");
        sb.append("Device: ").append(Build.DEVICE).append("\r\n");
        sb.append("Model: ").append(Build.MODEL).append("\r\n");
        sb.append("Id: ").append(Build.ID).append("\r\n");
        sb.append("Product: ").append(Build.PRODUCT).append("\r\n");
        sb.append("-------------------------------\n\n");
        sb.append("--------- Firmware ---------\n\n");
        sb.append("SDK: ").append(Build.VERSION.SDK).append("\r\n");
        sb.append("Release: ").append(Build.VERSION.RELEASE).append("\r\n");
        sb.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\r\n");
        sb.append("-------------------------------\n\n");
        sb.append("--------- Activity Stack Info ---------\n\n");
        sb.append("--------- App Info ---------\n\n");
        sb.append("Version code:").append(AppUtils.getVersionCode()).append("\r\n")
                .append("Version name:").append(AppUtils.getVersionName());
        return sb.toString();

    }
}
