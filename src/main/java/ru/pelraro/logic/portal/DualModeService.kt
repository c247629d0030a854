/*
 * Fixed set of three constants with no fields or behavior.
 */
package ru.pelraro.logic.portal

/**
 * Services that are either the portal's own apps or entries of the mail app's side menu.
 */
enum class DualModeService {
    VIDEOCALLS,
    SUBSCRIPTIONS,
    ADDRESS_BOOK
}
