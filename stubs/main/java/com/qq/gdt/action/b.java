// Stand-in for the GDT user-action SDK's obfuscated status class; NOT the real SDK (see GDTAction).
package com.qq.gdt.action;

public class b {
    /** Answers "lastActionType:flushedCount" from GDTAction's record, e.g. "PURCHASE:2". */
    public static String a() {
        synchronized (GDTAction.class) {
            return GDTAction.lastActionType + ":" + GDTAction.flushedCount;
        }
    }
}
