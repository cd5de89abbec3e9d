/*
 * Captures a WebView's whole content into a bitmap and writes bitmaps as JPEG files under
 * PHOTO_FOLDER. createBitmapFromWebView draws the page slice by slice onto one shared Canvas, and
 * createBitmapSafely allocates with retries after OutOfMemoryError. The two saveBitmap methods
 * write the file: one returns a boolean and requests a media scan, the other returns the path.
 */
package com.jaltavio.sjy.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <pre>
 * desc   : drawable 相关工具类
 * </pre>
 */
public final class DrawableUtils {
    private DrawableUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * One Canvas reused by every snapshot; users synchronize on it because setBitmap and scale
     * change its state.
     */
    private static final Canvas CANVAS = new Canvas();

    //图片存放位置
    public static final String PHOTO_FOLDER = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";


    /**
     * Takes a snapshot at scale 1 and saves it under PHOTO_FOLDER. A web view not laid out yet, or
     * too little memory, gives no snapshot and nothing is saved; the result tells whether it was.
     */
    public static boolean createBitmapFromWebView(WebView webView) {
        Bitmap bitmap = createBitmapFromWebView(webView, 1.0f);
        return bitmap != null && saveBitmap(webView.getContext(), bitmap);
    }

    /**
     * 获得webview快照
     *
     * @param webView
     * @param scale
     * @return
     */
    public static Bitmap createBitmapFromWebView(WebView webView, float scale) {
        /**
         * Clear any selection and stop the cursor blinking.
         */
        webView.clearFocus();
        // Content height times the zoom gives the page height in view pixels, e.g. 1000 at scale
        // 2.0 is 2000. A width or height of 0, as before layout, makes createBitmapSafely return
        // null.
        int webViewHeight = (int) (webView.getContentHeight() * webView.getScale());
        final Bitmap bitmap = createBitmapSafely((int) (webView.getWidth() * scale), (int) (webViewHeight * scale),
                Bitmap.Config.ARGB_8888, 1);
        int h = webView.getHeight();
        if (bitmap != null) {
            synchronized (CANVAS) {
                final Canvas canvas = CANVAS;
                canvas.setBitmap(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.scale(scale, scale);
                // Draws from the bottom up, one view height at a time. With 2500 px of content and
                // a 1000 px view, the slices start at 1500, 500 and finally 0, the last clamped to
                // the top. Each pass clips to its slice, scrolls there and draws, so the view is
                // left scrolled to the top.
                while (webViewHeight > 0) {
                    if (webViewHeight < h) {
                        webViewHeight = 0;
                    } else {
                        webViewHeight -= h;
                    }
                    canvas.save();
                    canvas.clipRect(0, webViewHeight, canvas.getWidth(), webViewHeight + h);
                    webView.scrollTo(0, webViewHeight);
                    webView.draw(canvas);
                    canvas.restore();
                }

                // Detaches the bitmap so the shared canvas holds no reference to it after
                // returning.
                canvas.setBitmap(null);
            }
        }
        return bitmap;
    }

    /**
     * 获得图像，内存不足时重试，避免OutOfMemoryError
     *
     * @param w
     * @param h
     * @param config
     * @param retryCount
     * @return
     */
    public static Bitmap createBitmapSafely(int w, int h, Bitmap.Config config, int retryCount) {
        // Non-positive sizes return null without trying. retryCount is the number of extra
        // attempts: with 1, a first OutOfMemoryError triggers System.gc and one retry, and a
        // second failure returns null.
        if (w > 0 && h > 0) {
            while (true) {
                try {
                    return Bitmap.createBitmap(w, h, config);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (retryCount > 0) {
                        System.gc();
                        retryCount--;
                    } else {
                        return null;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * 保存图片
     *
     * @param context
     * @param bitmap
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        final String picName = PHOTO_FOLDER + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(PHOTO_FOLDER);
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        // The stream is closed whether or not the write succeeds.
        try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(picName))) {
            // JPEG at quality 100. The compress result is not checked, so only an IOException
            // makes this return false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Uri uri = Uri.fromFile(new File(picName));
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return true;
    }

    /**
     * save bitmap by path
     *
     * @param bitmap
     * @return
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Returns the absolute path of the written JPEG, or null when any exception occurs; the
        // stream is closed in finally either way.
        File dir = new File(PHOTO_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
