/*
 * Builds one analytics event per call and hands it to the EventLogger's logEvent. Each public
 * method passes a fixed event name, plus its arguments under fixed param keys, to the private
 * send, which turns every value into its string form. The logger is mutable state set by
 * initEventLogger; until then send does nothing. Event names are chosen per method and don't
 * always follow the method name: onContactExportForced sends "ContactExportForced". Nothing here
 * calls logRadarEvent, and nullable arguments go out as an empty string rather than "null".
 */
package ru.pelraro.analytics

/**
 * The app's analytics events: each method sends one event, named after the method, with its
 * arguments as params, through the EventLogger set by initEventLogger. Events sent before that
 * are dropped.
 */
class MailAnalytics {

    /**
     * Null until initEventLogger runs. It is read on every send, so a later initEventLogger call
     * replaces the logger from the next event on.
     */
    private var eventLogger: EventLogger? = null

    fun initEventLogger(eventLogger: EventLogger) {
        this.eventLogger = eventLogger
    }

    /**
     * Builds the params map with associate, which keeps the order the pairs are given in; if two
     * pairs shared a key, the later one would win. Values go through toString: true becomes
     * "true", 42 becomes "42" and a Long 12L becomes "12". With no pairs the map is empty and the
     * event still goes out. The ?. drops the event when no logger is set.
     */
    private fun send(name: String, vararg params: Pair<String, Any>) {
        eventLogger?.logEvent(name, params.associate { (key, value) -> key to value.toString() })
    }

    fun callsOnAddParticipantClicked() {
        // Events without arguments, like this one, reach the logger with an empty params map.
        send("CallsOnAddParticipantClicked")
    }

    fun callsOnCancelCreateP2pCall() {
        send("CallsOnCancelCreateP2pCall")
    }

    fun callsOnCancelP2pInvite() {
        send("CallsOnCancelP2pInvite")
    }

    fun callsOnConnected(time: String) {
        // The time string is sent exactly as given, with no parsing and no unit added.
        send("CallsOnConnected", "time" to time)
    }

    fun callsOnReconnected(time: String) {
        send("CallsOnReconnected", "time" to time)
    }

    fun callsOnConnectionRestored(restoreTime: String) {
        // The key is "restoreTime" here, where callsOnConnected and callsOnReconnected use "time".
        send("CallsOnConnectionRestored", "restoreTime" to restoreTime)
    }

    fun callsOnConversationOpened(roomId: String, cameraEnabled: Boolean, microphoneEnabled: Boolean) {
        // The Booleans go out as "true" or "false": room r1 with the camera on and the microphone
        // off gives {roomId=r1, cameraEnabled=true, microphoneEnabled=false}.
        send("CallsOnConversationOpened", "roomId" to roomId, "cameraEnabled" to cameraEnabled, "microphoneEnabled" to microphoneEnabled)
    }

    fun callsOnConversationStarted() {
        send("CallsOnConversationStarted")
    }

    fun callsOnConversationRestarted() {
        send("CallsOnConversationRestarted")
    }

    fun callsOnCopyCallLinkClicked(roomId: String) {
        send("CallsOnCopyCallLinkClicked", "roomId" to roomId)
    }

    fun callsOnCopyCallLinkFromConversationClicked(roomId: String) {
        send("CallsOnCopyCallLinkFromConversationClicked", "roomId" to roomId)
    }

    fun callsOnCreateCall(screen: String, from: String, to: String, roomId: String, lastSeenStatus: String, lastSeenClient: String) {
        // Six params in the fixed order screen, from, to, roomId, lastSeenStatus, lastSeenClient.
        // In "to" to to, the infix to pairs the key "to" with the argument named to.
        send("CallsOnCreateCall", "screen" to screen, "from" to from, "to" to to, "roomId" to roomId, "lastSeenStatus" to lastSeenStatus, "lastSeenClient" to lastSeenClient)
    }

    fun callsOnCreateCallFromAnotherApp(roomId: String) {
        send("CallsOnCreateCallFromAnotherApp", "roomId" to roomId)
    }

    fun callsOnCreateCallFromEmail(roomId: String) {
        send("CallsOnCreateCallFromEmail", "roomId" to roomId)
    }

    fun callsOnCreateChat() {
        send("CallsOnCreateChat")
    }

    fun callsOnDisconnected() {
        send("CallsOnDisconnected")
    }

    /**
     * The reason string is passed through as given under "reason".
     */
    fun callsOnConnectionError(reason: String) {
        send("CallsOnConnectionError", "reason" to reason)
    }

    fun callsOnHangupClicked(roomId: String) {
        send("CallsOnHangupClicked", "roomId" to roomId)
    }

    fun callsOnInviteCanceled() {
        send("CallsOnInviteCanceled")
    }

    fun callsOnInviteEnqueued() {
        send("CallsOnInviteEnqueued")
    }

    fun callsOnInviteRinging() {
        send("CallsOnInviteRinging")
    }

    fun callsOnInviteRingingTimeout() {
        send("CallsOnInviteRingingTimeout")
    }

    fun callsOnJoin(hasJoinLink: Boolean) {
        // hasJoinLink goes out as "true" or "false"; callsOnRejoin below uses the same key under
        // its own event name.
        send("CallsOnJoin", "hasJoinLink" to hasJoinLink)
    }

    fun callsOnRejoin(hasJoinLink: Boolean) {
        send("CallsOnRejoin", "hasJoinLink" to hasJoinLink)
    }

    fun callsOnNotifiedChatCreated() {
        send("CallsOnNotifiedChatCreated")
    }

    fun callsOnOpenChat() {
        send("CallsOnOpenChat")
    }

    fun callsOnP2pForeignInviteAdded() {
        send("CallsOnP2pForeignInviteAdded")
    }

    fun callsOnP2pForeignInviteRemoved() {
        send("CallsOnP2pForeignInviteRemoved")
    }

    fun callsOnP2pInviteAccepted() {
        send("CallsOnP2pInviteAccepted")
    }

    fun callsOnP2pInviteCancelDone() {
        send("CallsOnP2pInviteCancelDone")
    }

    fun callsOnP2pInviteCancelError() {
        send("CallsOnP2pInviteCancelError")
    }

    fun callsOnP2pInviteCanceled() {
        send("CallsOnP2pInviteCanceled")
    }

    fun callsOnP2pInviteChangedSignal() {
        send("CallsOnP2pInviteChangedSignal")
    }

    fun callsOnP2pInviteChangedSignalSent() {
        send("CallsOnP2pInviteChangedSignalSent")
    }

    fun callsOnP2pInviteDeclined() {
        send("CallsOnP2pInviteDeclined")
    }

    fun callsOnP2pInviteFailed() {
        send("CallsOnP2pInviteFailed")
    }

    fun callsOnP2pInviteForbidden(reason: String) {
        // Of the invite events this one alone carries a param, the reason string.
        send("CallsOnP2pInviteForbidden", "reason" to reason)
    }

    fun callsOnP2pInviteReceived() {
        send("CallsOnP2pInviteReceived")
    }

    fun callsOnP2pInviteSent() {
        send("CallsOnP2pInviteSent")
    }

    fun callsOnP2pInviteTimeout() {
        send("CallsOnP2pInviteTimeout")
    }

    fun callsOnParticipantClicked() {
        send("CallsOnParticipantClicked")
    }

    fun callsOnParticipantsScrolled() {
        send("CallsOnParticipantsScrolled")
    }

    fun callsOnProximityChanged(isNear: Boolean) {
        // The proximity flag goes under "isNear" as "true" or "false".
        send("CallsOnProximityChanged", "isNear" to isNear)
    }

    fun callsOnRetryP2pFromErrorPlateClicked() {
        send("CallsOnRetryP2pFromErrorPlateClicked")
    }

    fun callsOnReturnToCallFromAnotherApp() {
        send("CallsOnReturnToCallFromAnotherApp")
    }

    fun callsOnReturnToCallFromEmail() {
        send("CallsOnReturnToCallFromEmail")
    }

    fun callsOnReturnToCallFromNotification() {
        send("CallsOnReturnToCallFromNotification")
    }

    fun callsOnRoomCreated(roomId: String) {
        send("CallsOnRoomCreated", "roomId" to roomId)
    }

    fun callsOnRoomCreationFailed() {
        send("CallsOnRoomCreationFailed")
    }

    fun callsOnScheduleCallClicked() {
        send("CallsOnScheduleCallClicked")
    }

    fun callsOnSendLinkByEmailClicked(roomId: String) {
        send("CallsOnSendLinkByEmailClicked", "roomId" to roomId)
    }

    fun callsOnShareClicked(roomId: String) {
        send("CallsOnShareClicked", "roomId" to roomId)
    }

    fun callsOnShowCreateP2pCallError() {
        send("CallsOnShowCreateP2pCallError")
    }

    fun callsOnShowCreateP2pDialog() {
        send("CallsOnShowCreateP2pDialog")
    }

    fun callsOnShowNotP2pAnsweredPlate() {
        send("CallsOnShowNotP2pAnsweredPlate")
    }

    fun callsOnShowNotP2pAnsweredScreen() {
        send("CallsOnShowNotP2pAnsweredScreen")
    }

    fun callsOnStartCallClicked() {
        send("CallsOnStartCallClicked")
    }

    fun callsOnStartCallWithVideoClicked() {
        send("CallsOnStartCallWithVideoClicked")
    }

    fun callsOnStartP2pCall() {
        send("CallsOnStartP2pCall")
    }

    fun callsOnStartWithoutVideoClicked() {
        send("CallsOnStartWithoutVideoClicked")
    }

    fun callsOnSwitchAudioDeviceClicked(roomId: String) {
        send("CallsOnSwitchAudioDeviceClicked", "roomId" to roomId)
    }

    fun callsOnSwitchAudioStateClicked(roomId: String, enable: Boolean) {
        // The audio and video switch events share the shape roomId plus enable, with enable sent
        // as "true" or "false".
        send("CallsOnSwitchAudioStateClicked", "roomId" to roomId, "enable" to enable)
    }

    fun callsOnSwitchCameraClicked(roomId: String) {
        send("CallsOnSwitchCameraClicked", "roomId" to roomId)
    }

    fun callsOnSwitchVideoStateClicked(roomId: String, enable: Boolean) {
        send("CallsOnSwitchVideoStateClicked", "roomId" to roomId, "enable" to enable)
    }

    fun callsOnTakeInviteFromQueue() {
        send("CallsOnTakeInviteFromQueue")
    }

    fun onGooglePayFeeReceiveError(merchant: String) {
        // Every payment event from here on carries the merchant string under "merchant".
        send("OnGooglePayFeeReceiveError", "merchant" to merchant)
    }

    fun onGooglePayFeeReceivedFromServer(merchant: String) {
        send("OnGooglePayFeeReceivedFromServer", "merchant" to merchant)
    }

    fun onGooglePayTotalPriceDialogCancelled(merchant: String) {
        send("OnGooglePayTotalPriceDialogCancelled", "merchant" to merchant)
    }

    fun onGooglePayTokenFromGoogleReceived(merchant: String) {
        send("OnGooglePayTokenFromGoogleReceived", "merchant" to merchant)
    }

    fun onGooglePayPaymentSuccessful(merchant: String) {
        send("OnGooglePayPaymentSuccessful", "merchant" to merchant)
    }

    fun onGooglePayPaymentFailed(merchant: String) {
        send("OnGooglePayPaymentFailed", "merchant" to merchant)
    }

    fun onGooglePayBuyWithGoogleClicked(merchant: String) {
        send("OnGooglePayBuyWithGoogleClicked", "merchant" to merchant)
    }

    fun onGooglePayTransactionReset(merchant: String, reason: String) {
        // Adds the reason under "reason" after merchant, so the map is {merchant=..., reason=...}.
        send("OnGooglePayTransactionReset", "merchant" to merchant, "reason" to reason)
    }

    fun onGooglePayTransactionStarted(merchant: String) {
        send("OnGooglePayTransactionStarted", "merchant" to merchant)
    }

    fun onPayWithCardFallbackClicked(merchant: String) {
        send("OnPayWithCardFallbackClicked", "merchant" to merchant)
    }

    fun onPaymentChooserCancelled(merchant: String) {
        send("OnPaymentChooserCancelled", "merchant" to merchant)
    }

    fun onPaymentMethodSelected(method: String, merchant: String, from: String) {
        // Three params in the order method, merchant, from; the key from is the argument's name.
        send("OnPaymentMethodSelected", "method" to method, "merchant" to merchant, "from" to from)
    }

    fun onGooglePayFeeCalculatedLocally(merchant: String) {
        send("OnGooglePayFeeCalculatedLocally", "merchant" to merchant)
    }

    fun onGooglePayLocalFeeError(merchant: String) {
        send("OnGooglePayLocalFeeError", "merchant" to merchant)
    }

    fun callsOnInviteAccepted(responseSource: String) {
        // The accepted and declined invite events share the responseSource key.
        send("CallsOnInviteAccepted", "responseSource" to responseSource)
    }

    fun callsOnInviteDeclined(responseSource: String) {
        send("CallsOnInviteDeclined", "responseSource" to responseSource)
    }

    fun adsReadMsgAction() {
        send("AdsReadMsgAction")
    }

    fun adsReadMsgView() {
        send("AdsReadMsgView")
    }

    fun ampLoadingError() {
        send("AmpLoadingError")
    }

    fun bindCurrentAccountFail() {
        send("BindCurrentAccountFail")
    }

    fun qrWebLoginExpiredTokenError() {
        send("QrWebLoginExpiredTokenError")
    }

    fun onContactExportForced() {
        // Sent as "ContactExportForced", without the method's on prefix.
        send("ContactExportForced")
    }

    fun qrWebLoginRequestError(status: String) {
        // The status string goes out as given under "status".
        send("QrWebLoginRequestError", "status" to status)
    }

    fun bindCurrentAccountSuccess() {
        send("BindCurrentAccountSuccess")
    }

    fun bindNewAccountSuccess() {
        send("BindNewAccountSuccess")
    }

    fun clickedLoginAccountOnChoice() {
        send("ClickedLoginAccountOnChoice")
    }

    fun clickedLoginOtherAccountOnChoice() {
        send("ClickedLoginOtherAccountOnChoice")
    }

    fun clickedSettingsAccountOnChoice() {
        send("ClickedSettingsAccountOnChoice")
    }

    fun clickedSignupOnChoice() {
        send("ClickedSignupOnChoice")
    }

    fun clickedUnblockAccountOnChoice() {
        send("ClickedUnblockAccountOnChoice")
    }

    fun confirmDeleteRequest() {
        send("ConfirmDeleteRequest")
    }

    fun contactNotificationView() {
        send("ContactNotificationView")
    }

    fun feedbackActionSend() {
        send("FeedbackActionSend")
    }

    fun finesURLIdSigView() {
        send("FinesURLIdSigView")
    }

    fun getMailAuthFail() {
        send("GetMailAuthFail")
    }

    fun getMailAuthSuccess() {
        send("GetMailAuthSuccess")
    }

    fun getVkAuthFail() {
        send("GetVkAuthFail")
    }

    fun getVkAuthSuccess() {
        send("GetVkAuthSuccess")
    }

    fun logMailClick() {
        send("LogMailClick")
    }

    /** How the mail list shows its rows: with avatars, with snippets. */
    fun messageListState(avatarsShown: Boolean, snippetsShown: Boolean) {
        // The keys are shortened to "avatar" and "snippet": avatars shown and snippets hidden
        // gives {avatar=true, snippet=false}.
        send("MessageListState", "avatar" to avatarsShown, "snippet" to snippetsShown)
    }

    fun onMetaThreadShown(folderId: Long) {
        // The Long folder id goes out in decimal under "folder", so 5L becomes "5";
        // onMetaThreadOpened below does the same.
        send("MetaThreadShown", "folder" to folderId)
    }

    fun onMetaThreadOpened(folderId: Long) {
        send("MetaThreadOpened", "folder" to folderId)
    }

    /** The quick actions of a selected row were closed without running one. */
    fun onClosedWithoutAction(metaFolderFlag: String) {
        // Sent as "QuickActionsClosedWithoutAction", a name the method name doesn't spell out. The
        // flag goes under "folder".
        send("QuickActionsClosedWithoutAction", "folder" to metaFolderFlag)
    }

    fun enableEditModeWithMessageListAnalytic(metaFolderFlag: String) {
        // The event name MessageListEditModeEnabled differs from the method name; the flag uses
        // the same "folder" key as the other meta-folder events.
        send("MessageListEditModeEnabled", "folder" to metaFolderFlag)
    }

    fun logEnablingEditMode(reason: String, folderType: String) {
        // reason and folderType go under "reason" and "folder"; logDisablingEditMode sends the
        // matching "EditModeDisabled" with the same keys.
        send("EditModeEnabled", "reason" to reason, "folder" to folderType)
    }

    fun logDisablingEditMode(reason: String, folderType: String) {
        send("EditModeDisabled", "reason" to reason, "folder" to folderType)
    }

    fun loginMyComErrorInvalidCode() {
        send("LoginMyComErrorInvalidCode")
    }

    fun messageOptionMenuView() {
        send("MessageOptionMenuView")
    }

    fun messageViewScrollEvent() {
        send("MessageViewScrollEvent")
    }

    fun onAgreementDialogShown() {
        send("OnAgreementDialogShown")
    }

    fun onBindEmailLogin() {
        send("OnBindEmailLogin")
    }

    fun onBindEmailOpened() {
        send("OnBindEmailOpened")
    }

    fun onBindEmailRegister() {
        send("OnBindEmailRegister")
    }

    fun onBindInitError() {
        send("OnBindInitError")
    }

    fun onChoiceOpened() {
        send("OnChoiceOpened")
    }

    fun onClearBinActionFinished() {
        send("OnClearBinActionFinished")
    }

    fun onClearSpamActionFinished() {
        send("OnClearSpamActionFinished")
    }

    fun onDeleteAccountView() {
        send("OnDeleteAccountView")
    }

    fun onDrawerHeaderClick() {
        send("OnDrawerHeaderClick")
    }

    fun bonusOfflineSidebarView(promoVisible: Boolean) {
        // The flag goes under the shorter key "promo".
        send("BonusOfflineSidebarView", "promo" to promoVisible)
    }

    fun sendOnDrawerExpanded(foldersCount: Int, badge: String) {
        // foldersCount becomes a decimal string, so 12 folders with badge "a" gives {folders=12,
        // badge=a}. sendOnDrawerOpened sends the same shape as "OnDrawerOpened".
        send("OnDrawerExpanded", "folders" to foldersCount, "badge" to badge)
    }

    fun sendOnDrawerOpened(foldersCount: Int, badge: String) {
        send("OnDrawerOpened", "folders" to foldersCount, "badge" to badge)
    }

    fun onFoldersBecomeVisible(admanEnabled: Boolean, folderName: String?, foldersCount: Int) {
        // A null folderName goes out as an empty string, so the "folder" key is always present.
        // admanEnabled goes under "adman".
        send("OnFoldersBecomeVisible", "adman" to admanEnabled, "folder" to (folderName ?: ""), "folders" to foldersCount)
    }

    fun onForceVKIDAuthClicked() {
        send("OnForceVKIDAuthClicked")
    }

    fun onForcedRegVkClick() {
        send("OnForcedRegVkClick")
    }

    fun onMailViewSettingContentNull() {
        send("OnMailViewSettingContentNull")
    }

    fun onMetaThreadQaClosedWithoutAction() {
        send("OnMetaThreadQaClosedWithoutAction")
    }

    fun onMetaThreadQaDeleteAction() {
        send("OnMetaThreadQaDeleteAction")
    }

    fun onMetaThreadQaMarkAction() {
        send("OnMetaThreadQaMarkAction")
    }

    fun onMetaThreadQaShowAction() {
        send("OnMetaThreadQaShowAction")
    }

    fun quickActionArchive(settingsShown: Boolean, metaFolderFlag: String) {
        // The quick action events share a Boolean "settings" key and a "folder" key for the
        // meta-folder flag.
        send("QuickActionArchive", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun quickActionDeleteThread(settingsShown: Boolean, metaFolderFlag: String) {
        send("QuickActionDeleteThread", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun quickActionMarkThread(settingsShown: Boolean, metaFolderFlag: String, operation: String) {
        // Only this quick action event adds a third param, "operation", after settings and folder.
        send("QuickActionMarkThread", "settings" to settingsShown, "folder" to metaFolderFlag, "operation" to operation)
    }

    fun quickActionMarkNoSpamThread(settingsShown: Boolean, metaFolderFlag: String) {
        send("QuickActionMarkNoSpamThread", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun quickActionMarkSpamThread(settingsShown: Boolean, metaFolderFlag: String) {
        send("QuickActionMarkSpamThread", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun quickActionMoveThread(settingsShown: Boolean, metaFolderFlag: String) {
        send("QuickActionMoveThread", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun quickActionMoveToBinThread(settingsShown: Boolean, metaFolderFlag: String) {
        send("QuickActionMoveToBinThread", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun sendQuickActionsOpenedAnalytics(settingsShown: Boolean, metaFolderFlag: String) {
        // The event is named "QuickActionsOpened", without the method's send prefix and Analytics
        // suffix.
        send("QuickActionsOpened", "settings" to settingsShown, "folder" to metaFolderFlag)
    }

    fun onMiniappClicked() {
        send("OnMiniappClicked")
    }

    fun onShowOneTapSignin() {
        send("OnShowOneTapSignin")
    }

    fun onSuccessForceVKIDAuth() {
        send("OnSuccessForceVKIDAuth")
    }

    fun onSupportButtonClick() {
        send("OnSupportButtonClick")
    }

    fun onVideocallsInMenuClicked() {
        send("OnVideocallsInMenuClicked")
    }

    fun processNextButtonClicked() {
        send("ProcessNextButtonClicked")
    }

    fun onAccountRegistered(localErrors: Int, serverErrors: Int, nextClicks: Int, nameErrors: Boolean,
                            secondNameErrors: Boolean, suggestedEmailClicked: Boolean, suggestedEmailUsed: Boolean) {
        // Seven params with snake_case keys, unlike the camelCase keys of most events. The counts
        // are Ints sent in decimal, so 2 local errors gives local_errors=2, and the flags go out
        // as "true" or "false".
        send("AccountRegistered", "local_errors" to localErrors, "server_errors" to serverErrors,
                "next_clicks" to nextClicks, "name_errors" to nameErrors, "second_name_errors" to secondNameErrors,
                "suggested_email_clicked" to suggestedEmailClicked, "suggested_email_used" to suggestedEmailUsed)
    }

    fun regShareEmailChooserShown() {
        send("RegShareEmailChooserShown")
    }

    fun regShareSmsChooserShown() {
        send("RegShareSmsChooserShown")
    }

    fun requestDeleteAccount() {
        send("RequestDeleteAccount")
    }

    fun requestMakeCall() {
        send("RequestMakeCall")
    }

    fun restoreByCodeActionClick() {
        send("RestoreByCodeActionClick")
    }

    fun openSettingsAction(hasPromo: Boolean) {
        // hasPromo goes under the key "promo", like bonusOfflineSidebarView.
        send("OpenSettingsAction", "promo" to hasPromo)
    }

    fun securityAction() {
        send("SecurityAction")
    }

    fun folderListActionAppClick(title: String, bannerIndex: Int, itemIndex: Int) {
        // bannerIndex and itemIndex go under "banner" and "item" as decimal strings, after the
        // title.
        send("FolderListActionAppClick", "title" to title, "banner" to bannerIndex, "item" to itemIndex)
    }

    fun sendAnalyticOnClickByImage() {
        send("SendAnalyticOnClickByImage")
    }

    fun sendAnalyticOnShownScreen() {
        send("SendAnalyticOnShownScreen")
    }

    fun sendAnalyticStartAuthScreen() {
        send("SendAnalyticStartAuthScreen")
    }

    fun sendAnalyticStartRegScreen() {
        send("SendAnalyticStartRegScreen")
    }

    fun sendCovidClickAnalytics() {
        send("SendCovidClickAnalytics")
    }

    fun sendFeedbackAnalytics() {
        send("SendFeedbackAnalytics")
    }

    fun sendFinesClickAnalytics() {
        send("SendFinesClickAnalytics")
    }

    fun sendOnStopMailPortalActivity() {
        send("SendOnStopMailPortalActivity")
    }

    fun sendOnlineBonusClickAnalytics() {
        send("SendOnlineBonusClickAnalytics")
    }

    fun sendSharingRequestEmail() {
        send("SendSharingRequestEmail")
    }

    fun sendSharingRequestSms() {
        send("SendSharingRequestSms")
    }

    fun settingsNameAvatarView() {
        send("SettingsNameAvatarView")
    }

    fun showAvatarSourceDialog() {
        send("ShowAvatarSourceDialog")
    }

    fun showUnknownError() {
        send("ShowUnknownError")
    }

    fun startedVkAuth() {
        send("StartedVkAuth")
    }

    fun messageInThreadAction(messageId: String, action: String, account: String) {
        // Three params in the order messageId, action, account.
        send("MessageInThreadAction", "messageId" to messageId, "action" to action, "account" to account)
    }

    fun licenseAgreement(action: String) {
        send("LicenseAgreement", "action" to action)
    }

    fun licenseAgreementAccept(newsletters: String) {
        send("LicenseAgreementAccept", "newsletters" to newsletters)
    }

    fun licenseAgreementPrompt(action: String) {
        send("LicenseAgreementPrompt", "action" to action)
    }

    fun outdateSendingConfirmationAction(action: String) {
        send("OutdateSendingConfirmationAction", "action" to action)
    }

    fun onConsentDialogShown(dialogName: String) {
        send("OnConsentDialogShown", "dialogName" to dialogName)
    }

    fun loginActionOAuthLogin(type: String) {
        send("LoginActionOAuthLogin", "type" to type)
    }

    fun processError(error: String) {
        send("ProcessError", "error" to error)
    }

    fun showImagesBtnPressed(settings: String) {
        send("ShowImagesBtnPressed", "settings" to settings)
    }

    fun contactNotificationAction(source: String, needMute: Boolean) {
        // needMute goes out as "true" or "false" after the source string.
        send("ContactNotificationAction", "source" to source, "needMute" to needMute)
    }

    fun onPromoteDialogCancelled(featureName: String) {
        // All the promote dialog events carry only featureName, under the same key.
        send("OnPromoteDialogCancelled", "featureName" to featureName)
    }

    fun onPromoteDialogClickOutsideCircle(featureName: String) {
        send("OnPromoteDialogClickOutsideCircle", "featureName" to featureName)
    }

    fun onPromoteDialogClickOnTarget(featureName: String) {
        send("OnPromoteDialogClickOnTarget", "featureName" to featureName)
    }

    fun onPromoteDialogShown(featureName: String) {
        send("OnPromoteDialogShown", "featureName" to featureName)
    }

    fun onPromoteDialogGone(featureName: String) {
        send("OnPromoteDialogGone", "featureName" to featureName)
    }

    fun logoListClick(domainName: String) {
        // The domain name goes out as given under "domainName".
        send("LogoListClick", "domainName" to domainName)
    }

    fun onStartMailSearch(analyticsId: String, searchText: String, querySource: String, isNewSearch: Boolean) {
        // The flag goes out as "true" or "false". The analyticsId key is shared with the search
        // result and filter events below.
        send("OnStartMailSearch", "analyticsId" to analyticsId, "searchText" to searchText, "querySource" to querySource, "isNewSearch" to isNewSearch)
    }

    fun onMailSearchResultShown(analyticsId: String, position: Int) {
        // position is an Int sent in decimal, so 3 gives "3"; onMailSearchResultClicked uses the
        // same shape.
        send("OnMailSearchResultShown", "analyticsId" to analyticsId, "position" to position)
    }

    fun onMailSearchResultClicked(analyticsId: String, position: Int) {
        send("OnMailSearchResultClicked", "analyticsId" to analyticsId, "position" to position)
    }

    fun onMailSearchEmptyResult(analyticsId: String) {
        send("OnMailSearchEmptyResult", "analyticsId" to analyticsId)
    }

    fun onSearchFilterMore(analyticsId: String) {
        send("OnSearchFilterMore", "analyticsId" to analyticsId)
    }

    fun onSearchFilterAll(analyticsId: String) {
        send("OnSearchFilterAll", "analyticsId" to analyticsId)
    }

    fun onSearchFilterFrom(analyticsId: String) {
        send("OnSearchFilterFrom", "analyticsId" to analyticsId)
    }

    fun onSearchFilterTo(analyticsId: String) {
        send("OnSearchFilterTo", "analyticsId" to analyticsId)
    }

    fun onSearchFilterSubject(analyticsId: String) {
        send("OnSearchFilterSubject", "analyticsId" to analyticsId)
    }

    fun searchMailsFromContact(email: String) {
        // The address goes out as given under "email"; the attachment variant below uses the same
        // key.
        send("SearchMailsFromContact", "email" to email)
    }

    fun searchMailsFromContactWithAttachment(email: String) {
        send("SearchMailsFromContactWithAttachment", "email" to email)
    }

    fun contactInfoView(from: String) {
        send("ContactInfoView", "from" to from)
    }

    fun contactInfoActionClicked(action: String, from: String) {
        send("ContactInfoActionClicked", "action" to action, "from" to from)
    }

    fun contactInfoWriteLetter(from: String) {
        send("ContactInfoWriteLetter", "from" to from)
    }

    fun contactInfoStartFilter(from: String) {
        send("ContactInfoStartFilter", "from" to from)
    }

    fun contactInfoSaveContact(from: String) {
        send("ContactInfoSaveContact", "from" to from)
    }

    fun threadMessagesView(startedExternally: Boolean) {
        send("ThreadMessagesView", "startedExternally" to startedExternally)
    }

    fun logAccount(provider: String, type: String, branding: String, theme: String) {
        // The event name is just "Account", not the method name.
        send("Account", "provider" to provider, "type" to type, "branding" to branding, "theme" to theme)
    }

    fun appInstall(appVersion: String, platform: String, osVersion: String, language: String, deviceName: String, region: String) {
        // Six string params in a fixed order, each sent as given.
        send("AppInstall", "appVersion" to appVersion, "platform" to platform, "osVersion" to osVersion, "language" to language, "deviceName" to deviceName, "region" to region)
    }

    fun partnerBuildEvent(partner: String, distributor: String) {
        // Sent as "PartnerBuild", dropping the method's Event suffix.
        send("PartnerBuild", "partner" to partner, "distributor" to distributor)
    }

    fun sendRestoreAuthFlowAnalytic(name: String, isRestore: Boolean, hasAccounts: Boolean) {
        // Sent as "RestoreAuthFlow"; the two flags go out as "true" or "false".
        send("RestoreAuthFlow", "name" to name, "isRestore" to isRestore, "hasAccounts" to hasAccounts)
    }

    fun experimentSimpleSignin(isExperiment: Boolean) {
        // The event name keeps its underscores and lower case: "Experiment_simple_signin".
        send("Experiment_simple_signin", "isExperiment" to isExperiment)
    }

    fun onBannerItemClick(folderId: Long, isDarkTheme: Boolean, holderId: String, providerType: String, holderType: String, isAdsCard: String, placementId: String) {
        // folderId is a Long sent in decimal. isAdsCard is already a String and goes out as given,
        // unlike isDarkTheme, a Boolean turned into "true" or "false".
        send("BannerItemClick", "folderId" to folderId, "isDarkTheme" to isDarkTheme, "holderId" to holderId,
                "providerType" to providerType, "holderType" to holderType, "isAdsCard" to isAdsCard, "placementId" to placementId)
    }

    fun adMTRequest(adSlot: String, adPosition: Int, placementId: String) {
        // adPosition is an Int sent in decimal, placed between adSlot and placementId.
        send("AdMTRequest", "adSlot" to adSlot, "adPosition" to adPosition, "placementId" to placementId)
    }

    fun adMTRequestOk(adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String) {
        // loadingTime is a Long sent in decimal, in whatever unit the caller measured.
        send("AdMTRequestOk", "adSlot" to adSlot, "adPosition" to adPosition, "adSource" to adSource,
                "loadingTime" to loadingTime, "placementId" to placementId)
    }

    fun adMTRequestError(error: String?, adSlot: String, adPosition: Int, adSource: String, loadingTime: Long, placementId: String) {
        // A null error becomes "", so the error key is always present and comes first.
        send("AdMTRequestError", "error" to (error ?: ""), "adSlot" to adSlot, "adPosition" to adPosition,
                "adSource" to adSource, "loadingTime" to loadingTime, "placementId" to placementId)
    }

    fun adMTBannerShown(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String) {
        // The shown and click events share the same five keys in the same order.
        send("AdMTBannerShown", "adSlot" to adSlot, "adPosition" to adPosition, "adSource" to adSource,
                "placementId" to placementId, "banner" to banner)
    }

    fun adMTBannerClick(adSlot: String, adPosition: Int, adSource: String, placementId: String, banner: String) {
        send("AdMTBannerClick", "adSlot" to adSlot, "adPosition" to adPosition, "adSource" to adSource,
                "placementId" to placementId, "banner" to banner)
    }

    fun sendViewedMessagesCountAnalytic(count: String) {
        // The count arrives as a String and is sent unchanged under the name
        // "ViewedMessagesCount".
        send("ViewedMessagesCount", "count" to count)
    }

    fun onMailHeaderViewHolderClick(folderKey: String, folder: String, mailItem: String) {
        // The event name drops the method's on prefix; three string params follow.
        send("MailHeaderViewHolderClick", "folderKey" to folderKey, "folder" to folder, "mailItem" to mailItem)
    }

    fun webViewErrorAction(action: String) {
        // Sent as "WebViewError", without the method's Action suffix.
        send("WebViewError", "action" to action)
    }

    fun messageAction(action: String, threadsEnabled: Boolean, messageId: String, account: String) {
        // threadsEnabled goes under "threads". The overload below sends the same event name with
        // only action, so MessageAction arrives in both shapes.
        send("MessageAction", "action" to action, "threads" to threadsEnabled, "messageId" to messageId, "account" to account)
    }

    fun messageAction(action: String) {
        // Carries only the action param under the same MessageAction name as the four-param
        // overload.
        send("MessageAction", "action" to action)
    }

    fun messagePageChange(method: String, messageId: String, account: String) {
        send("MessagePageChange", "method" to method, "messageId" to messageId, "account" to account)
    }

    fun messageRead(messageId: String, account: String) {
        send("MessageRead", "messageId" to messageId, "account" to account)
    }

    fun messageLeave(account: String, messageId: String, shownMillis: Long) {
        // shownMillis is a Long under "shown". Account comes first here, unlike messageRead and
        // messageTextCopied.
        send("MessageLeave", "account" to account, "messageId" to messageId, "shown" to shownMillis)
    }

    fun messageTextCopied(messageId: String, account: String) {
        send("MessageTextCopied", "messageId" to messageId, "account" to account)
    }

    fun onAttachPreviewFromMailClicked(messageId: String, account: String) {
        // Sent as "AttachPreviewFromMailClicked", without the method's on prefix.
        send("AttachPreviewFromMailClicked", "messageId" to messageId, "account" to account)
    }

    fun saveFilter(markAsRead: Boolean, applyToInbox: Boolean) {
        // Both flags use snake_case keys, mark_read and apply_to_inbox, and go out as "true" or
        // "false".
        send("SaveFilter", "mark_read" to markAsRead, "apply_to_inbox" to applyToInbox)
    }

    fun settingsFiltersError(info: String?) {
        // A null info becomes "", so the key is always sent.
        send("SettingsFiltersError", "info" to (info ?: ""))
    }

    fun deleteAccountError(errorType: String?) {
        // errorType goes under the shorter key "type", with null sent as "".
        send("DeleteAccountError", "type" to (errorType ?: ""))
    }

    fun securityError(login: String?) {
        // A null login becomes "", so the "login" key is always present.
        send("SecurityError", "login" to (login ?: ""))
    }

    fun settingsNameAvatarAction(action: String) {
        send("SettingsNameAvatarAction", "action" to action)
    }

    fun settingsNameAvatarError(error: String?, domain: String?) {
        // Each nullable becomes "" on its own, so (null, "x") gives {error=, domain=x}.
        send("SettingsNameAvatarError", "error" to (error ?: ""), "domain" to (domain ?: ""))
    }

    fun phoneNumberAction(action: String) {
        send("PhoneNumberAction", "action" to action)
    }

    fun onLoadAttachActionFailed() {
        // Sent as "LoadAttachActionFailed", without the on prefix; the message content variant
        // below follows the same pattern.
        send("LoadAttachActionFailed")
    }

    fun onLoadMessageContentActionFailed() {
        send("LoadMessageContentActionFailed")
    }
}
