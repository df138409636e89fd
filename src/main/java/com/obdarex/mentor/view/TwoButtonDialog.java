/*
 * Builds a two-button prompt from the dialog_custom_popwindow layout. It shows a message, and
 * falls back to the title text when no message is set. A button appears only when its text is
 * non-empty, and a click handler is attached only when its listener is non-null. The divider
 * between the buttons is visible only when both button texts are set. Handler classes read the
 * listener and dialog fields, so create() must come first, and they never dismiss the dialog
 * themselves.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;

/***
 * 两按钮提示
 */
public class TwoButtonDialog extends Dialog {

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    /********
     * 标题，描述，取消，确定的Dialog
     *******/
    public static class TwoButtonBuilder {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private boolean canceledOnTouchOutside = true;// 默认触摸会响应
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        /**
         * Package-visible so TwoButtonLeftListener and TwoButtonRightListener can invoke them.
         */
        DialogInterface.OnClickListener leftListener;
        DialogInterface.OnClickListener rightListener;
        /**
         * Null until create(); passed as the DialogInterface argument to the button callbacks.
         */
        TwoButtonDialog dialog;
        View view;
        private TextView titleView;
        private TextView messageView;
        private TextView leftButton;
        private TextView rightButton;
        private View dividerLine;
        /**
         * Zero keeps the layout's color; a nonzero value goes straight to setTextColor as a color
         * int.
         */
        private int leftTextColor;
        private int rightTextColor;

        public TwoButtonBuilder(Context context) {
            this.context = context;
        }

        public TwoButtonBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Also used as the message text when no message is set.
         */
        public TwoButtonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * An empty text hides the left button even when a listener is supplied.
         */
        public TwoButtonBuilder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public TwoButtonBuilder setRightButton(String text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public TwoButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new TwoButtonDialog(context, R.style.dialogstyle);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            view = inflater.inflate(R.layout.dialog_custom_popwindow, null);
            titleView = (TextView) view.findViewById(R.id.dialog_custompop_title);
            messageView = (TextView) view.findViewById(R.id.dialog_custompop_message);
            leftButton = (TextView) view.findViewById(R.id.dialog_custompop_leftbutton);
            rightButton = (TextView) view.findViewById(R.id.dialog_custompop_rightbutton);
            dividerLine = view.findViewById(R.id.dialog_custompop_line);
            dialog.setContentView(view);
            if (!TextUtils.isEmpty(title)) {// 设置了标题
                titleView.setVisibility(View.GONE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // Example: with the message empty and the title "Notice", the message view shows
            // "Notice"; with both empty, it is hidden.
            if (!TextUtils.isEmpty(message)) {// 设置了消息
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            } else {
                if (!TextUtils.isEmpty(title)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(title);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(leftText)) {
                leftButton.setText(leftText);
                // With text but no listener, the button is shown but gets no click handler from
                // this builder.
                if (null != leftListener) {
                    leftButton.setOnClickListener(new TwoButtonLeftListener(this));
                }
            } else {
                leftButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightText)) {
                rightButton.setText(rightText);
                if (null != rightListener) {
                    // The right handler reports BUTTON_NEGATIVE and the left reports
                    // BUTTON_POSITIVE.
                    rightButton.setOnClickListener(new TwoButtonRightListener(this));
                }
            } else {
                rightButton.setVisibility(View.GONE);
            }
            if (leftTextColor != 0) {
                leftButton.setTextColor(leftTextColor);
            }
            if (rightTextColor != 0) {
                rightButton.setTextColor(rightTextColor);
            }
            // Example: left "Cancel" with an empty right hides the right button and the divider;
            // with both texts set, the divider shows between them.
            if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
                dividerLine.setVisibility(View.VISIBLE);
            } else {
                dividerLine.setVisibility(View.GONE);
            }
            return dialog;
        }

    }
}
