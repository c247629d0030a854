/*
 * Holds a thread's id, folder id, last message id, and flagged and unread states in final fields,
 * and carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order, because a Parcel carries no field
 * names.
 */
package ru.pelraro.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** What the thread screen needs of a thread: where it is, its ids and its flags. */
public class ThreadModel implements Parcelable {

    private final String mailThreadId;
    private final long folderId;
    private final String lastMessageId;
    private final boolean flagged;
    private final boolean unread;

    public ThreadModel(String mailThreadId, long folderId, String lastMessageId, boolean flagged, boolean unread) {
        this.mailThreadId = mailThreadId;
        this.folderId = folderId;
        this.lastMessageId = lastMessageId;
        this.flagged = flagged;
        this.unread = unread;
    }

    protected ThreadModel(Parcel in) {
        mailThreadId = in.readString();
        folderId = in.readLong();
        lastMessageId = in.readString();
        // Booleans travel as ints, so any non-zero value reads back as true, matching the 1 that
        // writeToParcel writes.
        flagged = in.readInt() != 0;
        unread = in.readInt() != 0;
    }

    public String getMailThreadId() { return mailThreadId; }
    public long getFolderId() { return folderId; }
    public String getLastMessageId() { return lastMessageId; }
    public boolean isFlagged() { return flagged; }
    public boolean isUnread() { return unread; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailThreadId);
        dest.writeLong(folderId);
        dest.writeString(lastMessageId);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(unread ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Nothing written needs special handling, such as file descriptors, so no content flags
        // are set.
        return 0;
    }

    /**
     * The Android platform looks up the Creator by this exact field name to rebuild instances from
     * a Parcel.
     */
    public static final Creator<ThreadModel> CREATOR = new Creator<ThreadModel>() {
        @Override
        public ThreadModel createFromParcel(Parcel in) {
            return new ThreadModel(in);
        }

        @Override
        public ThreadModel[] newArray(int size) {
            return new ThreadModel[size];
        }
    };
}
