/*
 * A PechkinOwner that exposes the ResponseHeadersParser as a PechkinLazy value.
 */
package ru.pelraro.calls.host

import ru.pelraro.calls.ResponseHeadersParser
import ru.pelraro.march.pechkin.PechkinLazy
import ru.pelraro.march.pechkin.PechkinOwner

interface CallsHost : PechkinOwner {
    val responseHeadersParser: PechkinLazy<ResponseHeadersParser>
}
