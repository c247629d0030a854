/*
 * Turns remote feature toggles into typed values for the rest of the app. Most members ask
 * FeatureManager on every read whether a Features.Type is enabled or what its string value is,
 * then parse that value and fall back to a fixed default when it is missing or malformed.
 * Structured configurations go through LazyCacheFeatureStorage instances instead, each pairing a
 * feature type with a parser from the value string to a model, read through model or modelUnsafe
 * with a fallback. Several reaction getters need the parent FEATURE_FEED_REACTIONS toggle before
 * their own, and the nested enums hold the choices parsed from values.
 */
package com.vk.toggle

import android.os.Build
import com.vk.toggle.data.ApiConfig
import com.vk.toggle.data.AppStartPrefConfig
import com.vk.toggle.data.AutoFeatureDisablingConfig
import com.vk.toggle.data.ContentCreationStyle
import com.vk.toggle.data.ExecuteMethodWithFork
import com.vk.toggle.data.NetConfig
import com.vk.toggle.data.SseConfig
import com.vk.toggle.data.UpdateConfig
import com.vk.toggle.data.ZstdToggleConfig
import com.vk.toggle.internal.LazyCacheFeatureStorage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton, so the storages below are created once per process and shared by every caller;
 * members marked JvmStatic are also exposed to Java callers as static members.
 */
object FeaturesHelper {
    /**
     * Each storage gets a feature type and a function from that feature's value string to its
     * model; the getters near the end of the object read them. FEATURE_APP_UPGRADE_VERSTION is
     * also read raw by upgradeVersionStrategy, which bypasses this storage.
     */
    private val updateConfigStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_APP_UPGRADE_VERSTION,
        UpdateConfig::from
    )

    private val autoToggleDisablerStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_CORE_AUTOTOGGLE_CRASH,
        AutoFeatureDisablingConfig::from
    )

    private val networkConfigStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_NET_OPTIONS,
        NetConfig::from
    )

    private val zstdConfigStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_NET_ZSTD,
        ZstdToggleConfig::from
    )

    private val sseConfigStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_NET_SEE,
        SseConfig::from
    )

    /**
     * The parser is the bare JSONObject constructor, so a value that is not a JSON object makes
     * the parser throw JSONException.
     */
    private val executeForkStorage = LazyCacheFeatureStorage<JSONObject>(
        Features.Type.FEATURE_EXECUTE_FORK
    ) { JSONObject(it) }

    private val appStartPerfStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_CORE_START_PREF_EXP,
        AppStartPrefConfig::from
    )

    /**
     * Expects a JSON array; JSONArray(source) throws JSONException for anything else. Each element
     * is copied into a mutableSetOf, which is a LinkedHashSet, so first-seen order is kept and
     * duplicates collapse: ["a","b","a"] yields {a, b}, and an empty array yields an empty set
     * rather than null.
     */
    private val dnsStorage = LazyCacheFeatureStorage<Set<String>>(
        Features.Type.FEATURE_NET_DNS_PREFETCH
    ) { source ->
        JSONArray(source).run {
            val result = mutableSetOf<String>()
            for (i in 0 until length()) {
                result.add(getString(i))
            }
            result
        }
    }

    /**
     * Kotlin's String.toBoolean is true only for "true" in any letter case, so "TRUE" gives true
     * while "1" or "yes" give false.
     */
    private val msgpackStorage = LazyCacheFeatureStorage<Boolean>(
        Features.Type.FEATURE_DEBUG_MSG_PACK
    ) { it.toBoolean() }

    private val apiConfigStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_NET_API_METHODS_CONFIG,
        ApiConfig::from
    )

    /**
     * A null result from this storage is replaced in the contentCreationStyle getter by a style
     * with no menu items and sitposting off.
     */
    private val contentCreationStyleStorage = LazyCacheFeatureStorage(
        Features.Type.FEATURE_TABBAR_CONTENT_CREATION,
        ContentCreationStyle::parse
    )

    /**
     * Both lazies are fixed to false, so isNavigationBottomHideEnabled and
     * hasSuperAppSupportForTablets read no toggle and always return false.
     */
    private val navigationBottomHideLazy = lazy { false }

    private val superAppTabletsLazy = lazy { false }

    /**
     * Parses an int, returns 0 for null or malformed values
     */
    private fun parseIntSafe(value: String?): Int =
        runCatching { value!!.toInt() }.getOrElse { 0 }

    /**
     * Очистка данных из локального кэша
     */
    @JvmStatic
    fun clear() {
        // Resets six storages: zstd, update, network, execute-fork, msgpack and SSE. The
        // auto-disabler, app-start, DNS, API config and content-creation storages are not reset by
        // this call.
        zstdConfigStorage.clear()
        updateConfigStorage.clear()
        networkConfigStorage.clear()
        executeForkStorage.clear()
        msgpackStorage.clear()
        sseConfigStorage.clear()
    }

    /**
     * FEATURE_STORY_DISCOVER_SETTING
     */
    @JvmStatic
    val isStoryDiscoverSettingAvailable: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_DISCOVER_SETTING)

    /**
     * Minimal on feature -> not null
     * FEATURE_STORY_NEW_EDITOR_BACKGROUNDS
     */
    @JvmStatic
    val isNewStoryEditorBackgrounds: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_NEW_EDITOR_BACKGROUNDS)

    /**
     * Minimal on feature -> not null
     * FEATURE_APP_UPGRADE_VERSTION
     */
    fun upgradeVersionStrategy(): String =
        FeatureManager.getFeature(Features.Type.FEATURE_APP_UPGRADE_VERSTION)?.value ?: ""

    /**
     * Минимальное ON фичи -> не null
     * FEATURE_STORY_SAVE_CHOOSE_RECIPIENTS
     */
    val isStorySaveChooseRecipients: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_SAVE_CHOOSE_RECIPIENTS)

    /**
     * Минимальное ON фичи -> не null
     * FEATURE_STORY_CACHING_FAILED_UPLOAD
     */
    val isSavingCacheFailedUploadStory: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_CACHING_FAILED_UPLOAD)

    /**
     * FEATURE_SA_STEPS_SYNC
     */
    val isSyncStepsEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_SA_STEPS_SYNC)

    /**
     * Typalization FEATURE_SA_CHARITY
     */
    val isCharityEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_SA_CHARITY)

    /**
     * Minimal on feature -> not null
     * FEATURE_APP_PROFILE_MENU_HEADER
     */
    val isProfileMenuHeaderDesignAlternate: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_PROFILE_MENU_HEADER)

    /**
     * Minimal on feature -> not null
     * FEATURE_APP_PROFILE_MENU_BURGER
     */
    @JvmStatic
    val isNavigationDrawerHasBurgerIcon: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_PROFILE_MENU_BURGER)

    /**
     * Minimal on feature -> not null
     * FEATURE_APP_PROFILE_MENU_RELOCATION
     */
    @JvmStatic
    val isProfileMenuRedesignEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_APP_PROFILE_MENU_RELOCATION)

    /**
     * Minimal on feature -> not null
     * FEED_RECOMMENDS_ADD_BUTTON
     */
    val isRecommendsAddButton: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEED_RECOMMENDS_ADD_BUTTON)

    /**
     * Minimal on feature -> not null
     * FEATURE_NOTIFICATION_FRIENDS_BLOCK
     */
    @JvmStatic
    fun showFriendsRequestsInNotifications(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_NOTIFICATION_FRIENDS_BLOCK)

    val isFriendsRequestsSwipeSkip: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FRIENDS_REQUESTS_SWIPE_SKIP)

    /**
     * Minimal on feature -> not null
     * FEATURE_MINI_APP_MASKS_IN_CAMERA
     */
    val isMaskDiscover: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_MINI_APP_MASKS_IN_CAMERA)

    /**
     * Minimal on feature -> not null
     * FEATURE_STORY_ARCHIVE_TO_HIGHLIGHT
     */
    @JvmStatic
    val isStoryArchiveToHighlights: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_ARCHIVE_TO_HIGHLIGHT)

    /**
     * Minimal on feature -> not null
     * EXPERIMENT_FEED_VIEWTIME_HEADER_OFFSET
     */
    fun shouldOffsetViewPostTimeHeight(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_VIEWTIME_HEADER_OFFSET)

    /**
     * FEATURE_STATS_TRACK_EVENTS_SEQUENTIALLY
     */
    @JvmStatic
    val isThreadSafeTrackEventsEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STATS_TRACK_EVENTS_SEQUENTIALLY)

    /**
     * Like the other reaction sub-flags, this needs FEATURE_FEED_REACTIONS first. The &&
     * short-circuits, so with reactions off the sub-toggle is never queried, and the result is
     * false even if the sub-toggle is enabled.
     */
    @JvmStatic
    val isReactionsRLottieAvailable: Boolean
        get() = isReactionsAvailable && FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_REACTIONS_RLOTTIE)

    @JvmStatic
    val isReactionButtonName: Boolean
        get() = isReactionsAvailable && FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_REACTIONS_BUTTON_NAME)

    @JvmStatic
    val isReactionsCommentsAvailable: Boolean
        get() = isReactionsAvailable && FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_REACTIONS_COMMENTS)

    /**
     * Parent gate for the reaction sub-flags: RLottie, button name, comments, unlock and
     * old-school like all return false while this is false.
     */
    @JvmStatic
    val isReactionsAvailable: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_REACTIONS)

    /**
     * Constant true; no toggle is consulted.
     */
    @JvmStatic
    val isOfflineMusicAvailable: Boolean
        get() = true

    /**
     * FEATURE_STORY_ADVICE_HEADER_ACTION
     */
    val isAdviceHeaderInfoEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_ADVICE_HEADER_ACTION)

    /**
     * Typalization FEATURE_CAMERA_SWIPE_CLOSE
     */
    val isCameraClosingOnSwipeDown: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_CAMERA_SWIPE_CLOSE)

    /**
     * Minimal on feature -> not null
     * FEATURE_STORY_ADVICE_RANDOM_BACKGROUND
     */
    @JvmStatic
    val adviceRandomBackgroundVersion: Int
        get() = if (Features.Type.FEATURE_STORY_ADVICE_RANDOM_BACKGROUND.hasFeatureEnabled()) {
            // Returns -1 in three cases: the toggle is disabled, getFeature returns null, or
            // getIntValue gives null. Otherwise it returns whatever getIntValue produces.
            FeatureManager.getFeature(Features.Type.FEATURE_STORY_ADVICE_RANDOM_BACKGROUND)?.getIntValue()
                ?: -1
        } else {
            -1
        }

    /**
     * Minimal on feature -> not null
     * FEATURE_STORY_ADVICE_NEW_AVATAR_VERSION
     */
    val storyAdviceNewAvatarVersion: Int
        get() = FeatureManager.getFeature(Features.Type.FEATURE_STORY_ADVICE_NEW_AVATAR_VERSION)?.value?.toIntOrNull()
            ?: 1

    @JvmStatic
    val isReactionsUnlockEnabled: Boolean
        get() = isReactionsAvailable && FeatureManager.hasFeatureEnabled(
            Features.Type.FEATURE_FEED_REACTIONS_UNLOCK,
        )

    /**
     * Only a parsed value from an enabled toggle overrides the default, and that value is raised
     * to at least 1. For example, "6" gives 6, "0" or "-2" give 1, and "abc" or a null value give
     * defaultValue, which is 4 unless the caller passes another.
     */
    fun getDigestSummaryMaxLines(defaultValue: Int = 4): Int =
        if (FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_DIGEST_SUMMARY_MAX_LINES)) {
            // orEmpty turns a null value into a string that toIntOrNull cannot parse, so the chain
            // falls through to defaultValue instead of throwing.
            FeatureManager.getFeature(Features.Type.FEATURE_DIGEST_SUMMARY_MAX_LINES)
                ?.value.orEmpty().toIntOrNull()
                ?.coerceAtLeast(1)
                ?: defaultValue
        } else {
            defaultValue
        }

    /**
     * Default voip start beauty filter intensity level.
     * If defaultMinApi is absent, 26 is used as minimum API.
     * FEATURE_VOIP_BEAUTY_WITH_INTENSITY{"defaultIntensity":1-3,"defaultMinApi":Int}
     *
     * @return LOW, MEDIUM, HIGH for intensity 1, 2, 3; DISABLED otherwise,
     * if the device API is below the minimum or the value didn't parse
     */
    val defaultBeautyFilterIntensityLevel: DefaultBeautyFilterIntensity
        get() = FeatureManager.getFeature(Features.Type.FEATURE_VOIP_BEAUTY_WITH_INTENSITY)
            ?.value
            ?.let { responseJson ->
                try {
                    // Malformed JSON makes this constructor throw JSONException, which is caught
                    // below as DISABLED. Example: {"defaultIntensity":2} on a device with SDK_INT
                    // 30 uses minApi 26, passes the check and gives MEDIUM. The same value on
                    // SDK_INT 24 gives DISABLED.
                    JSONObject(responseJson).let { jsonObject ->
                        jsonObject.optInt("defaultMinApi", 26)
                            .let { minApi ->
                                if (minApi <= Build.VERSION.SDK_INT) {
                                    // optInt without a fallback gives 0 when the key is absent or
                                    // not numeric, which lands in the else branch as DISABLED.
                                    when (jsonObject.optInt("defaultIntensity")) {
                                        1 -> DefaultBeautyFilterIntensity.LOW
                                        2 -> DefaultBeautyFilterIntensity.MEDIUM
                                        3 -> DefaultBeautyFilterIntensity.HIGH
                                        else -> DefaultBeautyFilterIntensity.DISABLED
                                    }
                                } else {
                                    DefaultBeautyFilterIntensity.DISABLED
                                }
                            }
                    }
                } catch (e: JSONException) {
                    DefaultBeautyFilterIntensity.DISABLED
                }
            }
            ?: DefaultBeautyFilterIntensity.DISABLED

    /**
     * FEATURE_SET_PHOTO_ON_AVATAR
     */
    val isSetPhotoOnAvatar: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_SET_PHOTO_ON_AVATAR)

    /**
     * FEATURE_FEED_UNITED_TABS_SCROLL
     */
    val isNewsfeedUnitedTabsScrolls: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_UNITED_TABS_SCROLL)

    /**
     * FEATURE_FEED_UNITED_TABS_SCROLL with value "1"
     */
    val isNewsfeedUnitedTabsShouldScrollBack: Boolean
        get() = FeatureManager.getFeature(Features.Type.FEATURE_FEED_UNITED_TABS_SCROLL)?.value == "1"

    /**
     * FEATURE_FEED_UNITED_POSTING_ITEM_DESIGN
     */
    val newsfeedUnitedPostingItemDesignVersion: Int
        get() = parseIntSafe(FeatureManager.getFeature(Features.Type.FEATURE_FEED_UNITED_POSTING_ITEM_DESIGN)?.value)

    /**
     * True only for versions 1, 2 or 3. A missing or non-numeric value parses to 0 and gives
     * false, and so does "4".
     */
    val isNewsfeedUnitedPostingItemExperimentalDesign: Boolean
        get() = newsfeedUnitedPostingItemDesignVersion in 1..3

    /**
     * FEATURE_FEED_INLINE_COMMENTS_COMPACT
     */
    val isInlineCommentsCompact: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_INLINE_COMMENTS_COMPACT)

    /**
     * Animated sending button in inline comments
     * FEATURE_FEED_INLINE_COMMENT_ANIMATED
     */
    fun shouldAnimateNewsfeedWriteBar(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_INLINE_COMMENT_ANIMATED)

    /**
     * Time animated sending button in inline comments
     * FEATURE_FEED_INLINE_COMMENT_ANIMATED{t}
     */
    val newsfeedWriteBarDelay: Long
        get() = FeatureManager.getFeature(Features.Type.FEATURE_FEED_INLINE_COMMENT_ANIMATED)?.value?.toLongOrNull()
            ?: 1200L

    /**
     * A/B test for badges under posts

     * @return true if enabled
     * FEATURE_FEED_AWARDS
     */
    val isBadgesEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_AWARDS)

    /**
     * A/B test for best friends button

     * @return true if enabled
     * FEATURE_FEED_BEST_FRIENDS
     */
    val isBestFriendsEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_BEST_FRIENDS)

    /**
     * New feature for default beauty implementation with ability to control filter intensity
     *
     * @return true if feature is enabled
     * Toggled with FEATURE_VOIP_BEAUTY_WITH_INTENSITY
     */
    val isBeautyFilterWithIntensityEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_VOIP_BEAUTY_WITH_INTENSITY)

    /**
     * Проверка на новую логику сохранения сессии звонков

     * @return Если true значит будет использоваться с новая логика
     *
     * FEATURE_VOIP_CALLS_SESSION_ID
     */
    val isVoipSessionIdEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_VOIP_CALLS_SESSION_ID)

    /**
     * Проверка на механизм быстрого восстановления Паузы/Выхода
     * Если true значит будет использоваться, false - нет
     *
     * FEATURE_VOIP_CALLS_FAST_RECOVER
     */
    val isVoipFastRecoverEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_VOIP_CALLS_FAST_RECOVER)

    /**
     * FEATURE_FEED_RECS_MSG
     */
    fun showMessengerSnackbarInFriendsRecommendations(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_RECS_MSG)

    /**
     * FEATURE_PROFILE_RECOMMENDATIONS_BLOCK
     */
    fun showProfileRecommendationsBlock(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)

    /**
     * FEATURE_PROFILE_RECOMMENDATIONS_BLOCK
     */
    val profileRecommendsBlockMode: Int?
        get() {
            // Here the value decides the result, not the enabled flag.
            val param = FeatureManager.getFeature(Features.Type.FEATURE_PROFILE_RECOMMENDATIONS_BLOCK)?.value
            // Tells absence apart from bad input. A missing feature or value gives null, while a
            // present but non-numeric value such as "abc" gives 0 through parseIntSafe.
            return if (param != null) parseIntSafe(param) else null
        }

    /**
     * FEATURE_FEED_POST_REDESIGN
     *
     * @return true if enabled
     */
    val isPostRedesignEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_POST_REDESIGN)

    /**
     * Returns the raw value only when the feature exists and its enable flag is true. A disabled
     * feature yields null even if it carries a value, and an enabled one may still yield a null
     * value.
     */
    val redesignedPostHeight: String?
        get() = FeatureManager.getFeature(Features.Type.FEATURE_FEED_POST_REDESIGN_HEIGHT)
            ?.takeIf { it.enable }
            ?.value

    /**
     * @return true if FEATURE_FEED_POST_REDESIGN has value "1"
     */
    val isPostRedesignGalleryEndless: Boolean
        get() = FeatureManager.getFeature(Features.Type.FEATURE_FEED_POST_REDESIGN)?.value == "1"

    /**
     * FEATURE_FEED_POST_SUBSCRIBE_HEADER
     */
    val isPostHeaderSubscribeButtonRedesignEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_POST_SUBSCRIBE_HEADER)

    /**
     * FEATURE_FEED_POST_REPOST_HEADER
     */
    val isFeedRepostHeader: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_POST_REPOST_HEADER)

    /**
     * FEATURE_FEED_FOOTER_BUTTONS_BACKGROUND
     */
    val isFeedFooterFilled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_FOOTER_BUTTONS_BACKGROUND)

    /**
     * FEATURE_FEED_INTERVAL_STATS
     */
    val isFeedIntervalsStats: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_FEED_INTERVAL_STATS)

    /**
     * DIGEST_ALWAYS_PREPEND_INITIAL
     */
    val isDigestAlwaysPrependInitial: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.DIGEST_ALWAYS_PREPEND_INITIAL)

    /**
     * FEATURE_SUPERAPPKIT_PROFILE_DASHBOARD
     *
     * @return true if enabled
     */
    val isEcosystemDashboardEnabled: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_SUPERAPPKIT_PROFILE_DASHBOARD)

    /**
     * FEATURE_STORY_EDITOR_CONTROLS_TIPS
     *
     * @return true if enabled
     */
    val isStoryEditorControlsTips: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEATURE_STORY_EDITOR_CONTROLS_TIPS)

    /**
     * FEATURE_STORY_EDITOR_CONTROLS_TIPS
     *
     * @return json if present
     */
    fun storyEditorControlsTipsParams(): JSONObject? =
        FeatureManager.getFeature(Features.Type.FEATURE_STORY_EDITOR_CONTROLS_TIPS)?.toJsonArgument()

    /**
     * Never throws. A missing value falls back to STICKERS_OUTLINE, and any exception from parsing
     * the JSON is caught and gives the same fallback.
     */
    val typeStickerIconBtn: StickersTypeBtn
        get() {
            val param = FeatureManager.getFeature(Features.Type.FEATURE_STORY_EDITOR_TYPE_STICKERS_BTN)?.value
            return if (param == null) {
                StickersTypeBtn.STICKERS_OUTLINE
            } else {
                try {
                    // The value must be a JSON object; the icon choice inside it is read by
                    // StickersTypeBtn.fromJsonObject.
                    val maskDiscoverData = JSONObject(param)
                    StickersTypeBtn.fromJsonObject(maskDiscoverData)
                } catch (e: Exception) {
                    StickersTypeBtn.STICKERS_OUTLINE
                }
            }
        }

    /**
     * FEATURE_STORY_SUBSCRIBE_BUTTON: "1" -> ADD_FRIENDS, "2" -> SUBSCRIBE, otherwise null
     */
    val storySubscribeButton: StorySubscribeAB?
        get() = when (FeatureManager.getFeature(Features.Type.FEATURE_STORY_SUBSCRIBE_BUTTON)?.value) {
            "1" -> StorySubscribeAB.ADD_FRIENDS
            "2" -> StorySubscribeAB.SUBSCRIBE
            else -> null
        }

    /**
     * FEATURE_VOIP_AB_IM_HEADER: "1" -> TWO_VIDEO_AUDIO, "2" -> TWO_AUDIO_VIDEO, otherwise ONE_BUTTON
     */
    val imHeaderCallButtonABValue: ImHeaderCallButtonAB
        get() = when (FeatureManager.getFeature(Features.Type.FEATURE_VOIP_AB_IM_HEADER)?.value) {
            "1" -> ImHeaderCallButtonAB.TWO_VIDEO_AUDIO
            "2" -> ImHeaderCallButtonAB.TWO_AUDIO_VIDEO
            else -> ImHeaderCallButtonAB.ONE_BUTTON
        }

    val isReactedListGrid: Boolean
        get() = FeatureManager.hasFeatureEnabled(
            Features.Type.EXPERIMENT_FEED_REACTIONS_GRID,
        )

    /**
     * When the toggle is missing or unparsed, the fallback has no style, no menu items and no
     * sitposting.
     */
    val contentCreationStyle: ContentCreationStyle
        get() = contentCreationStyleStorage.modelUnsafe() ?: ContentCreationStyle(
            style = null,
            menu = listOf(),
            sitposting = false,
        )

    val isFeedPtrSendStats: Boolean
        get() = FeatureManager.hasFeatureEnabled(
            Features.Type.EXPERIMENT_FEED_PTR_SEND_STATS,
        )

    /**
     * return - returns logic to number reactions;
     */
    val reactionsClickStrategy: Int
        get() = if (FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_REACTIONS_OPEN_DETAIL)) {
            // With the toggle enabled, its value is parsed as an int, so "2" gives 2. A missing or
            // non-numeric value gives 0, which is the same result as a disabled toggle.
            parseIntSafe(
                FeatureManager
                    .getFeature(
                        Features.Type
                            .EXPERIMENT_FEED_REACTIONS_OPEN_DETAIL
                    )?.value
            )
        } else {
            0
        }

    /**
     * FEATURE_NET_ZSTD
     */
    val zstdConfig: ZstdToggleConfig
        get() = zstdConfigStorage.modelUnsafe() ?: ZstdToggleConfig.DEFAULT

    /**
     * FEED_STATS_TIME_FIX
     *
     * @return boolean
     */
    val isFeedTimeStatsFix: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.FEED_STATS_TIME_FIX)

    /**
     * EXPERIMENT_FEED_REACTIONS_VIEWS with value "2" or "3"
     */
    val isFeedReactionsViewsWall: Boolean
        get() = isFeedReactionsViews && FeatureManager.getFeature(Features.Type.EXPERIMENT_FEED_REACTIONS_VIEWS)?.value
            .let { it == "2" || it == "3" }

    /**
     * EXPERIMENT_FEED_REACTIONS_VIEWS with value "3"
     */
    val isFeedReactionsViewsNewsfeed: Boolean
        get() = isFeedReactionsViews && FeatureManager.getFeature(Features.Type.EXPERIMENT_FEED_REACTIONS_VIEWS)?.value == "3"

    /**
     * EXPERIMENT_FEED_REACTIONS_VIEWS with value "1", "2" or "3"
     */
    val isFeedReactionsViewsPost: Boolean
        get() = isFeedReactionsViews && FeatureManager.getFeature(Features.Type.EXPERIMENT_FEED_REACTIONS_VIEWS)?.value in arrayOf("1", "2", "3")

    /**
     * Gate for the three value-based getters above, so a value such as "3" is ignored while the
     * toggle is disabled. With the toggle enabled, "1" turns on only the post variant, "2" turns
     * on post and wall, "3" turns on all three, and any other value turns on none.
     */
    val isFeedReactionsViews: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_REACTIONS_VIEWS)

    /**
     * EXPERIMENT_FEED_REACTIONS_FOOTER
     */
    val isFeedReactionsFooter: Boolean
        get() = FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_REACTIONS_FOOTER)

    /**
     * Модальные окно на Ленте
     * EXPERIMENT_FEED_REACTIONS_MODAL
     */
    val isReactedListModal: Boolean
        get() = FeatureManager
            .hasFeatureEnabled(
                Features.Type.EXPERIMENT_FEED_REACTIONS_MODAL,
            )

    /**
     * Needs FEATURE_FEED_REACTIONS as well as its own experiment toggle.
     */
    val isReactionsOldschoolLike: Boolean
        get() = isReactionsAvailable && FeatureManager
            .hasFeatureEnabled(
                Features.Type.EXPERIMENT_FEED_REACTIONS_OLDSCHOOL_LIKE,
            )

    /**
     * Without EXPERIMENT_FEED_REACTIONS_HIDE_PANEL the panel is shown;
     * with it, only when its value is 1
     */
    fun shouldDisplayReactionsPanelOnWall(): Boolean =
        if (FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_REACTIONS_HIDE_PANEL)) {
            // Only the exact int 1 shows the panel. "1" gives true, while "0", "2", or a missing
            // or non-numeric value give false.
            parseIntSafe(FeatureManager.getFeature(Features.Type.EXPERIMENT_FEED_REACTIONS_HIDE_PANEL)?.value) == 1
        } else {
            // When the toggle is disabled, the panel stays on the wall.
            true
        }

    /**
     * Reads the same toggle as shouldDisplayReactionsPanelOnWall. When this returns true, the wall
     * panel shows only if the value is 1; when it returns false, the wall panel always shows.
     */
    fun shouldDisplayReactionsPanelOnlyInPost(): Boolean =
        FeatureManager.hasFeatureEnabled(Features.Type.EXPERIMENT_FEED_REACTIONS_HIDE_PANEL)

    /**
     * Falls back to ApiConfig.DEFAULT whenever modelUnsafe returns null.
     */
    val apiConfig: ApiConfig
        get() = apiConfigStorage.modelUnsafe() ?: ApiConfig.DEFAULT

    /**
     * Reads FEATURE_FEED_AWARDS, the same toggle as isBadgesEnabled, so the two always return the
     * same value.
     */
    val isPostViewsFooterCounterHidden: Boolean
        get() = FeatureManager.hasFeatureEnabled(
            Features.Type.FEATURE_FEED_AWARDS,
        )

    /**
     * A null model reads as false, so MessagePack is chosen only when the parsed value is true.
     */
    val msgpackStatEnabled: Boolean
        /**
         * Use MessagePack format for stat sending
         */
        get() = msgpackStorage.modelUnsafe() ?: false

    /**
     * This getter and the update, app-start, auto-disabler and DNS getters read model rather than
     * modelUnsafe. Each non-null type falls back to its own DEFAULT.
     */
    val networkConfig: NetConfig
        get() = networkConfigStorage.model ?: NetConfig.DEFAULT

    /**
     * Nullable, so with no model callers receive null instead of a default configuration;
     * dnsConfig behaves the same way.
     */
    val autoToggleDisablerConfig: AutoFeatureDisablingConfig?
        get() = autoToggleDisablerStorage.model

    val dnsConfig: Set<String>?
        get() = dnsStorage.model

    val sseConfig: SseConfig
        get() = sseConfigStorage.modelUnsafe() ?: SseConfig.DEFAULT

    val appStartPerfConfig: AppStartPrefConfig
        get() = appStartPerfStorage.model ?: AppStartPrefConfig.DEFAULT

    val updateConfig: UpdateConfig
        get() = updateConfigStorage.model ?: UpdateConfig.DEFAULT

    /**
     * Returns the method's defaultVersion directly, without reading executeForkStorage or any
     * toggle.
     */
    @JvmStatic
    fun getExecuteForkVersion(method: ExecuteMethodWithFork): Int =
        method.defaultVersion

    val isNavigationBottomHideEnabled: Boolean
        get() = navigationBottomHideLazy.value

    val hasSuperAppSupportForTablets: Boolean
        get() = superAppTabletsLazy.value

    /**
     * Values come from defaultBeautyFilterIntensityLevel through explicit when branches, not
     * ordinals, so reordering the constants does not change which intensity number maps to which
     * level.
     */
    enum class DefaultBeautyFilterIntensity {
        DISABLED,
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * STICKERS_OUTLINE doubles as the fallback for missing, malformed or unrecognised
     * configuration.
     */
    enum class StickersTypeBtn {
        STICKERS_OUTLINE,
        STICKERS_SMILE_SQUARE,
        STIKERS_SMILE_CIRCLE,
        ;

        companion object {
            /**
             * A missing key matches neither literal and gives STICKERS_OUTLINE. The comparison is
             * exact and case-sensitive, so "Stickers_Smile_Square" also falls back.
             */
            fun fromJsonObject(jsonObject: JSONObject): StickersTypeBtn {
                val stickerEditorIcon = jsonObject.optString("type_stickers_btn_icon")
                return if (stickerEditorIcon == "stickers_smile_square") {
                    STICKERS_SMILE_SQUARE
                } else if (stickerEditorIcon == "stickers_smile_circle") {
                    STIKERS_SMILE_CIRCLE
                } else {
                    STICKERS_OUTLINE
                }
            }
        }
    }

    /**
     * Mapped from value codes by explicit when branches in storySubscribeButton. No constant
     * stands for the null result returned for other codes.
     */
    enum class StorySubscribeAB {
        SUBSCRIBE,
        ADD_FRIENDS
    }

    /**
     * ONE_BUTTON is the result for a missing feature and for any value other than "1" or "2".
     */
    enum class ImHeaderCallButtonAB {
        ONE_BUTTON,
        TWO_VIDEO_AUDIO,
        TWO_AUDIO_VIDEO
    }
}
