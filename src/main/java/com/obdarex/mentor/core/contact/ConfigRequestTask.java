/*
 * Runs on its own thread and sends the mentor-config request only when logged in and not yet
 * requested. It sets the owner's configRequested flag before sending and passes the owner as
 * callback, so LoginUserDataSource handles the reply.
 */
package com.obdarex.mentor.core.contact;

import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

class ConfigRequestTask implements Runnable{
    final LoginUserDataSource owner;
    ConfigRequestTask(LoginUserDataSource src) {
        owner = src;
    }
    @Override
    public void run() {
        if (owner.isLoggedIn() && !owner.configRequested) {
            owner.configRequested = true;
            ServerHttpRequestBaseEntity entity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_MENTOR_CONFIG.ordinal());
            HttpManager.send(null,entity,owner);
        }
    }
}
