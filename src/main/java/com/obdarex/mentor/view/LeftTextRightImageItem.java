/*
 * A row with a text from a string resource on the left and an optional icon on the right.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

public class LeftTextRightImageItem extends LinearLayout {

    /** 左边文本内容**/
    private TextView leftText;

    /** 右边图标**/
    private ImageView rightImage;

    /** 分割线**/
    private View lineView;

    public LeftTextRightImageItem(Context context) {
        super(context);
    }

    public LeftTextRightImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftText = (TextView) findViewById(R.id.item_text_left);
        rightImage = (ImageView) findViewById(R.id.itemt_image_right);
        lineView = (View) findViewById(R.id.line_view);
    }

    public void setItemContent(int left, int right){
        leftText.setText(CommonUtils.getAppString(left));
        // A positive id becomes the icon's background. Otherwise the icon is made INVISIBLE, which
        // keeps its space so the row layout does not shift.
        if(right > 0){
            rightImage.setVisibility(VISIBLE);
            rightImage.setBackgroundResource(right);
        }else {
            rightImage.setVisibility(INVISIBLE);
        }
    }

}
