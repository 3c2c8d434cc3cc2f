/*
 * Factory that gives a new IO-to-main transformer typed for each call site.
 */
package com.syririx.xutilslib.scheduler;

public class SchedulerUtils {

	public static <T> IOMainScheduler<T> IOToMain() {
		return new IOMainScheduler<>();
	}
}
