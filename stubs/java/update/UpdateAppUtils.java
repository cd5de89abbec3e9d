/* Stand-in for UpdateAppUtils 2.x (not served): a small working replacement, written from this app's callers. */
package update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import listener.OnBtnClickListener;
import model.UiConfig;
import model.UpdateConfig;

/**
 * Shows the update dialog with its title and content; its update button downloads the apk from
 * apkUrl into the app's files folder, under the URL's file name.
 */
public class UpdateAppUtils {
    private static Context sContext;
    private static UpdateAppUtils sInstance;
    private String apkUrl;
    private String updateTitle;
    private String updateContent;
    private UiConfig uiConfig;
    private UpdateConfig updateConfig;
    private OnBtnClickListener cancelBtnClickListener;

    public static void init(Context context) {
        sContext = context;
    }

    public static synchronized UpdateAppUtils getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAppUtils();
        }
        return sInstance;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.updateTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.updateContent = content;
        return this;
    }

    /**
     * uiConfig and updateConfig are only stored and never read in this stub, so the dialog style
     * and update options they carry have no effect, unlike the library, which applies them to its
     * dialog and download.
     */
    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public UpdateAppUtils setCancelBtnClickListener(OnBtnClickListener listener) {
        this.cancelBtnClickListener = listener;
        return this;
    }

    public void update() {
        final AlertDialog dialog = new AlertDialog.Builder(sContext)
                .setTitle(updateTitle)
                .setMessage(updateContent)
                .setCancelable(false)
                .setPositiveButton("立即更新", null)
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (cancelBtnClickListener != null) {
                            cancelBtnClickListener.onClick();
                        }
                    }
                }).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.setMessage("正在下载...");
                download(dialog);
            }
        });
    }

    /**
     * This stub only saves the file and puts a done or failed message in the dialog, with no
     * progress shown and no install step, unlike the library, which by default goes on to install
     * the apk.
     */
    private void download(final AlertDialog dialog) {
        final File apk = new File(sContext.getFilesDir(), Uri.parse(apkUrl).getLastPathSegment());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    result = "下载完成: " + apk.getName();
                } catch (Exception e) {
                    apk.delete();
                    result = "下载失败: " + e.getMessage();
                }
                final String message = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage(message);
                    }
                });
            }
        }).start();
    }
}
