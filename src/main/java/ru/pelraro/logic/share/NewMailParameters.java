/*
 * Carries the starting data of a new mail between screens. The Builder collects an optional header
 * and the attachments, and build() passes them to the private constructor. The object can travel
 * as a Parcelable or as a Serializable. In the parcel form the header is written as a parcelable
 * and the attachment list as one serializable value, and CREATOR reads them back in that same
 * order.
 */
package ru.pelraro.logic.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailAttacheEntry;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * What a new mail starts from, handed to the write screen in the extra "extra_new_mail_params":
 * the header of the mail that it answers or forwards, and the files that it attaches.
 */
public class NewMailParameters implements Parcelable, Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 4019532212355472713L;

    private final HeaderInfo headerInfo;
    /**
     * Declared as ArrayList rather than List because writeToParcel writes it as one Serializable
     * and CREATOR casts it back to ArrayList.
     */
    private final ArrayList<MailAttacheEntry> attachments;

    private NewMailParameters(HeaderInfo headerInfo, ArrayList<MailAttacheEntry> attachments) {
        this.headerInfo = headerInfo;
        this.attachments = attachments;
    }

    /** The header of the mail answered or forwarded, or null for a new mail. */
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<MailAttacheEntry> getAttachments() {
        return attachments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Header first, then attachments; createFromParcel must read them in this order or the
        // parcel is misread.
        dest.writeParcelable(headerInfo, flags);
        dest.writeSerializable(attachments);
    }

    public static final Creator<NewMailParameters> CREATOR = new Creator<NewMailParameters>() {
        @Override
        @SuppressWarnings("unchecked")
        public NewMailParameters createFromParcel(Parcel source) {
            // HeaderInfo's class loader is passed so the parcelable class can be resolved when
            // unmarshalling; the list cast is unchecked.
            return new NewMailParameters(source.<HeaderInfo>readParcelable(HeaderInfo.class.getClassLoader()),
                    (ArrayList<MailAttacheEntry>) source.readSerializable());
        }

        @Override
        public NewMailParameters[] newArray(int size) {
            return new NewMailParameters[size];
        }
    };

    public static class Builder {
        private HeaderInfo headerInfo;
        /**
         * Attachments keep the order of addAttachment calls, and duplicates are kept.
         */
        private final ArrayList<MailAttacheEntry> attachments = new ArrayList<>();

        public Builder setHeaderInfo(HeaderInfo headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public Builder addAttachment(MailAttacheEntry attachment) {
            attachments.add(attachment);
            return this;
        }

        /**
         * The built object shares this builder's attachment list; a header that was never set
         * stays null.
         */
        public NewMailParameters build() {
            return new NewMailParameters(headerInfo, attachments);
        }
    }
}
