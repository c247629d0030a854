/*
 * Final class that implements ResponseHeadersParser and declares no members of its own.
 */
package ru.pelraro.ui.base;

import ru.pelraro.network.ResponseHeadersParser;

public final class StubFolderScreen implements ResponseHeadersParser {
}
