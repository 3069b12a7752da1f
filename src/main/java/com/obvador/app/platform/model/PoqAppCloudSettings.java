/*
 * Serves backend settings, with resource defaults, from one process-wide instance. init must run
 * first, since getString reads resources through the stored context. update merges maps, later
 * values winning per key, and never removes one.
 */
package com.obvador.app.platform.model;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings the backend serves, each keyed by the name of a string resource whose value is its default.
 */
public final class PoqAppCloudSettings {

    private static final PoqAppCloudSettings INSTANCE = new PoqAppCloudSettings();

    private final Map<String, String> values = new HashMap<>();
    private Context context;

    private PoqAppCloudSettings() {
    }

    public static PoqAppCloudSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void update(Map<String, String> settings) {
        values.putAll(settings);
    }

    public synchronized String getString(@StringRes int key) {
        // The map is keyed by the resource's entry name, not its id: R.string.foo looks up "foo".
        String value = values.get(context.getResources().getResourceEntryName(key));
        return value != null ? value : context.getString(key);
    }

    public boolean getBoolean(@StringRes int key) {
        // Only "true", in any letter case, gives true.
        return Boolean.parseBoolean(getString(key));
    }

    public float getFloat(@StringRes int key) {
        String value = getString(key);
        // Empty gives 0; any other text must parse as a float, or NumberFormatException is thrown.
        return value.isEmpty() ? 0f : Float.parseFloat(value);
    }
}
