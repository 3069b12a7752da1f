package com.facebook.react.bridge;

import java.util.Map;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): makes maps for the JavaScript side.
 */
public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        // React Native returns a native-backed map here.
        return new JavaOnlyMap();
    }

    public static WritableMap makeNativeMap(Map<String, Object> values) {
        return new JavaOnlyMap(values);
    }
}
