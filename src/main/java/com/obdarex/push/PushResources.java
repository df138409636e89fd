/*
 * Holds the drawable resource ids that push providers use as the small and large notification
 * icons.
 */
package com.obdarex.push;

public final class PushResources {

    public static final class Icons {

        /* 通知图标的 drawable 资源 id */
        public static final int smallIcon = 2130838512;
        public static final int largeIcon = 2130838505;
    }
}
