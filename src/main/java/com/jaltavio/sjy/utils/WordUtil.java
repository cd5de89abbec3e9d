/*
 * Looks up string resources by id via Resources taken from the application object when this class
 * first initializes.
 */
package com.jaltavio.sjy.utils;

import android.content.res.Resources;

import com.jaltavio.sjy.App;

public class WordUtil {
    private static Resources sResources = App.getInstance().getResources();

    public static String getString(int id) {
        return sResources.getString(id);
    }
}
