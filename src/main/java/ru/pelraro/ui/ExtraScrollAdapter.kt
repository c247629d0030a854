package ru.pelraro.ui

import ru.pelraro.views.provider.ViewProvider
import ru.pelraro.views.provider.ViewProviderAdapter

/**
 * The row after a list's content that gives the list room to be pulled further (pull to navigate);
 * its view comes from the [ViewProvider].
 */
class ExtraScrollAdapter(viewProvider: ViewProvider) : ViewProviderAdapter(viewProvider)
