/*
 * Turns selected server error codes into a UI message: for codes 20033 and 20020 the reason text
 * is wrapped in a ContentEvent and posted on the shared event bus, and the caller is told whether
 * the code was handled.
 */
package com.obdarex.mentor.helper;

import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.ContentEvent;

import java.net.SocketTimeoutException;

public class ErrorHandler {
    
    public static boolean handleServerError(int code, String reason) {
        boolean handled = false;
        // Any other code falls through with handled left false, so the caller has to deal with it.
        switch (code) {
            case 20033:
            case 20020: {
                ContentEvent ev = new ContentEvent();
                ev.setContent(reason);
                EventBusHolder.getBus().post(ev);
                handled = true;
                break;
            }
        }
        return handled;
    }
    
    public static void checkSocketTimeout(Exception e) {
        if (e == null || !(e instanceof SocketTimeoutException)) {
            return;
        }
    }
}
