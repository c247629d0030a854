/*
 * An immutable value that Gson turns into the JSON payload of a DROP_MAIL_CATEGORY action;
 * promotional chooses which column the local change clears.
 */
package ru.pelraro.logic.content.sync;

/**
 * Parameters of a category drop queued as a sync action: the mail with the given uid leaves its
 * promotional (or other) category.
 */
public class DropCategoryParams {
    private final boolean promotional;
    private final String uid;

    public DropCategoryParams(boolean promotional, String uid) {
        this.promotional = promotional;
        this.uid = uid;
    }

    public boolean isPromotional() {
        return promotional;
    }

    public String getUid() {
        return uid;
    }
}
