package com.syririx.xbase.event;

/**
 * Where a statistics back end returns the output of StatisticsEventManager.eventTrans.
 */
public interface EventCallback {
}
