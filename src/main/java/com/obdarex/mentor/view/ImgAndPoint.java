package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

/**
 * Image with a small indicator dot. It inflates its own layout in the constructor, and both
 * constructors end up there.
 */
public class ImgAndPoint extends RelativeLayout {

    private RoundedImageView contentImage;

    private View pointView;

    public ImgAndPoint(Context context) {
        this(context, null);
    }

    public ImgAndPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_headicon_and_point, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentImage = (RoundedImageView) findViewById(R.id.content_img);
        pointView = (View) findViewById(R.id.point_view);

    }

    /**
     * Each setter checks for null because the child views are bound only in onFinishInflate.
     */
    public void setContentImage(int icon) {
        if (contentImage != null) {
            contentImage.setImageDrawable(CommonUtils.getAppDrawable(icon));
        }
    }

    /**
     * padding is in dp, is converted to px, and is applied equally to all four sides.
     */
    public void setContentPadding(int padding){
        if (contentImage != null){
            int px = CommonUtils.dpToPxApp((float) padding);
            contentImage.setPadding(px,px,px,px);
        }
    }

    /**
     * The oval shape is set before loading so the loaded image is drawn with it. loadingImageRes
     * is shown while loading.
     */
    public void loadContentImage(String iconUrl, boolean oval,int loadingImageRes) {
        if (contentImage != null) {
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.cacheVariant = 100;
            options.loadingImageRes = loadingImageRes;
            contentImage.setOval(oval);
            ImageLoadUtil.displayImage2(iconUrl, contentImage, options);
        }
    }

    /**
     * 控制是否可见
     */
    public void updatePointVisibility(int unreadMessageCount) {
        if (pointView != null) {
            if (unreadMessageCount <= 0) {
                pointView.setVisibility(GONE);
            } else {
                pointView.setVisibility(VISIBLE);
            }
        }
    }
}
