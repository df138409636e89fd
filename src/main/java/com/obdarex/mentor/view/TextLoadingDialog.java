/*
 * Builds a loading dialog with a rotating image and a message text. create(msg) inflates the
 * text-loading layout and writes msg into the message view only when msg is non-empty; otherwise
 * the layout's own text remains. It then starts a rotation animation on the image. One cancelable
 * flag governs both back-key and outside-touch cancellation, and the dialog is returned without
 * being shown.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

/***
 * 加载dialog(带文字)
 */
public class TextLoadingDialog extends Dialog {

    public TextLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class TextLoadingDialogBuilder {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private int backgroundColor = 0;// 颜色资源id，0表示不设置
        TextLoadingDialog dialog;
        View view;

        public TextLoadingDialogBuilder(Context context) {
            this.context = context;
        }

        /***
         * 设置dialog是否响应返回键及触摸外部取消
         */
        public TextLoadingDialogBuilder setCancelable(boolean bool) {
            cancelable = bool;
            return this;
        }

        public TextLoadingDialog create(String msg) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            dialog = new TextLoadingDialog(context, R.style.dialog);
            dialog.setCancelable(cancelable);
            // Tied to the same flag as the back key, so setCancelable(false) makes the dialog
            // impossible to dismiss by the user.
            dialog.setCanceledOnTouchOutside(cancelable);
            view = inflater.inflate(R.layout.dialog_custom_text_loading, null);
            dialog.setContentView(view);
            ImageView loadingImage = (ImageView) view.findViewById(R.id.loading_img);
            JyCustomTextView msgText = (JyCustomTextView) view.findViewById(R.id.msg_text);
            // A null or empty msg leaves whatever text the layout declares.
            if(!TextUtils.isEmpty(msg)){
                msgText.setText(msg);
            }
            // Zero means no override; a nonzero value is a color resource id, which getAppColor
            // resolves to a color.
            if (backgroundColor != 0) {
                view.setBackgroundColor(CommonUtils.getAppColor(backgroundColor));
            }
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_animation);
            // Overrides any interpolator declared in the animation resource, so the rotation runs
            // at a constant speed.
            anim.setInterpolator(new LinearInterpolator());
            loadingImage.startAnimation(anim);
            return dialog;
        }
    }
}
