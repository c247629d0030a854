/*
 * Declares the app's analytics events, one method per event, so a caller reports an event with a
 * single call and gets nothing back. Parameters carry only the event's values: strings for labels
 * such as actions, places and folder flags, Int and Long for counts, positions, ids and durations,
 * and Booleans for on/off states. A few parameters are nullable (folderName, error and info texts,
 * errorType, login, domain), so every implementation must accept null there. The interface keeps
 * no state and requires no order of calls; all sending happens in the implementation.
 */
package ru.pelraro.analytics

/**
 * The analytics events the app's screens send; MailAppAnalyticsImpl is the sender.
 */
interface MailAppAnalytics {

    /**
     * Takes no arguments, like most events here: the call itself is the whole event.
     */
    fun moveToFolderCancelled()

    fun onAfterVkRegOpened()

    /**
     * Both state and description are non-null strings, so a caller must always supply a string for
     * each.
     */
    fun mobileAdsInitializationResult(state: String, description: String)

    fun onKasperskyLogoClick(from: String)

    /**
     * All three parameters are String, so only their position tells messageId, acc and place apart
     * at a call site.
     */
    fun sampleAnalytic(messageId: String, acc: String, place: String)

    fun adsReadMsgAction()

    fun adsReadMsgView()

    fun ampLoadingError()

    fun bindCurrentAccountFail()

    fun qrWebLoginExpiredTokenError()

    fun onContactExportForced()

    fun qrWebLoginRequestError(status: String)

    fun bindCurrentAccountSuccess()

    fun bindNewAccountSuccess()

    fun clickedLoginAccountOnChoice()

    fun clickedLoginOtherAccountOnChoice()

    fun clickedSettingsAccountOnChoice()

    fun clickedSignupOnChoice()

    fun clickedUnblockAccountOnChoice()

    fun confirmDeleteRequest()

    fun contactNotificationView()

    fun feedbackActionSend()

    fun finesURLIdSigView()

    fun getMailAuthFail()

    fun getMailAuthSuccess()

    fun getVkAuthFail()

    fun getVkAuthSuccess()

    fun logMailClick()

    /**
     * Two Booleans; with positional arguments their order is the only thing telling avatarsShown
     * from snippetsShown.
     */
    fun messageListState(avatarsShown: Boolean, snippetsShown: Boolean)

    /**
     * folderId is a Long here and in onMetaThreadOpened, while the methods from
     * onClosedWithoutAction on take the folder as a metaFolderFlag string.
     */
    fun onMetaThreadShown(folderId: Long)

    fun onMetaThreadOpened(folderId: Long)

    fun onClosedWithoutAction(metaFolderFlag: String)

    fun enableEditModeWithMessageListAnalytic(metaFolderFlag: String)

    /**
     * reason and folderType are both plain strings; logDisablingEditMode takes the same pair in
     * the same order.
     */
    fun logEnablingEditMode(reason: String, folderType: String)

    fun logDisablingEditMode(reason: String, folderType: String)

    fun loginMyComErrorInvalidCode()

    fun messageOptionMenuView()

    fun messageViewScrollEvent()

    fun onAgreementDialogShown()

    fun onBindEmailLogin()

    fun onBindEmailOpened()

    fun onBindEmailRegister()

    fun onBindInitError()

    fun onChoiceOpened()

    fun onClearBinActionFinished()

    fun onClearSpamActionFinished()

    fun onDeleteAccountView()

    fun onDrawerHeaderClick()

    fun bonusOfflineSidebarView(promoVisible: Boolean)

    /**
     * foldersCount is an Int and badge a string; sendOnDrawerOpened takes the same pair.
     */
    fun sendOnDrawerExpanded(foldersCount: Int, badge: String)

    fun sendOnDrawerOpened(foldersCount: Int, badge: String)

    /**
     * folderName is the only nullable parameter among the drawer events, so a caller may pass null
     * for it.
     */
    fun onFoldersBecomeVisible(admanEnabled: Boolean, folderName: String?, foldersCount: Int)

    fun onForceVKIDAuthClicked()

    fun onForcedRegVkClick()

    fun onMailViewSettingContentNull()

    fun onMetaThreadQaClosedWithoutAction()

    fun onMetaThreadQaDeleteAction()

    fun onMetaThreadQaMarkAction()

    fun onMetaThreadQaShowAction()

    /**
     * Every quickAction method takes settingsShown first and metaFolderFlag second;
     * quickActionMarkThread adds operation as a third string.
     */
    fun quickActionArchive(settingsShown: Boolean, metaFolderFlag: String)

    fun quickActionDeleteThread(settingsShown: Boolean, metaFolderFlag: String)

    fun quickActionMarkThread(settingsShown: Boolean, metaFolderFlag: String, operation: String)

    fun quickActionMarkNoSpamThread(settingsShown: Boolean, metaFolderFlag: String)

    fun quickActionMarkSpamThread(settingsShown: Boolean, metaFolderFlag: String)

    fun quickActionMoveThread(settingsShown: Boolean, metaFolderFlag: String)

    fun quickActionMoveToBinThread(settingsShown: Boolean, metaFolderFlag: String)

    fun sendQuickActionsOpenedAnalytics(settingsShown: Boolean, metaFolderFlag: String)

    fun onMiniappClicked()

    fun onShowOneTapSignin()

    fun onSuccessForceVKIDAuth()

    fun onSupportButtonClick()

    fun onVideocallsInMenuClicked()

    fun processNextButtonClicked()

    /**
     * Three Int counters, then four Boolean flags; a swap inside either group still compiles, so
     * argument order is the whole contract.
     */
    fun onAccountRegistered(localErrors: Int, serverErrors: Int, nextClicks: Int, nameErrors: Boolean,
                            secondNameErrors: Boolean, suggestedEmailClicked: Boolean, suggestedEmailUsed: Boolean)

    fun regShareEmailChooserShown()

    fun regShareSmsChooserShown()

    fun requestDeleteAccount()

    fun requestMakeCall()

    fun restoreByCodeActionClick()

    fun openSettingsAction(hasPromo: Boolean)

    fun securityAction()

    /**
     * bannerIndex and itemIndex are both Int positions; title is a string.
     */
    fun folderListActionAppClick(title: String, bannerIndex: Int, itemIndex: Int)

    fun sendAnalyticOnClickByImage()

    fun sendAnalyticOnShownScreen()

    fun sendAnalyticStartAuthScreen()

    fun sendAnalyticStartRegScreen()

    fun sendCovidClickAnalytics()

    fun sendFeedbackAnalytics()

    fun sendFinesClickAnalytics()

    fun sendOnStopMailPortalActivity()

    fun sendOnlineBonusClickAnalytics()

    fun sendSharingRequestEmail()

    fun sendSharingRequestSms()

    fun settingsNameAvatarView()

    fun showAvatarSourceDialog()

    fun showUnknownError()

    fun startedVkAuth()

    fun messageInThreadAction(messageId: String, action: String, account: String)

    /**
     * licenseAgreement, licenseAgreementAccept and licenseAgreementPrompt each take exactly one
     * string.
     */
    fun licenseAgreement(action: String)

    fun licenseAgreementAccept(newsletters: String)

    fun licenseAgreementPrompt(action: String)

    fun outdateSendingConfirmationAction(action: String)

    fun onConsentDialogShown(dialogName: String)

    fun loginActionOAuthLogin(type: String)

    fun processError(error: String)

    fun showImagesBtnPressed(settings: String)

    /**
     * needMute is the only Boolean of this event; source comes first.
     */
    fun contactNotificationAction(source: String, needMute: Boolean)

    /**
     * The five onPromoteDialog events all take only featureName, the same single string parameter.
     */
    fun onPromoteDialogCancelled(featureName: String)

    fun onPromoteDialogClickOutsideCircle(featureName: String)

    fun onPromoteDialogClickOnTarget(featureName: String)

    fun onPromoteDialogShown(featureName: String)

    fun onPromoteDialogGone(featureName: String)

    fun logoListClick(domainName: String)

    /**
     * isNewSearch is the only Boolean among the search events; analyticsId is the first argument
     * of every search method from here to onSearchFilterSubject.
     */
    fun onStartMailSearch(analyticsId: String, searchText: String, querySource: String, isNewSearch: Boolean)

    /**
     * position is an Int; onMailSearchResultClicked takes the same two arguments.
     */
    fun onMailSearchResultShown(analyticsId: String, position: Int)

    fun onMailSearchResultClicked(analyticsId: String, position: Int)

    fun onMailSearchEmptyResult(analyticsId: String)

    fun onSearchFilterMore(analyticsId: String)

    fun onSearchFilterAll(analyticsId: String)

    fun onSearchFilterFrom(analyticsId: String)

    fun onSearchFilterTo(analyticsId: String)

    fun onSearchFilterSubject(analyticsId: String)

    fun searchMailsFromContact(email: String)

    fun searchMailsFromContactWithAttachment(email: String)

    /** A contact's card shown, opened from the screen [from] names. */
    fun contactInfoView(from: String)

    /** An action of a contact's card picked. */
    fun contactInfoActionClicked(action: String, from: String)

    fun contactInfoWriteLetter(from: String)

    fun contactInfoStartFilter(from: String)

    fun contactInfoSaveContact(from: String)

    /**
     * startedExternally is the single Boolean of this event.
     */
    fun threadMessagesView(startedExternally: Boolean)

    /** The active account: its mail provider, sign-in type, branding and the theme it uses. */
    fun logAccount(provider: String, type: String, branding: String, theme: String)

    /** The app's first launch after install: the app and the device it runs on. */
    fun appInstall(appVersion: String, platform: String, osVersion: String, language: String, deviceName: String, region: String)

    /** The partner build the app came from, sent once per install. */
    fun partnerBuildEvent(partner: String, distributor: String)

    /** A sign-in restored from another app's flow: its name, whether it restores, whether accounts exist. */
    fun sendRestoreAuthFlowAnalytic(name: String, isRestore: Boolean, hasAccounts: Boolean)

    /** Which branch of the simple sign-in experiment the login took. */
    fun experimentSimpleSignin(isExperiment: Boolean)

    /** A banner of a mail list tapped: the list's folder and theme, and which banner (evaluated holder params). */
    fun onBannerItemClick(folderId: Long, isDarkTheme: Boolean, holderId: String, providerType: String, holderType: String, isAdsCard: String, placementId: String)

    /** A myTarget ad asked for a list's banner: its place, position and placement. */
    fun adMTRequest(adSlot: String, adPosition: Int, placementId: String)

    /** The myTarget ad of a banner has loaded (from the network or the cache) in loadingTime ms. */
    fun adMTRequestOk(adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String)

    /** The myTarget ad of a banner could not be had: the reason. */
    fun adMTRequestError(error: String?, adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String)

    /** A banner's myTarget ad was shown; banner is the kind of ad. */
    fun adMTBannerShown(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String)

    /** A banner's myTarget ad was tapped. */
    fun adMTBannerClick(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String)

    /** How many rows of a mail list were scrolled into view (bucketed). */
    fun sendViewedMessagesCountAnalytic(count: String)

    /** A message of a mail list opened: the folder's key and analytics name, and the item. */
    fun onMailHeaderViewHolderClick(folderKey: String, folder: String, mailItem: String)

    /** The web view could not be made: its error dialog or toast, and what the user chose there. */
    fun webViewErrorAction(action: String)

    /** An action on an open message (reply, forward, delete...). */
    fun messageAction(action: String, threadsEnabled: Boolean, messageId: String, account: String)

    /** An action on an open message's header (a tap on a contact). */
    fun messageAction(action: String)

    /**
     * method, messageId and account are all strings; messageRead and messageTextCopied take
     * messageId before account.
     */
    fun messagePageChange(method: String, messageId: String, account: String)

    fun messageRead(messageId: String, account: String)

    /**
     * Unlike its neighbours, messageLeave takes account before messageId; shownMillis is a Long.
     */
    fun messageLeave(account: String, messageId: String, shownMillis: Long)

    fun messageTextCopied(messageId: String, account: String)

    /** An attachment of an open message was tapped to be opened. */
    fun onAttachPreviewFromMailClicked(messageId: String, account: String)

    /**
     * Two Booleans: markAsRead first, applyToInbox second.
     */
    fun saveFilter(markAsRead: Boolean, applyToInbox: Boolean)

    /**
     * info is nullable, so a filter error may be reported without any text.
     */
    fun settingsFiltersError(info: String?)

    /**
     * errorType may be null.
     */
    fun deleteAccountError(errorType: String?)

    /** Login and security: the other sessions of an account could not be ended. */
    fun securityError(login: String?)

    /** The name and avatar settings: a name or the avatar changed; a change failed. */
    fun settingsNameAvatarAction(action: String)

    /**
     * error and domain may each be null, independently of the other.
     */
    fun settingsNameAvatarError(error: String?, domain: String?)

    /** A step of the account's phone settings. */
    fun phoneNumberAction(action: String)

    /** An attach to open could not be loaded. */
    fun onLoadAttachActionFailed()

    /** A message to open could not be loaded. */
    fun onLoadMessageContentActionFailed()
}
