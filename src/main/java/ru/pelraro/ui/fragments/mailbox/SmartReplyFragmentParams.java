package ru.pelraro.ui.fragments.mailbox;

/**
 * The smart reply state of a message, handed to the reply screen.
 */
public class SmartReplyFragmentParams {

    private final boolean hasSmartReply;
    private final boolean beenViewedSmartReply;
    private final boolean isLaunchFromSmartReply;
    private final boolean hasStageSmartReply;
    private final boolean isDefault;

    private SmartReplyFragmentParams(Builder builder) {
        hasSmartReply = builder.hasSmartReply;
        beenViewedSmartReply = builder.beenViewedSmartReply;
        isLaunchFromSmartReply = builder.isLaunchFromSmartReply;
        hasStageSmartReply = builder.hasStageSmartReply;
        isDefault = builder.isDefault;
    }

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
