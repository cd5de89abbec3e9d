/*
 * Stores and reads simple values in one private preferences file, choosing the typed editor or
 * getter from the runtime type of the value or default. The static put and get open the file
 * through the application object on every call, while the lazily built singleton holds its own
 * handle, used only by clear. Writes go through the nested helper, which applies asynchronously
 * when the editor has a public apply method and commits otherwise.
 */
package com.jaltavio.sjy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltavio.sjy.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

    /**
     * Static and instance access both use this one file name, so clear wipes everything put has
     * stored.
     */
    public static final String FILE_NAME = "sjy_share_data";
    private SharedPreferences mSharedPreferences;
    private static SharedPreferencesUtil sInstance;

    private SharedPreferencesUtil() {
        mSharedPreferences = App.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The outer check skips locking once the instance exists; the inner one stops two threads that
     * both saw null from building two instances.
     */
    public static SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreferencesUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null value is ignored, so it can neither store nor remove a key. Types other than the five
     * handled ones are stored as their toString text, for example a Double 1.5 becomes the string
     * "1.5".
     */
    public static void put(String key, Object object) {
        if (object == null) {
            return;
        }
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? "" : object.toString());
        }

        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The default's type picks the getter, so it must match how the key was stored: asking with an
     * Integer default for a key put as a String makes the framework throw ClassCastException. A
     * null default or any other type returns null without reading.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    /**
     * commit writes synchronously on the calling thread, so the file is already empty when this
     * returns.
     */
    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }

    private static class SharedPreferencesCompat {
        private static final Method APPLY_METHOD = findApplyMethod();

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Any reflection failure falls through to commit, so the edit is still saved, only
            // synchronously.
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
