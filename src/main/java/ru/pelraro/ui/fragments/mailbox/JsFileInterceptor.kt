/*
 * Serves JavaScript to a web view from a local file that JsFileCmd resolves for the requested URL.
 */
package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import android.webkit.WebResourceResponse
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.logic.cmd.files.JsFileCmd
import ru.pelraro.mailbox.cmd.CommandResult
import ru.pelraro.mailbox.cmd.LoadOutcome
import ru.pelraro.utils.Locator
import java.io.FileInputStream
import java.util.regex.Pattern

class JsFileInterceptor(private val urlMatcher: Pattern, private val context: Context) {

    /**
     * Only an Ok result carrying LoadOutcome.Loaded yields a response, streamed from the returned
     * file. A failed load, missing data or any other result kind gives null. Execution is
     * synchronous.
     */
    fun interceptJs(url: String): WebResourceResponse? {
        val cmd = JsFileCmd(context, url, "js").execute(Locator.locate(context, RequestArbiter::class.java))
        when (val result = cmd.obtainResult()) {
            is CommandResult.Ok -> {
                return when(val outcome = result.data) {
                    is LoadOutcome.Loaded -> WebResourceResponse("text/javascript", "binary", FileInputStream(outcome.value))
                    is LoadOutcome.Failed -> null
                    null -> null
                }
            }
            else -> {}
        }
        return null
    }

    /**
     * Whole-string match, as in the attachment interceptor.
     */
    fun matchesUrl(url: String): Boolean {
        return urlMatcher.matcher(url).matches()
    }
}
