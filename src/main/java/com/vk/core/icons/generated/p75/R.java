package com.vk.core.icons.generated.p75;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_0_circle_outline_24 = 2131232506;
        public static final int vk_icon_ball_outline_24 = 2131232647;
        public static final int vk_icon_check_circle_32 = 2131232791;
        public static final int vk_icon_check_square_outline_shadow_medium_48 = 2131232824;
        public static final int vk_icon_discussions_32 = 2131233176;
        public static final int vk_icon_donate_outline_28 = 2131233201;
        public static final int vk_icon_download_outline_shadow_large_48 = 2131233232;
        public static final int vk_icon_duration_outline_shadow_large_48 = 2131233244;
        public static final int vk_icon_live_clock_badge_outline_24 = 2131233608;
        public static final int vk_icon_lock_outline_28 = 2131233632;
        public static final int vk_icon_logo_instagram_stories_color_28 = 2131233667;
        public static final int vk_icon_money_circle_outline_28 = 2131233887;
        public static final int vk_icon_paint_roller_outline_28 = 2131234046;
        public static final int vk_icon_play_next_24 = 2131234187;
        public static final int vk_icon_repost_circle_fill_green_20 = 2131234298;
        public static final int vk_icon_rss_circle_fill_yellow_28 = 2131234311;
        public static final int vk_icon_smile_beautify_slash_outline_shadow_large_48 = 2131234412;
        public static final int vk_icon_spinner_16 = 2131234448;
        public static final int vk_icon_user_circle_outline_36 = 2131234625;
        public static final int vk_icon_user_outline_20 = 2131234635;
        public static final int vk_icon_volume_alt_outline_shadow_large_48 = 2131234746;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
