/*
 * A title bar with left, middle and right slots plus a divider line, whose child views come from
 * an inflated XML layout. The child views are looked up once in onFinishInflate, so the setters
 * only take effect when called after inflation. Before that, the null guard on the slot's text or
 * image makes them do nothing. Each setter changes only the parts whose argument is given: a null
 * text, a resource id of zero or less, a color of 0 or a null listener leaves that part as it was.
 * No setter here hides a slot once it has been shown.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class TitleLayout extends RelativeLayout {

    private TextView middleText;
    private ImageView middleImg;
    private RelativeLayout leftContent;
    private TextView leftText;
    private ImageView leftImg;
    private LinearLayout rightContent;
    private TextView rightText;
    private ImageView rightImg;

    /**
     * Kept from the constructor so the text-size setters can resolve dimension resources.
     */
    private Context context;
    private View line;

    // constructor
    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public TitleLayout(Context context) {
        super(context);
        setContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added; every setter and getter depends on these lookups,
        // and any id absent from the layout leaves its field null.
        middleText = (TextView) findViewById(R.id.title_middle_text);
        middleImg = (ImageView) findViewById(R.id.title_middle_img);
        leftContent = (RelativeLayout) findViewById(R.id.title_left_content);
        leftText = (TextView) findViewById(R.id.title_left_text);
        leftImg = (ImageView) findViewById(R.id.title_left_img);
        rightContent = (LinearLayout) findViewById(R.id.title_right_content);
        rightText = (TextView) findViewById(R.id.title_right_text);
        rightImg = (ImageView) findViewById(R.id.title_right_img);
        line = findViewById(R.id.title_line);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setRightItem(String text, int imgToTextResID, int textSizeResID,
            int textColor, View.OnClickListener listener) {
        // The whole method is gated on rightText alone, so the layout is expected to supply
        // rightImg and rightContent whenever rightText exists.
        if (rightText != null) {
            if (text != null) {
                rightText.setText(text);
                rightText.setVisibility(View.VISIBLE);
            }

            if (textSizeResID > 0) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is read as whole pixels
                // and applied unscaled; e.g. a 16dp resource on a density-2 screen gives 32 px.
                rightText.setTextSize(0, context.getResources().getDimensionPixelSize(textSizeResID));
            }

            // A color of 0 means leave unchanged, so fully transparent black cannot be set this
            // way.
            if (textColor != 0) {
                rightText.setTextColor(textColor);
            }

            if (imgToTextResID > 0) {
                rightImg.setImageResource(imgToTextResID);
                rightImg.setVisibility(View.VISIBLE);
            }

            // The same listener goes on the text, the image and their container, so a tap anywhere
            // in the right slot triggers it.
            if (listener != null) {
                rightText.setOnClickListener(listener);
                rightImg.setOnClickListener(listener);
                rightContent.setOnClickListener(listener);
            }
        }
    }

    public void setMiddleItem(String text, int bgResID, int textSizeResID, int textColor,
            View.OnClickListener listener) {
        if (middleText != null) {
            if (text != null) {
                middleText.setText(text);
            }

            if (textSizeResID > 0) {
                middleText.setTextSize(0, context.getResources().getDimensionPixelSize(textSizeResID));
            }

            if (textColor != 0) {
                middleText.setTextColor(textColor);
            }

            // A background id of zero or less keeps the current background.
            if (bgResID > 0) {
                middleText.setBackgroundResource(bgResID);
            }

            if (listener != null) {
                middleText.setOnClickListener(listener);
            }
        }
    }

    /**
     * Same as setRightItem without the text size and color steps.
     */
    public void setRightItemIcon(String text, int imgToTextResID, View.OnClickListener listener) {
        if (rightText != null) {
            if (text != null) {
                rightText.setText(text);
                rightText.setVisibility(View.VISIBLE);
            }

            if (imgToTextResID > 0) {
                rightImg.setImageResource(imgToTextResID);
                rightImg.setVisibility(View.VISIBLE);
            }

            if (listener != null) {
                rightText.setOnClickListener(listener);
                rightImg.setOnClickListener(listener);
                rightContent.setOnClickListener(listener);
            }
        }
    }

    public void setLeftItem(String text, int imgToTextResID, View.OnClickListener listener) {
        if (leftText != null) {
            if (text != null) {
                leftText.setText(text);
                leftText.setVisibility(View.VISIBLE);
            }

            if (imgToTextResID > 0) {
                leftImg.setImageResource(imgToTextResID);
                leftImg.setVisibility(View.VISIBLE);
            }

            // The listener goes on leftText and leftContent but not on leftImg.
            if (listener != null) {
                leftText.setOnClickListener(listener);
                leftContent.setOnClickListener(listener);
            }
        }
    }

    public void setLeftIcon(int imgToTextResID, View.OnClickListener listener) {
        // Gated on leftImg rather than leftText; the listener goes on the container only.
        if (leftImg != null) {
            if (imgToTextResID > 0) {
                leftImg.setImageResource(imgToTextResID);
                leftImg.setVisibility(View.VISIBLE);
            }

            if (listener != null) {
                leftContent.setOnClickListener(listener);
            }
        }
    }

    /**
     * Same as setMiddleItem without the text size and color steps.
     */
    public void setMiddleTextItem(String text, int bgResID, View.OnClickListener listener) {
        if (middleText != null) {
            if (text != null) {
                middleText.setText(text);
            }

            if (listener != null) {
                middleText.setOnClickListener(listener);
            }

            if (bgResID > 0) {
                middleText.setBackgroundResource(bgResID);
            }

        }
    }

    public void setLineVisible(boolean visible) {
        if (line != null) {

            // GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
            line.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * The getters return the inflated views themselves, or null before inflation.
     */
    public TextView getRightText() {
        return rightText;
    }

    public TextView getMiddleText() {
        return middleText;
    }

    public View getLine() {
        return line;
    }
}
