/*
 * Three fixed values, UNKNOWN among them, so a when over this type must cover all three.
 */
package ru.pelraro.portal.app.adapter.auth.account.info

/** The account owner's gender as the account info reports it. */
enum class Gender {
    MALE,
    FEMALE,
    UNKNOWN,
}
