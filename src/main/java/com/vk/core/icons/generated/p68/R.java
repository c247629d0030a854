package com.vk.core.icons.generated.p68;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_arrow_right_outline_24 = 2131232596;
        public static final int vk_icon_calendar_outline_28 = 2131232724;
        public static final int vk_icon_donate_circle_fill_yellow_28 = 2131233199;
        public static final int vk_icon_download_12 = 2131233221;
        public static final int vk_icon_dropdown_outline_16 = 2131233242;
        public static final int vk_icon_logo_old_vk_20 = 2131233685;
        public static final int vk_icon_logo_vk_24 = 2131233709;
        public static final int vk_icon_logo_vkid_right_composite_20 = 2131233741;
        public static final int vk_icon_message_outline_shadow_28 = 2131233837;
        public static final int vk_icon_microphone_shadow_28 = 2131233863;
        public static final int vk_icon_narrative_outline_20 = 2131233965;
        public static final int vk_icon_palette_48 = 2131234048;
        public static final int vk_icon_playlist_outline_28 = 2131234197;
        public static final int vk_icon_profile_28 = 2131234228;
        public static final int vk_icon_question_outline_28 = 2131234238;
        public static final int vk_icon_replay_48 = 2131234276;
        public static final int vk_icon_tshirt_outline_24 = 2131234573;
        public static final int vk_icon_user_check_16 = 2131234619;
        public static final int vk_icon_user_microphone_badge_outline_28 = 2131234629;
        public static final int vk_icon_vinyl_outline_24 = 2131234722;
        public static final int vk_icon_vk_pay_checkout_ic_jcb = 2131234731;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
