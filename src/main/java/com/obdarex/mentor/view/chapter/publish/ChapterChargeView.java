/*
 * Compound view for a chapter's charge options: inflates a layout holding two check boxes into
 * itself and exposes them as a free state integer and a use time boolean.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;

public class ChapterChargeView extends LinearLayout {
    private Context context;
    private CheckBox freeCheckBox, useTimeCheckBox;

    public ChapterChargeView(Context context) {
        super(context);
        initView(context);
    }

    public ChapterChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChapterChargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the check boxes are looked up before any getter or setter
     * can run.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, attaching the children directly to it.
        inflater.inflate(R.layout.view_chapter_charge, this);

        freeCheckBox = (CheckBox)findViewById(R.id.chapter_isFree);
        useTimeCheckBox = (CheckBox)findViewById(R.id.chapter_useTime);
    }

    public int getFreeState() {
        // Encoded as 1 when checked, 0 otherwise.
        return freeCheckBox.isChecked() ? 1 : 0;
    }

    public void setFreeState(int state) {
        // Only 1 checks the box; 0, negative or any other value clears it.
        if (1 == state) {
            freeCheckBox.setChecked(true);
        } else {
            freeCheckBox.setChecked(false);
        }
    }

    public void setUseTime(boolean useTime) {
        useTimeCheckBox.setChecked(useTime);
    }

    public boolean isUseTime() {
        return useTimeCheckBox.isChecked();
    }
}
