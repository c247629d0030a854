/*
 * Welcome screen icons, each pairing a drawable resource with a flag for whether the icon
 * container needs a background; only the two WITH_BG constants set the flag.
 */
package ru.pelraro.ui.auth.welcome;

import com.my.mail.R;

public enum IconType {

    SMALL_MOBILE(R.drawable.welcome_small_mobile_icon, false),

    BIG_MOBILE(R.drawable.welcome_big_mobile_icon, false),

    MESSAGES_FOCUS(R.drawable.welcome_messages_focus_icon, false),

    MESSAGES_OUT_FOCUS(R.drawable.welcome_messages_out_focus_icon, false),

    MESSAGES_FOCUS_WITH_BG(R.drawable.welcome_messages_focus_icon_with_bg, true),

    MESSAGES_OUT_FOCUS_WITH_BG(R.drawable.welcome_messages_out_focus_icon_with_bg, true);

    private final int mResId;
    /**
     * When true, WelcomeLoginFragment.showIcon colors the container and shows the white arc.
     */
    private final boolean mIsNeedContainerIconBg;

    IconType(int resId, boolean isNeedContainerIconBg) {
        mResId = resId;
        mIsNeedContainerIconBg = isNeedContainerIconBg;
    }

    public int getResId() {
        return mResId;
    }

    public boolean isNeedContainerIconBg() {
        return mIsNeedContainerIconBg;
    }
}
