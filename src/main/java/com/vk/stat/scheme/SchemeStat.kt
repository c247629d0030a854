/*
 * Models the statistics events as tagged unions. Each envelope or item holds a type enum plus one
 * nullable field per possible item, and the create factories set the type from the item they
 * receive and fill only that field. Gson writes enum constants by their SerializedName value and
 * by default leaves null fields out, so an event's JSON holds its type and the single item that
 * type names. The Payload interfaces decide which items an envelope accepts: product events take
 * TypeAction or TypeClick, and benchmark events take TypeDevNullItem or TypeSuperAppWidgetLoading.
 * A dev-null item likewise shows only the fields its metric filled.
 */
package com.vk.stat.scheme

import com.google.gson.annotations.SerializedName

/**
 * The statistics scheme: the event envelopes that Stat stores and sends (product and benchmark
 * events) and the typed items they carry. Field names are the wire names, given by SerializedName,
 * since the events are written as JSON by the Gson from GsonCreator.
 */
class SchemeStat {

    /**
     * Gson writes NOWHERE as "nowhere"; the constant's own name never appears in the JSON.
     */
    enum class EventScreen {
        @SerializedName("nowhere")
        NOWHERE
    }

    /**
     * Has no fields, so when a widget loading item carries one, Gson writes it as an empty object.
     */
    class DeviceInfoItem

    class TypeNavgo {
        enum class Subtype
    }

    /**
     * A product event: its own id, the id of the event saved before it, when it happened, on which
     * screen, and one typed item named by type.
     */
    data class EventProductMain(
        @SerializedName("id") val id: Int,
        @SerializedName("prev_event_id") val prevEventId: Int,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("screen") val screen: EventScreen,
        @SerializedName("type") val type: Type,
        @SerializedName("type_action") val typeAction: TypeAction? = null,
        @SerializedName("type_click") val typeClick: TypeClick? = null
    ) {
        /**
         * Each constant is written as the key of the item field it selects, so a reader can take
         * the value of type and look up the item under that same key. For example, TYPE_CLICK is
         * written as "type_click", next to a "type_click" object.
         */
        enum class Type {
            @SerializedName("type_action")
            TYPE_ACTION,

            @SerializedName("type_click")
            TYPE_CLICK
        }

        /** An item that a product event can carry. */
        interface Payload

        companion object {
            /**
             * Picks the envelope's type from the payload's runtime class and passes the ids and
             * timestamp through as given. For example, a TypeClick with id 7 and prevEventId 6
             * gives TYPE_CLICK, with typeClick set and typeAction null. Payload is an open
             * interface, so any other implementation compiles but throws IllegalArgumentException
             * here; a new product item needs a branch of its own.
             */
            fun create(id: Int, prevEventId: Int, timestamp: Long, screen: EventScreen, payload: Payload): EventProductMain {
                return when (payload) {
                    is TypeAction -> EventProductMain(id, prevEventId, timestamp, screen, Type.TYPE_ACTION, typeAction = payload)
                    is TypeClick -> EventProductMain(id, prevEventId, timestamp, screen, Type.TYPE_CLICK, typeClick = payload)
                    else -> throw IllegalArgumentException("Unknown product payload: $payload")
                }
            }
        }
    }

    /**
     * A benchmark event: its own id, the id of the benchmark event saved before it, when it
     * happened, and one typed item named by type.
     */
    data class EventBenchmarkMain(
        @SerializedName("id") val id: Int,
        @SerializedName("prev_event_id") val prevEventId: Int,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("type") val type: Type,
        @SerializedName("type_dev_null_item") val typeDevNullItem: TypeDevNullItem? = null,
        @SerializedName("type_super_app_widget_loading") val typeSuperAppWidgetLoading: TypeSuperAppWidgetLoading? = null
    ) {
        /**
         * As in the product envelope, each constant's wire name equals the key of the item field
         * it selects.
         */
        enum class Type {
            @SerializedName("type_dev_null_item")
            TYPE_DEV_NULL_ITEM,
            @SerializedName("type_super_app_widget_loading")
            TYPE_SUPER_APP_WIDGET_LOADING
        }

        /** An item that a benchmark event can carry. */
        interface Payload

        companion object {
            /**
             * Same dispatch as the product create. A TypeDevNullItem gives TYPE_DEV_NULL_ITEM with
             * only typeDevNullItem set, and a TypeSuperAppWidgetLoading gives
             * TYPE_SUPER_APP_WIDGET_LOADING with only that field set. Any other Payload throws
             * IllegalArgumentException. prevEventId is stored as given, and nothing here checks it
             * against earlier events.
             */
            fun create(id: Int, prevEventId: Int, timestamp: Long, payload: Payload): EventBenchmarkMain {
                return when (payload) {
                    is TypeDevNullItem -> EventBenchmarkMain(id, prevEventId, timestamp, Type.TYPE_DEV_NULL_ITEM, typeDevNullItem = payload)
                    is TypeSuperAppWidgetLoading -> EventBenchmarkMain(id, prevEventId, timestamp,
                        Type.TYPE_SUPER_APP_WIDGET_LOADING, typeSuperAppWidgetLoading = payload)
                    else -> throw IllegalArgumentException("Unknown benchmark payload: $payload")
                }
            }
        }
    }

    /**
     * An action on a screen: exactly one of the items is set, the one that type names.
     */
    data class TypeAction private constructor(
        @SerializedName("type") val type: Type,
        @SerializedName("type_messaging_contact_recommendations_item")
        val typeMessagingContactRecommendationsItem: TypeMessagingContactRecommendationsItem? = null,
        @SerializedName("type_easter_eggs_item") val typeEasterEggsItem: TypeEasterEggsItem? = null,
        @SerializedName("type_ui_hint_item") val typeUiHintItem: TypeUiHintItem? = null,
        @SerializedName("type_messaging_action_item") val typeMessagingActionItem: TypeMessagingActionItem? = null
    ) : EventProductMain.Payload {

        /**
         * Each constant's wire name equals the key of the field that holds its item, so the JSON
         * pairs "type_ui_hint_item" with a "type_ui_hint_item" object, and so on for the others.
         */
        enum class Type {
            @SerializedName("type_messaging_contact_recommendations_item")
            TYPE_MESSAGING_CONTACT_RECOMMENDATIONS_ITEM,

            @SerializedName("type_easter_eggs_item")
            TYPE_EASTER_EGGS_ITEM,

            @SerializedName("type_ui_hint_item")
            TYPE_UI_HINT_ITEM,

            @SerializedName("type_messaging_action_item")
            TYPE_MESSAGING_ACTION_ITEM
        }

        /**
         * With the constructor private, Kotlin code builds a TypeAction through these overloads,
         * each of which sets type and the one matching field together. The overload is chosen at
         * compile time by the item's declared type: create(uiHint) gives TYPE_UI_HINT_ITEM with
         * typeUiHintItem set to uiHint and the other three items null.
         */
        companion object {
            fun create(item: TypeMessagingContactRecommendationsItem): TypeAction =
                TypeAction(Type.TYPE_MESSAGING_CONTACT_RECOMMENDATIONS_ITEM, typeMessagingContactRecommendationsItem = item)

            fun create(item: TypeEasterEggsItem): TypeAction =
                TypeAction(Type.TYPE_EASTER_EGGS_ITEM, typeEasterEggsItem = item)

            fun create(item: TypeUiHintItem): TypeAction =
                TypeAction(Type.TYPE_UI_HINT_ITEM, typeUiHintItem = item)

            fun create(item: TypeMessagingActionItem): TypeAction =
                TypeAction(Type.TYPE_MESSAGING_ACTION_ITEM, typeMessagingActionItem = item)
        }
    }

    /**
     * A click on an item; type names the extra item when one is given.
     */
    data class TypeClick private constructor(
        @SerializedName("item") val item: EventItem,
        @SerializedName("type") val type: Type? = null,
        @SerializedName("type_ui_hint") val typeUiHint: TypeUiHintItem? = null
    ) : EventProductMain.Payload {

        /**
         * The only extra item a click can carry is a UI hint, written under "type_ui_hint".
         */
        enum class Type {
            @SerializedName("type_ui_hint")
            TYPE_UI_HINT
        }

        companion object {
            /**
             * type follows typeUiHint. create(EventItem(HINT)) leaves both null, so the JSON holds
             * only "item". create(EventItem(HINT), hint) sets TYPE_UI_HINT and the hint together.
             * A type without its item can't be made this way.
             */
            fun create(item: EventItem, typeUiHint: TypeUiHintItem? = null): TypeClick =
                TypeClick(item, if (typeUiHint != null) Type.TYPE_UI_HINT else null, typeUiHint)
        }
    }

    data class EventItem(
        @SerializedName("type") val type: Type
    ) {
        /**
         * HINT is the only kind of clicked item, and it is written as "hint".
         */
        enum class Type {
            @SerializedName("hint")
            HINT
        }
    }

    /**
     * The property is named hint_id like its key, but SerializedName alone decides the JSON name,
     * so renaming the Kotlin property would not change the wire format.
     */
    data class TypeUiHintItem(
        @SerializedName("hint_id") val hint_id: String,
        @SerializedName("action") val action: Action,
        @SerializedName("duration") val duration: Int
    ) {
        /**
         * Gson writes these by their SerializedName values, not by position, so reordering the
         * constants leaves the JSON unchanged.
         */
        enum class Action {
            @SerializedName("show")
            SHOW,

            @SerializedName("hide")
            HIDE,

            @SerializedName("click")
            CLICK
        }
    }

    data class TypeMessagingContactRecommendationsItem(
        @SerializedName("position") val position: Int,
        @SerializedName("track_code") val trackCode: String,
        @SerializedName("event_type") val eventType: EventType
    ) {
        /**
         * Shares the wire values "click", "hide" and "show" with TypeUiHintItem.Action but is a
         * separate type, so the two can't be passed for each other.
         */
        enum class EventType {
            @SerializedName("click")
            CLICK,

            @SerializedName("hide")
            HIDE,

            @SerializedName("show")
            SHOW
        }
    }

    /**
     * All three fields are non-null in Kotlin, so Gson writes all three keys for any item built in
     * code.
     */
    data class TypeMessagingActionItem(
        @SerializedName("action_type") val actionType: ActionType,
        @SerializedName("entry_point") val entryPoint: String,
        @SerializedName("peer_id") val peerId: Int
    ) {
        enum class ActionType
    }

    /**
     * Has no fields, so as a TypeAction item it is written as an empty object, and only type tells
     * which action it was.
     */
    class TypeEasterEggsItem

    /** A widget of the portal's home, as statistics name it. */
    class TypeSuperappWidgetItem {
        enum class Id {
            @SerializedName("delivery_club")
            DELIVERY_CLUB
        }
    }

    /** How long a widget of the portal's home took to load, or that it failed to. */
    data class TypeSuperAppWidgetLoading(
        @SerializedName("type") val type: Type,
        @SerializedName("widget_id") val widgetId: String,
        @SerializedName("widget_uid") val widgetUid: String,
        @SerializedName("loading_time") val loadingTime: String,
        @SerializedName("device_info") val deviceInfo: DeviceInfoItem?
    ) : EventBenchmarkMain.Payload {
        /**
         * Tells a finished load from a failed one. The other fields are written either way:
         * loadingTime as a JSON string even when it holds a number, and deviceInfo left out when
         * it is null.
         */
        enum class Type {
            @SerializedName("widget_loaded")
            WIDGET_LOADED,
            @SerializedName("widget_failed_to_load")
            WIDGET_FAILED_TO_LOAD
        }
    }

    /**
     * A free-form developer metric. The first field names the metric; the rest are filled as each
     * metric needs.
     */
    data class TypeDevNullItem(
        @SerializedName("noun") val noun: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("sub_string") val subString: String? = null,
        @SerializedName("endv") val endv: Int? = null,
        @SerializedName("key") val key: String? = null,
        @SerializedName("endv2") val endv2: Int? = null,
        @SerializedName("sub_string2") val subString2: String? = null,
        @SerializedName("endv3") val endv3: Int? = null,
        @SerializedName("updated_version") val updatedVersion: Int? = null,
        @SerializedName("anr_screen") val anrScreen: String? = null,
        @SerializedName("crash_screen") val crashScreen: String? = null,
        @SerializedName("crash_class") val crashClass: String? = null,
        @SerializedName("crash_thread") val crashThread: String? = null,
        @SerializedName("crash_installer_package") val crashInstallerPackage: String? = null,
        @SerializedName("has_app_anr") val hasAppAnr: Int? = null,
        @SerializedName("has_app_crash") val hasAppCrash: Int? = null,
        @SerializedName("disk_usage_public") val diskUsagePublic: Int? = null,
        @SerializedName("disk_usage_private") val diskUsagePrivate: Int? = null,
        @SerializedName("memory_usage") val memoryUsage: Int? = null,
        @SerializedName("memory_max_usage") val memoryMaxUsage: Int? = null,
        @SerializedName("is_proxy_was_enable") val isProxyWasEnable: Int? = null,
        @SerializedName("proxy_ip") val proxyIp: String? = null,
        @SerializedName("net_load_api_count") val netLoadApiCount: Int? = null,
        @SerializedName("net_error_count") val netErrorCount: Int? = null,
        @SerializedName("net_4xx_error_count") val net4xxErrorCount: Int? = null,
        @SerializedName("net_traffic") val netTraffic: String? = null,
        @SerializedName("net_traffic_start") val netTrafficStart: String? = null,
        @SerializedName("net_background_traffic") val netBackgroundTraffic: String? = null,
        @SerializedName("app_load_time") val appLoadTime: String? = null,
        @SerializedName("app_init_time") val appInitTime: String? = null,
        @SerializedName("app_first_screen_time") val appFirstScreenTime: String? = null,
        @SerializedName("app_first_feed_data_time") val appFirstFeedDataTime: String? = null,
        @SerializedName("app_first_feed_loading_start_time") val appFirstFeedLoadingStartTime: String? = null,
        @SerializedName("app_first_feed_loading_end_time") val appFirstFeedLoadingEndTime: String? = null,
        @SerializedName("app_first_feed_loading_cache_start_time") val appFirstFeedLoadingCacheStartTime: String? = null,
        @SerializedName("app_first_feed_loading_cache_end_time") val appFirstFeedLoadingCacheEndTime: String? = null,
        @SerializedName("app_first_longpoll_connection_time") val appFirstLongpollConnectionTime: String? = null,
        @SerializedName("app_first_longpoll_end_connection_time") val appFirstLongpollEndConnectionTime: String? = null,
        // The name holds a Cyrillic "о" in "Longpоll", spelled as AppStartPerformanceTimesEventBuilder passes it.
        @SerializedName("app_first_longpoll_open_time") val appFirstLongpоllOpenTime: String? = null,
        @SerializedName("toggles_sync") val togglesSync: String? = null,
        @SerializedName("event") val event: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("value") val value: String? = null,
        @SerializedName("params") val params: String? = null
    ) : EventBenchmarkMain.Payload
}
