/*
 * Restricts the account prefetch to a fixed set of mail ids. It overrides the parent's candidate
 * lookup so that the lookup returns the list given at construction, whatever login it is asked
 * about.
 */
package ru.pelraro.logic.cmd.prefetch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailboxContentOps;

/**
 * Loads ahead the contents of the given mails of the account (the rows a mail list shows) whose
 * content is not stored yet, so that they open at once. The OK status carries the number of
 * contents loaded.
 */
public class PrefetchMessagesCommand extends PrefetchAccountCommand {

    private final List<String> messageIds;

    public PrefetchMessagesCommand(Context context, MailboxContentOps ops, List<String> messageIds) {
        super(context, ops, null);
        // A copy, so later changes to the caller's list do not change what this command loads; a
        // null list throws NullPointerException here.
        this.messageIds = new ArrayList<>(messageIds);
    }

    @Override
    protected List<String> candidateIds(String login) {
        return messageIds;
    }
}
