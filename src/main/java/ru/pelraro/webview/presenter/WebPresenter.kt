/*
 * Lists the fragment lifecycle calls forwarded to the presenter. WebPresenterView lists the calls
 * the presenter makes back: title, error toast, web view creation error, opening an intent and
 * closing.
 */
package ru.pelraro.webview.presenter

import android.content.Intent
import android.os.Bundle

/**
 * Drives a web page shown by a WebPresenterView through the fragment's lifecycle.
 */
interface WebPresenter {

    fun onCreate()

    fun restoreState(savedInstanceState: Bundle?)

    fun initAndLoad()

    fun onSaveState(bundle: Bundle)

    fun onStart()

    fun onStop()

    fun onDestroy()

    fun onBack()

    fun onBackPressed()

    interface WebPresenterView {

        fun setTitle(title: String)

        fun showErrorToast()

        fun showWebViewCreateError()

        fun openIntent(intent: Intent)

        fun close()
    }
}
