/*
 * Callback that receives each parsed response; RequestDispatcher invokes it on the main looper.
 */
package com.obdarex.mentor.core.http.chapterpublish;

import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

public interface ResponseListener
{
    /**
     * 接口返回数据处理回调
     */
    void onResponse(ServerHttpResponseBaseEntity entity);
}
