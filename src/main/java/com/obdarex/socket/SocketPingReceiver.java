/*
 * Relays a ping trigger into the local broadcast bus and offers helpers to subscribe to it. When
 * onReceive gets the ping receiver action, it sends a new intent with the ping broadcast action
 * through LocalBroadcastManager. Receivers added with registerPingReceiver listen for exactly that
 * action. Registration and unregistration must use the same receiver instance.
 */
package com.obdarex.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obdarex.socket.log.Logger;

public class SocketPingReceiver extends BroadcastReceiver {
	
	/**
	 * Registers on the local manager only, so only intents sent in this process, such as the one
	 * from onReceive, reach the receiver.
	 */
	public static void registerPingReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obdarex.qlove.pingbroadcast");
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Removes the receiver from every filter it was registered with on the local manager.
	 */
	public static void unregisterPingReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.verbose("SocketPingReceiver");
		if (intent != null) {
			String action = intent.getAction();
			Logger.verbose("SocketPingReceiver action : " + action);
			if ("com.obdarex.qlove.pingreceiver".equals(action)) {
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent netCheckIntent = new Intent();
				netCheckIntent.setAction("com.obdarex.qlove.pingbroadcast");
				localBroadcastManager.sendBroadcast(netCheckIntent);
			}
		}
	}

}
