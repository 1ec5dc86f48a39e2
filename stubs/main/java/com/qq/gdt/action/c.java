// Stand-in for the GDT user-action SDK's obfuscated flush class; NOT the real SDK (see GDTAction).
package com.qq.gdt.action;

public class c {
    /** Marks the pending logged actions as flushed (counted in GDTAction.flushedCount). */
    public static void a() {
        GDTAction.flush();
    }
}
