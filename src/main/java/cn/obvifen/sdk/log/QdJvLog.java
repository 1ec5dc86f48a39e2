/*
 * Appends timestamped lines to one shared writer. Initial opens it once, info and error both
 * format through write, and Destroy closes it. All three hold the class lock, so a line is never
 * written while the writer is being opened or closed.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log file in the app's files folder. Before Initial opens it, and after Destroy, lines
 * go to Log only.
 */
public class QdJvLog {
    private static Writer writer;

    public static synchronized boolean Initial(Context context) {
        // A second call keeps the writer already open and still reports success.
        if (writer != null) {
            return true;
        }
        try {
            // The true flag appends, so lines from earlier sessions stay in the file. On failure
            // writer stays null and write keeps falling back to Log.
            writer = new FileWriter(new File(context.getFilesDir(), "qdjv.log"), true);
            return true;
        } catch (IOException e) {
            Log.e("QdJvLog", "cannot open log file", e);
            return false;
        }
    }

    public static void info(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (writer == null) {
            // Both levels go to Log.i here. valueOf turns a null tag or msg into "null".
            Log.i(String.valueOf(tag), String.valueOf(msg));
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            // The writer is flushed after each line, so every line written so far is in the file
            // even without Destroy.
            writer.flush();
        } catch (IOException e) {
            Log.e("QdJvLog", "cannot write log file", e);
        }
    }

    public static synchronized void Destroy() {
        if (writer == null) {
            return;
        }
        try {
            writer.close();
        } catch (IOException e) {
            Log.e("QdJvLog", "cannot close log file", e);
        }
        // Cleared even when close fails, so a later Initial opens a fresh writer.
        writer = null;
    }
}
