/*
 * Builds a dialog with a message area and up to three text buttons from the
 * dialog_custom_popup_multiple layout. A button is shown with its text only when that text is
 * non-empty, and it gets a click handler only when its listener is non-null. The handler classes
 * read the listener and the dialog from package-visible builder fields, so create() must run
 * before any click. Handlers only forward the click and never dismiss the dialog, so each listener
 * has to dismiss it itself.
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

public class ThreeButtonDialog extends Dialog {

    public ThreeButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    /********
     * 标题，描述，取消，确定的Dialog
     *******/
    public static class ThreeButtonBuilder {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private boolean canceledOnTouchOutside = true;// 默认触摸会响应
        private String title;
        private String message;
        private String leftText;
        private String middleText;
        private String rightText;
        /**
         * Package-visible so the ThreeButtonLeftListener, ThreeButtonMiddleListener and
         * ThreeButtonRightListener classes can call these listeners.
         */
        DialogInterface.OnClickListener leftListener;
        DialogInterface.OnClickListener middleListener;
        DialogInterface.OnClickListener rightListener;
        /**
         * Set by create() and passed as the DialogInterface argument of every button callback.
         */
        ThreeButtonDialog dialog;
        View view;
        private TextView titleView;
        private TextView messageView;
        private TextView leftButton;
        private TextView middleButton;
        private TextView rightButton;
        /**
         * Zero keeps the layout's color; a nonzero value is handed straight to setTextColor, so it
         * is a color int, not a resource id.
         */
        private int leftTextColor;
        private int middleTextColor;

        public ThreeButtonBuilder(Context context) {
            this.context = context;
        }

        public ThreeButtonBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Text and listener are stored together; an empty text hides the button even when a
         * listener is given.
         */
        public ThreeButtonBuilder setLeftButton(String text, DialogInterface.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public ThreeButtonBuilder setMiddleButton(String text, DialogInterface.OnClickListener listener) {
            this.middleText = text;
            this.middleListener = listener;
            return this;
        }

        public ThreeButtonBuilder setRightButton(String text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public ThreeButtonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call builds a new dialog and rebinds every view field, so a builder reused for
            // a second create() points at the newest dialog.
            dialog = new ThreeButtonDialog(context, R.style.dialogstyle);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            view = inflater.inflate(R.layout.dialog_custom_popup_multiple, null);
            titleView = (TextView) view.findViewById(R.id.dialog_custompop_title);
            messageView = (TextView) view.findViewById(R.id.dialog_custompop_message);
            leftButton = (TextView) view.findViewById(R.id.dialog_custompop_leftbutton);
            middleButton = (TextView) view.findViewById(R.id.dialog_custompop_rightbutton);
            rightButton = (TextView) view.findViewById(R.id.dialog_custompop_bottombutton);
            dialog.setContentView(view);
            if (!TextUtils.isEmpty(title)) {// 设置了标题
                titleView.setVisibility(View.GONE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            // The message takes priority. When the message is empty and a title is set, the title
            // text fills the message view; when both are empty, the message view is hidden.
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
            // A button with text but a null listener stays visible, but this builder attaches no
            // click handler to it.
            if (!TextUtils.isEmpty(leftText)) {
                leftButton.setText(leftText);
                if (null != leftListener) {
                    // The left handler reports BUTTON_POSITIVE, while the middle and right
                    // handlers both report BUTTON_NEGATIVE, so callers tell those two apart by
                    // which listener fires, not by the which value.
                    leftButton.setOnClickListener(new ThreeButtonLeftListener(this));
                }
            } else {
                leftButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(middleText)) {
                middleButton.setText(middleText);
                if (null != middleListener) {
                    middleButton.setOnClickListener(new ThreeButtonMiddleListener(this));
                }
            } else {
                middleButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightText)) {
                rightButton.setText(rightText);
                if (null != rightListener) {
                    rightButton.setOnClickListener(new ThreeButtonRightListener(this));
                }
            } else {
                rightButton.setVisibility(View.GONE);
            }
            // Colors are applied after visibility is decided, so a hidden button still receives
            // its color.
            if (leftTextColor != 0) {
                leftButton.setTextColor(leftTextColor);
            }
            if (middleTextColor != 0) {
                middleButton.setTextColor(middleTextColor);
            }
            return dialog;
        }
    }
}
