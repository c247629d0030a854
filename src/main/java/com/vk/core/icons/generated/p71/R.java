package com.vk.core.icons.generated.p71;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_archive_outline_56 = 2131232585;
        public static final int vk_icon_attach_outline_large_48 = 2131232634;
        public static final int vk_icon_brush_outline_16 = 2131232697;
        public static final int vk_icon_checkbox_off_overlay_40 = 2131232825;
        public static final int vk_icon_coins_24 = 2131232892;
        public static final int vk_icon_compass_outline_56 = 2131232926;
        public static final int vk_icon_crop_outline_shadow_large_48 = 2131232939;
        public static final int vk_icon_flash_outline_shadow_large_48 = 2131233326;
        public static final int vk_icon_globe_cross_outline_56 = 2131233416;
        public static final int vk_icon_list_check_outline_28 = 2131233593;
        public static final int vk_icon_lock_outline_24 = 2131233631;
        public static final int vk_icon_money_circle_outline_24 = 2131233886;
        public static final int vk_icon_music_outline_44 = 2131233949;
        public static final int vk_icon_newsfeed_slash_outline_20 = 2131234007;
        public static final int vk_icon_notebook_check_outline_36 = 2131234019;
        public static final int vk_icon_paint_roller_outline_24 = 2131234045;
        public static final int vk_icon_pin_16 = 2131234137;
        public static final int vk_icon_place_circle_fill_gray_48 = 2131234158;
        public static final int vk_icon_text_live_outline_56 = 2131234552;
        public static final int vk_icon_touch_id_outline_28 = 2131234569;
        public static final int vk_icon_volume_24 = 2131234744;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
