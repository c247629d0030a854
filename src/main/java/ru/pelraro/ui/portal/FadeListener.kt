/*
 * Forwards the user's yes or no on the privacy agreement to the data manager, passing the current
 * account's content ops as read at the moment of the answer.
 */
package ru.pelraro.ui.portal

import android.content.Context
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.ReplyCallbacks

/**
 * The user's answer to the privacy agreement (the consent the data manager asks for): it is sent
 * for the current account.
 */
class FadeListener(context: Context) : ReplyCallbacks {

    private val dataManager = CommonDataManager.getInstance(context.applicationContext)

    override fun onAccepted() {
        dataManager.acceptPrivacyAgreement(dataManager.contentOps, true)
    }

    override fun onDeclined() {
        dataManager.acceptPrivacyAgreement(dataManager.contentOps, false)
    }
}
