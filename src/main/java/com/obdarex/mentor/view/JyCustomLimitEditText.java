/*
 * An edit text that caps its length by counting each character as two units and trimming the
 * excess right after each edit, while forwarding text changes to an optional TextChangeListener.
 * The watcher registers itself in init. Its own deletions in afterTextChanged fire it again with
 * the shorter text, and that text then passes the check.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TextCounter;
import com.obdarex.mentor.util.ToastUtils;

public class JyCustomLimitEditText extends JyCustomEditText implements TextWatcher {
    private int cursorPosition;
    /**
     * -1 means no limit; any other value is in units of two per character, so 10 allows 5
     * characters.
     */
    private int maxLength = -1;
    private boolean showLimitError;
    private TextChangeListener textChangeListener;
    private boolean limitEnabled = true;

    public JyCustomLimitEditText(Context context) {
        super(context);
        init();
    }

    public JyCustomLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JyCustomLimitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setIncludeFontPadding(false);
        addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (textChangeListener != null) {
            textChangeListener.onAfterTextChanged(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (textChangeListener != null) {
            textChangeListener.onBeforeTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // index is how many characters go over the cap, and trimming happens only when the cursor
        // is at or past that count. Example: maxLength 10 allows 5 characters; with "abcdefg" and
        // the cursor at 7, index is 2 and the two characters before the cursor are removed,
        // leaving "abcde".
        if (maxLength != -1) {
            int limitCount = maxLength / 2;
            cursorPosition = getSelectionStart();
            int index = getText().length() - limitCount;
            if (index > 0 && cursorPosition >= index) {
                if (showLimitError) {
                    ToastUtils.showTipToast(String.format(CommonUtils.getAppString(R.string.common_edit_input_limit_error), limitCount));
                }
                // A cap of zero characters (maxLength 0 or 1) clears the whole text.
                if (index == getText().length()) {
                    setText("");
                    return;
                }
                // Any failure in the deletion is only logged, and the text stays as it is.
                try {
                    // With the cursor exactly at index, the excess is taken from the start.
                    // Otherwise the index characters just before the cursor are removed, reaching
                    // one further back when TextCounter.startsWithThreeByteChar is true for the
                    // pair that straddles the start of that range.
                    if (cursorPosition == index) {
                        s.delete(0, cursorPosition);
                    } else {
                        if (TextCounter.startsWithThreeByteChar(s.toString().substring(cursorPosition - index - 1, cursorPosition - index + 1))) {
                            s.delete(cursorPosition - index - 1, cursorPosition);
                        } else {
                            s.delete(cursorPosition - index, cursorPosition);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (textChangeListener != null) {
            // The length is reported in the same two-units-per-character measure as maxLength.
            textChangeListener.onLengthChecked(s.toString(), getText().toString().length() * 2);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setShowLimitError(boolean showLimitError){
        this.showLimitError = showLimitError;
    }
    public interface TextChangeListener {

        void onAfterTextChanged(String text);

        void onBeforeTextChanged(String text);

        void onLengthChecked(String text, int length);
    }

}
