package com.facebook.react.bridge;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): a module, known by its name.
 */
public interface NativeModule {
    String getName();
}
