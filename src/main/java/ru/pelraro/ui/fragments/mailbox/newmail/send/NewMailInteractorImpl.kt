/*
 * Holds the compose screen's events as observables: the presenter and the view set or observe
 * them. This class fills aliases at construction and drives persistSendParams. A successful store
 * posts the result, the save event, the running send's cancel handle and finally the close event,
 * in that order. A failed store posts a failed result and the dismiss event. onCancel cancels the
 * last posted send handle.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.send

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import ru.pelraro.arch.observable.Observable
import ru.pelraro.arch.observable.ObservableImpl
import ru.pelraro.data.entities.Alias
import ru.pelraro.data.entities.SendMessagePersistParamsImpl
import ru.pelraro.logic.content.AttachProvider
import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.logic.content.MailContentService
import ru.pelraro.logic.sendmessage.SendMailService
import ru.pelraro.mailbox.cmd.CancellableCommand
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.fragments.adapter.AttachmentsEditor

/**
 * The send screen's interactor: it keeps the attachments in [attachments], loads the account's
 * aliases, and sends a mail as the app does: its params are stored first (so the send survives the
 * app being stopped), then [SendMailService] sends the stored message. The screen closes once the
 * params are stored; a store that fails dismisses the sending.
 */
class NewMailInteractorImpl(
    private val activity: FragmentActivity,
    private val dataManager: MailContentService,
    private val attachments: AttachmentsEditor
) : NewMailInteractor {

    private val onSendAction = ObservableImpl<Unit>(null, false)
    private val onDismissAction = ObservableImpl<Unit>(null, false)
    private val attachSource = ObservableImpl<AttachSource>(null, false)
    private val aliases = ObservableImpl<List<Alias>>(null, true)
    private val onAttachAction = ObservableImpl<Unit>(null, false)
    private val onCloseAction = ObservableImpl<Unit>(null, false)
    private val onSaveAction = ObservableImpl<Unit>(null, false)
    private val sendParamsResult = ObservableImpl<Result<SendMessagePersistParamsImpl>>(null, true)
    private val sendCommand = ObservableImpl<CancellableCommand>(null, true)

    init {
        // The aliases arrive asynchronously through post; until then the aliases observable holds
        // its initial null.
        dataManager.loadAliasesAsync { callback ->
            callback.call(MailContentService.AliasesListener { list -> aliases.post(list) })
        }
    }

    override fun getOnSendAction(): Observable<Unit> = onSendAction

    override fun getOnDismissAction(): Observable<Unit> = onDismissAction

    override fun getAttachSource(): Observable<AttachSource> = attachSource

    override fun getAliases(): Observable<List<Alias>> = aliases

    override fun getOnAttachAction(): Observable<Unit> = onAttachAction

    override fun getOnCloseAction(): Observable<Unit> = onCloseAction

    override fun getOnSaveAction(): Observable<Unit> = onSaveAction

    override fun getSendParamsResult(): Observable<Result<SendMessagePersistParamsImpl>> = sendParamsResult

    override fun getSendCommand(): Observable<CancellableCommand> = sendCommand

    /** Cancels the send that runs, if any, and dismisses the sending. */
    override fun onCancel() {
        // When no send handle has been posted yet, only the dismiss is sent.
        sendCommand.value?.cancel()
        onDismissAction.setValue(Unit)
    }

    override fun checkPermissionsThen(provider: AttachProvider<*>, granted: () -> Unit, denied: () -> Unit) {
        // Every permission of the provider must be granted; a provider that needs none counts as
        // granted, because all is true on an empty list.
        if (provider.permissions.all { it.isGranted(activity) }) granted() else denied()
    }

    override fun attachFiles(selected: List<MailAttacheEntry>, requestCode: RequestCode) {
        // The files go to the editor first, so observers of onAttachAction find them already
        // added.
        attachments.addAttachments(selected)
        onAttachAction.setValue(Unit)
    }

    /** The user asked to attach files: they are picked in the device's picker. */
    override fun showAttachDialog() {
        attachSource.setValue(AttachSource.GALLERY)
    }

    override fun persistSendParams(params: SendMessagePersistParamsImpl) {
        dataManager.saveSendMessageParams(params) { callback ->
            callback.call(object : MailContentService.SendMessageListener {
                override fun onParamsSaved(saved: SendMessagePersistParamsImpl) {
                    // Observers see these in order: the stored params, the save event, the send
                    // handle, and last the close, so the screen closes only after the send has
                    // been started.
                    sendParamsResult.post(Result.success(saved))
                    onSaveAction.post(Unit)
                    // The send uses the stored message's id, not the params held in memory.
                    val send = SendMailService.send(activity, saved.id)
                    // Wrapped so that onCancel can stop this send later.
                    sendCommand.post(CancellableCommand { send.cancel() })
                    onCloseAction.post(Unit)
                }

                override fun onError() {
                    // Result needs a Throwable, so the failure carries an exception; no send is
                    // started and the sending is dismissed.
                    sendParamsResult.post(Result.failure(IllegalStateException("The mail was not stored for sending")))
                    onDismissAction.post(Unit)
                }
            })
        }
    }

    override fun hideKeyboard() {
        // With nothing focused, the decor view's window token still identifies the window, so the
        // keyboard is hidden anyway.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
