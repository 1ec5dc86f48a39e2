package cn.obvifen.sdk.floatwind;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the float button on screen while it runs. The button is only added while canopenfloat is
 * true (QdSdkManager clears it in onPause), and is removed when the service is stopped.
 */
public class FloatWindowService extends Service {
    public static Context AppContent;
    public static boolean canopenfloat = false;
    public static boolean isshowflat = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (canopenfloat && !isshowflat) {
            MyWindowManager.createFloatWindow(getApplicationContext());
            isshowflat = true;
            Log.e("FloatWindowService", "float window shown");
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        MyWindowManager.removefloatWindow(getApplicationContext());
        isshowflat = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
