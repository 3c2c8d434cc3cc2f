package com.syririx.xbase.event;

/**
 * The output side of StatisticsEventManager.eventTrans, handed on to each delegate.
 */
public interface EventCallback {
}
