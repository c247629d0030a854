/*
 * Opens the passport from an activity without the widget, using its own SAT authenticator view,
 * router and model. Each openPassport call gets a fresh CompositeDisposable, which is returned so
 * the caller can cancel that attempt. The authenticator view is torn down when the activity is
 * destroyed.
 */
package com.vk.auth.passport

import androidx.fragment.app.FragmentActivity

import com.vk.auth.satauth.VkSatAuthenticatorDelegate
import com.vk.auth.satauth.VkSatAuthenticatorView
import com.vk.core.extensions.doOnDestroy

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class VkPassportSatOpener(activity: FragmentActivity) {

    private val satView = VkSatAuthenticatorView(activity)
    private val router = VkPassportRouter(activity)
    private val authDelegate = VkSatAuthenticatorDelegate(satView, router, VkPassportModel())

    init {
        activity.doOnDestroy { satView.onDestroy() }
    }

    fun openPassport(
        callback: VkPassportOpenerCallback? = null,
        reloadData: Boolean = true
    ): Disposable = CompositeDisposable().also {
        // reloadData goes where the presenter passes shown data.
        authDelegate.authBySAT(
            reloadData,
            VkSatPassportCallback(router, callback),
            it
        )
    }
}
