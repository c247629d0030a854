/*
 * Describes a search request that screens hand to one another through a Parcel, carried as Java
 * serialization of the whole object. The factory methods set searchText together with the field
 * that marks the kind of search. equals and hashCode cover all five fields, so two requests are
 * equal only when every part matches.
 */
package ru.pelraro.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What to search for: free text, or mails from one sender (optionally with attachments only), or
 * the contents of a virtual folder. An optional folder limits the search. searchText is never empty
 * for the searches the factory methods build, so they are always loaded.
 */
public class MailboxSearch implements Serializable, Parcelable {

    private String searchText;
    private String from;
    private boolean withAttachments;
    /**
     * -1 marks a search that is not for a virtual folder; isVirtualFolderSearch treats any value
     * of 0 or more as one.
     */
    private long virtualFolderId = -1L;
    /**
     * Serialized along with the search when set, so Java serialization needs MailBoxFolder to be
     * Serializable.
     */
    private MailBoxFolder mailBoxFolder;

    public MailboxSearch() {
    }

    public MailboxSearch(String searchText) {
        this.searchText = searchText;
    }

    public static MailboxSearch createSearchForFrom(String from) {
        // The sender's address doubles as the search text, so the search carries text as well as a
        // sender filter.
        MailboxSearch search = new MailboxSearch(from);
        search.from = from;
        return search;
    }

    public static MailboxSearch createSearchForFromWithAttachments(String from) {
        // Built on createSearchForFrom, so searchText and from both hold the sender.
        MailboxSearch search = createSearchForFrom(from);
        search.withAttachments = true;
        return search;
    }

    /** The search's text is the virtual folder's id. */
    public static MailboxSearch createSearchForVirtualFolder(long folderId) {
        // E.g. folder 42 gives search text "42" and virtualFolderId 42.
        MailboxSearch search = new MailboxSearch(String.valueOf(folderId));
        search.virtualFolderId = folderId;
        return search;
    }

    public String getSearchText() { return searchText; }
    public void setSearchText(String searchText) { this.searchText = searchText; }
    public String getFrom() { return from; }
    public boolean isWithAttachments() { return withAttachments; }
    public long getVirtualFolderId() { return virtualFolderId; }
    public boolean isVirtualFolderSearch() { return virtualFolderId >= 0; }
    public MailBoxFolder getMailBoxFolder() { return mailBoxFolder; }
    public void setMailBoxFolder(MailBoxFolder mailBoxFolder) { this.mailBoxFolder = mailBoxFolder; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MailboxSearch)) {
            return false;
        }
        MailboxSearch other = (MailboxSearch) o;
        // Compares the primitive fields first, then the objects with Objects.equals, where two
        // nulls count as equal.
        return withAttachments == other.withAttachments && virtualFolderId == other.virtualFolderId
                && java.util.Objects.equals(searchText, other.searchText)
                && java.util.Objects.equals(from, other.from)
                && java.util.Objects.equals(mailBoxFolder, other.mailBoxFolder);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(searchText, from, withAttachments, virtualFolderId, mailBoxFolder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, folder included, goes into the parcel by Java serialization, and
        // createFromParcel casts it back.
        dest.writeSerializable(this);
    }

    public static final Creator<MailboxSearch> CREATOR = new Creator<MailboxSearch>() {
        @Override
        public MailboxSearch createFromParcel(Parcel source) {
            return (MailboxSearch) source.readSerializable();
        }

        @Override
        public MailboxSearch[] newArray(int size) {
            return new MailboxSearch[size];
        }
    };
}
