/*
 * Passes recording start and stop events to one optional listener. Each callback runs as a task on
 * the shared callback executor, not on the caller's thread, and the time the listener took is
 * logged in milliseconds. A lazily created singleton holds the listener.
 */
package com.lanvatia.aiengine;

import com.lanvatia.aiengine.inner.AILog;
import com.lanvatia.aiengine.inner.SharedExecutor;

public class RecorderNotify
{
	public static interface Listener
	{
		void onRecordStart();
		void onRecordStop();
	}


	public Listener listener = null;
	public static RecorderNotify instance;


	public static RecorderNotify sharedInstance()
	{
		// Creates the instance on the first call, and takes the class lock only while it is still
		// null.
		if (instance == null)
		{
			synchronized (RecorderNotify.class)
			{
				if (instance == null)
					instance = new RecorderNotify();
			}
		}
		return instance;
	}
	public void fireOnStart()
	{
		// With no listener set, the event is dropped, not queued for a later listener.
		if (listener != null)
		{
			SharedExecutor.callbackExecutor.submit(new Runnable() {
				@Override
				public void run() {
					// Cost is measured from nanoTime in milliseconds, so changes to the wall clock
					// do not skew it.
					long a = System.nanoTime() / 1000000;
					// The listener field is read when the task runs, not when it is submitted.
					listener.onRecordStart();
					long diff = System.nanoTime() / 1000000 - a;
					AILog.i("lanvatia", listener.getClass().getName() + ".onRecordStart() cost time: " + diff);
				}
			});
		}
	}
	public void fireOnStop()
	{
		if (listener != null)
		{
			SharedExecutor.callbackExecutor.submit(new Runnable() {
				@Override
				public void run() {
					long a = System.nanoTime() / 1000000;
					listener.onRecordStop();
					long diff = System.nanoTime() / 1000000 - a;
					AILog.i("lanvatia", listener.getClass().getName() + ".onRecordStop() cost time: " + diff);
				}
			});
		}
	}
	public void setListener(Listener l)
	{
		this.listener = l;
	}
}
