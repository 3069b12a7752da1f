package com.datadog.android.log;

import android.util.Log;

import com.datadog.android.Datadog;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Datadog's logger (not served): it writes to logcat under the service's name, with its tags and
 * attributes and the message's own attributes, when the priority reaches Datadog's verbosity.
 */
public final class Logger {

    private final Map<String, String> tags = new TreeMap<>();
    private final Map<String, Object> attributes = new TreeMap<>();

    private Logger() {
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    public void addAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void addAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void i(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.INFO, message, throwable, attributes);
    }

    public void w(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.WARN, message, throwable, attributes);
    }

    public void e(String message, Throwable throwable, Map<String, Object> attributes) {
        log(Log.ERROR, message, throwable, attributes);
    }

    private void log(int priority, String message, Throwable throwable, Map<String, Object> extra) {
        if (priority < Datadog.getVerbosity()) {
            return;
        }
        Map<String, Object> all = new TreeMap<>(this.attributes);
        if (extra != null) {
            all.putAll(extra);
        }
        String service = Datadog.getServiceName();
        Log.println(priority, service == null ? "Datadog" : service,
                message + " " + tags + " " + all + (throwable == null ? "" : " " + Log.getStackTraceString(throwable)));
    }

    public static final class Builder {

        public Builder setNetworkInfoEnabled(boolean enabled) {
            return this;
        }

        /**
         * The flag is ignored: this stub always writes to logcat, at Datadog's verbosity or above,
         * while the real logger writes to logcat only when this is enabled and also sends to
         * Datadog.
         */
        public Builder setLogcatLogsEnabled(boolean enabled) {
            return this;
        }

        public Logger build() {
            return new Logger();
        }
    }
}
