package com.syririx.xbase.event;

/**
 * Posted on EventBus each time the eye-protection rest timer runs out.
 */
public class EyeProtectionTimerEvent {
}
