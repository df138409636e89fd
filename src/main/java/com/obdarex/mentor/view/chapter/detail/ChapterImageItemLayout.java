/*
 * Binds an image entry of a chapter. It sizes the image view to a fixed width from the parsed
 * image size, caps extreme aspect ratios and shows a cut marker when capped, then loads the image
 * with that size.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

public class ChapterImageItemLayout extends ChapterDetailBaseItemLayout {
    private ImageView coverImage;
    private ImageView cutImage;
    /**
     * Screen width minus 15dp on each side, computed once in onFinishInflate.
     */
    private int imageWidth;

    public ChapterImageItemLayout(Context context) {
        super(context);
    }

    public ChapterImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterImageItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = (ImageView) findViewById(R.id.chapter_image_image);
        cutImage = (ImageView) findViewById(R.id.chapter_image_cut);
        imageWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(15.0F) * 2;
    }

    @Override
    public void onBindData() {
        super.onBindData();
        ImageItem imageItem = (ImageItem)entity;

        ImageDisplayOptions options = new ImageDisplayOptions();
        options.cacheVariant = 0;

        Point point = BitmapUtil.parseSize(imageItem.getImgSize());
        // When the size does not parse to positive values, layout params stay untouched and no
        // exact size is given to the loader.
        if(point.x>0 && point.y > 0){
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            layoutParams.width = imageWidth;
            // Landscape branch, taken only when the image is wider than the view and not taller
            // than wide; below half the width the height is clamped to half. E.g. width 1000 and a
            // 4000x1000 image give 250, clamped to 500.
            if(point.x>imageWidth && point.y <= point.x){ //短边是高
                int scaleHeight = point.y * imageWidth / point.x;
                if(scaleHeight < imageWidth/2){
                    layoutParams.height = imageWidth/2;
                    cutImage.setVisibility(View.VISIBLE);
                }else {
                    layoutParams.height = scaleHeight;
                    cutImage.setVisibility(View.GONE);
                }
            }else {
                int scaleHeight = point.y * imageWidth / point.x;
                if(scaleHeight > imageWidth*2){
                    layoutParams.height = imageWidth*2;
                    cutImage.setVisibility(View.VISIBLE);
                }else {
                    layoutParams.height = scaleHeight;
                    cutImage.setVisibility(View.GONE);
                }
            }
            coverImage.setLayoutParams(layoutParams);
            // Exact size mirrors the final view size chosen above.
            options.exactWidth = layoutParams.width;
            options.exactHeight = layoutParams.height;

        }

        // Placeholder is set whether or not a size was parsed.
        options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
        ImageLoadUtil.displayImage2(imageItem.getImgUrl(), coverImage, options);
    }

}
