/*
 * Maps named mini apps to a numeric app id and an optional URL path segment, and resolves a URL
 * back to an entry by its path. Code either names an entry directly or finds one through getByUrl,
 * which scans every entry's path. The id and path then feed the link builders, which form a link
 * from the id or from the path. Several ids and the path "vkpay" are shared by more than one
 * entry, so neither field identifies an entry on its own.
 */
package com.vk.superapp.browser.internal.utils

import android.net.Uri

/**
 * The private appId is exposed as an Int by getValue and as a Long by getId. Entries whose path is
 * null can never be returned by getByUrl.
 */
internal enum class VkUiAppIds(
    private val appId: Int,
    val path: String?,
) {

    APP_ID_UNKNOWN(-1, null),
    APP_ID_VK_PAY(6217559, "vkpay"),

    APP_ID_PODCASTS(6756455, "podcasts"),
    APP_ID_EXPERT_CARD(7171491, "experts"),
    APP_ID_EVENTS_CATALOG(7095591, "events"),
    APP_ID_ADS_EASY_PROMOTE(6363684, "ads_easy_promote"),
    APP_ID_WHEEL_OF_FORTUNE(7486264, "wheel"),
    APP_ID_WISHLIST(7310670, "wishlist"),
    APP_ID_MEMORIES(6911063, "memories"),
    APP_ID_PRIVACY(6457968, "privacy"),
    APP_ID_DONUT_PAYMENT(7132546, "donut_payment"),
    APP_ID_TEXT_BROADCAST(7512376, "text_broadcast"),
    APP_ID_ACCOUNT(7344294, "account"),
    APP_ID_FEED_SETTINGS(7560072, "feed_settings"),
    APP_ID_COMMUNITY_CREATE(6466368, "community_create"),
    APP_ID_COMMUNITY_MANAGE(6239898, "community_manage"),
    APP_ID_PROFILE(6464883, "profile"),
    APP_ID_STATS(6836678, "stats"),
    APP_ID_PROMO_CODES(7188665, "promo_codes"),
    APP_ID_BUSINESS_NOTIFY(6913547, "business_notify"),
    APP_ID_BLOCKED(6772175, "blocked"),
    APP_ID_BUGS(6831669, "bugs"),
    APP_ID_CHECK_BACK(7550574, "checkback"),
    APP_ID_AFISHA(7399325, "afisha"),
    APP_ID_ACHIVEMENTS(6711500, "achievements"),
    APP_ID_HEALTH(7475344, "health"),
    APP_ID_EDUCATION(7531722, "education"),
    APP_ID_DISABLE_PAGE(7544651, "disable_page"),
    APP_ID_MASK_CATALOG(7582967, "masks"),
    APP_ID_VKPAY_PROJECT_X(7413477, "vkpay_projectx"),
    /**
     * Shares its id with APP_ID_VKPAY_PROJECT_X; only the path tells the two apart.
     */
    APP_ID_VKPAY_INSTALLMENT(7413477, "vkpay_installment"),
    APP_ID_VK_PAY_NEW_ID(7131443, "miniapps_vkpay"),
    APP_ID_CLASSIFIEDS(7596172, "classifieds"),

    APP_ID_MARKET_CART(6468267, null),
    APP_ID_COVID_19(7362610, null),
    APP_ID_VK_PAY_LOCAL(7658749, null),
    APP_ID_SITPOSTING(7644481, null),
    APP_ID_DATING(7058363, "minilovina"),

    /**
     * Has the same path as APP_ID_VK_PAY. getByUrl still returns APP_ID_VK_PAY for that path,
     * because maxByOrNull keeps the first of equal-length matches and APP_ID_VK_PAY is declared
     * earlier.
     */
    APP_ID_VK_PAY_2(7131443, "vkpay"),
    APP_ID_VK_TAXI(6681325, "taxi"),
    APP_ID_VK_ALI_EXPRESS(6706576, "ae_app"),
    APP_ID_VK_RENTAL(7793841, "rent"),
    APP_ID_VK_COMBO(7354476, "vkcombo"),
    APP_ID_VK_SAMOKAT(7913296, null),

    APP_ID_VK_DATING(6682509, null),
    APP_ID_VK_DATING_STAGING(7892127, null),

    APP_ID_COUPONS(7550574, "coupon"),

    APP_ID_STEPS_STAGE(7544248, "steps_stage"),
    APP_ID_STEPS(7539087, "steps"),

    APP_ID_HEALTH_STAGE(7573939, null),
    APP_ID_VK_PARTY(7550574, null),

    /**
     * The trailing slash is part of the prefix test, so a URL path of exactly
     * "/mini_app_internal_test" does not match this entry.
     */
    APP_ID_MINI_APP_INTERNAL_TEST(7411901, "mini_app_internal_test/"),
    APP_ID_VKUI_CONNECT_TEST(5992440, "vkui-connect-test"),

    APP_ID_REPORTS(6896279, "reports"),
    APP_ID_SUPPORT(6126832, "support"),
    APP_ID_ADS_OFFICE(7498642, "ads_office"),
    APP_ID_BOTPOD(6441755, "botpod"),
    APP_ID_UNSUB(6851026, "unsub"),
    APP_ID_POST_STATS(6909175, "post_stats"),
    APP_ID_ABOUT_SERVICE(6702530, "about_service"),
    APP_ID_SETTINGS_SECURITY(7234217, "settings_security"),
    APP_ID_VK_STORE(7300833, "vk_store"),
    APP_ID_PASSPORT(7344294, "passport"),
    APP_ID_MARKET_ABANDONED_CARTS(7683730, "market_abandoned_carts"),
    APP_ID_TRANSLATIONS(7794874, "translations"),
    APP_ID_TARIFFS(7949987, "tariffs"),

    // VK Workout
    APP_ID_VK_WORKOUT_DEV(7902415, null),
    APP_ID_VK_WORKOUT_STAGE(7914181, null),
    APP_ID_VK_WORKOUT_PROD(7942588, null);

    fun getValue(): Int = appId

    fun getId(): Long = appId.toLong()

    fun appLink(): String = "https://vk.com/${appName()}"
    fun appLinkPath(): String = "https://vk.com/$path"

    /**
     * For example, APP_ID_PODCASTS gives "app6756455", which appLink appends to the site root.
     */
    fun appName(): String = "app$appId"

    companion object {
        /**
         * The match is a plain text prefix on the URL path. "/vkpay_installment/x" matches both
         * "vkpay" (5 characters) and "vkpay_installment" (17 characters), so the longer
         * APP_ID_VKPAY_INSTALLMENT wins; "/vkpayfoo" would still match "vkpay". When nothing
         * matches, the result is APP_ID_UNKNOWN.
         */
        fun getByUrl(url: String): VkUiAppIds {
            // Despite its name, host holds the URL's path. A URL whose parsed path is null throws
            // IllegalArgumentException with this message.
            val host = requireNotNull(Uri.parse(url).path) { "Empty url for vk ui" }

            // App with the longest path that prefixes the url path; apps without a path never match
            return values().filter { it.path != null && host.startsWith("/${it.path}") }
                .maxByOrNull { it.path?.length ?: 0 } ?: APP_ID_UNKNOWN
        }

        /**
         * A fixed alias for APP_ID_VK_PAY, not for either of the other entries that use the
         * "vkpay" path or the id 7131443.
         */
        val vkPayId: VkUiAppIds get() = APP_ID_VK_PAY
    }
}
