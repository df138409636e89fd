/*
 * Relays one broadcast into the app's local broadcast bus. When it receives the check-net receiver
 * action, it sends a fresh intent with the check-net broadcast action through
 * LocalBroadcastManager, so in-process listeners registered there are notified. Other actions and
 * null intents are ignored.
 */
package com.obdarex.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdarex.socket.log.Logger;

public class SocketCheckNetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.verbose("SocketCheckNetReceiver");
		if (intent != null) {
			String action = intent.getAction();
			Logger.verbose("SocketCheckNetReceiver action : " + action);
			if ("com.obdarex.qlove.checknetreceiver".equals(action)) {
				LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
				Intent netCheckIntent = new Intent();
				netCheckIntent.setAction("com.obdarex.qlove.checknetbroadcast");
				localBroadcastManager.sendBroadcast(netCheckIntent);
			}
		}
	}
	

}
