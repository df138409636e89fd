/*
 * Abstract countdown. After start, it calls onTick with the milliseconds left, roughly every
 * countDownInterval ms, and calls onFinish once the deadline set by start has passed. The ticking
 * is done by TimerHandler, which reads nextFireTime, countDownInterval and cancelled while holding
 * this object's lock. cancel and start hold the same lock, so the handler never acts on a
 * half-updated timer.
 */
package com.obdarex.mentor.util;

import android.os.Handler;
import android.os.SystemClock;

public abstract class IntervalTimer {
	
	private final long millisInFuture;
	final long countDownInterval;
    long nextFireTime;
    boolean cancelled = false;
    
    private Handler handler = new TimerHandler(this);
    
    public IntervalTimer(long millisInFuture,long countDownInterval){
    	this.millisInFuture = millisInFuture;
    	this.countDownInterval = countDownInterval;
    }
    
    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel(){
    	cancelled = true;
    	// Besides removing the queued message, setting the flag stops a message the handler has
    	// already taken off the queue.
    	handler.removeMessages(1);
    }
    
    /**
     * Start the countdown.
     */
    public synchronized final IntervalTimer start(){
    	cancelled = false;
    	// A zero or negative duration calls onFinish right away, with no tick and no message.
    	if(millisInFuture <= 0){
    		onFinish();
    		return this;
    	}
    	
    	nextFireTime = SystemClock.elapsedRealtime() + millisInFuture;
    	// The first message is sent without delay, so the first onTick comes almost immediately
    	// with about the full duration left.
    	handler.sendMessage(handler.obtainMessage(1));
    	return this;
    }

    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();
}
