package com.minobex.ns.ui.study.ui.touch.bean;

/**
 * A message posted on the EventBus between the study screens (e.g. "hide" when a player's popup
 * opens).
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
