/*
 * Connection states reported to listeners through NotifySocketStateTask and onAck.
 */
package com.obdarex.socket;

public enum SocketState {
	SocketState_Disconnect,
	
	SocketState_Connecting,
	
	SocketState_Connected
}
