/*
 * Works on behalf of DefaultDataManagerImpl and runs every change through its executeCommand. A
 * payment update is written as the JSON a payment-meta push message carries, then wrapped in
 * UpdatePaymentMetaWorker's command. The filter action picks between two filter commands by
 * whether the folder id is known. It then turns the command's outcome into one listener call on
 * the main thread.
 */
package ru.pelraro.logic.content.impl;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.logic.cmd.CreateFilterCommand;
import ru.pelraro.logic.cmd.CreateFilterWithFolderCommand;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CommandCallbacks;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.mailbox.cmd.ObserveTargets;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;
import ru.pelraro.util.push.UpdatePaymentMetaWorker;

/**
 * Changes made to the stored mail items on the data manager's behalf: the payment state of a
 * letter, and the mail action that files a sender's mail into a folder.
 */
@LogConfig(logLevel = Level.D, logTag = "MailItemsHelper")
class MailItemsHelper {

    private static final Log LOG = Log.getLog(MailItemsHelper.class);

    /**
     * JSON keys of the single payment object in the stored meta. They are package-visible so that
     * other code in the package can use the same names.
     */
    static final String KEY_PAYMENT_ID = "payment_id";
    static final String KEY_TYPE = "type";
    static final String KEY_STATUS = "status";
    static final String KEY_DATE = "date";
    static final String KEY_VERSION = "version";

    private final DefaultDataManagerImpl dataManager;

    MailItemsHelper(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Stores the letter's new payments meta (a JSON array with its one payment: id, type, status,
     * the time of the change when known and the meta version) and tells the account's mail
     * observers.
     */
    void updatePaymentsMeta(String account, String messageId, String paymentId, Long dateTime,
            MailPaymentsMeta.Status status, MailPaymentsMeta.Type type, int metaVersion) {
        JSONObject meta = new JSONObject();
        try {
            meta.put(KEY_PAYMENT_ID, paymentId);
            // A null type or status is put as null, and org.json's put removes the key for a null
            // value, so the key is simply absent from the object.
            meta.put(KEY_TYPE, type == null ? null : type.name());
            meta.put(KEY_STATUS, status == null ? null : status.name());
            if (dateTime != null) {
                // The date is written only when it is known, so a missing date never turns into
                // zero.
                meta.put(KEY_DATE, dateTime.longValue());
            }
            meta.put(KEY_VERSION, metaVersion);
        } catch (JSONException e) {
            // If building the object fails, the update is dropped after logging and no command
            // runs.
            LOG.e("Unable to write payments meta of " + messageId, e);
            return;
        }
        // The meta is always a one-element array. For example, paymentId "p1" with null type, null
        // status, no date and version 2 gives an array whose only object holds payment_id "p1" and
        // version 2.
        String paymentsMeta = new JSONArray().put(meta).toString();
        // The account and message id travel in the push message next to the JSON. The data
        // manager's executor runs the wrapped command.
        dataManager.executeCommand(new UpdatePaymentMetaWorker.UpdateMetaWrapCommand(dataManager.getApplication(),
                new UpdatePaymentMetaPushMessage(account, messageId, paymentsMeta)));
    }

    /**
     * Files the sender's mail by a new filter: into the folder {@code filterId} when the account
     * has it, otherwise into a new folder named {@code filterDestinationName}. The filter is also
     * applied to the sender's mail already in the inbox. The listener hears on the main thread
     * whether the filter was made.
     */
    void performAction(MailboxContentOps ops, String email, long filterId, String filterDestinationName,
            final MailContentService.VoidResultListener listener) {
        Application application = dataManager.getApplication();
        // The filter matches one sender and is also applied to the inbox. The params always carry
        // filterId; which command uses them is decided below.
        FilterParameters params = new FilterParameters.Builder()
                .setFromEmails(Collections.singletonList(email))
                .setFolderId(filterId)
                .setApplyToFolderId(MailBoxFolder.ID_INBOX)
                .build();
        // A folder id the manager knows gets a plain filter. Otherwise
        // CreateFilterWithFolderCommand is used, which also takes the new folder's name and is
        // assignable to CreateFilterCommand.
        CreateFilterCommand command = dataManager.isFolderKnown(filterId)
                ? new CreateFilterCommand(application, ops, params)
                : new CreateFilterWithFolderCommand(application, ops, params, filterDestinationName);
        // Callbacks are observed on the main thread, so the listener may touch the UI directly.
        dataManager.executeCommand(command).observe(ObserveTargets.mainThread(), new CommandCallbacks.CommandCallback<Object>() {
            @Override
            public void onDone(Object result) {
                // Only a result that statusOK accepts counts as success. Any other result, a
                // cancel or an exception each end in onError, so every outcome maps to exactly one
                // listener call.
                if (NetworkCommand.statusOK(result)) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onCancelled() {
                listener.onError();
            }

            @Override
            public void onError(Exception e) {
                listener.onError();
            }
        });
    }
}
