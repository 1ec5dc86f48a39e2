/*
 * Builds a modal dialog that shows a caller-supplied HTML message and routes its confirm button to
 * a DialogInterface listener. Builder collects the listener first; create then inflates the exit
 * layout, fills the message view and wires the button, so setPositiveButton must be called before
 * create for the button to respond.
 */
package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;

public class ExitGameDialog  extends Dialog {

    public ExitGameDialog(Context context) {
        super(context);
    }

    public ExitGameDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The message is parsed with Html.fromHtml, so tags such as a font colour render as
         * styling. The style, the message view id and the yes view id are shared with the teenager
         * confirmation layout.
         */
        public ExitGameDialog create(final String msg) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ExitGameDialog dialog = new ExitGameDialog(context, ResUtil.getStyleId(context,"TeenagerConfirmDialog"));
            View layout = inflater.inflate(ResUtil.getLayoutId(context,"obvifen_exit_game_layout"), null);
            TextView tipmess = layout.findViewById(ResUtil.getId(context,"teenager_confirm_message"));
            tipmess.setText(Html.fromHtml(msg));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Back and outside taps cannot close it, and the click handler below does not dismiss
            // it either, so the listener, which receives the dialog, decides when it closes.
            dialog.setCancelable(false);
            // set the positive button
            if (positiveButtonClickListener != null) {
                layout.findViewById(ResUtil.getId(context,"teenager_confirm_yes"))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            return dialog;
        }

    }

}
