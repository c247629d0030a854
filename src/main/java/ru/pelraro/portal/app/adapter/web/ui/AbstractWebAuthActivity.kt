/*
 * Hosts a single web fragment inside an activity. onCreate sets the layout and colors the status
 * bar, and only on first creation places the subclass-built fragment into the fragment container.
 * Subclasses supply the fragment and may swap the layout, which must contain
 * R.id.fragment_container. They read the required app id and URL from intent extras through the
 * two getters.
 */
package ru.pelraro.portal.app.adapter.web.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ru.pelraro.portal.app.adapter.R
import ru.pelraro.ui.statusbar.getStatusBarColorRes
import ru.pelraro.ui.statusbar.setStatusBarColor
import ru.pelraro.webcomponent.wrapper.WebViewWrapper
import ru.pelraro.webview.fragment.BaseWebFragment
import ru.pelraro.webview.presenter.WebPresenter

abstract class AbstractWebAuthActivity<P: WebPresenter, W: WebViewWrapper, F : BaseWebFragment<P, W>> : AppCompatActivity() {

    /**
     * commitAllowingStateLoss lets the swap go through even after state was saved, but the change
     * is lost if the activity is then recreated.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, fragment)
        }.commitAllowingStateLoss()
    }

    open fun getLayoutId(): Int = R.layout.activity_web_auth

    protected fun getAppId(): String {
        val appId = intent.getStringExtra("extra_app_id")

        // A missing or blank extra fails fast here, so no fragment is built without an app id.
        if (appId.isNullOrBlank()) {
            throw IllegalStateException("You must provide the app ID")
        }

        return appId
    }

    protected fun getUrl(): String {
        val url = intent.getStringExtra("extra_url")
        if (url.isNullOrBlank()) {
            throw IllegalStateException("You must provide a url")
        }

        return url
    }

    abstract fun createFragment(): F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        applyStatusBarColor()
        // After a recreate the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(createFragment())
        }
    }

    protected open fun applyStatusBarColor() {
        setStatusBarColor(this, ContextCompat.getColor(this, getStatusBarColorRes()))
    }

    companion object
}
