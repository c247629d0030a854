package com.vk.core.icons.generated.p47;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_apple_tv_shadow_large_48 = 0x7F080743;
        public static final int vk_icon_compass_circle_fill_purple_28 = 0x7F08089A;
        public static final int vk_icon_dismiss_24 = 0x7F08099C;
        public static final int vk_icon_done_24 = 0x7F0809B5;
        public static final int vk_icon_done_circle_16 = 0x7F0809B8;
        public static final int vk_icon_error_circle_outline_28 = 0x7F0809F1;
        public static final int vk_icon_fire_verified_12 = 0x7F080A23;
        public static final int vk_icon_incognito_filled_16 = 0x7F080AEB;
        public static final int vk_icon_info_24 = 0x7F080AEE;
        public static final int vk_icon_like_outline_20 = 0x7F080B1C;
        public static final int vk_icon_logo_skype_color_28 = 0x7F080B9D;
        public static final int vk_icon_logo_whatsapp_color_28 = 0x7F080BD2;
        public static final int vk_icon_menu_outline_24 = 0x7F080C0F;
        public static final int vk_icon_microphone_outline_56 = 0x7F080C45;
        public static final int vk_icon_pause_28 = 0x7F080D0A;
        public static final int vk_icon_tear_off_flyer_outline_20 = 0x7F080EEC;
        public static final int vk_icon_users_circle_fill_blue_28 = 0x7F080F65;
        public static final int vk_icon_write_rectangle_stack_outline_shadow_large_48 = 0x7F080FE8;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
