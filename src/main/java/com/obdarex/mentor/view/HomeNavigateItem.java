/*
 * One tab of the home bar, made of an icon, a label and a badge view that are found by id once
 * inflation finishes. bind sets the icon and label. In dot mode, bind also shrinks the badge to a
 * 10 dp square with a dot background. setBadgeCount then shows or hides that badge from a count,
 * and setItemSelected sets the selected state on the icon and label.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.ResourceUtils;

public class HomeNavigateItem extends FrameLayout {

    private ImageView icon;
    private TextView text;
    private TextView badgeText;

    private boolean dotMode = false;//true为点模式,只有一个点,其余为数字模式

    public HomeNavigateItem(Context context) {
        super(context);
    }

    public HomeNavigateItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {//onFinishInflate()方法是在inflate(“id”)加载组件类完成后执行
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.item_icon);
        text = (TextView) findViewById(R.id.item_text);
        badgeText = (TextView) findViewById(R.id.item_num_text);
    }

    /**
     * Does nothing if it is called before onFinishInflate has found the icon and label.
     */
    public void setItemSelected(boolean flag) {
        if (icon != null && text != null) {
            icon.setSelected(flag);
            text.setSelected(flag);
        }
    }

    public void bind(int iconResid, String textName, boolean dotMode) {
        // Stored even when the views are missing, so a later setBadgeCount still follows the
        // chosen mode.
        this.dotMode = dotMode;
        if (icon != null && text != null && badgeText != null) {
            icon.setBackgroundResource(iconResid);
            text.setText(textName);

            if (dotMode == true) {
                badgeText.setBackgroundResource(R.drawable.message_point_background);
                // The cast requires the badge's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badgeText.getLayoutParams();
                params.width = ResourceUtils.dp(10);
                params.height = ResourceUtils.dp(10);
                badgeText.setLayoutParams(params);
            }
        }
    }

    /**
     * Examples in number mode: 7 shows "7", 150 shows "99+", and 0 or a negative count hides the
     * badge. In dot mode, any positive count shows the badge with no text.
     */
    public void setBadgeCount(int countNum) {
        if (badgeText == null) {
            return;
        }
        if (dotMode) {
            // The text is emptied so the dot never carries a number.
            badgeText.setText("");
            if (countNum > 0) {
                badgeText.setVisibility(VISIBLE);
            } else {
                badgeText.setVisibility(GONE);
            }
        } else {
            if (countNum > 0) {
                if (countNum > 99) {
                    badgeText.setText("99+");
                } else {
                    badgeText.setText("" + countNum);
                }
                badgeText.setVisibility(VISIBLE);
            } else {
                badgeText.setVisibility(GONE);
            }
        }
    }

}
