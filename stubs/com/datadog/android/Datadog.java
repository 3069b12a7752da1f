package com.datadog.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Datadog (not served): its loggers write to logcat, at and above the verbosity set here.
 */
public final class Datadog {

    private static int verbosity = Log.VERBOSE;
    private static DatadogConfig config;

    private Datadog() {
    }

    public static void initialize(Context context, DatadogConfig config) {
        // Only the config is kept here; the real initialize also starts the SDK that sends logs to
        // Datadog.
        Datadog.config = config;
    }

    public static void setVerbosity(int level) {
        verbosity = level;
    }

    /** The lowest priority written. */
    public static int getVerbosity() {
        return verbosity;
    }

    /** The service named at initialization, or null before it. */
    public static String getServiceName() {
        return config == null ? null : config.serviceName;
    }
}
