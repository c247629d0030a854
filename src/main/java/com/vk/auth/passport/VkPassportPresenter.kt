/*
 * Presenter for the passport widget that, on a manage click, runs sign-in through a SAT
 * authenticator delegate built over its own view, router and model, then hands the result to a
 * callback that opens the passport screen. The opener callback is read at click time, so setting
 * it after construction still affects later clicks. Subscriptions started by the delegate go into
 * one container that is disposed when the view detaches.
 */
package com.vk.auth.passport

import com.vk.auth.satauth.VkSatAuthenticatorContract
import com.vk.auth.satauth.VkSatAuthenticatorDelegate

import io.reactivex.rxjava3.disposables.CompositeDisposable

class VkPassportPresenter<V, R>(private val view: V, private val router: R) :
    VkBasePassportPresenter(view, router) where V : VkPassportContract.View,
                                                V : VkSatAuthenticatorContract.View,
                                                R : VkPassportContract.Router,
                                                R : VkSatAuthenticatorContract.Router {

    /**
     * Collects the subscriptions started by authBySAT; after onDetachView disposes it, RxJava
     * disposes anything added later immediately.
     */
    private val disposables = CompositeDisposable()
    private val satAuthenticator: VkSatAuthenticatorDelegate
    private var openerCallback: VkPassportOpenerCallback? = null

    init {
        // The model must be set first, because the delegate receives whatever getModel returns on
        // the next line.
        setModel(VkPassportModel())
        satAuthenticator =
            VkSatAuthenticatorDelegate(getView(), getRouter(), getModel()) { onSuccess(it) }
    }

    override fun getRouter(): R {
        return router
    }

    override fun getView(): V {
        return view
    }

    override fun onDetachView() {
        super.onDetachView()
        disposables.dispose()
    }

    override fun onManageClick() {
        // With nothing shown yet, a click does nothing.
        val shownData = getShownData() ?: return

        satAuthenticator.authBySAT(
            shownData,
            VkSatPassportCallback(
                router = getRouter(),
                passportOpenerCallback = openerCallback,
                vkLkAction = getVkLkAction()
            ),
            disposables
        )
    }

    fun setOpenerCallback(callback: VkPassportOpenerCallback) {
        this.openerCallback = callback
    }

}
