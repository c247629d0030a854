/*
 * Declares every toggle the app can query and publishes their string keys as a FeatureSet. Each
 * constant of the nested Type enum pairs a Kotlin name with the key string it is looked up by. A
 * constant answers hasFeatureEnabled by passing itself to FeatureManager. Features keeps no
 * per-toggle state. Its one member, keys, is the list of every Type key in declaration order,
 * built once when a Features object is created. Adding a toggle takes one new enum constant, which
 * then appears in keys and can be queried with no other change in this file.
 */
package com.vk.toggle

import com.vk.toggle.garbage.FeatureSet

/**
 * Satisfies FeatureSet by exposing keys. Type below is the single source of both the constants
 * callers query and the strings listed in keys, so those two views cannot drift apart.
 */
class Features : FeatureSet {

    /**
     * Each constant gets its key string through the constructor, and that property also fulfils
     * FeatureManager.FeatureType.key. The key, not the constant name, is what keys lists and what
     * a constant carries into FeatureManager. Renaming a constant therefore leaves lookups
     * unchanged, while editing its string changes them. Prefixes such as AB_, FEATURE_ or
     * EXPERIMENT_, or none at all, make no difference here: every constant goes through the same
     * key property and the same hasFeatureEnabled.
     */
    enum class Type(override val key: String) : FeatureManager.FeatureType {
        /**
         * This entry and EXPERIMENT_NEWS_VIDEO_LAYOUT_TEXT further down have different keys,
         * "news_video_layout_text" and "feed_video_text", so they are two separate toggles;
         * nothing in this file ties one to the other.
         */
        AB_NEWS_VIDEO_LAYOUT_TEXT("news_video_layout_text"),
        AB_STICKERS_DISCOVER("stickers_discover"),
        AB_GIFTS_PROFILE_TOOLTIP("gifts_profile_tooltip"),
        /**
         * The key says groups where the constant says COMMUNITY; lookups and the keys list both
         * use "groups_catalog_tabs".
         */
        AB_COMMUNITY_CATALOG_TABS("groups_catalog_tabs"),
        AB_MARKET_FEED_SMALL_SNIPPET_FAVE("market_feed_small_snippet_fave"),
        /**
         * Keys in this family start with ecomm and two underscores. The string must be copied
         * exactly, since one underscore would make a different key.
         */
        AB_GOOD_COLLAPSE_IMAGE_VARIANTS("ecomm__collapse_image_variants"),
        AB_PREFETCH_CONTROLLER_OFF("common_prefetch_off"),
        AB_SHOW_FROM_SPRINGBOARD_FIX("core_show_from_springboard_fix"),
        /**
         * The key starts with vkm_, the prefix of the IM block further down, although this
         * constant sits among the AB_ entries. Position in the enum does not group toggles in any
         * way the code uses.
         */
        AB_IM_VIEW_POOL("vkm_ab_view_pool"),
        AB_ACHIEVEMENTS_AND_FRIENDS_ACTIVITY("achievements_and_fr_activity"),
        AB_PERMISSIONS_REFACTOR("ga_permissions_refactor"),
        // Application features
        FEATURE_APP_HW_ENCODE("app_hw_encode"),
        /**
         * These sibling encode constants each have their own key, so in this code enabling
         * app_hw_encode does not enable the stories or uploads variant, and neither variant
         * enables it.
         */
        FEATURE_APP_HW_STORIES_ENCODE("app_hw_stories_encode"),
        FEATURE_APP_HW_UPLOADS_ENCODE("app_hw_uploads_encode"),
        FEATURE_APP_VIDEO_UPLOAD_PARALLEL("app_video_upload_parallel"),
        /**
         * The constant ends in PRODUCT while the key is the bare "app_statistic"; the MEDIA and
         * BENCHMARK entries below extend that key with their own suffixes and are separate
         * lookups.
         */
        FEATURE_APP_STATISTIC_PRODUCT("app_statistic"),
        FEATURE_APP_STATISTIC_MEDIA("app_statistic_media"),
        FEATURE_APP_STATISTIC_BENCHMARK("app_statistic_bench"),
        FEATURE_APP_UPGRADE_VERSTION("app_upgrade_version"),
        FEATURE_ONLINE_DISABLED("app_online_disabled"),
        FEATURE_APP_RESET_STACK_NAVIGATION("app_reset_stack_navigation"),
        /**
         * The key "dynamic_feature_toggles" is itself one of the entries, so it is listed in keys
         * and queried through hasFeatureEnabled like any other constant.
         */
        FEATURE_DYNAMIC_TOGGLES("dynamic_feature_toggles"),
        FEATURE_EASTER_EGGS("easter_eggs"),
        /**
         * Unlike "easter_eggs" above, this key has the con_ prefix. The two are independent
         * lookups.
         */
        FEATURE_EASTER_EGGS_QUEUE("con_easter_eggs_queue"),
        FEATURE_USE_NATIVE_STORAGE_CALC("app_native_storage_calc"),
        FEATURE_CHANNELS_UPDATE_INTERVAL("notification_channels_update"),
        FEATURE_COUNTERS_THROTTLE("counters_throttle"),
        FEATURE_STATS_TRACK_EVENTS_SEQUENTIALLY("app_track_events_sequentially"),
        FEATURE_APP_PROFILE_MENU_RELOCATION("app_profile_menu_relocation"),
        FEATURE_APP_PROFILE_MENU_HEADER("app_profile_menu_header"),
        FEATURE_APP_PROFILE_MENU_BURGER("app_profile_menu_burger"),
        FEATURE_APP_NAVIGATION_BOTTOM_HIDE("app_navigation_bottom_hide"),
        FEATURE_APP_CAMERA2("app_camera2"),

        // Debug features
        FEATURE_DEBUG_LOG_CONFIG("debug_log_config"),
        FEATURE_DEBUG_MENU("debug_menu"),
        FEATURE_DEBUG_CRASH_RX("debug_crash_rx"),
        FEATURE_BUGTRACKER_ENABLED("debug_bugtracker_on"),
        FEATURE_DEBUG_STAT_NAVIGATION("debug_stat_nav"),
        FEATURE_DEBUG_NAVIGATION_VIEW("debug_nav_view"),
        FEATURE_DEBUG_CYCLE_CALLS("debug_cycle_calls"),
        FEATURE_DEBUG_METHOD_TRACING("debug_method_tracing"),
        FEATURE_DEBUG_NAV_TIMESTAMPS("debug_nav_timestamps"),
        FEATURE_DEBUG_LOG_THREAD_DUMP("debug_log_thread_dump"),
        FEATURE_DEBUG_DYNAMIC_LIB("debug_dynamic_lib"),
        FEATURE_DEBUG_IMAGE_CACHE_HIT_RATE("debug_image_cache_hit_rate"),
        FEATURE_DEBUG_WEB_VIEW_IMAGES_CACHE("debug_webview_images_cache"),
        FEATURE_DEBUG_CONSUMPTION("debug_consumption"),
        FEATURE_DEBUG_IMG_PROXY_CACHE("debug_img_proxy_cache"),
        FEATURE_DEBUG_MSG_PACK("debug_msg_pack"),
        FEATURE_DEBUG_EMPTY_STAT("debug_empty_stat"),
        FEATURE_DEBUG_FRG_TX_CRASH("debug_fr_tx_crash"),
        FEATURE_DEBUG_FAKE_PUSH_TOKEN("debug_fake_push_token"),
        FEATURE_DEBUG_FAKE_SAFETY_NET("debug_fake_safety_net"),

        // Music features
        FEATURE_MUSIC_STOP_PLAYER_ON_TASK_REMOVAL("msc_plr_stp_on_rem"),
        FEATURE_MUSIC_SUBS_PUSH("music_subs_push"),
        FEATURE_MUSIC_AUDIO_SERVICE_V2("music_audio_service_v2"),
        FEATURE_MUSIC_BG_OFF("mus_bg_promo"),
        FEATURE_MUS_PUSH_RES_COUNT("mus_push_res_count"),
        FEATURE_MUS_RETRIES_BUY_SUB_COUNT("mus_t_buy_sub_count"),
        FEATURE_MUSIC_LIKE_IN_PLAYER("mus_like_in_player"),
        FEATURE_MUSIC_PREFETCH("music_prefetch"),
        FEATURE_PLAYER_CATALOG("player_catalog"),
        FEATURE_MUSIC_REFACTOR_AUDIO_AD("mus_refactor_aud_ad"),
        FEATURE_MUSIC_NEW_ARTIST_SELECTOR("mus_new_artist_selector"),
        FEATURE_MUSIC_SLEEP_TIMER("mus_sleep_timer"),
        FEATURE_MUSIC_PLAYLIST_PRIVACY("audio_playlist_privacy_exp"),
        FEATURE_MUSIC_UPDATE_PLAYER_TRACKLIST("mus_update_player_tracklist"),
        FEATURE_MUSIC_PLAYLIST_CHAT_PIN("mus_playlist_chat_pin"),
        FEATURE_MUSIC_PLAYLIST_SAVE_COMPLETION("audio_playlist_save_completion"),
        FEATURE_LONG_TAP_REWIND("mus_forward_rewind"),
        /**
         * This key has two underscores after mus, while its music neighbours use mus_ with one;
         * each must be matched exactly as written.
         */
        FEATURE_NOT_SWIPEABLE_NOTIFICATION("mus__not_swipeable_notif"),
        FEATURE_MUSIC_COMBO_WINK_ENABLED("audio_combo_wink_enabled"),
        FEATURE_OFFLINE_MUSIC_ENTRY("core__offline_music_entry"),

        // Core features
        FEATURE_WEBP_ACCEPT_HEADER("core__webp_accept_header"),

        // Stories
        FEATURE_STORY_PRELOADING("story_preloading_v2"),
        FEATURE_STORY_GIF("story_gif"),
        FEATURE_STORY_APP_STICKER("story_app_sticker"),
        FEATURE_STORY_RLOTTIE("story_rlottie"),
        FEATURE_STORY_SAVE_WITHOUT_AUDIO("story_save_without_audio"),
        FEATURE_STORY_COVER_ALLOWED("story_cover_allowed"),
        FEATURE_STORY_PRIVACY_HINT("story_privacy_hint"),
        FEATURE_STORY_AVATAR_CHANGE("story_avatar_change"),
        FEATURE_STORY_PREFETCH("story_prefetch"),
        FEATURE_STORY_SUBSCRIBE_BUTTON("story_subscribe_button"),
        /**
         * From here on, the story keys use a con_ prefix that the earlier story keys do not have,
         * while the constant names keep the FEATURE_STORY_ form throughout.
         */
        FEATURE_STORY_DISCOVER_SETTING("con_story_discover_setting"),
        FEATURE_STORY_ADVICE_NEW_AVATAR_VERSION("con_advice_new_avatar_version"),
        FEATURE_STORY_EDITOR_CONTROLS_TIPS("con_story_editor_controls_tips"),
        FEATURE_STORY_EDITOR_TYPE_STICKERS_BTN("con_story_editor_stickers_btn"),
        FEATURE_STORY_ARCHIVE_TO_HIGHLIGHT("con_story_archive_to_highlight"),
        FEATURE_STORY_CACHING_FAILED_UPLOAD("con_story_failed_upload"),
        FEATURE_STORY_ADVICE_HEADER_ACTION("con_advice_header_action"),
        FEATURE_STORY_NEW_EDITOR_BACKGROUNDS("con_story_editor_backgrounds"),
        FEATURE_STORY_ADVICE_RANDOM_BACKGROUND("con_advice_random_background"),
        FEATURE_STORY_SAVE_CHOOSE_RECIPIENTS("con_story_save_on_recipients"),
        FEATURE_STORY_ADVICE_SETTINGS("con_story_advice_settings"),

        // Clips
        FEATURE_CLIPS_DOWNLOAD("clips_download"),
        FEATURE_CLIPS_VIEWER_DISABLED("clips_viewer_disabled"),
        FEATURE_CLIPS_CREATE_DISABLED("clips_create_disabled"),
        FEATURE_CLIPS_ENGINE_BLACKLIST("clips_engine_blacklist"),
        FEATURE_CLIPS_USER_PROFILE_CREATE("clips_user_profile_create"),
        FEATURE_CLIPS_ACTION_BUTTON("clips_action_button"),
        FEATURE_CLIPS_SAVE_WATERMARK("clips_save_watermark"),
        /**
         * Names such as PRECACHE_COUNT, TENS_MIN_RAM, CAMERA_MIN_SDK or CUSTOM_MAX_DURATION are
         * declared exactly like on/off toggles. The only query this file offers on them is
         * hasFeatureEnabled.
         */
        FEATURE_CLIPS_PRECACHE_COUNT("clips_precache_count"),
        FEATURE_CLIPS_TOP_CACHE("clips_top_cache"),
        FEATURE_CLIPS_TENS_MIN_RAM("clips_tens_min_ram"),
        FEATURE_CLIPS_CAMERA_MIN_SDK("clips_camera_min_sdk"),
        FEATURE_CLIPS_EFFECTS_DISABLED("clips_effects_disabled"),
        FEATURE_CLIPS_CAMERA_CONTROLS_TIPS("clips_camera_controls_tips"),
        FEATURE_CLIPS_BADGE("clips_badge"),
        FEATURE_CLIPS_CAMERA_BEAUTY("clips_camera_beauty"),
        FEATURE_CLIPS_VIEWER_LIKE_TIP("clips_viewer_like_tip"),
        FEATURE_CLIPS_BANDWIDTH_CHANGE("clips_bandwidth_change"),
        FEATURE_CLIPS_RECURRENT_SEGMENTATION("clips_tens_new_segmentation"),
        FEATURE_CLIPS_ADVANCED_EDITOR("clips_advanced_editor"),
        FEATURE_CLIPS_UPDATE_NOTIFICATION("clips_update_notification"),
        FEATURE_CLIPS_TABLETS_DISABLED("clips_tablets_disabled"),
        FEATURE_CLIPS_VIEWER_CAMERA_CONFIG("clips_viewer_camera_config"),
        FEATURE_CLIPS_NEW_RIGHT_SIDE_PROFILE("clips_new_right_side_profile"),
        FEATURE_CLIPS_GRID_AUTHOR_CREATE("clips_grid_author_create"),
        FEATURE_CLIPS_STICKER_LIKE("clips_sticker_like"),
        FEATURE_CLIPS_OPEN_WITH_LIST("clips_open_with_list"),
        FEATURE_CLIPS_CLEAR_STATUS_BAR("clips_clear_status_bar"),
        FEATURE_CLIPS_MUTE_TIME("clips_mute_time"),
        FEATURE_CLIPS_PRIORITY_EFFECTS("clips_priority_effects"),
        FEATURE_CLIPS_SHOW_MASKS_ON_CLICK("clips_show_masks_on_click"),
        FEATURE_CLIPS_GRID_BIG_CREATE_BUTTON("clips_grid_big_create_button"),
        FEATURE_CLIPS_CUSTOM_MAX_DURATION("clips_custom_max_duration"),
        FEATURE_CLIPS_REFERRAL_SALES("clips_referral_sales"),
        FEATURE_CLIPS_GRID_SWAP_SUBSCRIBE_BUTTON("clips_grid_swap_subscribe"),
        FEATURE_CLIPS_COMMUNITY_POSTING("clips_community_posting"),
        FEATURE_CLIPS_GRID_LIVES_TAB("clips_grid_lives_tab"),
        FEATURE_CLIPS_GRID_LIKED_CLIPS_TAB("clips_grid_liked_clips_tab"),
        FEATURE_CLIPS_DUET_SPEED_ENABLED("clips_duet_speed_enabled"),
        FEATURE_CLIPS_OLD_AUDIO_PROCESSOR("clips_old_audio_processor"),
        FEATURE_CLIPS_FEED_BIG_SIZE("clips_feed_big_size"),
        FEATURE_CLIPS_FEED_SHOW_MORE("clips_feed_show_more"),
        FEATURE_CLIPS_NEW_PRIVACY_EDIT("clips_new_privacy_edit"),
        /**
         * Keys in this part are shortened forms of the constant names, for example
         * "clips_purge_res_before_proc"; the shorter string is the one that is matched.
         */
        FEATURE_CLIPS_PURGE_RESOURCES_BEFORE_PROCESSING("clips_purge_res_before_proc"),
        FEATURE_CLIPS_CAM1_SWAP_FREEZE("clips_cam1_swap_freeze"),
        FEATURE_CLIPS_SHUTTER_CLICKS_MIN_DELAY("clips_shutter_clks_min_delay"),
        FEATURE_CLIPS_CAMERA_TEMP_MEDIA_DIR_ENABLED("clips_cam_tmp_mdir_enabled"),
        FEATURE_CLIPS_MENU_DOT_SWITCH("clips_menu_dot_switch"),
        FEATURE_CLIPS_NOTIFICATIONS_OWNER("clips_notifications_owner"),
        FEATURE_CLIPS_STORIES_NEW_RECORDER("clips_stories_new_recorder"),
        FEATURE_CLIPS_LIVES_TAB("clips_lives_tab"),
        FEATURE_CLIPS_LIVES_ROUTING("clips_lives_routing"),
        FEATURE_CLIPS_GRID_COUNTERS("clips_grid_counters"),
        FEATURE_CLIPS_CAMERA_60FPS("clips_camera_60fps"),

        /**
         * FEATURE_CAMERA_FULLHD_PREVIEW has a camera_ key, while
         * FEATURE_CAMERA_FULLHD_PREVIEW_CAM2 on the next line has a clips_ key, so the two related
         * names are looked up under different prefixes.
         */
        FEATURE_CAMERA_FULLHD_PREVIEW("camera_fullhd_preview"),
        FEATURE_CAMERA_FULLHD_PREVIEW_CAM2("clips_fullhd_preview_cam2"),
        FEATURE_CAMERA_PREVIEW_CALLBACK_ONDEMAND("camera_preview_cb_ondemand"),
        FEATURE_CAMERA_SWIPE_CLOSE("camera_swipe_close"),

        // Stickers
        FEATURE_STICKERS_RLOTTIE_IM("stickers_rlottie_im"),
        FEATURE_STICKERS_RLOTTIE_KB("stickers_rlottie_kb"),
        FEATURE_STICKERS_RLOTTIE_COMMENTS("stickers_rlottie_comments"),
        FEATURE_STICKERS_RLOTTIE_SUGGESTION("stickers_rlottie_sug"),
        FEATURE_STICKERS_RLOTTIE_PREVIEW("stickers_rlottie_preview"),
        FEATURE_STICKERS_RLOTTIE_KB_STORIES("stickers_rlottie_kb_stories"),
        FEATURE_STICKERS_RLOTTIE_STORIES_REPLY("stickers_rlottie_stories_reply"),
        FEATURE_STICKERS_RLOTTIE_LIVE("stickers_rlottie_live"),
        /**
         * The two vas__ keys that close the stickers block use two underscores, like the ecomm__
         * and core__ keys elsewhere.
         */
        FEATURE_RLOTTIE_CACHE("vas__rlottie_cache"),
        FEATURE_VAS_STICKER_BONUSES("vas__sticker_bonuses"),

        // News features
        EXPERIMENT_NEWS_VIDEO_LAYOUT_TEXT("feed_video_text"),
        EXPERIMENT_NEWS_DISABLE_CACHE("feed_cache_disable"),
        FEATURE_FEED_PROMOTION_DESCR("feed_show_promotion_descr"),
        FEATURE_FEED_WARM_UP("feed_warm_up"),
        FEATURE_FEED_UNITED_TABS_SCROLL("feed_united_tabs_scroll"),
        FEATURE_FEED_UNITED_POSTING_ITEM_DESIGN("feed_united_pstng_dsgn"),
        FEATURE_FEED_POST_REDESIGN("feed_post_redesign"),
        FEATURE_FEED_POST_MORE_REDESIGN("feed_post_more_redesign"),
        FEATURE_FEED_POST_REDESIGN_HEIGHT("feed_post_redesign_height"),
        FEATURE_FEED_RECS_MSG("feed_recs_msg"),
        FEATURE_DISCOVER_COMPACT_STATS_FIX("discover_compact_stats_fix"),
        FEATURE_FEED_STORIES_PARALLEL("feed_stories_parallel"),
        FEATURE_FEED_INLINE_COMMENT_ANIMATED("feed_inline_cmnt_show"),
        FEATURE_FEED_INLINE_COMMENTS_COMPACT("feed_inline_compact"),
        FEATURE_FEED_FULL_DISCOVER_STATS_OFF("feed_full_discover_stats_off"),
        FEATURE_FEED_BEST_FRIENDS("feed_best_friends"),
        FEATURE_FEED_REACTIONS("feed_reactions"),

        /**
         * Each reaction entry that follows is its own key, and this enum makes none of them depend
         * on "feed_reactions" above.
         */
        FEATURE_FEED_REACTIONS_RLOTTIE("feed_reactions_rlottie"),
        FEATURE_FEED_REACTIONS_COMMENTS("feed_reactions_comments"),
        FEATURE_FEED_REACTIONS_BUTTON_NAME("feed_reactions_button_name"),
        FEATURE_FEED_REACTIONS_UNLOCK("feed_reactions_unlock"),
        /**
         * Constants without a FEATURE_, AB_ or EXPERIMENT_ prefix, such as this one,
         * DIGEST_ALWAYS_PREPEND_INITIAL and FEED_STATS_TIME_FIX, are full members of the enum and
         * appear in keys like the rest.
         */
        FEED_PROFILE_MENU_REDESIGN("feed_profile_menu_redesign"),

        FEATURE_FEED_AWARDS("feed_awards"),
        FEATURE_DISCOVER_PRELOAD_DELAY_OFF("disc_preload_del_off"),
        FEATURE_FEED_INTERVAL_STATS("feed_interval_stats"),
        EXPERIMENT_FEED_PTR_SEND_STATS("feed_ptr_send_stats"),
        EXPERIMENT_FEED_REACTIONS_OLDSCHOOL_LIKE("feed_reactions_oldschool_like"),
        DIGEST_ALWAYS_PREPEND_INITIAL("digest_always_prepend_initial"),
        FEATURE_FEED_FOOTER_BUTTONS_BACKGROUND("feed_footer_buttons_background"),
        EXPERIMENT_FEED_VIEWTIME_HEADER_OFFSET("feed_viewtime_header_offset"),
        /**
         * The constant says SUMMARY_MAX_LINES and the key says feed_digest_post_title_lines;
         * anything reading by string uses the key.
         */
        FEATURE_DIGEST_SUMMARY_MAX_LINES("feed_digest_post_title_lines"),
        FEATURE_FEED_AWARDS_BIG("feed_awards_big"),
        FEATURE_FEED_POST_SUBSCRIBE_HEADER("feed_post_subscribe_header"),
        FEATURE_FEED_POST_REPOST_HEADER("feed_post_repost_header"),
        FEED_RECOMMENDS_ADD_BUTTON("feed_recommends_add_button"),
        FEED_STATS_TIME_FIX("feed_stats_time_fix"),
        FEATURE_PROFILE_FRIENDS_BLOCK("profile_friends_block"),
        FEATURE_PROFILE_RECOMMENDATIONS_BLOCK("feed_profile_force_recommends"),

        // Reaction experiments
        EXPERIMENT_FEED_REACTIONS_HIDE_PANEL("feed_reactions_hide_panel"),
        EXPERIMENT_FEED_REACTIONS_OPEN_DETAIL("feed_reactions_open_detail"),
        EXPERIMENT_FEED_REACTIONS_GRID("feed_reactions_grid"),
        EXPERIMENT_FEED_REACTIONS_MODAL("feed_reactions_modal"),
        EXPERIMENT_FEED_REACTIONS_FOOTER("feed_reactions_footer"),
        EXPERIMENT_FEED_REACTIONS_VIEWS("feed_reactions_views"),

        FEATURE_DONUT_REMOVE_CANCEL_MENU("donut_remove_cancel_menu"),

        // Notification features
        FEATURE_NOTIFICATION_ANIM("notification_anim"),
        FEATURE_NOTIFICATION_FRIENDS_BLOCK("notification_friends_block"),
        FEATURE_NOTIFICATION_RESTORE("notification_restore"),
        FEATURE_NOTIFICATION_COLORED("video_notification_colored"),

        // Misc features
        FEATURE_NEWS_HEADER_SCROLL("news_header_scroll"),
        /**
         * This constant is looked up as "discover_tabs_pop_to_first", which its name gives no sign
         * of. References in code use the constant, and any matching by string uses the key.
         */
        FEATURE_FORCE_RETURN("discover_tabs_pop_to_first"),

        // IM features
        FEATURE_IM_CASPER_MSGS("vkm_casper"),
        FEATURE_IM_CASPER_MSGS_VK_APP("vkm_casper_msg_vkapp"),
        FEATURE_IM_AUDIO_MSG_TRANSCRIPT("vkm_transcription"),
        FEATURE_IM_READ_INDICATOR("vkm_read_indicator"),
        FEATURE_FAB_ENTRY_POINT("vkm_fab_entry_point"),
        FEATURE_FAB_DEBUG("vkm_fab_debug"),
        FEATURE_IM_DOCS_UPLOAD_SIZE("vkm_docs_upload_size"),
        FEATURE_IM_EDIT_PIN("vkm_edit_pin"),
        FEATURE_IM_NEW_VOICE_RECORDER("vkm_new_voice_recorder"),
        FEATURE_IM_OPUS_BITRATE("vkm_opus_bitrate"),
        FEATURE_IM_ANIMATE_MSG_STATUS("vkm_animate_msg_status"),
        FEATURE_IM_MSG_PUSH_VOICE_TRANSCRIPTION("vkm_voice_transcription"),
        FEATURE_IM_AUDIOMSG_EDIT_TRANSCRIPT("vkm_edit_transcription"),
        /**
         * The constant says DIALOGS_SUGGESTIONS while the key says suggested_peers, and the key is
         * the one that is matched.
         */
        FEATURE_IM_DIALOGS_SUGGESTIONS("vkm_suggested_peers"),
        FEATURE_IM_EASY_MR("vkm_easy_mr"),
        FEATURE_IM_REPEAT_NOTIFICATION("vkm_repeat_notifications"),
        FEATURE_IM_EMPTY_DIALOG_STICKERS("vkm_empty_chat_stickers"),
        FEATURE_IM_ACTION_ENTRY_POINTS("vkm_icon_action_entry_points"),
        FEATURE_IM_SHARING_VERSION_2("vkm_sharing_version_2"),
        FEATURE_IM_SHARE_CREATE_CHAT("vkm_share_create_chat"),
        FEATURE_IM_PHOTO_BLUR("vkm_photo_blur"),
        FEATURE_IM_RESTRICTED_REFETCH_OFF("vkm_restricted_refetch_off"),
        FEATURE_IM_GRADIENT_BUBBLES("vkm_gradient_bubbles"),
        FEATURE_IM_GLOBAL_GRADIENT_BUBBLES("vkm_global_gradient_bubbles"),
        FEATURE_IM_CONTACT_PAGINATION("vkm_contacts_pagination"),
        FEATURE_IM_ARCHIVE("vkm_archive"),
        FEATURE_IM_LITE_SYNC_TIMEOUT("vkm_lite_sync_timeout"),
        FEATURE_IM_INVITE_LINK_ALL("vkm_see_invite_link_all"),

        // VKPay Features
        FEATURE_VKPAY_PAY_WITH_QR("vkpay_pay_with_qr"),
        /**
         * The key is "vkpay_x_http_referer". As elsewhere, the key string and not the constant
         * name is what gets looked up.
         */
        FEATURE_VKPAY_PROJECTX("vkpay_x_http_referer"),
        FEATURE_VKPAY_OFFER_CHECKBOX_OUTGOING("vkpay_offer_checkbox_outgoing"),
        FEATURE_VKPAY_OFFER_CHECKBOX_INCOMING("vkpay_offer_checkbox_incoming"),

        // Classifieds & Goods
        FEATURE_WISHLIST_BDAYS_BANNER("wishlist_bdays_banner"),
        FEATURE_GROUP_MARKET_CART("group_market_cart"),
        FEATURE_MARKET_FEED_SEARCH("ecomm__market_feed_search"),
        FEATURE_MARKET_CATALOG("ecomm__market_showcase"),
        FEATURE_MARKET_ONBOARDING("ecomm__market_onboading"),
        FEATURE_ALI_REVIEWS("ecomm__ali_reviews"),
        FEATURE_CLASSIFIED_CAROUSE_CREATE_POSITION("ecomm__carouse_create_position"),
        FEATURE_MARKET_ALBUM_EDITING("ecomm__market_album_editing"),
        FEATURE_MARKET_ALBUM_SHARE("ecomm__market_album_share"),
        FEATURE_MARKET_ALBUM_LIMIT("ecomm__market_album_limit"),
        FEATURE_CLASSIFIED_AUTODETECT("ecomm__class_autodetect"),
        FEATURE_CLASSIFIEDS_IN_SEARCH("ecomm__classifieds_in_search"),
        FEATURE_CLASS_AUTODETECT_ONETIME("ecomm__class_autodetect_once"),
        /**
         * Although named VKPAY_RECEIPT, this entry uses the ecomm__ prefix of the classifieds
         * block, not the vkpay_ prefix of the block above.
         */
        FEATURE_VKPAY_RECEIPT("ecomm__vkpay_receipt"),

        // Product features
        FEATURE_INAPP_UPDATES("inapp_updates_delay"),
        FEATURE_PRODUCT_ATTACH_BTN("product_attach_btn"),

        // REEF
        FEATURE_REEF("reef_integration"),
        /**
         * This is the one entry in this block whose key does not start with reef_.
         */
        FEATURE_VIGO("vigo_integration"),
        FEATURE_DISABLE_VIGO_IN_CLIPS("reef_disable_vigo_in_clips"),
        FEATURE_REEF_FIX_VIGO_ASYNC("reef_vigo_fix_async"),
        /**
         * The generic constant name gives no sign of the block, but the key "reef_disable_type"
         * does.
         */
        FEATURE_DISABLE_TYPE("reef_disable_type"),
        FEATURE_REEF_TRACK_APP_WAKEUP("reef_track_app_wakeup"),
        FEATURE_REEF_ONE_PLAYER_CALLBACKS("reef_one_player_callbacks"),
        FEATURE_REEF_TEST_DEFAULTS("reef_test_defaults"),
        FEATURE_REEF_ERROR_REPORTER("reef_error_reporter"),

        FEATURE_IMAGE_QUALITY_UPGRADE("img_quality_upgrade"),
        FEATURE_APP_ABOUT_MOBILEHELP("app_about_mobilehelp"),
        FEATURE_DEBUG_PANEL("app_debug_panel"),
        FEATURE_HELD_MONEY_TRANSFER("held_money_at_transfer"),
        FEATURE_DEBTOR_LIST("transfer_debtor_list"),
        FEATURE_AUTO_LOG_UPLOAD("app_auto_log_upload"),
        FEATURE_SET_PHOTO_ON_AVATAR("con_set_photo_on_avatar"),
        FEATURE_PHOTO_TAGS("photo_marks"),

        /**
         * The two font entries use vk_sans keys rather than strings built from the constant names.
         * The tracking entry extends the first key with _tracking but is queried on its own.
         */
        FEATURE_REPLACE_FONTS("vk_sans"),
        FEATURE_REPLACE_FONTS_TRACKING("vk_sans_tracking"),
        FEATURE_CORE_PRE_INFLATE("core_pre_inflate"),
        /**
         * The crash entry and its _test sibling on the next line are separate keys, so querying
         * one never consults the other in this code.
         */
        FEATURE_CORE_AUTOTOGGLE_CRASH("core_autotoggle_crash"),
        FEATURE_CORE_AUTOTOGGLE_CRASH_TEST("core_autotoggle_crash_test"),
        FEATURE_CORE_IMG_DOWNSAMPLE("img_downsample"),
        FEATURE_CORE_FR_ANIMATIONS_SLIDE("core__fr_animations_slide"),
        FEATURE_CORE_FR_ANIMATIONS_UP("core__fr_animations_up"),
        /**
         * The key is "core_enable_backend_forks", not a net_ string, although the constant name
         * starts with FEATURE_NET_.
         */
        FEATURE_NET_FORKS_ENABLED("core_enable_backend_forks"),
        FEATURE_COMM_DEACTIVATED_MSG("core_comm_deactivated_msg"),
        FEATURE_CORE_FULL_BUNDLE_DUMP("core__big_bundle_dump"),
        FEATURE_CORE_QUEUE_COUNTERS("core__queue_counters"),
        FEATURE_GET_PING_URL_DISABLED("core__get_ping_url_disabled"),
        FEATURE_CORE_NEW_AWAY_DOMAIN("core_new_away_domain"),
        FEATURE_CORE_VALIDATE_API_SCHEME("core_validate_api_scheme"),
        FEATURE_CORE_START_PREF_EXP("core_start_pref_exp"),
        FEATURE_CORE_FEED_BAD_LOAD("core_feed_bad_load"),
        FEATURE_CORE_IM_PUSH_DIRECT_SYNC("core_im_direct_sync"),
        FEATURE_CORE_INFLATE_STAT("core__inflate_stat"),
        FEATURE_CORE_IM_API_PARSE_STAT("core__im_user_parse_stat"),
        FEATURE_CORE_APP_EXIT_INFO_LOG("core__app_exit_info_log"),
        FEATURE_CORE_DISABLE_LEGACY_ANALYTICS("core__disable_legacy_analytics"),
        FEATURE_CORE_CLEAR_STACK_FIX("core_clear_stack_fix"),

        // ML
        FEATURE_ML_BRANDS("ml_brands"),
        FEATURE_ML_FEATURES("ml_features"),
        /**
         * This entry has its own key, so it is queried independently of "ml_features" above.
         */
        FEATURE_ML_FEATURES_VK_ME("ml_features_vk_me"),
        FEATURE_ML_HASHTAGS("ml_hashtags"),

        // QR
        FEATURE_QR_CREATE_QR("qr_create_qr"),

        // Network stack features
        FEATURE_NET_OPTIONS("net_options"),
        FEATURE_NET_REUSE_SSL_FACTORY("net_reuse_ssl_factory"),
        FEATURE_NET_SEE("net_sse"),
        FEATURE_NET_SSE_EXT_STAT("net_sse_ext_stat"),
        FEATURE_NET_PROTOCOL_TYPE("net_protocol_type"),
        FEATURE_NET_EXECUTOR_FALLBACK_COUNT("net_executor_fallback_count"),
        FEATURE_NET_FALLBACK_HOST_ON_ERROR("net_fallback_host_on_error"),
        FEATURE_NET_OVERRIDE_AB_HOSTS("net_override_ab_hosts"),
        FEATURE_NET_NEW_API_CLIENT("net_new_api_client"),
        FEATURE_NET_NEW_IMAGE_CLIENT("net_new_image_client"),
        FEATURE_NET_NEW_PLAYER_CLIENT("net_new_player_client"),
        FEATURE_NET_NEW_MUSIC_CLIENT("net_new_music_client"),
        FEATURE_NET_NEW_COMMON_CLIENT("net_new_common_client"),
        FEATURE_NET_DNS_PREFETCH("net_dns_prefetch"),
        FEATURE_NET_ENABLE_ZERO_RTT("net_enable_zero_rtt"),
        FEATURE_NET_ZSTD("net_zstd"),
        FEATURE_NET_API_METHODS_CONFIG("net_api_config"),
        FEATURE_NET_DEBUG_STAT("net_debug_stat"),
        /**
         * This entry uses a debug_ key although it sits in the network block.
         */
        FEATURE_DEBUG_NET_SMALL_STAT("debug_net_small_stat"),
        /**
         * "execute_fork" has no net_ prefix and is a different key from the
         * "core_enable_backend_forks" used by FEATURE_NET_FORKS_ENABLED.
         */
        FEATURE_EXECUTE_FORK("execute_fork"),

        FEATURE_PUSH_FRIEND_REQUEST_REDESIGN("push_friend_request_redesign"),

        // Video
        FEATURE_VIDEO_AD_PREVIEW("video_ad_preview"),
        /**
         * This toggle is looked up as "restriction_time", without the video_ prefix its neighbours
         * share.
         */
        FEATURE_VIDEO_RESTRICTION("restriction_time"),
        FEATURE_ONE_VIDEO_RENDERS("one_video_renders"),
        FEATURE_VIDEO_WEBM_SEEK_OUTBACK("video_webm_seek_outback"),
        FEATURE_VIDEO_SUBTITLES_FEED_BUTTON("video_subtitles_feed_button"),
        FEATURE_VIDEO_SUBTITLES_FEED_AUTO("video_subtitles_feed_auto"),
        FEATURE_VIDEO_AUTOSUBS_NOFILTER_BYLANG("video_autosubs_nofilter_bylang"),
        FEATURE_VIDEO_REAL_BANDWIDTH("video_real_bandwidth"),
        FEATURE_VIDEO_ON_DEMAND_URLS("video_on_demand_urls"),
        FEATURE_VIDEO_PIP("video_pip"),
        FEATURE_VIDEO_PIP_FROM_FEED("video_pip_from_feed"),
        FEATURE_VIDEO_ONE_STAT("video_one_stat"),
        FEATURE_VIDEO_DOWNLOAD("video_download"),
        FEATURE_VIDEO_DYNAMIC_POOL("video_dynamic_pool"),
        FEATURE_VIDEO_BACKGROUND("video_background"),
        FEATURE_VIDEO_BACKGROUND_ENABLE_ADS("video_background_enable_ads"),
        FEATURE_VIDEO_CAST_ENABLE("video_cast_enable"),
        FEATURE_VIDEO_CAST_LAZY_PREPARE("video_cast_lazy_prepare"),
        FEATURE_VIDEO_CATALOG_INFO_LIKE_BUTTON("video_catalog_info_like_button"),
        FEATURE_VIDEO_SIMILAR_IN_FEED("video_similar_in_feed"),
        FEATURE_VIDEO_CATALOG_LIVES_MIGRATION("video_catalog_lives_migration"),
        /**
         * The constant says PLAYLIST while the key says album; "video_time_in_album_subtitle" is
         * the string that is matched.
         */
        FEATURE_VIDEO_TIME_IN_PLAYLIST_SUBTITLE("video_time_in_album_subtitle"),
        FEATURE_VIDEO_LIVE_ORIENTATION_FIX("video_live_orientation_fix"),
        FEATURE_VIDEO_CATALOG_LIVE_SEARCH("video_live_search_catalog"),
        FEATURE_VIDEO_LIVE_SEEK_POLLING("video_live_seek_polling"),
        /**
         * The key adds a video_ prefix that the constant name does not have.
         */
        FEATURE_ASYNC_PLAY_AND_FOCUS("video_async_play_and_focus"),
        FEATURE_ONE_VIDEO_CUSTOM_DATASOURCE_DASH("video_customdatasource_dash"),
        FEATURE_VIDEO_LOG_ERRORS("video_log_errors"),
        FEATURE_VIDEO_FEED_PAGINATION("video_feed_pagination"),
        FEATURE_VIDEO_FORCE_BLACK_VIDEO_FEED("video_force_black_videofeed"),
        FEATURE_VIDEO_CATALOG_ALBUM_STAT("video_catalog_albums_stat"),
        FEATURE_VIDEO_CATALOG_PREFETCH("video_catalog_prefetch"),
        FEATURE_VIDEO_ALBUM_OPEN_TYPE("video_album_open_type"),
        FEATURE_VIDEO_QUALITIES("video_qualities_logic"),

        // Voip
        FEATURE_GAMES_EXIT_CONFIRM("games_exit_confirm"),
        FEATURE_VOIP_MIC_OFF_WHILE_TALKING("voip_mic_off_while_talking"),
        FEATURE_VOIP_P2P_BAD_NETWORK("voip_cam_off_due_bad_network"),
        FEATURE_VOIP_GROUP_CALL_BAD_NETWORK("voip_group_call_bad_network"),
        FEATURE_VOIP_DNS("voip_calls_uses_dns"),
        FEATURE_VOIP_NOISE_SUPPRESSION("voip_noise_suppression"),
        FEATURE_VOIP_DATA_CHANNEL_SCREENSHARE_SEND("voip_dc_screenshare_send"),
        FEATURE_VOIP_CODEC_WHITELIST("voip_codec_whitelist"),
        FEATURE_VOIP_DOMAINID_OVERRIDE("voip_domainid_override"),
        FEATURE_VOIP_APPLY_ADAPTOR_CONFIG("voip_apply_adaptor_config"),
        FEATURE_VOIP_ADDITIONAL_FIELD_TRIALS("voip_additional_field_trials"),
        FEATURE_VOIP_BEAUTY_FILTER("voip_beauty_filter"),
        FEATURE_VOIP_LOUD_GROUP_CALL_START("voip_loud_group_call_start"),
        FEATURE_VOIP_HOLIDAY_INTERACTION("voip_holiday_interaction"),
        FEATURE_VOIP_EFFECTS_NETS_PRE_INIT("voip_effects_nets_pre_init"),
        FEATURE_VOIP_TELECOM_INTERACTION("voip_telecom_interaction"),
        FEATURE_VOIP_CALLS_CUSTOM_VIEW("voip_calls_custom_view"),
        FEATURE_VOIP_SWAP_FRIEND_CALL_REQUEST("voip_swap_friend_call_request"),
        FEATURE_VOIP_AB_IM_HEADER("voip_ab_im_header"),
        FEATURE_VOIP_CALLS_FROM_GROUP("voip_calls_from_group"),
        FEATURE_VOIP_CALLS_FAST_RECOVER("voip_calls_fast_recover"),
        FEATURE_VOIP_CALLS_SESSION_ID("voip_calls_session_id"),
        /**
         * The key shortens timeout to tmout, and the shortened string is the one to match.
         */
        FEATURE_VOIP_CALLS_MEDIA_RECEIVE_TIMEOUT("voip_calls_media_receive_tmout"),
        FEATURE_VOIP_NOISE_SUP_OFF_AS_PLATFORM("voip_noise_sup_off_as_platform"),
        /**
         * The producer and consumer entries are independent keys, so nothing in this enum requires
         * one to be on when the other is.
         */
        FEATURE_VOIP_SCREEN_TRACK_PRODUCER("voip_screen_track_producer"),
        FEATURE_VOIP_SCREEN_TRACK_CONSUMER("voip_screen_track_consumer"),
        FEATURE_VOIP_DO_NOT_DISTURB_ACTIVITY("voip_do_not_disturb_activity"),
        FEATURE_VOIP_SIGNALING_DEFAULT_VALUES("voip_signaling_default_values"),
        FEATURE_VOIP_BEAUTY_WITH_INTENSITY("voip_beauty_with_intensity"),
        FEATURE_VOIP_CALLS_HISTORY_MENU("voip_calls_history_menu"),
        FEATURE_VOIP_CALLS_HISTORY_MESSENGER("voip_calls_history_messenger"),
        FEATURE_VOIP_CALLS_HISTORY_COUNTER("voip_calls_history_counter"),
        FEATURE_VOIP_LESS_VIDEO_TRACKS("voip_less_video_tracks"),


        // SuperApp / MiniApps
        FEATURE_MINI_APPS_NAVIGATION_REDESIGN("mini_apps_navigation_redesign"),
        FEATURE_MARUSIA_WITHOUT_SUGGESTS("assistant_without_suggests"),
        FEATURE_MARUSIA_WITH_SUGGESTS("assistant_with_suggests"),
        FEATURE_SUPERAPP_NEW_ACTION_MENU("mini_apps_new_action_menu"),
        FEATURE_SUPERAPP_WIDGET_SETTINGS("sa_widget_settings"),
        FEATURE_SA_STEPS_SYNC("sa_steps_sync"),
        FEATURE_SA_CHARITY("sa_charity_field"),
        FEATURE_SA_REDESIGN_V2("sa_redesign_v2"),
        FEATURE_SA_GAMES_MENU_TANK("sa_games_menu_tank"),
        FEATURE_SA_MANUAL_STEPS_DETECTION("sa_manual_steps_detection"),
        FEATURE_SA_VK_RUN_MASSIVE_IMPORT("sa_vk_run_massive_import"),
        FEATURE_SA_ADS_DOT("superapp_ads_dot"),
        /**
         * This key has two underscores after sa, unlike its sa_ neighbours.
         */
        FEATURE_SA_OPEN_LINKS_AFTER_AUTH("sa__open_links_after_auth"),
        FEATURE_SA_UNI_WIDGET_OPTIMIZE("sa_uni_widget_optimize"),
        FEATURE_SA_MINI_APPS_LOTTIE_SPLASH("sa_miniapps_lottie_splash"),
        FEATURE_SA_MEDIATION_FACEBOOK("sa_mediation_facebook"),
        FEATURE_SA_SUPPORT_FOR_TABLETS("sa_support_for_tablets"),
        FEATURE_SA_MONTHLY_STEPS_SYNC("sa_new_monthly_steps_sync"),
        FEATURE_SA_MONTHLY_MANUAL_STEPS_SYNC("sa_monthly_manual_steps_sync"),
        FEATURE_SA_AVATAR_CONSTRUCTOR("sa_avatar_constructor"),
        FEATURE_SA_VK_RUN_GOOGLE_ACCOUNT_PERMISSION("sa_vkrun_new_google_permission"),
        FEATURE_SA_WINDOW_UPDATE_V2("sa_window_update_v2"),
        FEATURE_SA_AUTH_INTERNAL_SCOPE("sa_auth_internal_scope"),
        FEATURE_SA_CATALOG_REDESIGN_CACHE("sa_catalog_redesign_cache"),
        FEATURE_SA_VK_WEB_APP_CHANGE_FRAGMENT("sa_change_fragment"),
        FEATURE_SA_DELETE_LOCAL_STORAGE("sa_delete_local_storage"),
        FEATURE_SA_APP_TRANSPARENT_STATUS_BAR("sa_app_transparent_status"),
        FEATURE_EASTER_EGG_POPUP_FIX("sa_easter_egg_popup_fix"),
        FEATURE_SUPERAPPKIT_PROFILE_DASHBOARD("superappkit_profile_dashboard"),
        FEATURE_FRIENDS_REQUESTS_SWIPE("friends_requests_swipe"),
        FEATURE_FRIENDS_CATALOG_CALL_BUTTON("friends_catalog_call_button"),
        FEATURE_FRIENDS_REQUESTS_SWIPE_SKIP("friends_requests_swipe_skip"),
        FEATURE_MINI_APP_MASKS_IN_CAMERA("mini_app_masks_in_camera"),
        FEATURE_TABBAR_CONTENT_CREATION("tabbar_content_creation"),


        /**
         * Both topic entries use new_user_subjects keys. The second extends the first with
         * _pack_save but is queried on its own.
         */
        FEATURE_TOPICS("new_user_subjects"),
        FEATURE_TOPICS_SAVE_PACK("new_user_subjects_pack_save"),

        // TextLive
        FEATURE_TEXTLIVE_CREATE("textlive_create"),
        FEATURE_TEXTLIVE_GROUP_COUNTERS("textlive_group_counters"),

        // OTHER
        FEATURE_IN_APP_REVIEW("in_app_review"),
        FEATURE_ARTICLES_PRELOADING("articles_preloading"),
        FEATURE_DARK_MODE_FOR_PROBLEM_ARTICLES("dark_mode_for_problem_articles"),
        // Test toggle
        FEATURE_TEST_TOGGLE("test_dynamic_toggle"),

        //QR
        FEATURE_SHARE_QR_AFTER_STORY("share_qr_after_story"),

        /**
         * The semicolon ends the constant list, and Kotlin needs it here because the enum goes on
         * to declare members such as hasFeatureEnabled. New constants go above this line, each
         * followed by a comma.
         */
        FEATURE_ASSISTANT_SERVICES_TAB("sp_assistant_kws_services_tab");

        /**
         * Each constant passes itself to FeatureManager, so the lookup receives the FeatureType
         * and can read its key. For example, FEATURE_VIDEO_PIP.hasFeatureEnabled() becomes
         * FeatureManager.hasFeatureEnabled(FEATURE_VIDEO_PIP), whose key is "video_pip". The
         * answer comes entirely from FeatureManager, as this enum stores no enabled state.
         */
        override fun hasFeatureEnabled() = FeatureManager.hasFeatureEnabled(this)
    }

    /**
     * This list is built once, when a Features object is created, and is not recomputed
     * afterwards. values() yields the constants in declaration order, so the list starts
     * "news_video_layout_text", "stickers_discover", "gifts_profile_tooltip" and has one string
     * per constant. Moving a constant moves its key in this list. map does not remove repeats, so
     * a key string given to two constants would appear twice.
     */
    override val keys = Type.values().map { it.key }
}
