/*
 * An emoji-capable edit text that drops the extra font padding and swaps in the app's cursor
 * drawable, with an option to size the hint apart from the typed text.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.lang.reflect.Field;

public class JyCustomEditText extends EmojiconEditText {

    public JyCustomEditText(Context context) {
        super(context);
        init();
    }

    public JyCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JyCustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * textSize is in dp because the AbsoluteSizeSpan is built with dip set to true. An empty or
     * null hint is left alone, so call this after the hint is set; a later setHint replaces the
     * sized hint.
     */
    public void setHintTextSize(int textSize){
        if (!TextUtils.isEmpty(getHint())) {
            SpannableString spannableString = new SpannableString(getHint().toString());
            spannableString.setSpan(new AbsoluteSizeSpan(textSize,true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(new SpannedString(spannableString));
        }
    }


    private void init() {
        setIncludeFontPadding(false);
        //设置cursor
        try{
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(this, R.drawable.edit_cursor_color);
        }catch (Exception ignored){
        }
    }

}
