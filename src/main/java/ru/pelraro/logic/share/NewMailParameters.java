package ru.pelraro.logic.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * What a new mail starts from, handed to the write screen in the extra "extra_new_mail_params":
 * the header of the mail that it answers or forwards.
 */
public class NewMailParameters implements Parcelable, Serializable {

    private static final long serialVersionUID = 4019532212355472713L;

    private final HeaderInfo headerInfo;

    private NewMailParameters(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    /** The header of the mail answered or forwarded, or null for a new mail. */
    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(headerInfo, flags);
    }

    public static final Creator<NewMailParameters> CREATOR = new Creator<NewMailParameters>() {
        @Override
        public NewMailParameters createFromParcel(Parcel source) {
            return new NewMailParameters(source.<HeaderInfo>readParcelable(HeaderInfo.class.getClassLoader()));
        }

        @Override
        public NewMailParameters[] newArray(int size) {
            return new NewMailParameters[size];
        }
    };

    public static class Builder {
        private HeaderInfo headerInfo;

        public Builder setHeaderInfo(HeaderInfo headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public NewMailParameters build() {
            return new NewMailParameters(headerInfo);
        }
    }
}
