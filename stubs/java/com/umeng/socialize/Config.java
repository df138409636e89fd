// Stand-in for the Umeng social SDK's global settings (com.umeng.socialize.Config); only the field the app sets.
package com.umeng.socialize;

public class Config {

    /** Redirect address registered for the Weibo OAuth callback. Process-wide. */
    public static String REDIRECT_URL;
}
