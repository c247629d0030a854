/*
 * Each constant carries the snake_case name it stands for in events, set by its constructor and
 * returned by getEventName. name() would give the upper-case constant instead.
 */
package com.vk.stat.model;

/**
 * Names of the developer metrics sent as dev-null benchmark items.
 */
public enum DevNullEventKey {
    CONTENT_DECODE_METRICS("content_decode_metrics"),
    LARGE_TRANSACTION("large_transaction"),
    LONG_POLL_LITE_SYNC_METRICS("long_poll_lite_sync_metrics"),
    APP_START_PERF_COMMON("app_start_perf_common"),
    APP_START_PERF_NET("app_start_perf_net"),
    APP_START_PERF_TIMES("app_start_perf_times"),
    SUPERAPPKIT_INIT_TIME("superappkit_init_time");

    private final String eventName;

    DevNullEventKey(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
