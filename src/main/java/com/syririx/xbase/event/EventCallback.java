package com.syririx.xbase.event;

/**
 * The caller's callback handed along with an event passed on by StatisticsEventManager.eventTrans.
 */
public interface EventCallback {
}
