package com.urbanairship.push;

/**
 * Stand-in for the push SDK's message: its alert text.
 */
public class PushMessage {

    private final String alert;

    public PushMessage(String alert) {
        this.alert = alert;
    }

    public String getAlert() {
        return alert;
    }
}
