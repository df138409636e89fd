/*
 * The tag a MessageEvent carries in its type, telling subscribers which change happened.
 */
package com.obdarex.mentor.core.event;

/**
 * What changed in the stored messages.
 */
public enum DataChangeKind {
    DataChangeType_Msg_PullNewMsgs,
    DataChangeType_Msg_DelState,
    DataChangeType_Msg_Reverate
}
