/*
 * Receives HTTP results for message requests and queues them on MessageSyncManager's taskExecutor,
 * successes as MsgResponseTask and failures as MsgErrorTask.
 */
package com.obdarex.mentor.core.message;

import com.obdarex.mentor.helper.ErrorHandler;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

class MsgHttpCallback implements ResponseCallback {
    
    final MessageSyncManager outer;
    
    MsgHttpCallback(MessageSyncManager outer) {
        this.outer = outer;
    }
    
    @Override
    public void onSuccess(ServerHttpResponseBaseEntity entity) {
        // When handleServerError returns true the result is consumed there and never queued, so
        // onHttpSyncResponse is not called for it.
        if (ErrorHandler.handleServerError(entity.getResultCode(), entity.getResultMsg())) return;
        MsgResponseTask task = new MsgResponseTask(this, entity);
        // A null executor drops the result silently. An executor that rejects the task drops it
        // after a log line.
        if (outer.taskExecutor != null) {
            try {
                outer.taskExecutor.execute(task);
            } catch (Exception e) {
                Logger.log(MessageSyncManager.TAG, "msgpc shutdown!");
            }
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity entity, int errorCode, String errorMessage, Exception e) {
        MsgErrorTask task = new MsgErrorTask(this, e, entity, errorCode, errorMessage);
        if (outer.taskExecutor != null) {
            try {
                outer.taskExecutor.execute(task);
            } catch (Exception ex) {
                Logger.log(MessageSyncManager.TAG, "msgpc shutdown!");
            }
        }
    }
}
