/*
 * A fire-and-forget event sink: every method returns Unit, so callers get nothing back and each
 * implementation decides what to send. The events fall into room events keyed by roomId,
 * peer-to-peer invite steps (the P2p methods), and plain UI actions with no arguments.
 */
package ru.pelraro.calls

/**
 * Events of the calls feature that are reported to analytics.
 */
interface CallsAnalytics {
    fun onAddParticipantClicked()

    fun onCancelCreateP2pCall()

    fun onCancelP2pInvite()

    /**
     * firstConnect and time are passed straight through; the interface fixes no unit for time, so
     * caller and implementation must agree on one.
     */
    fun onConnected(firstConnect: Boolean, time: Long)

    fun onConnectionRestored(restoreTime: Long)

    fun onConversationOpened(roomId: String, cameraEnabled: Boolean, microphoneEnabled: Boolean)

    fun onConversationStarted(firstConnect: Boolean)

    fun onCopyCallLinkClicked(roomId: String)

    fun onCopyCallLinkFromConversationClicked(roomId: String)

    /**
     * All six arguments are non-null Strings, so a caller with an unknown last-seen status or
     * client must still pass some string.
     */
    fun onCreateCall(screen: String, from: String, to: String, roomId: String, lastSeenStatus: String, lastSeenClient: String)

    fun onCreateCallFromAnotherApp(roomId: String)

    fun onCreateCallFromEmail(roomId: String)

    fun onCreateChat()

    fun onDisconnected()

    /**
     * reason is free text; the interface defines no fixed set of values.
     */
    fun onError(reason: String)

    fun onHangupClicked(roomId: String)

    fun onInviteAccepted(responseSource: String)

    fun onInviteCanceled()

    fun onInviteDeclined(responseSource: String)

    fun onInviteEnqueued()

    fun onInviteRinging()

    fun onInviteRingingTimeout()

    fun onJoined(firstConnect: Boolean, hasJoinLink: Boolean)

    fun onNotifiedChatCreated()

    fun onOpenChat()

    /**
     * The P2p events carry no room id; only onP2pInviteForbidden adds a reason.
     */
    fun onP2pForeignInviteAdded()

    fun onP2pForeignInviteRemoved()

    fun onP2pInviteAccepted()

    fun onP2pInviteCancelDone()

    fun onP2pInviteCancelError()

    fun onP2pInviteCanceled()

    fun onP2pInviteChangedSignal()

    fun onP2pInviteChangedSignalSent()

    fun onP2pInviteDeclined()

    fun onP2pInviteFailed()

    fun onP2pInviteForbidden(reason: String)

    fun onP2pInviteReceived()

    fun onP2pInviteSent()

    fun onP2pInviteTimeout()

    fun onParticipantClicked()

    fun onParticipantsScrolled()

    fun onProximityChanged(isNear: Boolean)

    fun onRetryP2pFromErrorPlateClicked()

    fun onReturnToCallFromAnotherApp()

    fun onReturnToCallFromEmail()

    fun onReturnToCallFromNotification()

    fun onRoomCreated(roomId: String)

    fun onRoomCreationFailed()

    fun onScheduleCallClicked()

    fun onSendLinkByEmailClicked(roomId: String)

    fun onShareClicked(roomId: String)

    fun onShowCreateP2pCallError()

    fun onShowCreateP2pDialog()

    fun onShowNotP2pAnsweredPlate()

    fun onShowNotP2pAnsweredScreen()

    fun onStartCallClicked()

    fun onStartCallWithVideoClicked()

    fun onStartP2pCall()

    fun onStartWithoutVideoClicked()

    fun onSwitchAudioDeviceClicked(roomId: String)

    fun onSwitchAudioStateClicked(roomId: String, enable: Boolean)

    fun onSwitchCameraClicked(roomId: String)

    fun onSwitchVideoStateClicked(roomId: String, enable: Boolean)

    fun onTakeInviteFromQueue()
}
