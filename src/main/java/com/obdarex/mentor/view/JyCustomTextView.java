/*
 * An emoji-capable text view that turns off the font's extra top and bottom padding in every
 * constructor.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconTextView;

public class JyCustomTextView extends EmojiconTextView {

    public JyCustomTextView(Context context) {
        super(context);
        init();
    }

    public JyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JyCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
    }

}
