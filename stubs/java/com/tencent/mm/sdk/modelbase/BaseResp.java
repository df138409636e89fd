// Stand-in for the WeChat open SDK's response base class (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK class also has errStr and transaction.
 */
public abstract class BaseResp {

    /** 0 is success; a negative value is a failure or cancel. */
    public int errCode;

    /** 1 send-auth, 5 pay. */
    public abstract int getType();
}
