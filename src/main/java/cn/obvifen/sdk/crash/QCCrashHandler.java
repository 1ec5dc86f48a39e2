package cn.obvifen.sdk.crash;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.MobileSignHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The default uncaught-exception handler: it appends the crash to the crash log in the app's
 * files dir, marks "iscrash" = "1" in the device file, then hands the exception on to the
 * handler that was the default before it. QCCrashUser reports the log on the next init.
 */
public class QCCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "QCCrashHandler";
    /** The crash log's name in context.getFilesDir(). */
    static final String CRASH_FILE = "obvifen_crash.log";
    private static final QCCrashHandler instance = new QCCrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private QCCrashHandler() {
    }

    public static QCCrashHandler getInstance() {
        return instance;
    }

    /** Installs this handler as the default; when it already is, the first previous handler is kept. */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeLog(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "writing the crash log failed", t);
        }
        try {
            MobileSignHelper.updateKeyValue("iscrash", "1");
        } catch (Throwable t) {
            Log.e(TAG, "marking the crash failed", t);
        }
        Thread.UncaughtExceptionHandler next = previous;
        if (next != null && next != this) {
            try {
                next.uncaughtException(thread, ex);
            } catch (Throwable t) {
                Log.e(TAG, "previous handler failed", t);
            }
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws Exception {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        File file = new File(ctx.getFilesDir(), CRASH_FILE);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        PrintWriter out = new PrintWriter(writer);
        try {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            out.println("sdk_version: " + ObvifenBaseInfo.getInstance().getSvnVersion());
            out.println("thread: " + (thread == null ? "" : thread.getName()));
            if (ex != null) {
                ex.printStackTrace(out);
            }
            out.println("records:");
            out.println(QCCrashLogPrint.getInstance().getRecords());
        } finally {
            out.close();
        }
    }
}
