/*
 * Shows a test screen: it loads a remote image into a rounded image view when the view is built.
 * When an HTTP response arrives through the overridden onResponse callback with result code 0, it
 * reports success with a toast and a text label.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.mentor.R;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc  测试Fragment
 */
public class QJTestFragment extends QJBaseFragment {

    private RoundedImageView image;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initViews(View contentView) {
        image = (RoundedImageView)findChildView(contentView,R.id.test_image);

        image.setOval(false);

        ImageDisplayOptions options = new ImageDisplayOptions();
        // Loads a remote image with default display options into the view as soon as the view is
        // created.
        ImageLoadUtil.displayImage2("https://img.alicdn.com/tps/TB1A0oyKVXXXXcoapXXXXXXXXXX-520-280.jpg",image,options);

    }

    @Override
    protected void initListeners(View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Map<String,Object> params = new HashMap<>();
        params.put("gid",1);


    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity entity) {
        super.onResponse(entity);
        //解析以及更新UI
        if(entity.getResultCode() == 0){
            //请求成功
            Toast.makeText(getActivity(),"请求成功",Toast.LENGTH_LONG).show();
            ((TextView)findChildView(null,R.id.result)).setText("Http 请求成功");
        }
    }
}
