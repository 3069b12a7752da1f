package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): the context the modules share. The
 * events they emit go to whoever plays the JavaScript side, set with setJavaScriptSide.
 */
public class ReactApplicationContext extends ContextWrapper {

    private final List<ActivityEventListener> activityEventListeners = new ArrayList<>();
    private Activity currentActivity;
    /**
     * Until setJavaScriptSide is called, every emitted event is dropped.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter javaScriptSide = (name, data) -> { };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setJavaScriptSide(DeviceEventManagerModule.RCTDeviceEventEmitter javaScriptSide) {
        this.javaScriptSide = javaScriptSide;
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> module) {
        // Every module class gets the same emitter object here; React Native returns a proxy for
        // the JavaScript module that was asked for.
        return (T) javaScriptSide;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** Hands an activity's result to the listeners. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : new ArrayList<>(activityEventListeners)) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
