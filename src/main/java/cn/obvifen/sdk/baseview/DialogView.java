package cn.obvifen.sdk.baseview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import cn.obvifen.sdk.common.utils.ResUtil;

public class DialogView {

    /** Shows a non-cancelable "请稍候..." dialog over activity and returns it. */
    public static Dialog showWaitingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getLayoutId(activity, "obvifen_waiting_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** Dismisses dialog when it is non-null and showing. */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
