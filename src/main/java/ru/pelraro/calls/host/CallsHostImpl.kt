/*
 * Implements CallsHost with dependencies that each arrive as a PechkinLazy, and supplies a
 * CallInviteHandler as its response headers parser.
 */
package ru.pelraro.calls.host

import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.CallInviteHandler
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsComponent
import ru.pelraro.calls.CallsRepository
import ru.pelraro.FlavorHostResolver
import ru.pelraro.calls.ResponseHeadersParser
import ru.pelraro.calls.WebViewDelegate
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.util.log.Logger

class CallsHostImpl(
    private val repository: PechkinLazy<CallsRepository>,
    private val dataRepository: PechkinLazy<FlavorHostResolver>,
    private val avatarLoader: PechkinLazy<AvatarLoader>,
    private val analytics: PechkinLazy<CallsAnalytics>,
    private val logger: PechkinLazy<Logger>,
    private val authProvider: PechkinLazy<CallsComponent>,
    private val webViewDelegate: PechkinLazy<WebViewDelegate>
) : CallsHost {

    /**
     * Created once, when the host is constructed; the lambda's argument provides the context
     * handed to CallInviteHandler.
     */
    private val headersParser: PechkinLazy<ResponseHeadersParser> = createLazy {
        CallInviteHandler(it.context)
    }

    /**
     * Every read returns the same PechkinLazy stored in headersParser, so all callers share one
     * lazy holder.
     */
    override val responseHeadersParser: PechkinLazy<ResponseHeadersParser>
        get() = headersParser
}
