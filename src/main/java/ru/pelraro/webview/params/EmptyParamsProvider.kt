/*
 * Params provider that adds nothing, so URLs keep only their own query.
 */
package ru.pelraro.webview.params

import android.net.Uri

class EmptyParamsProvider : ParamsProvider {

    override fun addParams(url: Uri.Builder) {
    }
}
