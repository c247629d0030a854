package com.vk.core.icons.generated.p70;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_cancel_12 = 2131232747;
        public static final int vk_icon_check_circle_off_24 = 2131232801;
        public static final int vk_icon_comment_disable_outline_28 = 2131232910;
        public static final int vk_icon_comment_outline_16 = 2131232911;
        public static final int vk_icon_data_stack_lock_outline_56 = 2131232949;
        public static final int vk_icon_education_outline_24 = 2131233250;
        public static final int vk_icon_error_outline_28 = 2131233267;
        public static final int vk_icon_favorite_circle_fill_green_20 = 2131233286;
        public static final int vk_icon_live_outline_24 = 2131233611;
        public static final int vk_icon_logo_twitter_24 = 2131233700;
        public static final int vk_icon_more_outline_shadow_28 = 2131233922;
        public static final int vk_icon_more_vertical_shadow_medium_48 = 2131233928;
        public static final int vk_icon_payment_card_vertical_outline_28 = 2131234076;
        public static final int vk_icon_tag_16 = 2131234533;
        public static final int vk_icon_users_36 = 2131234655;
        public static final int vk_icon_users_outline_28 = 2131234666;
        public static final int vk_icon_video_28 = 2131234674;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
