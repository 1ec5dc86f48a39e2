/*
 * Reads the crash log that QCCrashHandler appends to, sends its text through HttpReq.doStatistics
 * and deletes the file. init must run first to store a context. Without it, ReportCrash logs and
 * returns without touching the file.
 */
package cn.obvifen.sdk.crash;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.login.utils.HttpReq;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Sends the crash log that QCCrashHandler wrote, once, as the statistics process "crash". */
public class QCCrashUser {
    private static final String TAG = "QCCrashUser";
    private static final QCCrashUser instance = new QCCrashUser();

    private Context context;

    private QCCrashUser() {
    }

    public static QCCrashUser getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Prefers the application context, so the singleton holds no Activity; this falls back to
        // context itself when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sends the crash log (the request runs on its own thread) and deletes it; no log, no request. */
    public void ReportCrash() {
        if (context == null) {
            Log.e(TAG, "ReportCrash before init");
            return;
        }
        File file = new File(context.getFilesDir(), QCCrashHandler.CRASH_FILE);
        if (!file.isFile()) {
            // No file means nothing was written since the last report.
            return;
        }
        String text;
        try {
            text = read(file);
        } catch (IOException e) {
            Log.e(TAG, "read crash log failed", e);
            return;
        }
        // An empty file sends nothing but is still deleted below.
        if (text.length() > 0) {
            HttpReq.doStatistics(context, "crash", "1", text);
        }
        // The file is deleted right after the text is handed to doStatistics, whatever that
        // request's outcome, so each log is sent at most once.
        if (!file.delete()) {
            Log.e(TAG, "cannot delete " + file);
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to end of stream and keeps the whole file in memory before decoding it as
            // UTF-8.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
