/*
 * Keeps a bounded, thread-safe list of recent text records.
 */
package cn.obvifen.sdk.crash;

import java.util.LinkedList;

/**
 * Keeps the last few request records, which a crash report carries.
 */
public class QCCrashLogPrint {
    private static final int MAX_RECORDS = 10;
    private static final QCCrashLogPrint instance = new QCCrashLogPrint();
    private final LinkedList<String> records = new LinkedList<String>();

    public static QCCrashLogPrint getInstance() {
        return instance;
    }

    public synchronized void printCrux(String text) {
        records.addLast(text);
        // With MAX_RECORDS at 10, adding an 11th record drops the oldest, so at most 10 remain.
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }

    public synchronized String getRecords() {
        // Each record ends with a newline; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (String record : records) {
            sb.append(record).append('\n');
        }
        return sb.toString();
    }
}
