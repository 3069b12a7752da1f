package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): a map for the JavaScript side.
 */
public interface WritableMap extends ReadableMap {

    void putString(String name, String value);

    void putMap(String name, ReadableMap value);
}
