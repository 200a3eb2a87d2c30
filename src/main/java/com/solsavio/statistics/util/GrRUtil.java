/*
 * Resolves resource ids by name within the app's own package. getIdentifier returns 0 when no
 * resource of that name and type exists, and so do these helpers.
 */
package com.solsavio.statistics.util;

import android.content.Context;

/**
 * 按名字查找资源 id。
 */
public class GrRUtil {

    public static int getString(Context ctx, String name) {
        return getId(ctx, name, "string");
    }

    public static int getLayout(Context ctx, String name) {
        return getId(ctx, name, "layout");
    }

    private static int getId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
