/*
 * Each constant carries the string resource of its hint message.
 */
package ru.pelraro.ui.fragments.view.onboarding

import com.my.mail.R

/** A screen's onboarding: the hint shown the first time the user comes to that screen. */
enum class OnboardingStep(val messageRes: Int) {
    MAIL_LIST(R.string.onboarding_mail_list)
}
