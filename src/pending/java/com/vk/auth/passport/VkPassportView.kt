package com.vk.auth.passport

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet

import androidx.fragment.app.FragmentActivity

import com.vk.auth.satauth.VkSatAuthenticatorContract
import com.vk.auth.satauth.VkSatAuthenticatorView
import com.vk.auth.utils.VkAuthErrorsUtils
import com.vk.superapp.utils.styledSak

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Passport widget that also serves as the SAT authenticator view for its presenter, forwarding
 * errors, dialogs and progress to a VkSatAuthenticatorView. The constructor finds the hosting
 * FragmentActivity, builds the authenticator view, router and presenter, then installs a model
 * whose data provider depends on two flags. The flow service name goes to the router for
 * analytics, and the opener callback goes to the presenter, which reads it on each manage click.
 * The authenticator view is destroyed when this view leaves the window.
 */
class VkPassportView : VkBasePassportView, VkSatAuthenticatorContract.View {

    private val activity: FragmentActivity
    private val satAuthView: VkSatAuthenticatorView
    private val router: VkPassportRouter
    private val presenter: VkPassportPresenter<VkPassportView, VkPassportRouter>

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    /**
     * The incoming context is themed with styledSak before being handed to the base view.
     */
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx.styledSak(), attrs, defStyleAttr) {
        // Unwrap the context until the hosting FragmentActivity is found
        var context = this.context
        // Stops at the first FragmentActivity, or at a context that is not a ContextWrapper.
        while (context !is FragmentActivity && context is ContextWrapper) {
            context = context.baseContext
        }
        // Throws NullPointerException when no FragmentActivity is found, so this view works only
        // when hosted by one.
        val fragmentActivity = (context as? FragmentActivity)!!
        satAuthView = VkSatAuthenticatorView(fragmentActivity)
        // The router keeps the themed context rather than the unwrapped activity.
        router = VkPassportRouter(this.context)
        presenter = VkPassportPresenter(this, router)
        activity = satAuthView.activity
        val dataProvider = when {
            // NewPassportDataProvider is used only when both flags are true; any other combination
            // falls back to OldPassportDataProvider.
            useNewPassport && isProfileDashboardFeatureEnabled -> NewPassportDataProvider()
            else -> OldPassportDataProvider()
        }
        setModel(VkPassportModel(dataProvider = dataProvider), false)
    }

    override fun getActivity(): FragmentActivity {
        return activity
    }

    override fun getPresenter(): VkPassportPresenter<VkPassportView, VkPassportRouter> {
        return presenter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        satAuthView.onDestroy()
    }

    override fun setFlowServiceName(flowService: String) {
        router.setFlowService(flowService)
    }

    fun setOpenerCallback(openerCallback: VkPassportOpenerCallback) {
        getPresenter().setOpenerCallback(openerCallback)
    }

    override fun showError(error: VkAuthErrorsUtils.VkError?) {
        // Both supertypes supply showError, so the call names the VkSatAuthenticatorContract.View
        // default explicitly.
        super<VkSatAuthenticatorContract.View>.showError(error)
    }

    override fun showErrorDialog(message: String) {
        satAuthView.showErrorDialog(message)
    }

    override fun showErrorToast(message: String) {
        satAuthView.showErrorToast(message)
    }

    override fun showProgress(show: Boolean) {
        satAuthView.showProgress(show)
    }

    /**
     * Both wrapProgress overloads delegate to satAuthView, so presenter requests show the
     * authenticator view's progress.
     */
    override fun <T> wrapProgress(observable: Observable<T>): Observable<T> {
        return satAuthView.wrapProgress(observable)
    }

    override fun <T> wrapProgress(single: Single<T>): Single<T> {
        return satAuthView.wrapProgress(single)
    }
}
