/*
 * Builds a modal loading dialog from an inflated layout whose image plays a frame animation. One
 * cancelable flag controls both back-key and outside-touch cancellation. create() starts the
 * animation and returns the dialog without showing it.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

/***
 * 加载dialog
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private int backgroundColor = 0;// 颜色资源id，0表示不设置
        LoadingDialog dialog;
        View view;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /***
         * 设置dialog是否响应返回键及触摸外部取消
         */
        public LoadingDialogBuilder setCancelable(boolean bool) {
            cancelable = bool;
            return this;
        }

        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            dialog = new LoadingDialog(context, R.style.dialog);
            dialog.setCancelable(cancelable);
            // Uses the same flag as the back key, so setCancelable(false) also blocks dismissal by
            // an outside touch.
            dialog.setCanceledOnTouchOutside(cancelable);
            view = inflater.inflate(R.layout.dialog_custom_loading, null);
            dialog.setContentView(view);
            ImageView loadingImage = (ImageView) view.findViewById(R.id.loading_img);
            // A resource id of 0 is never valid on Android, so 0 safely means no override, and the
            // inflated background is left as it is.
            if (backgroundColor != 0) {
                view.setBackgroundColor(CommonUtils.getAppColor(backgroundColor));
            }
            // The progress_drawable resource must be an animation-list, or the cast to
            // AnimationDrawable throws.
            AnimationDrawable animationDrawable =
                    (AnimationDrawable) context.getResources().getDrawable(R.drawable.progress_drawable);
            // The animation is set as the image's background rather than its source, and each
            // create() loads a fresh drawable instance for its new dialog.
            loadingImage.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
            return dialog;
        }
    }
}
