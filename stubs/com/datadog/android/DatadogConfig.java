package com.datadog.android;

/**
 * Stand-in for Datadog's configuration (not served): the service and environment the logs are written for.
 */
public final class DatadogConfig {

    final String clientToken;
    final String environment;
    final String serviceName;

    private DatadogConfig(Builder builder) {
        clientToken = builder.clientToken;
        environment = builder.environment;
        serviceName = builder.serviceName;
    }

    public static final class Builder {

        private final String clientToken;
        private final String environment;
        private String serviceName;

        public Builder(String clientToken, String environment) {
            this.clientToken = clientToken;
            this.environment = environment;
        }

        /**
         * The flag is ignored here, as are setTracesEnabled and useEUEndpoints; the real builder
         * uses them to switch features and pick the data site.
         */
        public Builder setLogsEnabled(boolean enabled) {
            return this;
        }

        public Builder setTracesEnabled(boolean enabled) {
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder useEUEndpoints() {
            return this;
        }

        public DatadogConfig build() {
            return new DatadogConfig(this);
        }
    }
}
