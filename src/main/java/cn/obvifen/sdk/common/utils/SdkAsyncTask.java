package cn.obvifen.sdk.common.utils;

import android.app.Activity;

/**
 * doInBackground runs on a new thread; its result goes to onPostExecute on the owner Activity's UI
 * thread, or to onCancelled when that Activity is finishing by then.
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
                final T result = doInBackground();
                final Activity owner = getOwnerActivity();
                owner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (owner.isFinishing()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }).start();
    }
}
