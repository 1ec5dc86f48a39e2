/*
 * Builds a non-cancelable confirmation dialog warning that the entered ID number belongs to a
 * minor and will be subject to anti-addiction limits. Builder stores optional yes and no
 * listeners; create inflates the teenager confirm layout, sets the fixed HTML warning and attaches
 * each listener that was set to its button.
 */
package cn.obvifen.sdk.RealView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;

public class TeenagerConfirmDialog extends Dialog {

    public TeenagerConfirmDialog(Context context) {
        super(context);
    }

    public TeenagerConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }


        /**
         * Listeners must be set before create, because it wires only those present when it runs; a
         * button without a listener does nothing when tapped.
         */
        public TeenagerConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TeenagerConfirmDialog dialog = new TeenagerConfirmDialog(context, ResUtil.getStyleId(context,"TeenagerConfirmDialog"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context,"obvifen_teenager_confirm_layout"), null);
            TextView tipmess = layout.findViewById(ResUtil.getId(context,"teenager_confirm_message"));
            // The warning says online time and top-up amounts will be limited, with that part
            // shown in red through a font tag, and asks whether to submit; Html.fromHtml turns the
            // tag into styling.
            String tipstr = "您填写的身份证号为未成年，根据国家相关规定将受到防沉迷保护限制，" +
                    "<font color='#FF0000'>在线时长和充值金额将受到限制</font>，是否确认提交？";
            tipmess.setText(Html.fromHtml(tipstr));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // With cancel disabled the back key cannot close it, so the listeners decide how the
            // dialog ends.
            dialog.setCancelable(false);
            // set the positive button
            if (positiveButtonClickListener != null) {
                layout.findViewById(ResUtil.getId(context,"teenager_confirm_yes"))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The listener gets the dialog and BUTTON_POSITIVE; dismissing is
                                // left to it, since this handler does not close the dialog.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            if (negativeButtonClickListener != null) {
                layout.findViewById(ResUtil.getId(context,"teenager_confirm_no"))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Same pattern for the no button, reporting BUTTON_NEGATIVE.
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }

            return dialog;
        }

    }

}
