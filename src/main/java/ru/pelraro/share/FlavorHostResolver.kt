/*
 * Callback interface that ShareActionPresenterFactory hands to each ShareActionPresenter.
 */
package ru.pelraro.share

/**
 * Navigation that the share presenter hands a share type to (a share button's view id).
 */
interface FlavorHostResolver {
    fun share(shareType: Int)
}
