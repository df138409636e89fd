/*
 * Builds a bottom action sheet dialog. The sheet has a full-screen root that holds a rounded group
 * of tappable text rows, with an optional title above them, and a separate cancel row below. The
 * builder keeps the dialog it creates in a package-visible field so that BottomSheetCancelListener
 * and BottomSheetDismissListener can dismiss it, which means create() must run before any click
 * arrives. Tapping a row dismisses the dialog and then reports that row's zero-based index to the
 * item listener.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Only forwards the theme to Dialog; the nested builder assembles all content and click behaviour.
 */
public class BottomActionSheetDialog extends Dialog {

    public BottomActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    /***
     * 内容为item项的底部选择框
     */
    public static class BottomActionSheetBuilder implements View.OnClickListener {
        private Context context;
        private boolean cancelable = true;// 默认返回键响应
        private List<String> items;//item项名字
        private BottomActionSheetItemListener itemListener;// item项监听器
        private String title;// 标题
        /**
         * Package-visible so BottomSheetCancelListener can read it at click time; create() also
         * passes it to setCanceledOnTouchOutside.
         */
        boolean canceledOnTouchOutside = true;// 默认触摸可以取消
        /**
         * Null until create() runs; each create() call replaces it, and the listener classes
         * dismiss whichever dialog is stored here.
         */
        BottomActionSheetDialog dialog;
        LinearLayout contentLayout;// 内容布局

        /**
         * Receives the tapped row's position, because each row's view id is set to its index in
         * items.
         */
        public interface BottomActionSheetItemListener {
            abstract void onItemClick(int id);
        }

        public BottomActionSheetBuilder(Context context) {
            this.context = context;
        }

        /**
         * Arrays.asList wraps the varargs array as a fixed-size list. create() iterates this list,
         * so it has to be set before create() is called.
         */
        public BottomActionSheetBuilder setItems(String... items) {
            this.items = Arrays.asList(items);
            return this;
        }

        public BottomActionSheetBuilder setOnItemClickListener(BottomActionSheetItemListener itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public BottomActionSheetDialog create() {
            // Builds a new dialog on every call and returns it without showing it; the caller
            // decides when to show it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new BottomActionSheetDialog(context, R.style.dialogstyle);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = inflater.inflate(R.layout.dialog_custom_bottom_actionsheet, null);
            // The root fills the screen, so any tap that no child row consumes lands here; that
            // handler dismisses only when canceledOnTouchOutside is true.
            layout.setOnClickListener(new BottomSheetCancelListener(this));
            contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_custom_sheet_mainlayout);
            // Sizes the root to the full screen width and to the screen height minus the status
            // bar, so the root covers the whole area around the sheet.
            dialog.setContentView(layout,new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(),CommonUtils.getScreenHeight() - MentorApplication.getInstance().getStatusBarHeight()));
            // The title and the items share one vertical container with the rounded background,
            // kept apart from the cancel row.
            LinearLayout itemsParentLayout = new LinearLayout(context);
            itemsParentLayout.setOrientation(LinearLayout.VERTICAL);
            itemsParentLayout.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
            // A centered title followed by a 1dp divider is added only when title is non-empty.
            if (!TextUtils.isEmpty(title)) {// 有标题
                LimitLengthTextView titleTextView = new LimitLengthTextView(context);
                titleTextView.setText(title);
                titleTextView.setGravity(Gravity.CENTER);
                titleTextView.setTextAppearance(context, R.style.T76);
                titleTextView.setPadding(0, CommonUtils.dpToPxApp(13f),0,CommonUtils.dpToPxApp(11f));
                itemsParentLayout.addView(titleTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View line = new View(context);
                line.setBackgroundResource(R.color.c_8);
                itemsParentLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(1f)));
            }
            // Example: items A, B, C give rows with ids 0, 1, 2 and two dividers, one after A and
            // one after B; nothing is added after C.
            for (int i = 0; i < items.size(); i++) {
                LimitLengthTextView textView = new LimitLengthTextView(context);
                textView.setText(items.get(i));
                // The id doubles as the index passed to onItemClick, so it stays within 0 to
                // items.size() - 1.
                textView.setId(i);
                textView.setTextAppearance(context, R.style.T65);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(57f));
                // Non-last rows get a 1px bottom margin on top of the 1dp divider that follows
                // them.
                if (i == items.size() - 1) {// 最后一条不用添加分隔线
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.bottomMargin = 1;
                }
                itemsParentLayout.addView(textView, layoutParams);
                if (i != items.size() - 1) {
                    View line = new View(context);
                    line.setBackgroundResource(R.color.c_8);
                    itemsParentLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(1f)));
                }
            }
            // The item group gets an 8dp gap beneath it, which separates it from the cancel row
            // added next.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = CommonUtils.dpToPxApp(8f);
            contentLayout.addView(itemsParentLayout, layoutParams);
            LimitLengthTextView cancelTextView = new LimitLengthTextView(context);
            cancelTextView.setBackgroundResource(R.drawable.radius_button_c14_12_bg);
            cancelTextView.setText(CommonUtils.getAppString(R.string.cancel));
            cancelTextView.setTextAppearance(context, R.style.T65);
            cancelTextView.setGravity(Gravity.CENTER);
            // The cancel row always dismisses, whatever canceledOnTouchOutside says.
            cancelTextView.setOnClickListener(new BottomSheetDismissListener(this));
            LinearLayout.LayoutParams orientatParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxApp(57f));
            orientatParams.bottomMargin = CommonUtils.dpToPxApp(8f);
            contentLayout.addView(cancelTextView, orientatParams);
            return dialog;
        }

        @Override
        public void onClick(View view) {
            // Dismisses before notifying, so the listener runs with the sheet already closing;
            // when no listener is set, a tap only dismisses the sheet.
            dialog.dismiss();
            if (itemListener != null) {
                itemListener.onItemClick(view.getId());
            }
        }
    }
}
