/*
 * Turns the passport's data into a sign-in result. The first authBySAT gets the data, either from
 * the model's kept copy or from a fresh load, and hands it to the second, which checks the
 * superapp token. A load shows the view's progress and delivers its result on the main thread. The
 * subscription goes into the caller's disposables, so the caller can cancel it.
 */
package com.vk.auth.satauth

import com.vk.auth.passport.VkPassportContract
import com.vk.auth.passport.VkPassportModel
import com.vk.auth.ui.password.askpassword.VkAskPasswordData
import com.vk.superapp.core.utils.WebLogger
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Signs the user in to VK with the superapp token of the passport's data: with a token the
 * callback succeeds (and [onSuccess] gets the data), without one the sign-in falls back to the
 * router's password step.
 */
class VkSatAuthenticatorDelegate(
    private val view: VkSatAuthenticatorContract.View,
    private val router: VkSatAuthenticatorContract.Router,
    private val model: VkPassportModel,
    private val onSuccess: ((VkPassportContract.PassportData) -> Unit)? = null
) {

    /** Signs in with the model's data, loading it first when [reloadData] or when none is kept. */
    fun authBySAT(reloadData: Boolean, callback: VkSatAuthenticatorContract.Callback, disposables: CompositeDisposable) {
        val kept = model.data
        // Kept data is reused unless a reload is asked for.
        if (!reloadData && kept != null) {
            authBySAT(kept, callback, disposables)
            return
        }
        view.showProgress(true)
        disposables.add(
            model.loadData()
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Progress is hidden on both branches before the next step runs.
                    view.showProgress(false)
                    authBySAT(it, callback, disposables)
                }, {
                    view.showProgress(false)
                    WebLogger.e(it)
                    callback.onFail()
                })
        )
    }

    /** Signs in with the data shown. */
    @Suppress("UNUSED_PARAMETER")
    fun authBySAT(data: VkPassportContract.PassportData, callback: VkSatAuthenticatorContract.Callback, disposables: CompositeDisposable) {
        // Null and "" both count as no token. The callback fails first, then the password step
        // opens with no login.
        if (data.superappToken.isNullOrEmpty()) {
            callback.onFail()
            router.openEnterPassword(VkAskPasswordData(null))
            return
        }
        // Runs before callback.onSuccess, so the data is already handed on when the caller hears
        // of success.
        onSuccess?.invoke(data)
        callback.onSuccess()
    }
}
