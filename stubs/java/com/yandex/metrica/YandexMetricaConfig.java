package com.yandex.metrica;

/**
 * Stand-in for the Yandex Metrica SDK's configuration: the API key and whether the SDK logs.
 */
public class YandexMetricaConfig {
    final String apiKey;
    final boolean logs;

    private YandexMetricaConfig(Builder builder) {
        apiKey = builder.apiKey;
        logs = builder.logs;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean logs;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withLogs() {
            logs = true;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
