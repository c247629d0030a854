package com.vk.core.icons.generated.p69;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_block_outline_28 = 2131232663;
        public static final int vk_icon_check_box_off_24 = 2131232786;
        public static final int vk_icon_coffee_steam_outline_28 = 2131232890;
        public static final int vk_icon_favorite_circle_fill_yellow_20 = 2131233288;
        public static final int vk_icon_globe_outline_24 = 2131233418;
        public static final int vk_icon_grid_of_three_16 = 2131233432;
        public static final int vk_icon_lifebuoy_outline_24 = 2131233541;
        public static final int vk_icon_link_circle_filled_24 = 2131233575;
        public static final int vk_icon_logo_live_28 = 2131233668;
        public static final int vk_icon_online_16 = 2131234037;
        public static final int vk_icon_recent_16 = 2131234246;
        public static final int vk_icon_services_outline_36 = 2131234358;
        public static final int vk_icon_smartphone_outline_28 = 2131234406;
        public static final int vk_icon_stars_filled_20 = 2131234474;
        public static final int vk_icon_user_slash_outline_20 = 2131234638;
        public static final int vk_icon_users_circle_fill_yellow_28 = 2131234663;
        public static final int vk_icon_work_outline_20 = 2131234777;
        public static final int vk_icon_zero_ruble_outline_28 = 2131234798;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
