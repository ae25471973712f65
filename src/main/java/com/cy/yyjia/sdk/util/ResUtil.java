/*
 * Resolves resource ids from names at run time through Resources.getIdentifier in the app's own
 * package, logging each lookup. Every public method passes a fixed type to getResId; getLayout and
 * getLayoutId do the same lookup.
 */
package com.cy.yyjia.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil {
    private static int getResId(Context context, String name, String type) {
        // Gives 0 when no resource of that name and type exists; getString would then throw
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        Logger.logRes(type + "/" + name + " = " + id);
        return id;
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }
}
