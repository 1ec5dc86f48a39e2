/*
 * Reads and writes device identifiers as key=value properties in the file at CommMessage.macFile.
 * Each getter loads the whole file and returns one key. Each update reloads the file, sets one or
 * two keys and rewrites the whole file. Reads and updates all hold LOCK, so within this process a
 * read never sees an update half done, and two updates never interleave.
 */
package cn.obvifen.sdk.login.utils;

import android.util.Log;

import cn.obvifen.sdk.utils.CommMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The device identifiers kept in the key=value file CommMessage.macFile (UTF-8), outside the
 * app's data so they outlive a reinstall. A missing or unreadable file reads as empty; a failed
 * write is only logged. Reads return null for a key that is absent.
 */
public class MobileSignHelper {
    private static final String TAG = "MobileSignHelper";
    /**
     * Guards each load and each read-modify-write of the file.
     */
    private static final Object LOCK = new Object();

    public static String getMobileSigntext() {
        return getValueForKey("mac");
    }

    public static String getMobileSignctime() {
        return getValueForKey("mac_ctime");
    }

    /**
     * The mac and its time go into one write, so the file never holds one without the other.
     */
    public static void updateMobileSign(String mac, String ctime) {
        update("mac", mac, "mac_ctime", ctime);
    }

    public static String getImeitext() {
        return getValueForKey("imei");
    }

    public static String getImeictime() {
        return getValueForKey("imei_ctime");
    }

    public static void updateMobileimei(String imei, String ctime) {
        update("imei", imei, "imei_ctime", ctime);
    }

    /** Stores the SDK version. */
    public static void uodateSVNversion(String version) {
        // Stored under the key svn_version.
        updateKeyValue("svn_version", version);
    }

    public static String getValueForKey(String key) {
        synchronized (LOCK) {
            // load builds a fresh Properties each call, so a key missing from the file gives null.
            return load().getProperty(key);
        }
    }

    public static void updateKeyValue(String key, String value) {
        // A null second key makes update set just this key.
        update(key, value, null, null);
    }

    /** Sets one or two keys in a single read-modify-write; a null key2 is skipped. */
    private static void update(String key1, String value1, String key2, String value2) {
        synchronized (LOCK) {
            // Read on every call, so a new macFile takes effect on the next call.
            File file = CommMessage.macFile;
            if (file == null) {
                Log.e(TAG, "macFile is not set");
                return;
            }
            Properties props = load();
            // A null value is stored as "", so the matching getter later returns "" and not null.
            props.setProperty(key1, value1 == null ? "" : value1);
            if (key2 != null) {
                props.setProperty(key2, value2 == null ? "" : value2);
            }
            File parent = file.getParentFile();
            // The folders are created first, because FileOutputStream fails when the directory is
            // missing.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                Log.e(TAG, "cannot create " + parent);
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // FileOutputStream truncates the file, so it is rewritten whole from props, which
                // holds every key loaded above. store flushes its writer, so closing only the
                // stream is enough.
                props.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
            } catch (IOException e) {
                Log.e(TAG, "write " + file + " failed", e);
            } finally {
                closeQuietly(out);
            }
        }
    }

    private static Properties load() {
        Properties props = new Properties();
        File file = CommMessage.macFile;
        // A missing file reads as empty without logging.
        if (file == null || !file.isFile()) {
            return props;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "read " + file + " failed", e);
        } finally {
            closeQuietly(in);
        }
        return props;
    }

    private static void closeQuietly(java.io.Closeable c) {
        // A failed close is ignored; the read or write has already succeeded or been logged.
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
