/*
 * A stateless check. It avoids a reload only when some folder's id equals ID_INBOX, found in one
 * pass that stops at the first match.
 */
package ru.pelraro.logic.content.impl;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Tells whether an account's cached folder list is usable: a list that is empty or has no inbox
 * was not loaded (or only partly) and must be loaded again from the server.
 */
class FolderListValidator {

    boolean needsReload(List<MailBoxFolder> folders) {
        if (folders == null || folders.isEmpty()) {
            return true;
        }
        for (MailBoxFolder folder : folders) {
            // The null check comes first, so a folder without an id is skipped instead of failing
            // on unboxing.
            if (folder.getId() != null && folder.getId() == MailBoxFolder.ID_INBOX) {
                return false;
            }
        }
        return true;
    }
}
