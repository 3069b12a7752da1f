package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): what hands the host its modules.
 */
public interface ReactPackage {
    /**
     * React Native's interface also requires createViewManagers.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
