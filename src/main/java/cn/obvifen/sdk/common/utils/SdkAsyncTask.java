package cn.obvifen.sdk.common.utils;

import android.app.Activity;
import android.util.Log;

/**
 * doInBackground runs on a new thread; its result goes to onPostExecute on the owner Activity's UI
 * thread, even when that Activity is finishing by then (the real-name screen closes itself before
 * the login it sends is answered). When doInBackground throws, onCancelled runs instead.
 */
public abstract class SdkAsyncTask<T> {

    protected abstract T doInBackground();

    protected abstract void onPostExecute(T result);

    protected abstract void onCancelled();

    public abstract Activity getOwnerActivity();

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                boolean failed = false;
                try {
                    result = doInBackground();
                } catch (RuntimeException e) {
                    Log.e("SdkAsyncTask", "background work failed", e);
                    failed = true;
                }
                final T done = result;
                final boolean cancelled = failed;
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(done);
                        }
                    }
                });
            }
        }).start();
    }
}
