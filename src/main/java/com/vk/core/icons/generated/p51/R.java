package com.vk.core.icons.generated.p51;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_add_square_outline_24 = 0x7F08071B;
        public static final int vk_icon_camera_outline_48 = 0x7F0807E7;
        public static final int vk_icon_checkbox_on_overlay_40 = 0x7F08083A;
        public static final int vk_icon_chevron_left_outline_28 = 0x7F08084A;
        public static final int vk_icon_circle_outline_shadow_large_48 = 0x7F08085C;
        public static final int vk_icon_error_circle_32 = 0x7F0809EC;
        public static final int vk_icon_fire_verified_16 = 0x7F080A24;
        public static final int vk_icon_gift_outline_32 = 0x7F080A7F;
        public static final int vk_icon_image_format_32 = 0x7F080AE5;
        public static final int vk_icon_like_outline_24 = 0x7F080B1D;
        public static final int vk_icon_list_hand_alt_28 = 0x7F080B3B;
        public static final int vk_icon_menu_outline_28 = 0x7F080C10;
        public static final int vk_icon_message_heart_28 = 0x7F080C26;
        public static final int vk_icon_more_horizontal_24 = 0x7F080C7E;
        public static final int vk_icon_music_mic_16 = 0x7F080C92;
        public static final int vk_icon_notebook_outline_stories_24 = 0x7F080CE6;
        public static final int vk_icon_phone_outgoing_16 = 0x7F080D3A;
        public static final int vk_icon_poll_32 = 0x7F080DA2;
        public static final int vk_icon_services_24 = 0x7F080E2B;
        public static final int vk_icon_stop_24 = 0x7F080EB9;
        public static final int vk_icon_tear_off_flyer_outline_24 = 0x7F080EED;
        public static final int vk_icon_undo_outline_shadow_large_48 = 0x7F080F15;
        public static final int vk_icon_wheel_outline_20 = 0x7F080FCE;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
