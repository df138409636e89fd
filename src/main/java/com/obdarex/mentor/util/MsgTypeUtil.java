/*
 * Accepts exactly one to-type, 5; every other value, including 0 and negatives, is rejected.
 */
package com.obdarex.mentor.util;

public class MsgTypeUtil {

    /**
     * True for the to-type of the one-to-one chats the app opens (ChatActivity.startChat uses 5).
     * Those conversations carry no group, so their messages are stored with gid -1.
     */
    public static boolean isValidToType(int toType) {
        return toType == 5;
    }
}
