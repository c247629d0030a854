/*
 * Creates a new ShareActionPresenter on each call, typed as ShareActionPresenterApi so callers
 * depend only on onClick(shareType).
 */
package ru.pelraro.settings

import ru.pelraro.share.FlavorHostResolver
import ru.pelraro.share.ShareActionPresenter
import ru.pelraro.share.ShareActionPresenterApi

/**
 * Builds the presenter of a share preference row for the given navigation.
 */
class ShareActionPresenterFactory {
    fun create(navigation: FlavorHostResolver): ShareActionPresenterApi = ShareActionPresenter(navigation)
}
