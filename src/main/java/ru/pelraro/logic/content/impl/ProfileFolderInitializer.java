/*
 * Captures the manager, folder id and profile at construction and applies them only when apply()
 * is called. The profile only gates the change and is never put on the session here.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * Puts the data manager's session on the folder a newly selected account opens with. It runs
 * before the account is applied, so the folder is set on the session directly: selecting it
 * through the data manager would act on the account being left. No account, no change.
 */
class ProfileFolderInitializer {

    private final CommonDataManager dataManager;
    private final long folderId;
    private final MailboxProfile profile;

    ProfileFolderInitializer(CommonDataManager dataManager, long folderId, MailboxProfile profile) {
        this.dataManager = dataManager;
        this.folderId = folderId;
        this.profile = profile;
    }

    void apply() {
        if (profile != null) {
            // setFolderId also marks the session as needing a background sync.
            dataManager.getProfileSession().setFolderId(folderId);
        }
    }
}
