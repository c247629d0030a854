/*
 * Built only through its Builder, which collects the sender addresses, the target folder, the read
 * flag and an optional folder to apply the filter to; build copies these into final fields.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a mail filter does: mail from the given addresses goes to a folder, optionally marked as
 * read; the filter may also be applied to a folder's existing mail (no folder: not applied).
 * Travels in fragment arguments, so it is Serializable.
 */
public final class FilterParameters implements Serializable {

    /**
     * A fixed version number lets instances that were serialized into arguments still be read back
     * after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Declared as ArrayList rather than List because ArrayList is Serializable and the List
     * interface is not.
     */
    private final ArrayList<String> fromEmails;
    private final long moveFolderId;
    private final boolean markAsRead;
    /**
     * Boxed so that null can mean no folder; it stays null unless setApplyToFolderId is called.
     */
    private final Long applyToFolderId;

    private FilterParameters(Builder builder) {
        // The copy means later changes to the list passed to the builder never reach this
        // instance; a null list set on the builder throws NullPointerException here.
        fromEmails = new ArrayList<>(builder.fromEmails);
        // A folder id that was never set stays 0.
        moveFolderId = builder.folderId;
        markAsRead = builder.markAsRead;
        applyToFolderId = builder.applyToFolderId;
    }

    public List<String> getFromEmails() {
        return fromEmails;
    }

    public long getMoveFolderId() {
        return moveFolderId;
    }

    public boolean isMarkAsRead() {
        return markAsRead;
    }

    /**
     * The folder whose mail the filter is also applied to, or null.
     */
    public Long getApplyToFolderId() {
        return applyToFolderId;
    }

    public static final class Builder {
        private List<String> fromEmails = new ArrayList<>();
        private long folderId;
        private boolean markAsRead;
        private Long applyToFolderId;

        public Builder setFromEmails(List<String> fromEmails) {
            this.fromEmails = fromEmails;
            return this;
        }

        public Builder setFolderId(long folderId) {
            this.folderId = folderId;
            return this;
        }

        public Builder setMarkAsRead(boolean markAsRead) {
            this.markAsRead = markAsRead;
            return this;
        }

        public Builder setApplyToFolderId(long applyToFolderId) {
            this.applyToFolderId = applyToFolderId;
            return this;
        }

        public FilterParameters build() {
            return new FilterParameters(this);
        }
    }
}
