/*
 * A row with an icon and a text on the left, a text on the right and an optional divider line, all
 * bound after inflation.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class LeftTextRightTextImageItem extends LinearLayout {

    /** 左边文本内容，图标**/
    private ImageView leftIcon;
    private TextView leftText;

    /** 右边文本内容，图标**/
    private ImageView rightIcon;
    private TextView rightText;


    /** 分割线**/
    private View lineView;

    public LeftTextRightTextImageItem(Context context) {
        super(context);
    }

    public LeftTextRightTextImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftText = (TextView) findViewById(R.id.left_text);

        rightText = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.right_icon);

        lineView = (View) findViewById(R.id.line_view);

    }

    /**
     * lefticon is a drawable resource id; lefttext is set as given.
     */
    public void setLeftContent(int lefticon, String lefttext){
        leftIcon.setImageResource(lefticon);
        leftText.setText(lefttext);
    }

    public void setRightText(String text){
        // Null or empty input clears the right text instead of keeping the old value.
        if (!TextUtils.isEmpty(text)){
            rightText.setText(text);
        }else {
            rightText.setText("");
        }
    }

    public void setLineVisible(boolean visible) {
        // The null check covers layouts without a line_view; GONE also removes the line's space.
        if (lineView != null){
            lineView.setVisibility(visible?VISIBLE:GONE);
        }
    }
}
