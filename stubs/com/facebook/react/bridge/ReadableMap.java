package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): a map from the JavaScript side.
 */
public interface ReadableMap {

    String getString(String name);

    boolean getBoolean(String name);

    HashMap<String, Object> toHashMap();
}
