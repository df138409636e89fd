/*
 * A row showing two string resources, one on each side, with a divider line that can be hidden.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

public class LeftTextRightTextItem extends LinearLayout {

    /** 左边文本内容**/
    private TextView leftText;

    /** 右边文本**/
    private TextView rightText;

    /** 分割线**/
    private View lineView;

    public LeftTextRightTextItem(Context context) {
        super(context);
    }

    public LeftTextRightTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftText = (TextView) findViewById(R.id.item_text_left);
        rightText  = (TextView) findViewById(R.id.item_text_right);
        lineView = (View) findViewById(R.id.line_view);
    }

    /**
     * Both arguments are string resource ids resolved through CommonUtils.getAppString.
     */
    public void setTexts(int left, int right){
        leftText.setText(CommonUtils.getAppString(left));
        rightText.setText(CommonUtils.getAppString(right));
    }

    public void setLineVisible(boolean visible){
        // This is skipped when the layout has no line_view; hiding uses GONE so the line takes no
        // space.
        if (lineView != null){
            lineView.setVisibility(visible?VISIBLE:GONE);
        }
    }
}
