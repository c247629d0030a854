package com.vk.core.icons.generated.p74;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_3_circle_fill_bronze_20 = 2131232511;
        public static final int vk_icon_app_covid_24 = 2131232562;
        public static final int vk_icon_artist_24 = 2131232628;
        public static final int vk_icon_cancel_16 = 2131232748;
        public static final int vk_icon_check_circle_fill_green_20 = 2131232796;
        public static final int vk_icon_chevron_back_28 = 2131232832;
        public static final int vk_icon_chevron_left_24 = 2131232839;
        public static final int vk_icon_education_outline_28 = 2131233251;
        public static final int vk_icon_live_outline_28 = 2131233612;
        public static final int vk_icon_logo_twitter_28 = 2131233701;
        public static final int vk_icon_message_check_outline_20 = 2131233820;
        public static final int vk_icon_message_request_circle_fill_blue_28 = 2131233842;
        public static final int vk_icon_palette_outline_16 = 2131234050;
        public static final int vk_icon_phone_16 = 2131234090;
        public static final int vk_icon_phone_add_outline_24 = 2131234095;
        public static final int vk_icon_smile_sticky_circle_outline_shadow_large_48 = 2131234421;
        public static final int vk_icon_speedometer_middle_outline_color_56 = 2131234445;
        public static final int vk_icon_storefront_outline_24 = 2131234491;
        public static final int vk_icon_switch_outline_28 = 2131234527;
        public static final int vk_icon_vk_pay_logo_72 = 2131234732;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
