package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Stand-in for React Native's host (its native libraries cannot load on the JVM): relays activity results to the
 * context's listeners.
 */
public class ReactInstanceManager {

    private static ReactApplicationContext currentContext;

    /** The context the JavaScript host runs the modules in. */
    public static void setCurrentReactContext(ReactApplicationContext context) {
        // Static and shared by all managers; the real host creates its context itself.
        currentContext = context;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentContext != null) {
            currentContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
