/*
 * ImageView used as a toggle that shows one of two drawables for its checked state. A click flips
 * the state and reports it to the listener with the view id. XML attributes are read without a
 * namespace. The one-argument constructor skips loadAttributes, leaving both image ids at 0,
 * setting no image and adding no click listener.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdarex.mentor.R;

/**
 * 默认为勾选框
 *
 */
public class CheckBoxView extends ImageView implements View.OnClickListener {
    public Context context;
    boolean checked;
    int checkedResId;// 勾选时图片src
    int uncheckedResId;   // 未勾选时图片src
    boolean enabled = true;
    boolean clickable;
    OnCheckChangeListener checkListener;

    public CheckBoxView(Context context) {
        super(context);
        this.context = context;

    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(attrs);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(attrs);
    }

    public void loadAttributes(AttributeSet attrs) {
        // Falls back to the built-in on/off mipmaps when the attributes are absent.
        checkedResId = attrs.getAttributeResourceValue(null, "state_checked_img", R.mipmap.b_kai_hong_68);
        uncheckedResId = attrs.getAttributeResourceValue(null, "state_unchecked_img", R.mipmap.b_guan_bai_68);
        checked = attrs.getAttributeBooleanValue(null, "state_checked", false);
        // With need_click false no click listener is set, so the state changes only through
        // setChecked.
        clickable = attrs.getAttributeBooleanValue(null, "need_click", true);

        this.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shows the image for the initial state right away.
        setChecked(checked);

        if (clickable) {
            setOnClickListener(this);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the image only and never notifies checkListener; only a click does.
     */
    public void setChecked(boolean check) {
        checked = check;
        if (checked) {
            setImageResource(checkedResId);
        } else {
            setImageResource(uncheckedResId);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        checkListener = onCheckChangeListener;
    }

    @Override
    public void onClick(View view) {
        checked = !checked;
        setChecked(checked);
        if (checkListener != null) {
            // The listener is only registered on this view, so this reports this view's own id.
            checkListener.onCheckChanged(view.getId(), checked);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int id, boolean isChecked);
    }
}
