/*
 * Sends named events to Umeng's MobclickAgent with the application context, but only while the
 * static enabled flag is true.
 */
package com.obdarex.mentor.analytics;

import com.obdarex.mentor.MentorApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 埋点
 */

public class Analytics {

    public static boolean enabled = true;

    public static void logEvent(String key) {
        if (enabled) {
            MobclickAgent.onEvent(MentorApplication.getContext(), key);
        }
    }

}
