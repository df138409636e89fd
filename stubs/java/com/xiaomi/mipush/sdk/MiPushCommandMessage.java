// Stand-in for the Xiaomi push SDK command result (com.xiaomi.mipush.sdk.MiPushCommandMessage).
package com.xiaomi.mipush.sdk;

/**
 * Lacks getCommandArguments, which holds the regId in the SDK.
 */
public class MiPushCommandMessage {
    private final String command;
    private final long resultCode;

    MiPushCommandMessage(String command, long resultCode) {
        this.command = command;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    /** 0 is success. */
    public long getResultCode() {
        return resultCode;
    }
}
