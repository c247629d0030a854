/*
 * Runs sign-in through several entry points (an auth state with a trusted hash, a ready
 * AuthResult, an exchange token, a silent token, an access token). Each one builds an
 * Observable<AuthResult>, and most then pass it to processAuthResult. That shared chain recovers a
 * NeedSilentAuthException by exchanging the silent token, saves any returned trusted hash, runs
 * the sign-up model's afterSuccessAuth, stores the user, records funnel events and login
 * analytics, and delivers the result on the main thread. The model, users store, hash provider and
 * token exchanger are read from AuthLibBridge at call time, not cached.
 */
package com.vk.auth

import android.content.Context
import com.vk.auth.api.models.AuthResult
import com.vk.auth.common.R
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.AuthModel
import com.vk.auth.main.SilentAuthSource
import com.vk.auth.main.TrustedHashProvider
import com.vk.auth.main.UsersStore
import com.vk.auth.main.VkAuthMetaInfo
import com.vk.auth.main.VkSilentTokenExchanger
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.registration.funnels.RegistrationFunnelsTracker
import com.vk.silentauth.SilentAuthInfo
import com.vk.silentauth.SilentAuthInfoUtils
import com.vk.stat.scheme.SchemeStat
import com.vk.superapp.api.dto.auth.VkAuthExchangeLoginData
import com.vk.superapp.api.exceptions.AuthExceptions
import com.vk.superapp.api.states.VkAuthState
import com.vk.superapp.bridges.SuperappAnalyticsBridge
import com.vk.superapp.bridges.superappAnalytics
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.core.utils.VKCLogger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

object AuthHelper {

    fun auth(
        context: Context,
        authState: VkAuthState,
        authMetaInfo: VkAuthMetaInfo = VkAuthMetaInfo.EMPTY
    ): Observable<AuthResult> {
        val model = AuthLibBridge.signUpModel
        val hashProvider = AuthLibBridge.trustedHashProvider
        val appContext = context.applicationContext
        // The hash provider is optional; without one, a null trusted hash is sent to the auth
        // call.
        val trustedHash = hashProvider?.getTrustedHash(appContext, authState)
        val authApiResult =
            superappApi.auth.auth(authState, trustedHash, model.libverifyInfo.useLibverify, model.scopeForAuth, model.isNeedCookiesForService)
        // The authState is passed on so that a trusted hash in the response can be saved under
        // that same state.
        return processAuthResult(authApiResult, appContext, authMetaInfo, authState)
    }

    fun auth(context: Context, authResult: AuthResult, authMetaInfo: VkAuthMetaInfo = VkAuthMetaInfo.EMPTY): Observable<AuthResult> {
        // No network call is made here; the given result is wrapped and sent through the
        // after-auth steps. A null authState means no trusted hash is saved.
        val authApiResult = Observable.just(authResult).observeOn(AndroidSchedulers.mainThread())
        return processAuthResult(authApiResult, context, authMetaInfo, null)
    }

    // Auth by silent token without validation via silent_token.check
    fun authBySilentTokenWithoutCheck(
        appContext: Context,
        user: SilentAuthInfo,
        authMetaInfo: VkAuthMetaInfo,
        makeAfterAuthRoutine: Boolean = true
    ): Observable<AuthResult> {
        val silentTokenExchanger = AuthLibBridge.silentTokenExchanger
        // fromCallable defers the blocking exchange until subscription, and subscribeOn(io) keeps
        // it off the main thread. A thrown exception becomes onError.
        var authApiResult: Observable<AuthResult> = Observable.fromCallable {
            exchangeSilentToken(authMetaInfo, user, silentTokenExchanger, appContext)
        }.subscribeOn(Schedulers.io())
        // recoverFromAuthError passes false because its result re-enters an outer
        // processAuthResult chain; running the routine here too would save the user and track the
        // login twice.
        if (makeAfterAuthRoutine) {
            authApiResult = processAuthResult(authApiResult, appContext, authMetaInfo, authState = null)
        }
        return authApiResult
    }

    // Auth by exchange token
    fun auth(context: Context, exchangeToken: String, userId: Long, authMetaInfo: VkAuthMetaInfo = VkAuthMetaInfo.EMPTY): Observable<AuthResult> {
        // The Single from the API is converted so that it fits the shared Observable chain.
        val authApiResult = superappApi.auth.authByExchangeToken(userId, exchangeToken).toObservable()
        val appContext = context.applicationContext
        return processAuthResult(authApiResult, appContext, authMetaInfo, null)
    }

    // Exchange users are authorized with their token used as an exchange token
    fun auth(
        context: Context,
        authState: VkAuthState,
        silentUser: SilentAuthInfo,
        authMetaInfo: VkAuthMetaInfo,
        sid: String? = null
    ): Observable<AuthResult> {
        // Exchange users skip silent_token.check; their token goes straight to the exchange-token
        // flow with their own user id.
        if (silentUser.isExchangeUser) return auth(context, silentUser.token, silentUser.userId, authMetaInfo)

        val appContext = context.applicationContext
        // The silent token is checked with its uuid and an optional sid; the authState is kept so
        // that a returned trusted hash can be saved.
        val authApiResult =
            superappApi.auth.checkSilentToken(authState, silentUser.token, silentUser.uuid, sid)
        return processAuthResult(authApiResult, appContext, authMetaInfo, authState)
    }

    fun auth(context: Context, accessToken: String, authMetaInfo: VkAuthMetaInfo): Observable<AuthResult> {
        val authApiResult = superappApi.auth.authByAccessToken(accessToken)
        val appContext = context.applicationContext
        return processAuthResult(authApiResult, appContext, authMetaInfo, null)
    }

    private fun processAuthResult(
        authApiResult: Observable<AuthResult>,
        appContext: Context,
        authMetaInfo: VkAuthMetaInfo,
        authState: VkAuthState?
    ): Observable<AuthResult> {
        val usersStore = AuthLibBridge.usersStore
        val model = AuthLibBridge.signUpModel
        val trustedHashProvider = AuthLibBridge.trustedHashProvider
        // Error recovery comes first, so a result recovered through the silent-token exchange
        // still gets the hash saving, the after-auth chain and the tracking. Login tracking
        // follows the flatMap, so it fires once for each result that afterSuccessAuth lets
        // through.
        return authApiResult
            .onErrorResumeNext { e -> recoverFromAuthError(authMetaInfo, appContext, e) }
            .doOnNext { result -> saveTrustedHash(authState, trustedHashProvider, appContext, result) }
            .flatMap { result -> chainAuthSuccess(model, usersStore, appContext, authMetaInfo, result) }
            .doOnNext { authResult -> trackLogin2(authResult) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun trackLogin2(authResult: AuthResult) {
        // The analytics params are given the uid before the login event, so the event carries that
        // id.
        superappAnalytics.updateParams(SuperappAnalyticsBridge.Params.withId(authResult.uid))
        superappAnalytics.trackLogin(authResult.uid)
    }

    private fun recoverFromAuthError(
        authMetaInfo: VkAuthMetaInfo,
        appContext: Context,
        e: Throwable
    ): ObservableSource<AuthResult> {
        // Only NeedSilentAuthException is recovered, using the silent token, uuid and timeout it
        // carries. Every other error is re-emitted unchanged.
        return if (e is AuthExceptions.NeedSilentAuthException) {
            val silentUser = SilentAuthInfoUtils.createSilentAuthInfo(
                e.silentToken,
                e.silentTokenUuid,
                e.silentTokenTimeout,
                authMetaInfo.externalOauthService
            )
            authBySilentTokenWithoutCheck(appContext, silentUser, authMetaInfo, makeAfterAuthRoutine = false)
        } else {
            Observable.error(e)
        }
    }

    private fun saveTrustedHash(
        authState: VkAuthState?,
        trustedHashProvider: TrustedHashProvider?,
        appContext: Context,
        result: AuthResult
    ) {
        val trustedHash = result.trustedHash
        // Nothing is saved when the hash is null or blank, when no authState was given (the
        // token-based and ready-result entry points pass null), or when no provider is set.
        if (trustedHash.isNullOrBlank() || authState == null || trustedHashProvider == null) return
        trustedHashProvider.saveTrustedHash(appContext, authState, trustedHash)
    }

    private fun chainAuthSuccess(
        authModel: AuthModel,
        usersStore: UsersStore?,
        appContext: Context,
        authMetaInfo: VkAuthMetaInfo,
        result: AuthResult
    ): ObservableSource<AuthResult> {
        // Subscribers receive the original AuthResult, not the exchange login data. That data is
        // used only to store the user, and each emission of afterSuccessAuth maps to one
        // AuthResult.
        val authResultToChain = authModel.afterSuccessAuth(result)
            .doOnNext { data -> saveUserAndTrackFunnel(usersStore, appContext, result, authMetaInfo, data) }
            .map { data -> passThroughResult(result, data) }
        // This is reported when flatMap builds the inner chain for a result, not when
        // afterSuccessAuth emits.
        RegistrationFunnel.onAccessTokenProvided()
        return authResultToChain
    }

    private fun saveUserAndTrackFunnel(
        usersStore: UsersStore?,
        appContext: Context,
        result: AuthResult,
        authMetaInfo: VkAuthMetaInfo,
        data: VkAuthExchangeLoginData
    ) {
        // INVALID login data or a missing store skips the save, but the completed-auth funnel
        // event is still reported.
        if (data != VkAuthExchangeLoginData.INVALID && usersStore != null) {
            usersStore.save(appContext, result.uid, data.name, data.avatar, data.exchangeToken)
        }
        RegistrationFunnel.onAuthFullyCompleted(authMetaInfo.authSource.convertToEventType())
    }

    // Funnel event reported once the whole auth flow has completed
    private fun SilentAuthSource?.convertToEventType(): SchemeStat.TypeRegistrationItem.EventType = when (this) {
        // A null source, BUTTON and INTERNAL all map to AUTH_BY_UNKNOWN. Note that FAST_LOGIN maps
        // to AUTH_SILENT and SILENT_LOGIN maps to AUTH_FAST_SILENT.
        null -> SchemeStat.TypeRegistrationItem.EventType.AUTH_BY_UNKNOWN
        SilentAuthSource.FAST_LOGIN -> SchemeStat.TypeRegistrationItem.EventType.AUTH_SILENT
        SilentAuthSource.REGISTRATION -> SchemeStat.TypeRegistrationItem.EventType.REGISTRATION
        SilentAuthSource.SILENT_LOGIN -> SchemeStat.TypeRegistrationItem.EventType.AUTH_FAST_SILENT
        SilentAuthSource.BY_LOGIN -> SchemeStat.TypeRegistrationItem.EventType.AUTH_BY_LOGIN
        SilentAuthSource.BY_OAUTH -> SchemeStat.TypeRegistrationItem.EventType.AUTH_BY_OAUTH
        SilentAuthSource.BUTTON -> SchemeStat.TypeRegistrationItem.EventType.AUTH_BY_UNKNOWN
        SilentAuthSource.INTERNAL -> SchemeStat.TypeRegistrationItem.EventType.AUTH_BY_UNKNOWN
    }

    // Funnel event reported when a silent token is handed over for exchange
    private fun SilentAuthSource.toSilentTokenExchangedEventType(): SchemeStat.TypeRegistrationItem.EventType = when (this) {
        // BY_LOGIN, BY_OAUTH, BUTTON and INTERNAL all fall to the else branch, which gives the
        // same event as FAST_LOGIN.
        SilentAuthSource.FAST_LOGIN -> SchemeStat.TypeRegistrationItem.EventType.SILENT_TOKEN_PROVIDED_AUTHORIZATION
        SilentAuthSource.REGISTRATION -> SchemeStat.TypeRegistrationItem.EventType.SILENT_TOKEN_PROVIDED_REGISTRATION
        SilentAuthSource.SILENT_LOGIN -> SchemeStat.TypeRegistrationItem.EventType.FAST_SILENT_TOKEN_PROVIDED_AUTHORIZATION
        else -> SchemeStat.TypeRegistrationItem.EventType.SILENT_TOKEN_PROVIDED_AUTHORIZATION
    }

    /**
     * @throws AuthExceptions.ExchangeSilentTokenException if the exchange fails or returns a wrong user id
     */
    @Throws(AuthExceptions.ExchangeSilentTokenException::class)
    private fun exchangeSilentToken(
        authMetaInfo: VkAuthMetaInfo,
        user: SilentAuthInfo,
        silentTokenExchanger: VkSilentTokenExchanger,
        appContext: Context
    ): AuthResult {
        val exchangeSilentTokenResult = try {
            // A missing source defaults to INTERNAL, both for the funnel event and for the
            // exchanger call.
            val authSource = authMetaInfo.authSource ?: SilentAuthSource.INTERNAL
            // The funnel event is recorded before the exchange, so it is logged even when the
            // exchange then fails.
            RegistrationFunnelsTracker.onExchangeSilentToken(
                user.token,
                user.uuid,
                authSource.toSilentTokenExchangedEventType()
            )
            silentTokenExchanger.exchangeSilentToken(
                user,
                authMetaInfo.modifiedUser,
                authSource
            )
        } catch (e: Throwable) {
            // Any throwable, including one from the tracker, becomes an Error result with a
            // localized message and silentTokenWasUsed set to true, so it is rethrown by the same
            // branch below.
            VKCLogger.e("Exception during silent-token exchange", e)
            VkSilentTokenExchanger.Result.Error(e, appContext.getString(R.string.vk_auth_error), true)
        }

        return when (exchangeSilentTokenResult) {
            is VkSilentTokenExchanger.Result.Success -> {
                // The uid must be positive. For example, a uid of 0 throws with silentTokenWasUsed
                // true and the message "Wrong user id (0)!", while a uid of 42 yields an
                // AuthResult with a null second argument.
                if (exchangeSilentTokenResult.uid > 0) {
                    AuthResult(exchangeSilentTokenResult.accessToken, null, exchangeSilentTokenResult.uid)
                } else {
                    val message = "Wrong user id (${exchangeSilentTokenResult.uid})!"
                    throw AuthExceptions.ExchangeSilentTokenException(true, message, null)
                }
            }

            is VkSilentTokenExchanger.Result.Error -> throw AuthExceptions.ExchangeSilentTokenException(
                exchangeSilentTokenResult.silentTokenWasUsed,
                exchangeSilentTokenResult.message,
                exchangeSilentTokenResult.cause
            )
        }
    }

    /**
     * The exchange data is ignored, and the auth result is returned unchanged.
     */
    private fun passThroughResult(result: AuthResult, data: VkAuthExchangeLoginData): AuthResult {
        return result
    }

}
