package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): the events for the JavaScript side.
 */
public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
