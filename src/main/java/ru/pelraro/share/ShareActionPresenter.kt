/*
 * Forwards each share click's type code to the resolver's share method.
 */
package ru.pelraro.share

class ShareActionPresenter internal constructor(private val navigation: FlavorHostResolver) : ShareActionPresenterApi {

    override fun onClick(shareType: Int) {
        navigation.share(shareType)
    }
}
