package cn.obvifen.sdk.floatwind;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * The float button: one overlay view at most, kept in a static field together with the
 * WindowManager it was added to. Call from the main thread.
 */
public class MyWindowManager {
    private static View floatView = null;
    private static WindowManager windowManager = null;

    /** Adds the float button at the left edge, FLOAT_HEIGHT px from the top; no-op if it is already added. */
    public static void createFloatWindow(final Context context) {
        if (floatView != null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "obvifen_float_window"), null);
        view.findViewById(ResUtil.getId(context, "obvifen_float_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloatWebView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        params.y = QdSdkManager.FLOAT_HEIGHT;
        try {
            wm.addView(view, params);
            floatView = view;
            windowManager = wm;
        } catch (RuntimeException e) {
            // e.g. no overlay permission on a real device
            Log.e("MyWindowManager", "float window refused", e);
        }
    }

    /** Removes the float button if it was added; otherwise does nothing. */
    public static void removefloatWindow(Context context) {
        if (floatView == null) {
            return;
        }
        try {
            windowManager.removeView(floatView);
        } catch (RuntimeException e) {
            Log.e("MyWindowManager", "float window remove failed", e);
        }
        floatView = null;
        windowManager = null;
    }

    /** Shows or hides the red point on the float button, when the button exists. */
    public static void showRedPoint(boolean show) {
        if (floatView == null) {
            return;
        }
        View red = floatView.findViewById(ResUtil.getId(floatView.getContext(), "obvifen_float_red"));
        if (red != null) {
            red.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
