/*
 * Hosts the VK Pay web page in a browser fragment locked to portrait, with a JS bridge named
 * AndroidBridge wired to a VkPayPresenter. Navigation stays in the view only for the VK Pay
 * endpoint host and its subdomains; other URLs leave through openLinkInAppOrBridge. The presenter
 * can open contacts, request the contacts permission and finish with a result. Finishing sets the
 * activity result, then either finishes the activity or presses back, depending on the for_result
 * argument. The companion builder turns an action and JSON params into a vkpay URL, which Builder
 * rewrites onto the configured endpoint.
 */
package com.vk.superapp.browser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import com.vk.core.util.lazyUnsafe
import com.vk.permission.PermissionHelper
import com.vk.superapp.bridges.superappAuth
import com.vk.superapp.bridges.superappLinksBridge
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.bridges.JsApiEvent
import com.vk.superapp.browser.internal.bridges.VkJsInterfaceProvider
import com.vk.superapp.browser.internal.bridges.js.JavascriptInterface
import com.vk.superapp.browser.internal.bridges.js.JsVkPayBridge
import com.vk.superapp.browser.internal.delegates.VkUiVkPayView
import com.vk.superapp.browser.internal.delegates.presenters.VkPayPresenter
import com.vk.superapp.browser.internal.delegates.presenters.VkUiDataProvider
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.browser.utils.VkBrowserUtils
import com.vk.superapp.core.utils.ThreadUtils
import com.vk.superapp.core.utils.WebLogger
import java.io.IOException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

open class VKPaySuperAppFragment : VkBrowserFragment(), VkUiVkPayView {

    /**
     * Read from the for_result argument in onAttach; finish uses it to choose between closing the
     * activity and pressing back.
     */
    private var forResult = false

    override val callback by lazy { VKPayCallback(this) }

    protected open class VKPayCallback(fragment: VKPaySuperAppFragment) : Callback(fragment) {
        override fun onWebShouldOverrideUrlLoading(url: String): Boolean {
            val host = Uri.parse(url).host
            // Returning false lets the web view load the URL itself; returning true means the URL
            // was handed elsewhere.
            return if (host != null && isVkPayHost(host)) {
                false
            } else {
                VkBrowserUtils.openLinkInAppOrBridge(fragment.requireContext(), superappLinksBridge, url)
                true
            }
        }

        private fun isVkPayHost(host: String): Boolean {
            // The endpoint is read again on every check. With endpoint host h, both h and x.h
            // match, but xh does not, because the suffix must start with a dot.
            val vkPayHost = Uri.parse(superappAuth.settings.vkPayEndpointV2).host
            // With no configured host, nothing counts as VK Pay, so every link leaves the view.
            if (vkPayHost.isNullOrEmpty()) return false
            return host.equals(vkPayHost, ignoreCase = true) ||
                host.endsWith(".$vkPayHost", ignoreCase = true)
        }
    }

    /**
     * Built on the first getJsProvider call by casting presenter to VkPayPresenter; subclasses can
     * swap the bridge through provideJsInterfaceProvider.
     */
    private val jsInterfaceProvider by lazyUnsafe {
        provideJsInterfaceProvider(presenter as VkPayPresenter)
    }
    protected open fun provideJsInterfaceProvider(presenter: VkPayPresenter): VkJsInterfaceProvider =
        JsInternalPaymentProvider(presenter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestOrientation()
    }

    protected open fun requestOrientation() {
        lifecycleActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onResume() {
        super.onResume()
        // Once the page data has loaded, each resume sends UPDATE_INFO with an empty JSON payload.
        if (dataWasLoaded) {
            browserView.browser.sendDataEvent(JsApiEvent.UPDATE_INFO,JSONObject())
        }
    }

    class JsInternalPaymentProvider(private val presenter: VkPayPresenter) :
        VkJsInterfaceProvider {
        override fun get(): JavascriptInterface {
            return JavascriptInterface(
                "AndroidBridge", JsVkPayBridge(presenter)
            )
        }
    }

    override fun providePresenter(dataProvider: VkUiDataProvider): VkPayPresenter {
        return VkPayPresenter(this, dataProvider)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        forResult = arguments?.getBoolean("for_result", false) == true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request code 21, a successful result with data is read only after the contacts
        // permission is granted. Any other result on that code reports "Cancelled" to the page.
        if (requestCode == 21 && resultCode == Activity.RESULT_OK && data != null) {
            PermissionHelper.checkAndRequestPermissionsWithCallback(
                lifecycleActivity,
                PermissionHelper.contactsPermissions,
                R.string.vk_permissions_contacts_vkpay,
                R.string.vk_permissions_contacts_vkpay_settings,
                {
                    contactsDelegate
                        .handleContactsData(lifecycleActivity!!, data.data!!)
                })
        } else if (requestCode == 21) {
            contactsDelegate.sendContactReceivedError("Cancelled")
        }
    }

    /**
     * Created on first use around the browser view's browser, so it must not be touched before the
     * view exists.
     */
    private val contactsDelegate: VkUIContactsDelegate by lazy { VkUIContactsDelegate(browserView.browser) }

    override fun openContacts() {
        contactsDelegate.openContacts(this)
    }

    override fun setPayToken(token: String) {
    }

    override fun getJsProvider(): VkJsInterfaceProvider? {
        return jsInterfaceProvider
    }

    override fun requestContactsPermission(grantCallback: () -> Unit) {
        PermissionHelper.checkAndRequestPermissionsWithCallback(
            lifecycleActivity,
            PermissionHelper.contactsPermissions,
            R.string.vk_permissions_contacts_vkpay,
            R.string.vk_permissions_contacts_vkpay_settings,
            grantCallback,
            { }
        )
    }

    /**
     * The result is set on the calling thread, while finish always runs through runUiThread.
     */
    override fun finishWithResult(resultCode: Int, data: Intent?) {
        if (data == null) {
            setResult(resultCode)
        } else {
            setResult(resultCode, data)
        }
        ThreadUtils.runUiThread {
            finish()
        }
    }

    /**
     * With for_result, the activity is finished so that its result reaches the caller; otherwise a
     * back press is sent.
     */
    open fun finish() {
        if (forResult) {
            lifecycleActivity?.finish()
        } else {
            lifecycleActivity?.onBackPressed()
        }
    }

    fun setResult(resultCode: Int) {
        lifecycleActivity?.setResult(resultCode)
    }

    fun setResult(resultCode: Int, data: Intent) {
        lifecycleActivity?.setResult(resultCode, data)
    }

    companion object {

        @Throws(IOException::class)
        fun builder(appId: String, action: String, params: JSONObject?): Builder {
            // Each key becomes &key=value, with the value URL-encoded and + replaced by %20; keys
            // that raise JSONException are logged and skipped. For example, action pay, appId 5
            // and params {a: "x y"} give vkpay/pay?aid=5&a=x%20y. Null params add nothing, while
            // an empty object adds a lone &.
            val paramsString = params?.keys()?.asSequence()?.mapNotNull { key ->
                try {
                    val value = params[key].toString()
                    "$key=" + URLEncoder.encode(value, "utf-8").replace("+", "%20")
                } catch (e: JSONException) {
                    WebLogger.e(e)
                    null
                }
            }?.joinToString("&", "&") ?: ""
            return Builder("vkpay/$action?aid=$appId$paramsString")
        }
    }

    class Builder(url: String?) {

        private val args: Bundle

        init {
            // Uses APP_ID_VK_PAY_2 unless its id is 0, in which case vkPayId is used instead.
            val appId = VkUiAppIds.APP_ID_VK_PAY_2.id
            val preparedUrl = resolveVkPayUrl(url)
            args = if (appId != 0L) {
                Bundle().apply {
                    putString("key_url", preparedUrl)
                    putLong("key_application_id", appId)
                }
            } else {
                Bundle().apply {
                    putString("key_url", preparedUrl)
                    putLong(
                        "key_application_id",
                        VkUiAppIds.vkPayId.id
                    )
                }
            }
        }

        private fun resolveVkPayUrl(url: String?): String? {
            val vkpayHost = superappAuth.settings.vkPayEndpointV2
            return when {
                // A null or empty URL opens the endpoint itself. A URL starting with vkpay has
                // that first vkpay replaced by the endpoint, so vkpay/pay?aid=5 becomes the
                // endpoint followed by /pay?aid=5. Any other URL is kept as is.
                url.isNullOrEmpty() -> vkpayHost
                url.startsWith("vkpay") -> Uri.parse(url.replaceFirst("vkpay", vkpayHost))
                    .buildUpon().toString()
                else -> url
            }
        }

        fun build(): VKPaySuperAppFragment {
            // Every fragment built from this Builder gets the same args Bundle.
            return VKPaySuperAppFragment().apply {
                arguments = args
            }
        }

        /**
         * Returns the same Bundle that build uses, not a copy, so a later forResult call changes
         * it too.
         */
        fun buildArgs(): Bundle {
            return args
        }

        /**
         * Sets for_result, which onAttach reads so that finish closes the activity instead of
         * pressing back.
         */
        fun forResult(): Builder {
            args.putBoolean("for_result", true)
            return this
        }
    }
}
