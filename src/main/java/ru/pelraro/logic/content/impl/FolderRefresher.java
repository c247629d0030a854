/*
 * Builds a LoadMailsCommand from the ops' login and folder id as they are when the command is
 * made. The ops must have a profile, since getProfile() is dereferenced directly.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.logic.content.ContentRefresher;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.sync.LoadMailsCommand;
import ru.pelraro.mailbox.cmd.Command;

/**
 * The background refresh of an account: the first page of the folder the user was in is loaded
 * from the server again.
 */
class FolderRefresher implements ContentRefresher {

    @Override
    public Command<?, ?> createCommand(Context context, MailboxContentOps ops) {
        return new LoadMailsCommand(context, ops.getProfile().getLogin(), ops.getFolderId());
    }
}
