/*
 * Carries five smart reply flags through a Parcel: the Builder makes an instance, with unset flags
 * left false, and CREATOR rebuilds it from the same five flags, so writeToParcel and
 * createFromParcel must agree on the array's order.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The smart reply state of a message, handed to the reply screen (an extra of its intent).
 */
public class SmartReplyFragmentParams implements Parcelable {

    public static final Creator<SmartReplyFragmentParams> CREATOR = new Creator<SmartReplyFragmentParams>() {
        @Override
        public SmartReplyFragmentParams createFromParcel(Parcel in) {
            // Size and index order must match the array in writeToParcel.
            boolean[] values = new boolean[5];
            // readBooleanArray fills a caller-made array and throws when the parcel holds a
            // different length, so the size is fixed at five.
            in.readBooleanArray(values);
            // Goes through the Builder, since the constructor is private and takes only a builder.
            return new Builder().setHasSmartReply(values[0]).setBeenViewedSmartReply(values[1])
                    .setIsLaunchFromSmartReply(values[2]).setHasStageSmartReply(values[3]).setIsDefault(values[4]).build();
        }

        @Override
        public SmartReplyFragmentParams[] newArray(int size) {
            return new SmartReplyFragmentParams[size];
        }
    };

    private final boolean hasSmartReply;
    private final boolean beenViewedSmartReply;
    private final boolean isLaunchFromSmartReply;
    private final boolean hasStageSmartReply;
    private final boolean isDefault;

    /**
     * Copies the builder's values, so later setter calls on the same builder leave this object
     * unchanged.
     */
    private SmartReplyFragmentParams(Builder builder) {
        hasSmartReply = builder.hasSmartReply;
        beenViewedSmartReply = builder.beenViewedSmartReply;
        isLaunchFromSmartReply = builder.isLaunchFromSmartReply;
        hasStageSmartReply = builder.hasStageSmartReply;
        isDefault = builder.isDefault;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One array holds all five flags; a new flag means changing this array, the array size in
        // CREATOR and its index reads together.
        dest.writeBooleanArray(new boolean[]{hasSmartReply, beenViewedSmartReply, isLaunchFromSmartReply, hasStageSmartReply, isDefault});
    }

    /**
     * Setters return the builder for chaining, and build can be called again to get separate
     * objects.
     */
    public static class Builder {
        private boolean hasSmartReply;
        private boolean beenViewedSmartReply;
        private boolean isLaunchFromSmartReply;
        private boolean hasStageSmartReply;
        private boolean isDefault;

        public Builder setHasSmartReply(boolean hasSmartReply) {
            this.hasSmartReply = hasSmartReply;
            return this;
        }

        public Builder setBeenViewedSmartReply(boolean beenViewedSmartReply) {
            this.beenViewedSmartReply = beenViewedSmartReply;
            return this;
        }

        public Builder setIsLaunchFromSmartReply(boolean isLaunchFromSmartReply) {
            this.isLaunchFromSmartReply = isLaunchFromSmartReply;
            return this;
        }

        public Builder setHasStageSmartReply(boolean hasStageSmartReply) {
            this.hasStageSmartReply = hasStageSmartReply;
            return this;
        }

        public Builder setIsDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public SmartReplyFragmentParams build() {
            return new SmartReplyFragmentParams(this);
        }
    }
}
