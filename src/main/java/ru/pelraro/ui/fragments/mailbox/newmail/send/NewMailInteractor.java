/*
 * Declares the compose screen's interactor: event streams exposed as Observables for send,
 * dismiss, attach, close and save actions, aliases, the attach source, send-parameter results and
 * the cancellable send command, plus calls to cancel, attach files, show the attach dialog,
 * persist send parameters, hide the keyboard, and check permissions for an attach provider.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.send;

import java.util.List;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.pelraro.arch.observable.Observable;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.logic.content.AttachProvider;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.mailbox.cmd.CancellableCommand;
import ru.pelraro.ui.RequestCode;

public interface NewMailInteractor {
    Observable<Unit> getOnSendAction();

    Observable<Unit> getOnDismissAction();

    Observable<AttachSource> getAttachSource();

    Observable<List<Alias>> getAliases();

    Observable<Unit> getOnAttachAction();

    Observable<Unit> getOnCloseAction();

    Observable<Unit> getOnSaveAction();

    Observable<Result<SendMessagePersistParamsImpl>> getSendParamsResult();

    void onCancel();

    Observable<CancellableCommand> getSendCommand();

    /**
     * Takes separate callbacks for the granted and denied outcomes of a permission check on the
     * given provider.
     */
    void checkPermissionsThen(AttachProvider<?> provider, Function0<Unit> granted, Function0<Unit> denied);

    void attachFiles(List<? extends MailAttacheEntry> selected, RequestCode requestCode);

    void showAttachDialog();

    void persistSendParams(SendMessagePersistParamsImpl params);

    void hideKeyboard();
}
