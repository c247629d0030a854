/*
 * Drives the migration screen. init seeds State, then loadUsers zips the account tied to the sak
 * token with the cached silent-auth accounts into one list and preselects its first row. The
 * continue and another-phone actions branch on flowType and on whether the chosen row carries
 * silentUser, and lead to silent auth, the password screen, phone validation or the new-account
 * flow. State is only ever replaced through copy. Every Rx subscription, including the event bus
 * one, goes into disposables, which onDestroy releases.
 */
package com.vk.auth.ui.odnoklassniki

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.VkValidatePhoneRouterInfo
import com.vk.auth.delegates.password.VkNeedPasswordContract
import com.vk.auth.delegates.password.VkNeedPasswordRouter
import com.vk.auth.delegates.validatephone.VkValidatePhoneRouter
import com.vk.auth.main.VkAuthMetaInfo
import com.vk.auth.main.VkClientAuthLib
import com.vk.auth.screendata.SignUpValidationScreenData
import com.vk.auth.ui.fastlogin.VkSilentAuthHandler
import com.vk.auth.ui.password.askpassword.VkAskPasswordData
import com.vk.auth.ui.password.askpassword.VkcMigrationPasswordForLoginData
import com.vk.auth.utils.VkAuthErrorsUtils
import com.vk.core.extensions.addTo
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.silentauth.SilentAuthInfo
import com.vk.superapp.api.dto.auth.FlowType
import com.vk.superapp.api.dto.auth.GetUserInfoByPhone
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import com.vk.superapp.bridges.superappApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException

internal class OdnoklassnikiToVkcPresenter(
    context: Context,
    private val view: OdnoklassnikiToVkcContract.View
) : OdnoklassnikiToVkcContract.Presenter {

    /**
     * Only init sets this, and every other method reads it, so calling any of them before init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var state: OdnoklassnikiToVkcContract.State

    private val appContext = context
    private val passwordRouter: VkNeedPasswordContract.Router = VkNeedPasswordRouter(context, null)
    private val validatePhoneRouter: VkValidatePhoneRouter = VkValidatePhoneRouter(context, false, null)
    private val silentAuthHandler: VkSilentAuthHandler
    private val disposables = CompositeDisposable()

    init {
        // Unwrap the context until the hosting FragmentActivity is reached
        var contextActivity: Context = context
        while (contextActivity !is FragmentActivity && contextActivity is ContextWrapper) {
            contextActivity = contextActivity.baseContext
        }
        // If the wrapper chain holds no FragmentActivity, this throws NullPointerException, so the
        // presenter needs an activity-backed context. The migration callback is attached here so
        // that password requests come back to this presenter.
        silentAuthHandler = VkSilentAuthHandler((contextActivity as? FragmentActivity)!!, createSilentAuthCallback()).apply {
            migrationCallback = createMigrationCallback()
        }
    }

    override fun init(
        fullName: String,
        serviceName: String,
        avatarUrl: String,
        serviceAvatar: Bitmap?,
        sakToken: String
    ) {
        // State has to exist before loadUsers, which reads sakToken. The list, sid, flowType and
        // maskedPhone stay empty until the first successful load.
        state = OdnoklassnikiToVkcContract.State(
            migrationUser = VkcMigrationUserInfo(fullName, serviceName, avatarUrl, serviceAvatar),
            userList = emptyList(),
            sid = null,
            flowType = null,
            sakToken = sakToken,
            maskedPhone = null
        )
        VkClientAuthLib.updateProvidersAmount()
        loadUsers()

        extendedFragmentBus.events.subscribe(::onEvent).addTo(disposables)
    }

    override fun loadUsers() {
        view.showLoadingState(state)
        RegistrationFunnel.onVkcMigrationLoading()

        val getUserInfoByToken = superappApi.auth.getUserInfoByToken(state.sakToken)
        val getCachedSilentUsers = Observable.create(::loadCachedSilentUsers)

        // zip emits only after both sources have produced a value. loadCachedSilentUsers emits one
        // list and completes, so at most one pair reaches onUsersLoaded. An error from either
        // source goes to onLoadUsersError instead.
        Observable
            .zip(getUserInfoByToken, getCachedSilentUsers, ::combineUsers)
            .subscribeOn(Schedulers.c())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onUsersLoaded, ::onLoadUsersError)
            .addTo(disposables)
    }

    override fun loginWithAnotherPhone() {
        RegistrationFunnel.vkcMigrationNewUserScreen()
        // In the verified-phone flow the phone is validated again by sid. Otherwise the
        // new-account flow starts with the stored sid, which may still be null.
        if (state.flowType == FlowType.VERIFIED_PHONE) {
            validatePhone()
        } else {
            view.startNewAccFlow(state.sid)
        }
    }

    override fun onDestroy() {
        // After dispose, RxJava disposes anything added later at once, so loads or validations
        // started afterwards are cancelled right after they subscribe.
        disposables.dispose()
    }

    override fun onUserChosen(user: UserInfo) {
        // Marks every row equal to user as chosen and clears the rest. Choosing the second of
        // three distinct rows gives false, true, false.
        val newUserList = state.userList.map {
            it.copy(chosen = it == user)
        }
        state = state.copy(userList = newUserList)
        view.showResult(state)
    }

    override fun getUserListForExtendedFragment(userToDrop: Int): List<UserInfo> {
        // A count past the end of the list gives an empty list, and a negative count throws
        // IllegalArgumentException.
        return state.userList.drop(userToDrop)
    }

    override fun continueButtonCLick() {
        // A chosen row is expected here; onUsersLoaded ensures one for any non-empty list, and
        // first throws NoSuchElementException if none is marked.
        val selectedUser = state.userList.first { it.chosen }
        // Silent-auth rows go through the silent handler whatever the flowType is. Only the
        // token-lookup row branches on PASSWORD or the new-account flow.
        if (selectedUser.silentUser != null) {
            silentAuthHandler.authUser(selectedUser.silentUser, VkAuthMetaInfo.EMPTY)
        } else {
            if (state.flowType == FlowType.PASSWORD) {
                openPasswordScreen(selectedUser)
            } else {
                view.startNewAccFlow(state.sid)
            }
        }
    }

    /**
     * Shows silent-auth progress as the continue button spinner and every kind of error as a
     * toast. reloadUser runs the full load again.
     */
    private fun createSilentAuthCallback(): VkSilentAuthHandler.VkSilentAuthHandlerCallback {
        return object : VkSilentAuthHandler.VkSilentAuthHandlerCallback {
            override fun onShowProgress() {
                view.showButtonLoading(true)
            }

            override fun onHideProgress() {
                view.showButtonLoading(false)
            }

            override fun onNetworkError(error: IOException, errorMessage: String) {
                view.showToast(errorMessage)
            }

            override fun onCommonError(error: Throwable, errorMessage: String) {
                view.showToast(errorMessage)
            }

            override fun onExchangeSilentTokenError(errorMessage: String) {
                view.showToast(errorMessage)
            }

            override fun reloadUser() {
                loadUsers()
            }
        }
    }

    private fun createMigrationCallback(): VkSilentAuthHandler.VkcMigrationCallback {
        return object : VkSilentAuthHandler.VkcMigrationCallback {
            override fun onPasswordRequired(sid: String) {
                // sid has to be stored first because openPasswordScreen reads state.sid. The
                // password is asked for the row that is chosen at that moment.
                state = state.copy(sid = sid)
                openPasswordScreen(state.userList.first { it.chosen })
            }
        }
    }

    private fun loadCachedSilentUsers(emitter: ObservableEmitter<List<SilentAuthInfo>>) {
        // Emits from inside the updateCache callback, so the list reflects the refreshed cache. A
        // null cache becomes an empty list rather than an error.
        VkClientAuthLib.vkSilentAuthInfoProvider.updateCache {
            val cachedUsers = VkClientAuthLib.vkSilentAuthInfoProvider.getCachedUsers() ?: emptyList()
            emitter.onNext(cachedUsers)
            emitter.onComplete()
        }
    }

    /**
     * Silent users come first and the token-lookup user last. Example: two silent entries plus a
     * profile give three rows and accountsFound(2, 1). No entries and no profile report
     * noAccounts, with isOldPhone defaulting to false.
     */
    private fun combineUsers(mainResponse: GetUserInfoByPhone, silentResponse: List<SilentAuthInfo>): Pair<GetUserInfoByPhone, List<UserInfo>> {
        val listForView = ArrayList<UserInfo>()
        val silentUsers = OkParserUtils.silentToUsers(silentResponse)
        val mainInfo = OkParserUtils.mainInfoToUser(mainResponse)
        listForView.addAll(silentUsers)
        mainInfo?.let { user -> listForView.add(user) }

        if (listForView.isEmpty()) {
            RegistrationFunnel.vkcMigrationNoAccounts(mainResponse.isOldPhone ?: false)
        } else {
            val mainAccountsSize = if (mainInfo == null) 0 else 1
            RegistrationFunnel.vkcMigrationAccountsFound(silentUsers.size, mainAccountsSize)
        }
        return mainResponse to listForView
    }

    private fun onUsersLoaded(pair: Pair<GetUserInfoByPhone, List<UserInfo>>) {
        // state is replaced before onUserChosen runs, because that method reads state.userList.
        // For a non-empty list the view then receives showResult twice.
        state = state.copy(
            userList = pair.second,
            sid = pair.first.sid,
            flowType = pair.first.flowType,
            maskedPhone = pair.first.maskedPhone
        )
        pair.second.firstOrNull()?.let {
            onUserChosen(it)
        }
        view.showResult(state)
    }

    private fun onLoadUsersError(error: Throwable) {
        // Only an API error with this exact code shows the invalid-token view. Any other failure,
        // network errors included, falls through to the generic error state.
        if (error is VKApiExecutionException && error.code == 1115) {
            RegistrationFunnel.vkcMigrationTokenError()
            view.showInvalidTokenError()
        } else {
            RegistrationFunnel.vkcMigrationNetworkError()
            view.showErrorState()
        }
    }

    private fun onEvent(e: Event) {
        when (e) {
            is Event.LogInEvent -> loginWithAnotherPhone()
            is Event.ChoseUserEvent -> onUserChosen(e.user)
        }
    }

    private fun openPasswordScreen(user: UserInfo) {
        passwordRouter.openEnterPassword(
            VkcMigrationPasswordForLoginData(
                state.sid ?: "",
                VkAskPasswordData.User(
                    user.fullName,
                    user.phone,
                    user.avatarUrl
                )
            )
        )
    }

    private fun validatePhone() {
        val authModel = VkClientAuthLib.getAuthModel()
        // Validation uses the stored sid with an empty phone. doOnSubscribe turns the button
        // spinner on, and doFinally turns it off after success, error or disposal.
        authModel.validatePhone(
            phoneSid = state.sid,
            phone = "",
            supportCall = false,
            useLibverify = authModel.libverifyInfo.useLibverify
        ).doOnSubscribe {
            showValidatePhoneLoading()
        }.doFinally {
            hideValidatePhoneLoading()
        }.subscribe({
            openPhoneConfirmation(it)
        }, {
            showValidatePhoneError(it)
        }).addTo(disposables)
    }

    private fun showValidatePhoneError(error: Throwable) {
        view.showErrorState()
        view.showError(VkAuthErrorsUtils.getDetailedError(appContext, error))
    }

    private fun showValidatePhoneLoading() {
        view.showButtonLoading(true)
    }

    private fun hideValidatePhoneLoading() {
        view.showButtonLoading(false)
    }

    private fun openPhoneConfirmation(result: VkAuthValidatePhoneResult) {
        // The sid returned by validation is passed on as phoneSid. The masked phone comes from the
        // earlier load and is empty if that load had none.
        val screenData = SignUpValidationScreenData.Phone(
            fullPhone = "",
            maskedPhone = state.maskedPhone ?: "",
            phoneSid = result.sid,
            isDeactivated = true
        )
        validatePhoneRouter.openAuthAfterPhoneConfirmation(
            VkValidatePhoneRouterInfo(
                isNeedCollectInfo = true,
                screenData = screenData,
                sid = screenData.sid,
                phoneValidationPage = null,
                authMetaInfo = VkAuthMetaInfo()
            )
        )
    }
}
