// Stand-in for the GDT user-action ad-tracking SDK (com.qq.gdt.action), which is not served.
// This is NOT the real SDK: it sends nothing and only records what the SDK code gives it, so tests
// can read the record through the static getters below.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    private static String userActionSetId;
    private static String appSecretKey;
    /** Logged actions in order, each "TYPE" or "TYPE params". */
    private static final List<String> actions = new ArrayList<>();
    /** Type of the last logged action, or null before any. */
    static String lastActionType;
    /** How many logged actions c.a() has marked as flushed. */
    static int flushedCount;

    public static synchronized void init(Context context, String userActionSetId, String appSecretKey) {
        GDTAction.userActionSetId = userActionSetId;
        GDTAction.appSecretKey = appSecretKey;
    }

    /** Records the action even when init has not been called. */
    public static void logAction(String type) {
        logAction(type, null);
    }

    public static synchronized void logAction(String type, JSONObject params) {
        actions.add(params == null ? type : type + " " + params);
        lastActionType = type;
    }

    /** Marks every action logged so far as flushed. */
    static synchronized void flush() {
        flushedCount = actions.size();
    }

    /** Copy of the logged actions, oldest first. */
    public static synchronized List<String> getActions() {
        return new ArrayList<>(actions);
    }
}
