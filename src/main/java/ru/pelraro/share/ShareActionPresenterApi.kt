/*
 * Contract of a share row's presenter; ShareActionPresenterFactory returns it in place of
 * ShareActionPresenter.
 */
package ru.pelraro.share

interface ShareActionPresenterApi {
    fun onClick(shareType: Int)
}
