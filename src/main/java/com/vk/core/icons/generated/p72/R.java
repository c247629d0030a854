package com.vk.core.icons.generated.p72;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_advertising_16 = 2131232541;
        public static final int vk_icon_archive_outline_20 = 2131232582;
        public static final int vk_icon_arrow_right_outline_28 = 2131232597;
        public static final int vk_icon_badge_vk_pay_14 = 2131232646;
        public static final int vk_icon_compass_outline_20 = 2131232924;
        public static final int vk_icon_error_circle_outline_32 = 2131233266;
        public static final int vk_icon_gesture_off_outline_shadow_large_48 = 2131233377;
        public static final int vk_icon_globe_cross_outline_20 = 2131233415;
        public static final int vk_icon_heart_lock_16 = 2131233456;
        public static final int vk_icon_home_outline_36 = 2131233489;
        public static final int vk_icon_lightbulb_star_outline_20 = 2131233547;
        public static final int vk_icon_like_24_white = 2131233554;
        public static final int vk_icon_logo_vk_28 = 2131233711;
        public static final int vk_icon_logo_vkid_right_composite_24 = 2131233742;
        public static final int vk_icon_message_outline_36 = 2131233835;
        public static final int vk_icon_more_28 = 2131233916;
        public static final int vk_icon_narrative_outline_24 = 2131233966;
        public static final int vk_icon_pause_32 = 2131234059;
        public static final int vk_icon_play_button_64 = 2131234176;
        public static final int vk_icon_robot_outline_24 = 2131234301;
        public static final int vk_icon_tshirt_outline_28 = 2131234574;
        public static final int vk_icon_videocam_slash_shadow_24 = 2131234709;
        public static final int vk_icon_wifi_outline_56 = 2131234769;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
