/*
 * A row view holding an icon, a label, an arrow and a dot indicator, all found by id after
 * inflation. bind fills the label and the icon from resource ids, and setPointVisible shows or
 * hides the dot.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.ResourceUtils;

public class LeftRightItem extends LinearLayout {

    private ImageView icon;
    private TextView text;
    private View arrow;
    private View point;

    public LeftRightItem(Context context) {
        super(context);
    }

    public LeftRightItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.left_icon);
        text = (TextView) findViewById(R.id.item_text);
        arrow = findViewById(R.id.itemt_arrow);
        point = findViewById(R.id.wallet_point);
    }

    /**
     * Must run after onFinishInflate, because icon and text are used without null checks. An icon
     * id of 0 or below hides the icon and sets the label's left margin to 0 so the text moves to
     * the start. That branch casts the label's layout params to FrameLayout.LayoutParams.
     */
    public void bind(int nameRes, int iconRes) {
        text.setText(ResourceUtils.getString(nameRes));
        if (iconRes <= 0) {
            icon.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text.getLayoutParams();
            params.leftMargin = 0;
            text.setLayoutParams(params);
        }else {
            icon.setBackgroundResource(iconRes);
        }
    }

    /**
     * Any positive flag shows the dot, and zero or a negative value hides it. If the layout has no
     * dot view, the call does nothing.
     */
    public void setPointVisible(int flag) {
        if (point != null) {
            if (flag > 0) {
                point.setVisibility(VISIBLE);
            } else {
                point.setVisibility(GONE);
            }
        }
    }

}
