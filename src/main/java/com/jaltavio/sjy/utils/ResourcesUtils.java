package com.jaltavio.sjy.utils;

import android.content.Context;

public class ResourcesUtils {

    /**
     * The id of the view named idName in this app's resources, or 0.
     */
    public static int getIdResources(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
