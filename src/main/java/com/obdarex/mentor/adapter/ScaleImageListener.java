/*
 * Once the subsampling view has loaded its image, passes the view to
 * ImageScaleHelper.adjustLongImageScale; all other image events keep the library's default
 * handling.
 */
package com.obdarex.mentor.adapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obdarex.mentor.util.ImageScaleHelper;

class ScaleImageListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    final PicturePagerAdapter adapter;
    final SubsamplingScaleImageView view;

    ScaleImageListener(PicturePagerAdapter adapter, SubsamplingScaleImageView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onReady() {
        //长图要特殊处理
        ImageScaleHelper.adjustLongImageScale(view);
    }
}
