/*
 * An empty-state box that shows an icon and a tip message, with both child views looked up after
 * inflation.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;

public class EmptyPageBox extends FrameLayout {

    private ImageView emptyIcon;

    private TextView emptyTipsText;
    /**
     * 提示布局
     **/
    private View tipsLayout;

    public EmptyPageBox(Context context) {
        super(context);
    }

    public EmptyPageBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyTipsText = (TextView) findViewById(R.id.empty_tips_text);
        tipsLayout = (View) findViewById(R.id.tips_layout);
    }

    /**
     * drawable and stringResId are resource ids. The icon is loaded through the image loader from
     * a drawable URI with memory caching turned off, and the tip text is set straight from the
     * string resource.
     */
    public void showEmptyState(int drawable, int stringResId) {
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cacheInMemoryEnabled = false;
        ImageLoadUtil.displayImage2(ImageUris.drawableUri(drawable), emptyIcon, options);
        emptyTipsText.setText(stringResId);
    }
}
