/*
 * Provider for the UriHandler type key that builds a PrefetcherImpl over a new PrefetchSource; the
 * application argument is not used.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.uri.PrefetchSource
import ru.pelraro.uri.PrefetcherImpl
import ru.pelraro.uri.UriHandler

class PrefetcherProvider : TypedProviderBase<UriHandler>(UriHandler::class.java) {
    override fun create(application: MailApplication): UriHandler {
        return PrefetcherImpl(PrefetchSource())
    }
}
