/*
 * Overrides the setText overload that the other TextView text setters funnel into, and cuts
 * over-long text by whole code points before appending an ellipsis.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdarex.mentor.util.TextCounter;

/**
 * Text view that cuts text longer than maxLength and ends it with "...". Length is counted as in
 * TextCounter.getCharCount: 1 per single-byte character, 2 per Chinese character, so maxLength 24
 * keeps 12 Chinese characters. A maxLength of 0 or less means no limit.
 */
public class LimitLengthTextView extends JyCustomTextView {
    private int maxLength;

    public LimitLengthTextView(Context context) {
        super(context);
    }

    public LimitLengthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies only to later setText calls: the text already shown is not recut, and text set
     * during construction sees maxLength 0.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (maxLength > 0 && text != null && TextCounter.getCharCount(text.toString()) > maxLength) {
            String str = text.toString();
            int end = str.length();
            // Drops whole characters from the end until the rest fits.
            while (end > 0 && TextCounter.getCharCount(str.substring(0, end)) > maxLength) {
                end = str.offsetByCodePoints(end, -1);
            }
            // The "..." is added after the cut and is not counted against maxLength; if no
            // character fits, the result is only "...". Styled text loses its spans, because the
            // cut works on toString().
            text = str.substring(0, end) + "...";
        }
        super.setText(text, type);
    }
}
