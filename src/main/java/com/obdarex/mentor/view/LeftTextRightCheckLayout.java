/*
 * A row with a text on the left and a CheckBoxView on the right. The child views are bound after
 * inflation, and the check box is handed out through getRightCheck.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

public class LeftTextRightCheckLayout extends FrameLayout {

    private Context context;

    private View leftMainLayout;
    private TextView leftText;
    private View rightMainLayout;
    private CheckBoxView rightCheck;

    public LeftTextRightCheckLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    public LeftTextRightCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public LeftTextRightCheckLayout(Context context) {
        super(context);
        setContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftMainLayout = (View) findViewById(R.id.lefttext_rightcheck_left_mainlayout);
        leftText = (TextView) findViewById(R.id.lefttext_rightcheck_left_text);
        rightMainLayout = (View) findViewById(R.id.lefttext_rightcheck_right_mainlayout);
        rightCheck = (CheckBoxView) findViewById(R.id.lefttext_rightcheck_right_check);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setLeftText(String text) {
        // Passing zero for both size and color changes only the text.
        updateLeftText(text, 0, 0);
    }

    /**
     * Each argument is applied only when given: a null text, a size of zero or less, or a color of
     * 0 keeps the current value. fontSize goes through CommonUtils.getDimensionPixelSize2, and the
     * result is applied in pixels.
     */
    public void updateLeftText(String text, int fontSize, int fontColor) {
        if (text != null) {
            leftText.setText(text);
        }
        if (fontSize > 0) {
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixelSize2(fontSize));
        }
        if (fontColor != 0) {
            leftText.setTextColor(fontColor);
        }
    }

    public CheckBoxView getRightCheck() {
        return rightCheck;
    }

}
