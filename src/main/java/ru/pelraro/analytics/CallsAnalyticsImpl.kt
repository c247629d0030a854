/*
 * Adapts CallsAnalytics callbacks onto MailAnalytics, and each override makes exactly one callsOn…
 * call. Arguments pass through unchanged except in two cases: connection times become strings
 * through a fresh TimeFormatter, and invite response sources are lowercased. Where a callback
 * carries firstConnect, that flag chooses between a first-time event and its repeat counterpart,
 * such as connected versus reconnected, started versus restarted and join versus rejoin. The class
 * keeps no state beyond the injected MailAnalytics, so it imposes no call order of its own.
 */
package ru.pelraro.analytics

import java.util.Locale
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.util.TimeFormatter

/**
 * Every method is a direct synchronous call into MailAnalytics, so any exception it throws reaches
 * the code that invoked the callback.
 */
class CallsAnalyticsImpl(
    private val analytics: MailAnalytics
) : CallsAnalytics {

    override fun onAddParticipantClicked() {
        analytics.callsOnAddParticipantClicked()
    }

    override fun onCancelCreateP2pCall() {
        analytics.callsOnCancelCreateP2pCall()
    }

    override fun onCancelP2pInvite() {
        analytics.callsOnCancelP2pInvite()
    }

    /**
     * The Long is formatted once, before the branch, so both events receive the same string.
     * firstConnect true reports callsOnConnected, and false reports callsOnReconnected.
     */
    override fun onConnected(firstConnect: Boolean, time: Long) {
        val formattedTime = TimeFormatter().format(time)
        if (firstConnect) {
            analytics.callsOnConnected(formattedTime)
        } else {
            analytics.callsOnReconnected(formattedTime)
        }
    }

    /**
     * Uses the same formatting as onConnected, but restoring has a single event with no
     * first/repeat split.
     */
    override fun onConnectionRestored(restoreTime: Long) {
        analytics.callsOnConnectionRestored(TimeFormatter().format(restoreTime))
    }

    override fun onConversationOpened(roomId: String, cameraEnabled: Boolean, microphoneEnabled: Boolean) {
        analytics.callsOnConversationOpened(roomId, cameraEnabled, microphoneEnabled)
    }

    /**
     * Unlike onConnected, this takes no timing argument, and firstConnect alone chooses between
     * started and restarted.
     */
    override fun onConversationStarted(firstConnect: Boolean) {
        if (firstConnect) {
            analytics.callsOnConversationStarted()
        } else {
            analytics.callsOnConversationRestarted()
        }
    }

    override fun onCopyCallLinkClicked(roomId: String) {
        analytics.callsOnCopyCallLinkClicked(roomId)
    }

    override fun onCopyCallLinkFromConversationClicked(roomId: String) {
        analytics.callsOnCopyCallLinkFromConversationClicked(roomId)
    }

    /**
     * The six strings are forwarded by position, so MailAnalytics.callsOnCreateCall must keep the
     * same parameter order: screen, from, to, roomId, lastSeenStatus, lastSeenClient.
     */
    override fun onCreateCall(
        screen: String,
        from: String,
        to: String,
        roomId: String,
        lastSeenStatus: String,
        lastSeenClient: String
    ) {
        analytics.callsOnCreateCall(screen, from, to, roomId, lastSeenStatus, lastSeenClient)
    }

    override fun onCreateCallFromAnotherApp(roomId: String) {
        analytics.callsOnCreateCallFromAnotherApp(roomId)
    }

    override fun onCreateCallFromEmail(roomId: String) {
        analytics.callsOnCreateCallFromEmail(roomId)
    }

    override fun onCreateChat() {
        analytics.callsOnCreateChat()
    }

    override fun onDisconnected() {
        analytics.callsOnDisconnected()
    }

    /**
     * The generic reason string is reported under the connection-error event.
     */
    override fun onError(reason: String) {
        analytics.callsOnConnectionError(reason)
    }

    override fun onHangupClicked(roomId: String) {
        analytics.callsOnHangupClicked(roomId)
    }

    override fun onInviteAccepted(responseSource: String) {
        analytics.callsOnInviteAccepted(responseSource.lowercase(Locale.getDefault()))
    }

    override fun onInviteCanceled() {
        analytics.callsOnInviteCanceled()
    }

    override fun onInviteDeclined(responseSource: String) {
        // Lowercased the same way as onInviteAccepted, so accepted and declined events carry
        // comparable source values.
        analytics.callsOnInviteDeclined(responseSource.lowercase(Locale.getDefault()))
    }

    override fun onInviteEnqueued() {
        analytics.callsOnInviteEnqueued()
    }

    override fun onInviteRinging() {
        analytics.callsOnInviteRinging()
    }

    override fun onInviteRingingTimeout() {
        analytics.callsOnInviteRingingTimeout()
    }

    /**
     * hasJoinLink goes unchanged to whichever of join or rejoin firstConnect selects.
     */
    override fun onJoined(firstConnect: Boolean, hasJoinLink: Boolean) {
        if (firstConnect) {
            analytics.callsOnJoin(hasJoinLink)
        } else {
            analytics.callsOnRejoin(hasJoinLink)
        }
    }

    override fun onNotifiedChatCreated() {
        analytics.callsOnNotifiedChatCreated()
    }

    override fun onOpenChat() {
        analytics.callsOnOpenChat()
    }

    override fun onP2pForeignInviteAdded() {
        analytics.callsOnP2pForeignInviteAdded()
    }

    override fun onP2pForeignInviteRemoved() {
        analytics.callsOnP2pForeignInviteRemoved()
    }

    override fun onP2pInviteAccepted() {
        analytics.callsOnP2pInviteAccepted()
    }

    override fun onP2pInviteCancelDone() {
        analytics.callsOnP2pInviteCancelDone()
    }

    override fun onP2pInviteCancelError() {
        analytics.callsOnP2pInviteCancelError()
    }

    override fun onP2pInviteCanceled() {
        analytics.callsOnP2pInviteCanceled()
    }

    override fun onP2pInviteChangedSignal() {
        analytics.callsOnP2pInviteChangedSignal()
    }

    override fun onP2pInviteChangedSignalSent() {
        analytics.callsOnP2pInviteChangedSignalSent()
    }

    override fun onP2pInviteDeclined() {
        analytics.callsOnP2pInviteDeclined()
    }

    override fun onP2pInviteFailed() {
        analytics.callsOnP2pInviteFailed()
    }

    /**
     * This is the only P2P invite callback that carries a reason, and the reason is passed through
     * as-is.
     */
    override fun onP2pInviteForbidden(reason: String) {
        analytics.callsOnP2pInviteForbidden(reason)
    }

    override fun onP2pInviteReceived() {
        analytics.callsOnP2pInviteReceived()
    }

    override fun onP2pInviteSent() {
        analytics.callsOnP2pInviteSent()
    }

    override fun onP2pInviteTimeout() {
        analytics.callsOnP2pInviteTimeout()
    }

    override fun onParticipantClicked() {
        analytics.callsOnParticipantClicked()
    }

    override fun onParticipantsScrolled() {
        analytics.callsOnParticipantsScrolled()
    }

    /**
     * isNear is forwarded raw with no filtering here, so each call produces one event.
     */
    override fun onProximityChanged(isNear: Boolean) {
        analytics.callsOnProximityChanged(isNear)
    }

    override fun onRetryP2pFromErrorPlateClicked() {
        analytics.callsOnRetryP2pFromErrorPlateClicked()
    }

    override fun onReturnToCallFromAnotherApp() {
        analytics.callsOnReturnToCallFromAnotherApp()
    }

    override fun onReturnToCallFromEmail() {
        analytics.callsOnReturnToCallFromEmail()
    }

    override fun onReturnToCallFromNotification() {
        analytics.callsOnReturnToCallFromNotification()
    }

    override fun onRoomCreated(roomId: String) {
        analytics.callsOnRoomCreated(roomId)
    }

    override fun onRoomCreationFailed() {
        analytics.callsOnRoomCreationFailed()
    }

    override fun onScheduleCallClicked() {
        analytics.callsOnScheduleCallClicked()
    }

    override fun onSendLinkByEmailClicked(roomId: String) {
        analytics.callsOnSendLinkByEmailClicked(roomId)
    }

    override fun onShareClicked(roomId: String) {
        analytics.callsOnShareClicked(roomId)
    }

    override fun onShowCreateP2pCallError() {
        analytics.callsOnShowCreateP2pCallError()
    }

    override fun onShowCreateP2pDialog() {
        analytics.callsOnShowCreateP2pDialog()
    }

    override fun onShowNotP2pAnsweredPlate() {
        analytics.callsOnShowNotP2pAnsweredPlate()
    }

    override fun onShowNotP2pAnsweredScreen() {
        analytics.callsOnShowNotP2pAnsweredScreen()
    }

    override fun onStartCallClicked() {
        analytics.callsOnStartCallClicked()
    }

    override fun onStartCallWithVideoClicked() {
        analytics.callsOnStartCallWithVideoClicked()
    }

    override fun onStartP2pCall() {
        analytics.callsOnStartP2pCall()
    }

    override fun onStartWithoutVideoClicked() {
        analytics.callsOnStartWithoutVideoClicked()
    }

    override fun onSwitchAudioDeviceClicked(roomId: String) {
        analytics.callsOnSwitchAudioDeviceClicked(roomId)
    }

    /**
     * roomId and enable are forwarded unchanged, and the video switch below follows the same
     * shape.
     */
    override fun onSwitchAudioStateClicked(roomId: String, enable: Boolean) {
        analytics.callsOnSwitchAudioStateClicked(roomId, enable)
    }

    override fun onSwitchCameraClicked(roomId: String) {
        analytics.callsOnSwitchCameraClicked(roomId)
    }

    override fun onSwitchVideoStateClicked(roomId: String, enable: Boolean) {
        analytics.callsOnSwitchVideoStateClicked(roomId, enable)
    }

    override fun onTakeInviteFromQueue() {
        analytics.callsOnTakeInviteFromQueue()
    }
}
