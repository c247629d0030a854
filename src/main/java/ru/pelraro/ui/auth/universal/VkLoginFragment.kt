/*
 * Hosts VK login inside an account picker screen. onCreate sets the VK client id from the OAuth
 * params for the VK account type, asks a LoginActivity host to create its VK connect delegate, and
 * turns on VkAuth logging. Both back paths finish the host activity and report the press as
 * handled. Incoming messages go first to the parent handler, then to a VkMessageHandler that maps
 * loading start and stop to showing and hiding progress.
 */
package ru.pelraro.ui.auth.universal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.auth.AuthDependencies
import ru.pelraro.auth.Authenticator
import ru.pelraro.auth.BaseAccountPickerFragment
import ru.pelraro.auth.AuthMessageHandler
import ru.pelraro.auth.BaseToolbarActivity
import ru.pelraro.auth.LoginActivity
import ru.pelraro.auth.Message
import ru.pelraro.util.log.Log
import ru.pelraro.vkauth.VkAuth

class VkLoginFragment : BaseAccountPickerFragment(), BaseToolbarActivity.BackPressedCallback {

    companion object {
        private val log = Log.getLog(VkLoginFragment::class.java)
    }

    override fun onToolbarBack(): Boolean {
        log.d("onToolbarBack()")
        var activity = lifecycleActivity
        if (activity != null) {
            activity.finish()
        }

        // Returns true even when there is no activity to finish.
        return true
    }

    override fun onHardwareBack(): Boolean {
        log.d("onHardwareBack()")
        val activity = lifecycleActivity
        if (activity != null) {
            activity!!.finish()
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        log.d("onCreate()")
        val params = AuthDependencies.getInstance().getOAuthConfig().getParamsProvider()
            .getParams(Authenticator.ValidAccountTypes.VK.value, context)

        // The client id is set on VkAuth itself, not on this fragment instance.
        VkAuth.setClientId(params.clientId)

        val activity = lifecycleActivity
        if (activity is LoginActivity) {
            val loginActivity = lifecycleActivity as LoginActivity
            loginActivity.createVKConnectDelegate()
        }

        VkAuth.setLoggingEnabled(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_fragment_vk, container, false)
    }

    override fun onMessageHandle(message: Message) {
        super.onMessageHandle(message)
        // A new handler is created for each message.
        message.accept(VkMessageHandler())
    }

    private inner class VkMessageHandler : AuthMessageHandler() {
        override fun onStopLoading(msg: Message?) {
            log.d("stopLoading()")
            hideProgress()
        }

        override fun onStartLoading(message: Message?) {
            log.d("startLoading()")
            showProgress(null)
        }
    }
}
