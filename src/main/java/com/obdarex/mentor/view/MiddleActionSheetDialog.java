/*
 * Builds an action sheet whose full-screen root holds a content layout. That layout contains an
 * optional 40dp title row and one 50dp row per item, all on a c_4 background with c19 text.
 * Tapping a row dismisses the dialog and passes the row's index to the item listener. A tap on the
 * root that no row consumes goes to MiddleSheetCancelListener, which reaches the dialog through
 * the package-visible dialog field, so create() must run first.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

public class MiddleActionSheetDialog extends Dialog {

    public MiddleActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class MiddleActionSheetBuilder implements View.OnClickListener {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private List<String> items;//item项名字
        private MiddleActionSheetItemListener itemListener;// item项监听器
        private String title;// 标题
        /**
         * Only passed to Dialog.setCanceledOnTouchOutside. Unlike the bottom sheet, the root's
         * click handler here does not consult it.
         */
        private boolean canceledOnTouchOutside = true;// 默认触摸可以取消
        /**
         * Null until create() runs; MiddleSheetCancelListener checks it for null before
         * dismissing.
         */
        MiddleActionSheetDialog dialog;
        LinearLayout contentLayout;// 内容布局

        /**
         * Receives the zero-based position of the tapped row, taken from the row's view id.
         */
        public interface MiddleActionSheetItemListener {
            abstract void onItemClick(int id);
        }

        public MiddleActionSheetBuilder(Context context) {
            this.context = context;
        }

        /**
         * Must be called before create(), which iterates this list; Arrays.asList gives a
         * fixed-size view of the arguments.
         */
        public MiddleActionSheetBuilder setItems(String... items) {
            this.items = Arrays.asList(items);
            return this;
        }

        public MiddleActionSheetBuilder setOnItemClickListener(MiddleActionSheetItemListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public MiddleActionSheetDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new MiddleActionSheetDialog(context, R.style.dialogstyle);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout=inflater.inflate(R.layout.dialog_custom_middle_actionsheet,null);
            contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_custom_sheet_mainlayout);
            // The root is sized to the screen width and to the screen height minus the status bar,
            // so it covers everything around the rows.
            dialog.setContentView(layout,
                    new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(), CommonUtils.getScreenHeight() - MentorApplication.getInstance().getStatusBarHeight()));
            // When present, the title is added before any item, so it stays on top; its 1px bottom
            // margin separates it from the first row.
            if (!TextUtils.isEmpty(title)) {
                LimitLengthTextView titleTextView = new LimitLengthTextView(context);
                titleTextView.setBackgroundResource(R.color.c_4);
                titleTextView.setText(title);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextColor(CommonUtils.getAppColor(R.color.c19));
                // getDimensionPixelSize2 returns pixels, so the size unit is set to
                // COMPLEX_UNIT_PX to avoid scaling the value a second time.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.getDimensionPixelSize2(R.dimen.t6));
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(40f));
                layoutParams.bottomMargin = 1;
                contentLayout.addView(titleTextView, layoutParams);
            }
            // Example: items X, Y, Z give rows with ids 0, 1, 2; X and Y get a 1px bottom margin
            // and Z gets none.
            for (int i = 0; i < items.size(); i++) {
                LimitLengthTextView textViewItem = new LimitLengthTextView(context);
                textViewItem.setBackgroundResource(R.color.c_4);
                textViewItem.setText(items.get(i));
                textViewItem.setId(i);
                textViewItem.setGravity(Gravity.CENTER);
                textViewItem.setTextColor(CommonUtils.getAppColor(R.color.c19));
                textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,CommonUtils.getDimensionPixelSize2(R.dimen.t6));
                textViewItem.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(50f));
                if (i == (items.size() - 1)) {
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.bottomMargin = 1;
                }
                contentLayout.addView(textViewItem, layoutParams);
            }
            // Attached after the rows exist; rows consume their own clicks, so only taps elsewhere
            // on the root reach this handler.
            layout.setOnClickListener(new MiddleSheetCancelListener(this));
            return dialog;
        }

        @Override
        public void onClick(View view) {
            // Dismisses first and then notifies; when itemListener is null, a tap only closes the
            // sheet.
            dialog.dismiss();
            if (itemListener != null) {
                itemListener.onItemClick(view.getId());
            }
        }
    }
}
