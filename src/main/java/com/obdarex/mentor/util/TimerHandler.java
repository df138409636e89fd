/*
 * Drives IntervalTimer's ticking through a message loop. Each message is handled while holding the
 * timer's lock: it does nothing once the timer is cancelled, calls onFinish once the deadline has
 * passed, and otherwise calls onTick with the time left and sends the next message. The handler
 * binds to the Looper of the thread that created the timer.
 */
package com.obdarex.mentor.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TimerHandler extends Handler{
	
	final IntervalTimer owner;
	
	TimerHandler(IntervalTimer owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		synchronized (owner) {
			// Stops a message that was already dequeued when cancel ran.
			if (owner.cancelled) {
				return;
			}

			final long millisLeft = owner.nextFireTime
					- SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				owner.onFinish();
			} else {
				long lastTickStart = SystemClock.elapsedRealtime();
				owner.onTick(millisLeft);

				// The delay is measured from when the tick started, so onTick's own run time is
				// subtracted. With a 1000 ms interval, a 300 ms onTick leaves 700 ms. A 2300 ms
				// onTick gives -1300, which the loop raises to 700, skipping two ticks.
				long delay = lastTickStart + owner.countDownInterval
						- SystemClock.elapsedRealtime();

				// skip ticks that onTick took too long for
				while (delay < 0)
					delay += owner.countDownInterval;
				sendMessageDelayed(obtainMessage(1), delay);
			}
		}

	}

}
