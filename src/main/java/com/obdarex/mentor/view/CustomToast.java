/*
 * Shows a short-lived dialog with an optional icon and message, and the dialog closes itself.
 * Builder collects the icon, message, duration and an optional dismiss callback. Its build method
 * inflates the layout and hides whichever view has no content. show posts a DismissTask on a
 * main-thread Handler, which dismisses the dialog after the duration and then calls the callback.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class CustomToast extends Dialog {

    /**
     * Package-visible so DismissTask can call it after dismissing; null means no callback.
     */
    DismissCallback dismissCallback;
    /**
     * This default applies only when the toast is not made through Builder, because build sets the
     * builder's own default of 3000 ms.
     */
    private long durationMs = 1500;
    /**
     * Bound to the main looper, so DismissTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public CustomToast(Context context, int themeResId) {
        super(context, themeResId);
    }


    private void setDismissCallback(DismissCallback dismissCallback){
        this.dismissCallback = dismissCallback;
    }

    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public void show() {
        super.show();
        // Each call schedules its own DismissTask after durationMs; with the Builder default, the
        // dialog closes 3000 ms after show.
        handler.postDelayed(new DismissTask(this), durationMs);
    }

    public static class Builder {
        private Context context;
        private String message;
        private Drawable icon;
        private long duration = 3000;
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private DismissCallback dismissCallback;
        CustomToast toast;

        private TextView messageView;
        private ImageView iconView;

        View view;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog icon
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDuration(long durationMs){
            this.duration = durationMs;
            return this;
        }

        public Builder setDismissCallback(DismissCallback callback){
            this.dismissCallback = callback;
            return this;
        }

        /**
         * Makes a new CustomToast on each call. It is always non-cancelable and ignores outside
         * touches, because no builder method changes those two fields from false.
         */
        public CustomToast build(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            toast = new CustomToast(context, R.style.dialog);

            toast.setCancelable(cancelable);
            toast.setCanceledOnTouchOutside(canceledOnTouchOutside);
            toast.setDismissCallback(dismissCallback);
            toast.setDuration(duration);

            view = inflater.inflate(
                    R.layout.dialog_custom_toast, null);
            iconView = (ImageView) view.findViewById(R.id.dialog_custom_toast_icon);
            messageView = (TextView) view.findViewById(R.id.dialog_custom_toast_message);
            toast.setContentView(view);

            // A null icon or an empty message hides its view, so a toast can show just one of
            // them.
            if (icon != null){
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            }else{
                iconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message)){
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }else{
                messageView.setVisibility(View.GONE);
            }

            return toast;
        }
    }

    public interface DismissCallback{
        public void onDismiss();
    }
}
