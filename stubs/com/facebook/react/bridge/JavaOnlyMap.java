package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for React Native's bridge (its native libraries cannot load on the JVM): its maps, in plain Java; a nested
 * map comes out of toHashMap as a HashMap.
 */
public class JavaOnlyMap implements WritableMap {

    private final HashMap<String, Object> values = new HashMap<>();

    public JavaOnlyMap() {
    }

    public JavaOnlyMap(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            this.values.put(entry.getKey(), value instanceof Map ? new JavaOnlyMap(castMap(value)) : value);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // A missing or non-Boolean entry gives false here, while React Native's JavaOnlyMap casts
        // the entry to Boolean and fails on a missing one.
        return Boolean.TRUE.equals(values.get(name));
    }

    @Override
    public void putString(String name, String value) {
        values.put(name, value);
    }

    @Override
    public void putMap(String name, ReadableMap value) {
        values.put(name, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return copy;
    }
}
