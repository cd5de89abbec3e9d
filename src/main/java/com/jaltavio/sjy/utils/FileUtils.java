/*
 * Keeps small string values in the private dataSp SharedPreferences file and writes text files
 * under FILE_DIR on external storage. storeToSp, getValueFromSp and clearUserInfo share that one
 * preferences file. crashReport checks the storage permission, then calls writeTxtToFile, which
 * relies on makeFilePath and makeRootDirectory to create the directory and file first.
 */
package com.jaltavio.sjy.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FileUtils {
    public static String FILE_DIR = Environment.getExternalStorageDirectory()+"/SJYAPP/";

    /**
     * 保存住数据到SharePreferences中
     *
     * @param mContext
     * @param dataItems key-value
     * @return
     */
    public static boolean storeToSp(Context mContext, Map<String, String> dataItems) {
        // A null map writes nothing and still reports true. Otherwise all entries go through one
        // editor, and commit writes them synchronously and returns its success flag.
        boolean success = true;
        if (null != dataItems) {

            // getValueFromSp reads the same dataSp file.
            SharedPreferences sp = mContext.getSharedPreferences("dataSp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            for (String key : dataItems.keySet()) {
                editor.putString(key, dataItems.get(key));
            }
            success = editor.commit();
        }
        return success;
    }

    /**
     * 通过key值获取sp，不存在则返回“”
     *
     * @param context 可以传空，如果为空则返回“”
     * @param key
     * @return
     */
    public static String getValueFromSp(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("dataSp", Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void clearUserInfo(Context context) {
        Map<String, String> params = new HashMap<>();
        // Overwrites these keys with empty strings rather than removing them, which getValueFromSp
        // reads the same as a missing key.
        params.put("token", "");
        params.put("customerId", "");
        params.put("customerName", "");
        storeToSp(context, params);
    }


    /**
     * 检查是否存在SDCard
     *
     * @return boolean
     */
    public static boolean checkSDcard(Context context) {
        // Shows a toast as a side effect when external storage is not mounted.
        boolean flag = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = true;
        } else {
            flag = false;
            Toast.makeText(context, "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * 描述：崩溃日志写入文件
     */
    public static void crashReport(Context context,String content) throws UnsupportedEncodingException {

        // From Android 6.0 the write permission is granted at runtime; without it the report is
        // dropped silently.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                return;
            }
        }

        String dir = FILE_DIR+"log/";
        File dirFile = new File(dir);
        if (!dirFile.exists())
            dirFile.mkdirs();

        // Each report gets a new file, named by the millisecond timestamp.
        writeTxtToFile(content, dir, "log_" + System.currentTimeMillis() + ".txt");


    }

    public static void writeTxtToFile(String text, String catalog,
                                    String fileName) {
        // makeFilePath already creates the directory and an empty file, so the existence check
        // below only acts if that creation failed.
        makeFilePath(catalog, fileName);
        String strFilePath = catalog + fileName;
        // 每次写入时，都换行写
        String strContent = text + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" writes content synchronously to the device. Seeking to the current length
            // appends, so repeated calls with the same name add lines. getBytes uses the platform
            // default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            try {
                raf.seek(file.length());
                raf.write(strContent.getBytes());
            } finally {
                raf.close();
            }
        } catch (Exception e) {
            // Failures, such as a missing directory, are only logged; the caller is not told.
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path segment, so the parent must already exist for
                // this to succeed.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e+"");
        }
    }

    /**
     * 生成文件
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned even if createNewFile failed or threw, so callers cannot tell from
        // the result whether it exists.
        return file;
    }
}
