/*
 * Two choices, with CREATED below STARTED in the Android lifecycle order.
 */
package ru.pelraro.portal.app.adapter

/** The lifecycle state a portal app's screen is kept in while another app is shown. */
enum class HiddenAppLifecycleState {
    CREATED,
    STARTED
}
