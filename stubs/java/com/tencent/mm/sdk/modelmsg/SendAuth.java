// Stand-in for the WeChat open SDK's sign-in messages (com.tencent.mm.sdk.modelmsg.SendAuth); only the answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    /**
     * The SDK's Resp also carries lang and country.
     */
    public static class Resp extends BaseResp {
        /** Authorisation code the app's server trades for a token. */
        public String code;
        /** The state the request carried, echoed back. */
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
