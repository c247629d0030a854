/*
 * Implements MailAppAnalytics by forwarding each call, with the same arguments in the same order,
 * to one of two delegates passed in through the constructor. The delegate is fixed per method in
 * code: moveToFolderCancelled, onAfterVkRegOpened, mobileAdsInitializationResult,
 * onKasperskyLogoClick and sampleAnalytic use mailAnalyticsKt, and every other method uses
 * mailAnalytics. The class holds no state beyond the two references, transforms no value and
 * returns nothing. It catches nothing either, so an exception thrown by a delegate reaches the
 * caller, and a null argument reaches the delegate as null.
 */
package ru.pelraro.analytics

/**
 * Sends each MailAppAnalytics event through MailAnalyticsKt when that class has the event,
 * otherwise through MailAnalytics.
 */
class MailAppAnalyticsImpl(
    private val mailAnalyticsKt: MailAnalyticsKt,
    private val mailAnalytics: MailAnalytics
) : MailAppAnalytics {

    /**
     * mailAnalyticsKt receives only this event and the next four; no other method of the class
     * touches it.
     */
    override fun moveToFolderCancelled() {
        mailAnalyticsKt.moveToFolderCancelled()
    }

    override fun onAfterVkRegOpened() {
        mailAnalyticsKt.onAfterVkRegOpened()
    }

    /**
     * Forwards state, then description, unchanged; nothing is validated or trimmed here.
     */
    override fun mobileAdsInitializationResult(state: String, description: String) {
        mailAnalyticsKt.mobileAdsInitializationResult(state, description)
    }

    override fun onKasperskyLogoClick(from: String) {
        mailAnalyticsKt.onKasperskyLogoClick(from)
    }

    /**
     * All three are Strings, so the compiler would accept them in any order; the delegate gets
     * messageId, acc and place exactly as the caller gave them.
     */
    override fun sampleAnalytic(messageId: String, acc: String, place: String) {
        mailAnalyticsKt.sampleAnalytic(messageId, acc, place)
    }

    /**
     * From here to the end every override calls mailAnalytics, and nothing here catches what it
     * throws.
     */
    override fun adsReadMsgAction() {
        mailAnalytics.adsReadMsgAction()
    }

    override fun adsReadMsgView() {
        mailAnalytics.adsReadMsgView()
    }

    override fun ampLoadingError() {
        mailAnalytics.ampLoadingError()
    }

    override fun bindCurrentAccountFail() {
        mailAnalytics.bindCurrentAccountFail()
    }

    override fun qrWebLoginExpiredTokenError() {
        mailAnalytics.qrWebLoginExpiredTokenError()
    }

    override fun onContactExportForced() {
        mailAnalytics.onContactExportForced()
    }

    /**
     * status is forwarded as given, without mapping.
     */
    override fun qrWebLoginRequestError(status: String) {
        mailAnalytics.qrWebLoginRequestError(status)
    }

    override fun bindCurrentAccountSuccess() {
        mailAnalytics.bindCurrentAccountSuccess()
    }

    override fun bindNewAccountSuccess() {
        mailAnalytics.bindNewAccountSuccess()
    }

    override fun clickedLoginAccountOnChoice() {
        mailAnalytics.clickedLoginAccountOnChoice()
    }

    override fun clickedLoginOtherAccountOnChoice() {
        mailAnalytics.clickedLoginOtherAccountOnChoice()
    }

    override fun clickedSettingsAccountOnChoice() {
        mailAnalytics.clickedSettingsAccountOnChoice()
    }

    override fun clickedSignupOnChoice() {
        mailAnalytics.clickedSignupOnChoice()
    }

    override fun clickedUnblockAccountOnChoice() {
        mailAnalytics.clickedUnblockAccountOnChoice()
    }

    override fun confirmDeleteRequest() {
        mailAnalytics.confirmDeleteRequest()
    }

    override fun contactNotificationView() {
        mailAnalytics.contactNotificationView()
    }

    override fun feedbackActionSend() {
        mailAnalytics.feedbackActionSend()
    }

    override fun finesURLIdSigView() {
        mailAnalytics.finesURLIdSigView()
    }

    override fun getMailAuthFail() {
        mailAnalytics.getMailAuthFail()
    }

    override fun getMailAuthSuccess() {
        mailAnalytics.getMailAuthSuccess()
    }

    override fun getVkAuthFail() {
        mailAnalytics.getVkAuthFail()
    }

    override fun getVkAuthSuccess() {
        mailAnalytics.getVkAuthSuccess()
    }

    override fun logMailClick() {
        mailAnalytics.logMailClick()
    }

    /**
     * avatarsShown and snippetsShown are both Boolean, so keeping this order is what keeps the two
     * flags apart in the delegate.
     */
    override fun messageListState(avatarsShown: Boolean, snippetsShown: Boolean) {
        mailAnalytics.messageListState(avatarsShown, snippetsShown)
    }

    /**
     * folderId goes through as the same Long; onMetaThreadOpened below does the same.
     */
    override fun onMetaThreadShown(folderId: Long) {
        mailAnalytics.onMetaThreadShown(folderId)
    }

    override fun onMetaThreadOpened(folderId: Long) {
        mailAnalytics.onMetaThreadOpened(folderId)
    }

    /**
     * metaFolderFlag is a string, not the Long folder id used by the two overrides above.
     */
    override fun onClosedWithoutAction(metaFolderFlag: String) {
        mailAnalytics.onClosedWithoutAction(metaFolderFlag)
    }

    override fun enableEditModeWithMessageListAnalytic(metaFolderFlag: String) {
        mailAnalytics.enableEditModeWithMessageListAnalytic(metaFolderFlag)
    }

    /**
     * reason before folderType, the same order as in logDisablingEditMode below.
     */
    override fun logEnablingEditMode(reason: String, folderType: String) {
        mailAnalytics.logEnablingEditMode(reason, folderType)
    }

    override fun logDisablingEditMode(reason: String, folderType: String) {
        mailAnalytics.logDisablingEditMode(reason, folderType)
    }

    override fun loginMyComErrorInvalidCode() {
        mailAnalytics.loginMyComErrorInvalidCode()
    }

    override fun messageOptionMenuView() {
        mailAnalytics.messageOptionMenuView()
    }

    override fun messageViewScrollEvent() {
        mailAnalytics.messageViewScrollEvent()
    }

    override fun onAgreementDialogShown() {
        mailAnalytics.onAgreementDialogShown()
    }

    override fun onBindEmailLogin() {
        mailAnalytics.onBindEmailLogin()
    }

    override fun onBindEmailOpened() {
        mailAnalytics.onBindEmailOpened()
    }

    override fun onBindEmailRegister() {
        mailAnalytics.onBindEmailRegister()
    }

    override fun onBindInitError() {
        mailAnalytics.onBindInitError()
    }

    override fun onChoiceOpened() {
        mailAnalytics.onChoiceOpened()
    }

    override fun onClearBinActionFinished() {
        mailAnalytics.onClearBinActionFinished()
    }

    override fun onClearSpamActionFinished() {
        mailAnalytics.onClearSpamActionFinished()
    }

    override fun onDeleteAccountView() {
        mailAnalytics.onDeleteAccountView()
    }

    override fun onDrawerHeaderClick() {
        mailAnalytics.onDrawerHeaderClick()
    }

    override fun bonusOfflineSidebarView(promoVisible: Boolean) {
        mailAnalytics.bonusOfflineSidebarView(promoVisible)
    }

    /**
     * foldersCount and badge go through unchanged; sendOnDrawerOpened forwards the same pair.
     */
    override fun sendOnDrawerExpanded(foldersCount: Int, badge: String) {
        mailAnalytics.sendOnDrawerExpanded(foldersCount, badge)
    }

    override fun sendOnDrawerOpened(foldersCount: Int, badge: String) {
        mailAnalytics.sendOnDrawerOpened(foldersCount, badge)
    }

    /**
     * folderName may be null and is forwarded as null; no default is put in its place.
     */
    override fun onFoldersBecomeVisible(admanEnabled: Boolean, folderName: String?, foldersCount: Int) {
        mailAnalytics.onFoldersBecomeVisible(admanEnabled, folderName, foldersCount)
    }

    override fun onForceVKIDAuthClicked() {
        mailAnalytics.onForceVKIDAuthClicked()
    }

    override fun onForcedRegVkClick() {
        mailAnalytics.onForcedRegVkClick()
    }

    override fun onMailViewSettingContentNull() {
        mailAnalytics.onMailViewSettingContentNull()
    }

    override fun onMetaThreadQaClosedWithoutAction() {
        mailAnalytics.onMetaThreadQaClosedWithoutAction()
    }

    override fun onMetaThreadQaDeleteAction() {
        mailAnalytics.onMetaThreadQaDeleteAction()
    }

    override fun onMetaThreadQaMarkAction() {
        mailAnalytics.onMetaThreadQaMarkAction()
    }

    override fun onMetaThreadQaShowAction() {
        mailAnalytics.onMetaThreadQaShowAction()
    }

    /**
     * settingsShown and metaFolderFlag keep this order in every quickAction override down to
     * sendQuickActionsOpenedAnalytics.
     */
    override fun quickActionArchive(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionArchive(settingsShown, metaFolderFlag)
    }

    override fun quickActionDeleteThread(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionDeleteThread(settingsShown, metaFolderFlag)
    }

    /**
     * The one quick action with a third argument; operation is forwarded last.
     */
    override fun quickActionMarkThread(settingsShown: Boolean, metaFolderFlag: String, operation: String) {
        mailAnalytics.quickActionMarkThread(settingsShown, metaFolderFlag, operation)
    }

    override fun quickActionMarkNoSpamThread(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionMarkNoSpamThread(settingsShown, metaFolderFlag)
    }

    override fun quickActionMarkSpamThread(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionMarkSpamThread(settingsShown, metaFolderFlag)
    }

    override fun quickActionMoveThread(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionMoveThread(settingsShown, metaFolderFlag)
    }

    override fun quickActionMoveToBinThread(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.quickActionMoveToBinThread(settingsShown, metaFolderFlag)
    }

    override fun sendQuickActionsOpenedAnalytics(settingsShown: Boolean, metaFolderFlag: String) {
        mailAnalytics.sendQuickActionsOpenedAnalytics(settingsShown, metaFolderFlag)
    }

    override fun onMiniappClicked() {
        mailAnalytics.onMiniappClicked()
    }

    override fun onShowOneTapSignin() {
        mailAnalytics.onShowOneTapSignin()
    }

    override fun onSuccessForceVKIDAuth() {
        mailAnalytics.onSuccessForceVKIDAuth()
    }

    override fun onSupportButtonClick() {
        mailAnalytics.onSupportButtonClick()
    }

    override fun onVideocallsInMenuClicked() {
        mailAnalytics.onVideocallsInMenuClicked()
    }

    override fun processNextButtonClicked() {
        mailAnalytics.processNextButtonClicked()
    }

    /**
     * Three Ints and four Booleans; values of one type can be swapped without a compile error, so
     * the positional order here must match the delegate's.
     */
    override fun onAccountRegistered(localErrors: Int, serverErrors: Int, nextClicks: Int, nameErrors: Boolean,
                                     secondNameErrors: Boolean, suggestedEmailClicked: Boolean, suggestedEmailUsed: Boolean) {
        mailAnalytics.onAccountRegistered(localErrors, serverErrors, nextClicks, nameErrors, secondNameErrors,
                suggestedEmailClicked, suggestedEmailUsed)
    }

    override fun regShareEmailChooserShown() {
        mailAnalytics.regShareEmailChooserShown()
    }

    override fun regShareSmsChooserShown() {
        mailAnalytics.regShareSmsChooserShown()
    }

    override fun requestDeleteAccount() {
        mailAnalytics.requestDeleteAccount()
    }

    override fun requestMakeCall() {
        mailAnalytics.requestMakeCall()
    }

    override fun restoreByCodeActionClick() {
        mailAnalytics.restoreByCodeActionClick()
    }

    /**
     * hasPromo passes through as given.
     */
    override fun openSettingsAction(hasPromo: Boolean) {
        mailAnalytics.openSettingsAction(hasPromo)
    }

    override fun securityAction() {
        mailAnalytics.securityAction()
    }

    /**
     * title, bannerIndex and itemIndex are forwarded in order; the two indices are both Int.
     */
    override fun folderListActionAppClick(title: String, bannerIndex: Int, itemIndex: Int) {
        mailAnalytics.folderListActionAppClick(title, bannerIndex, itemIndex)
    }

    override fun sendAnalyticOnClickByImage() {
        mailAnalytics.sendAnalyticOnClickByImage()
    }

    override fun sendAnalyticOnShownScreen() {
        mailAnalytics.sendAnalyticOnShownScreen()
    }

    override fun sendAnalyticStartAuthScreen() {
        mailAnalytics.sendAnalyticStartAuthScreen()
    }

    override fun sendAnalyticStartRegScreen() {
        mailAnalytics.sendAnalyticStartRegScreen()
    }

    override fun sendCovidClickAnalytics() {
        mailAnalytics.sendCovidClickAnalytics()
    }

    override fun sendFeedbackAnalytics() {
        mailAnalytics.sendFeedbackAnalytics()
    }

    override fun sendFinesClickAnalytics() {
        mailAnalytics.sendFinesClickAnalytics()
    }

    override fun sendOnStopMailPortalActivity() {
        mailAnalytics.sendOnStopMailPortalActivity()
    }

    override fun sendOnlineBonusClickAnalytics() {
        mailAnalytics.sendOnlineBonusClickAnalytics()
    }

    override fun sendSharingRequestEmail() {
        mailAnalytics.sendSharingRequestEmail()
    }

    override fun sendSharingRequestSms() {
        mailAnalytics.sendSharingRequestSms()
    }

    override fun settingsNameAvatarView() {
        mailAnalytics.settingsNameAvatarView()
    }

    override fun showAvatarSourceDialog() {
        mailAnalytics.showAvatarSourceDialog()
    }

    override fun showUnknownError() {
        mailAnalytics.showUnknownError()
    }

    override fun startedVkAuth() {
        mailAnalytics.startedVkAuth()
    }

    /**
     * messageId, action, account: three strings passed in the caller's order.
     */
    override fun messageInThreadAction(messageId: String, action: String, account: String) {
        mailAnalytics.messageInThreadAction(messageId, action, account)
    }

    override fun licenseAgreement(action: String) {
        mailAnalytics.licenseAgreement(action)
    }

    override fun licenseAgreementAccept(newsletters: String) {
        mailAnalytics.licenseAgreementAccept(newsletters)
    }

    override fun licenseAgreementPrompt(action: String) {
        mailAnalytics.licenseAgreementPrompt(action)
    }

    override fun outdateSendingConfirmationAction(action: String) {
        mailAnalytics.outdateSendingConfirmationAction(action)
    }

    override fun onConsentDialogShown(dialogName: String) {
        mailAnalytics.onConsentDialogShown(dialogName)
    }

    override fun loginActionOAuthLogin(type: String) {
        mailAnalytics.loginActionOAuthLogin(type)
    }

    override fun processError(error: String) {
        mailAnalytics.processError(error)
    }

    override fun showImagesBtnPressed(settings: String) {
        mailAnalytics.showImagesBtnPressed(settings)
    }

    /**
     * source first, needMute second, as declared.
     */
    override fun contactNotificationAction(source: String, needMute: Boolean) {
        mailAnalytics.contactNotificationAction(source, needMute)
    }

    override fun onPromoteDialogCancelled(featureName: String) {
        mailAnalytics.onPromoteDialogCancelled(featureName)
    }

    override fun onPromoteDialogClickOutsideCircle(featureName: String) {
        mailAnalytics.onPromoteDialogClickOutsideCircle(featureName)
    }

    override fun onPromoteDialogClickOnTarget(featureName: String) {
        mailAnalytics.onPromoteDialogClickOnTarget(featureName)
    }

    override fun onPromoteDialogShown(featureName: String) {
        mailAnalytics.onPromoteDialogShown(featureName)
    }

    override fun onPromoteDialogGone(featureName: String) {
        mailAnalytics.onPromoteDialogGone(featureName)
    }

    override fun logoListClick(domainName: String) {
        mailAnalytics.logoListClick(domainName)
    }

    /**
     * All four search arguments go through unchanged, isNewSearch last.
     */
    override fun onStartMailSearch(analyticsId: String, searchText: String, querySource: String, isNewSearch: Boolean) {
        mailAnalytics.onStartMailSearch(analyticsId, searchText, querySource, isNewSearch)
    }

    /**
     * position is forwarded as the same Int; onMailSearchResultClicked does the same with its own
     * position.
     */
    override fun onMailSearchResultShown(analyticsId: String, position: Int) {
        mailAnalytics.onMailSearchResultShown(analyticsId, position)
    }

    override fun onMailSearchResultClicked(analyticsId: String, position: Int) {
        mailAnalytics.onMailSearchResultClicked(analyticsId, position)
    }

    override fun onMailSearchEmptyResult(analyticsId: String) {
        mailAnalytics.onMailSearchEmptyResult(analyticsId)
    }

    override fun onSearchFilterMore(analyticsId: String) {
        mailAnalytics.onSearchFilterMore(analyticsId)
    }

    override fun onSearchFilterAll(analyticsId: String) {
        mailAnalytics.onSearchFilterAll(analyticsId)
    }

    override fun onSearchFilterFrom(analyticsId: String) {
        mailAnalytics.onSearchFilterFrom(analyticsId)
    }

    override fun onSearchFilterTo(analyticsId: String) {
        mailAnalytics.onSearchFilterTo(analyticsId)
    }

    override fun onSearchFilterSubject(analyticsId: String) {
        mailAnalytics.onSearchFilterSubject(analyticsId)
    }

    override fun searchMailsFromContact(email: String) {
        mailAnalytics.searchMailsFromContact(email)
    }

    override fun searchMailsFromContactWithAttachment(email: String) {
        mailAnalytics.searchMailsFromContactWithAttachment(email)
    }

    override fun contactInfoView(from: String) {
        mailAnalytics.contactInfoView(from)
    }

    /**
     * action precedes from; both are strings.
     */
    override fun contactInfoActionClicked(action: String, from: String) {
        mailAnalytics.contactInfoActionClicked(action, from)
    }

    override fun contactInfoWriteLetter(from: String) {
        mailAnalytics.contactInfoWriteLetter(from)
    }

    override fun contactInfoStartFilter(from: String) {
        mailAnalytics.contactInfoStartFilter(from)
    }

    override fun contactInfoSaveContact(from: String) {
        mailAnalytics.contactInfoSaveContact(from)
    }

    override fun threadMessagesView(startedExternally: Boolean) {
        mailAnalytics.threadMessagesView(startedExternally)
    }

    /**
     * Four strings in a fixed order: provider, type, branding, theme.
     */
    override fun logAccount(provider: String, type: String, branding: String, theme: String) {
        mailAnalytics.logAccount(provider, type, branding, theme)
    }

    /**
     * Six strings, each forwarded in its place; a swap among them would still compile.
     */
    override fun appInstall(appVersion: String, platform: String, osVersion: String, language: String, deviceName: String, region: String) {
        mailAnalytics.appInstall(appVersion, platform, osVersion, language, deviceName, region)
    }

    override fun partnerBuildEvent(partner: String, distributor: String) {
        mailAnalytics.partnerBuildEvent(partner, distributor)
    }

    /**
     * name, then the two Booleans isRestore and hasAccounts, in that order.
     */
    override fun sendRestoreAuthFlowAnalytic(name: String, isRestore: Boolean, hasAccounts: Boolean) {
        mailAnalytics.sendRestoreAuthFlowAnalytic(name, isRestore, hasAccounts)
    }

    override fun experimentSimpleSignin(isExperiment: Boolean) {
        mailAnalytics.experimentSimpleSignin(isExperiment)
    }

    /**
     * folderId and isDarkTheme lead, then five strings; isAdsCard is a String here, not a Boolean.
     */
    override fun onBannerItemClick(folderId: Long, isDarkTheme: Boolean, holderId: String, providerType: String, holderType: String, isAdsCard: String, placementId: String) {
        mailAnalytics.onBannerItemClick(folderId, isDarkTheme, holderId, providerType, holderType, isAdsCard, placementId)
    }

    /**
     * placementId is last in adMTRequest, adMTRequestOk and adMTRequestError, but fourth in
     * adMTBannerShown and adMTBannerClick, where banner follows it.
     */
    override fun adMTRequest(adSlot: String, adPosition: Int, placementId: String) {
        mailAnalytics.adMTRequest(adSlot, adPosition, placementId)
    }

    /**
     * loadingTime is a Long, forwarded without conversion.
     */
    override fun adMTRequestOk(adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String) {
        mailAnalytics.adMTRequestOk(adSlot, adPosition, adSource, loadingTime, placementId)
    }

    /**
     * error may be null and leads the argument list; the remaining arguments match adMTRequestOk.
     */
    override fun adMTRequestError(error: String?, adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String) {
        mailAnalytics.adMTRequestError(error, adSlot, adPosition, adSource, loadingTime, placementId)
    }

    override fun adMTBannerShown(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String) {
        mailAnalytics.adMTBannerShown(adSlot, adPosition, adSource, placementId, banner)
    }

    override fun adMTBannerClick(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String) {
        mailAnalytics.adMTBannerClick(adSlot, adPosition, adSource, placementId, banner)
    }

    override fun sendViewedMessagesCountAnalytic(count: String) {
        mailAnalytics.sendViewedMessagesCountAnalytic(count)
    }

    override fun onMailHeaderViewHolderClick(folderKey: String, folder: String, mailItem: String) {
        mailAnalytics.onMailHeaderViewHolderClick(folderKey, folder, mailItem)
    }

    override fun webViewErrorAction(action: String) {
        mailAnalytics.webViewErrorAction(action)
    }

    /**
     * The four-argument messageAction; the compiler picks between this and the one-argument
     * overload below by the call's argument list.
     */
    override fun messageAction(action: String, threadsEnabled: Boolean, messageId: String, account: String) {
        mailAnalytics.messageAction(action, threadsEnabled, messageId, account)
    }

    /**
     * The single-string overload, forwarded to the delegate's matching one-argument call.
     */
    override fun messageAction(action: String) {
        mailAnalytics.messageAction(action)
    }

    override fun messagePageChange(method: String, messageId: String, account: String) {
        mailAnalytics.messagePageChange(method, messageId, account)
    }

    /**
     * messageId before account, as in messageTextCopied and onAttachPreviewFromMailClicked.
     */
    override fun messageRead(messageId: String, account: String) {
        mailAnalytics.messageRead(messageId, account)
    }

    /**
     * account comes before messageId here, unlike messageRead; keeping that order means neither
     * value is sent in the other's place.
     */
    override fun messageLeave(account: String, messageId: String, shownMillis: Long) {
        mailAnalytics.messageLeave(account, messageId, shownMillis)
    }

    override fun messageTextCopied(messageId: String, account: String) {
        mailAnalytics.messageTextCopied(messageId, account)
    }

    override fun onAttachPreviewFromMailClicked(messageId: String, account: String) {
        mailAnalytics.onAttachPreviewFromMailClicked(messageId, account)
    }

    /**
     * markAsRead, then applyToInbox; both are Boolean.
     */
    override fun saveFilter(markAsRead: Boolean, applyToInbox: Boolean) {
        mailAnalytics.saveFilter(markAsRead, applyToInbox)
    }

    /**
     * info may be null and reaches mailAnalytics as null.
     */
    override fun settingsFiltersError(info: String?) {
        mailAnalytics.settingsFiltersError(info)
    }

    override fun deleteAccountError(errorType: String?) {
        mailAnalytics.deleteAccountError(errorType)
    }

    /**
     * login may be null; it is passed on without a check.
     */
    override fun securityError(login: String?) {
        mailAnalytics.securityError(login)
    }

    override fun settingsNameAvatarAction(action: String) {
        mailAnalytics.settingsNameAvatarAction(action)
    }

    /**
     * error and domain may each be null and are forwarded independently.
     */
    override fun settingsNameAvatarError(error: String?, domain: String?) {
        mailAnalytics.settingsNameAvatarError(error, domain)
    }

    override fun phoneNumberAction(action: String) {
        mailAnalytics.phoneNumberAction(action)
    }

    override fun onLoadAttachActionFailed() {
        mailAnalytics.onLoadAttachActionFailed()
    }

    /**
     * Like every other override, this returns Unit and keeps no record of the call.
     */
    override fun onLoadMessageContentActionFailed() {
        mailAnalytics.onLoadMessageContentActionFailed()
    }
}
