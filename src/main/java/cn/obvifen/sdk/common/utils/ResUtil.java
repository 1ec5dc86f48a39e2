/*
 * Resolves layout, view-id and style resources by name in the host app's own package.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK needs no generated R class.
 */
public class ResUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Looks the name up in context's package, so the resource must exist in the host app; an
     * unknown name returns 0.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
