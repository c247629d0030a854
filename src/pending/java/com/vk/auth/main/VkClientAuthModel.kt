/*
 * Drives sign-in for the client library using settings from AuthModelData and legal links from
 * VkClientAuthLib. After a successful auth it either emits INVALID right away or first puts the
 * token on both API clients, loads and saves the short profile, and marks the bad token as
 * removed. The email-ads choice is kept in the shared key-value storage. Avatar uploads are
 * followed by a profile reload, which either blocks or runs in the background depending on the
 * config.
 */
package com.vk.auth.main

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import com.vk.api.sdk.VK
import com.vk.auth.DefaultAuthModel
import com.vk.auth.api.commands.UploadAvatarCommand
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.core.SuperappApiCore
import com.vk.superapp.api.dto.account.ProfileShortInfo
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

internal open class VkClientAuthModel(context: Context, data: VkClientAuthLibConfig.AuthModelData) :
    DefaultAuthModel(context) {

    /**
     * When true, afterSuccessAuth skips setting credentials and loading the profile.
     */
    private val ignoreSuccessAuth = data.ignoreSuccessAuth
    /**
     * Chooses blockingSubscribe over subscribe in uploadAvatar.
     */
    private val avatarUploadBlocking = data.isAvatarUploadBlocking
    override val libverifyInfo: VkClientLibverifyInfo =
        data.libverifyInfo
    override val useEsiaTestDomain: Boolean =
        data.useEsiaTestDomain
    internal val clientSecret: String =
        data.clientSecret

    /**
     * The getter reads the legal info again on each access, so it follows later changes.
     */
    override val customTermsLinks: () -> List<TermsLink>
        get() = VkClientAuthLib.getLegalInfo().customLinks

    /**
     * countryIsoCode is ignored, so every country gets the same link; getPrivacyLink works the
     * same way.
     */
    override fun getTermsLink(countryIsoCode: String): String {
        return VkClientAuthLib.getLegalInfo().clientUserAgreementLink
    }

    override fun getPrivacyLink(countryIsoCode: String): String {
        return VkClientAuthLib.getLegalInfo().clientPrivacyPolicyLink
    }

    override var emailAdsAcceptance: EmailAdsAcceptance
        get() {
        // A missing key leaves the result UNKNOWN.
        val value = VkClientAuthLib.getApiConfig().keyValueStorage.get(AUTH_ADS_ACCEPT_KEY)
        var result = EmailAdsAcceptance.UNKNOWN
        if (value != null) {
            // Unknown stored values fall back to UNKNOWN
            try {
                // The setter stores value.name, so uppercasing with Locale.US also accepts a
                // lowercase stored value, and this does not depend on the device locale.
                result = EmailAdsAcceptance.valueOf(value.toUpperCase(Locale.US))
            } catch (e: IllegalArgumentException) {
            }
        }
        return result
    }
        set(value) {
        VkClientAuthLib.getApiConfig().keyValueStorage.put(AUTH_ADS_ACCEPT_KEY, value.name)
    }

    override fun isNeedCookiesForService() = VkClientAuthLib.isNeedCookiesForService()

    override fun afterSuccessAuth(authResult: AuthResult): Observable<VkAuthExchangeLoginData> {
        return if (ignoreSuccessAuth) {
            // Emits INVALID on the main thread without touching any credentials.
            Observable.just(VkAuthExchangeLoginData.INVALID).observeOn(AndroidSchedulers.mainThread())
        } else {
            // Both clients get the new token and secret before loadUserInfo runs.
            SuperappApiCore.apiManager.setCredentials(authResult.accessToken, authResult.secret)
            VK.setCredentials(appContext, authResult.uid.toInt(), authResult.accessToken, authResult.secret, true)
            // The profile is mapped to INVALID either way; doOnComplete runs only after a
            // successful load, so an error leaves the bad-token flag unset.
            loadUserInfo().toObservable()
                .map { profileInfo -> profileInfo.toInvalidLoginData() }
                .doOnComplete { removeBadAccessToken() }
        }
    }

    private fun removeBadAccessToken() {
        VkClientAuthLib.setBadAccessTokenRemoved(appContext)
    }

    fun loadUserInfo(): Single<ProfileShortInfo> {
        // persistInfo runs on the io scheduler, and the profile is then delivered on the main
        // thread.
        return superappApi.account
            .sendGetProfileShortInfo()
            .observeOn(Schedulers.io())
            .doOnSuccess { profileInfo -> profileInfo.persistInfo() }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun logout(): Observable<Boolean> {
        return superappApi.auth.logout()
    }

    @SuppressLint("CheckResult")
    override fun uploadAvatar(authResult: AuthResult, avatarFileUri: Uri) {
        // The upload runs first and then the profile is reloaded, so the saved profile reflects
        // the new avatar.
        val uploadBody = uploadAvatarProfile(authResult, avatarFileUri)

        if (avatarUploadBlocking) {
            // Blocks the calling thread until the upload and the reload finish; errors are logged,
            // not thrown.
            uploadBody.blockingSubscribe(
                { it.onAvatarUploaded() },
                { it.logUploadError() }
            )
        } else {
            uploadBody.subscribe(
                { it.onAvatarUploadedAsync() },
                { it.logError() }
            )
        }
    }

    private fun uploadAvatarProfile(authResult: AuthResult, avatarFileUri: Uri) =
        toUiObservable(UploadAvatarCommand(authResult.uid.toInt(), avatarFileUri.toString()))
            .flatMap { loadUserInfo().toObservable() }

    /**
     * Unlike the other overload, this one neither subscribes nor reloads the profile; the caller
     * subscribes to the result.
     */
    override fun uploadAvatar(uid: Int, avatarFileUri: String, additionalQueryParams: Map<String, Int>?): Observable<Unit> {
        val uploadBody = toUiObservable(
                UploadAvatarCommand(
                    uid = uid,
                    avatarFilePath = avatarFileUri,
                    additionalQueryParams = additionalQueryParams
                )
            )
        return uploadBody
    }

    private fun ProfileShortInfo.persistInfo() {
        VkClientAuthLib.clientStorage.saveProfileInfo(this)
    }

    /**
     * The receiver is ignored; the result is always INVALID.
     */
    private fun ProfileShortInfo.toInvalidLoginData() = VkAuthExchangeLoginData.INVALID

    private fun ProfileShortInfo.onAvatarUploaded() {}

    private fun ProfileShortInfo.onAvatarUploadedAsync() {}

    private fun Throwable.logUploadError() {
        Log.e("AuthLib", "", this)
    }

    private fun Throwable.logError() {
        Log.e("AuthLib", "", this)
    }

    companion object {
        private const val AUTH_ADS_ACCEPT_KEY = "__VkConnect_AdsAcceptance__"
    }
}
