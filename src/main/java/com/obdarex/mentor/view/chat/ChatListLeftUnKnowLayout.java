/*
 * Subclass of ChatListBaseUnKnowLayout with no added behaviour. Its three constructors each pass
 * their arguments straight to the matching base constructor.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;

public class ChatListLeftUnKnowLayout extends ChatListBaseUnKnowLayout {

    public ChatListLeftUnKnowLayout(Context context) {
        super(context);
    }

    public ChatListLeftUnKnowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListLeftUnKnowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
