/*
 * Turns requests to open a message or an attachment into loads on two interactors, then routes
 * their results to navigation. The constructor subscribes to both result streams, and openAttach
 * and openMessage only start loads. A successful attachment load opens it through AttachNavigator,
 * and a successful message load builds header info and selects it. A failure of either load logs
 * an error, reports to analytics and then calls the matching failure path.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.interactors.InteractorFactory
import ru.pelraro.logic.header.HeaderInfoBuilder
import ru.pelraro.reactive.util.listen
import ru.pelraro.ui.webview.AttachInteractor
import ru.pelraro.ui.webview.AttachNavigator
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "OpenMessageAttachActionDelegate")
class OpenMessageAttachActionDelegate(interactorFactory: InteractorFactory,
                                      private val openMessageNavigator : HeaderListener,
                                      private val openAttachNavigator : AttachNavigator,
                                      private val appAnalytics : MailAppAnalytics) : OpenMessageAttachAction {

    private val attachInteractor = interactorFactory.attachInteractor()
    private val messageInteractor = interactorFactory.messageInteractor()

    /**
     * Subscribing at construction means any result of a load started later already has a handler.
     */
    init {
        attachInteractor.results().listen { handleAttachResult(it) }
        messageInteractor.results().listen { handleMessageResult(it) }
    }

    private fun handleAttachResult(result: AttachInteractor.Result) {
        if (result is AttachInteractor.Result.Success) {
            log.d("On success to load attach for messageId = ${result.message.id} ; attachId = ${result.attachId}")
            // A success that carries attachId is opened by id. Otherwise it is opened by part id,
            // and if neither is set nothing is opened.
            if(result.attachId != null) {
                openAttachNavigator.openAttachById(result.message, result.attachId, result.extra)
            } else if (result.attachPartId != null){
                openAttachNavigator.openAttachByPartId(result.message, result.attachPartId, result.extra)
            }
        } else if (result is AttachInteractor.Result.Failure) {
            log.e("On failed to load attach for messageId = ${result.messageId} ; attachId = ${result.attachId}")
            appAnalytics.onLoadAttachActionFailed()
            openAttachNavigator.onAttachFailed()
        }
    }

    private fun handleMessageResult(result: MessageInteractor.Result) {
        if (result is MessageInteractor.Result.Success) {
            log.d("On success load message for messageId = ${result.message.id} ; threadId = ${result.threadId}")
            val headerInfo = HeaderInfoBuilder.fromContent(result.message, result.threadId)
            openMessageNavigator.onHeaderSelected(headerInfo)
        } else if (result is MessageInteractor.Result.Failure) {
            log.e("On failed to load message content for messageId = ${result.messageId} ; threadId = ${result.threadId}")
            appAnalytics.onLoadMessageContentActionFailed()
            // A failed message load clears the selected header instead of leaving the previous one
            // shown.
            openMessageNavigator.onHeaderCleared()
        }
    }

    override fun openAttach(messageId: String, attachPartId: String) {
        // Only the part id is given here, with 0 and null in the other argument slots.
        attachInteractor.loadAttach(messageId, 0, attachPartId, null)
    }

    override fun openMessage(messageId: String, threadId: String?) {
        messageInteractor.loadMessage(messageId = messageId, threadId = threadId)
    }

    companion object {
        private val log = Log.getLog(OpenMessageAttachActionDelegate::class.java)
    }
}
