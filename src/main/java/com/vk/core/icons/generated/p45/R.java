package com.vk.core.icons.generated.p45;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_app_services_24 = 0x7F080739;
        public static final int vk_icon_arrow_up_outline_28 = 0x7F08075F;
        public static final int vk_icon_attach_circle_large_48 = 0x7F080778;
        public static final int vk_icon_bill_separated_outline_28 = 0x7F080790;
        public static final int vk_icon_chevron_left_16 = 0x7F080846;
        public static final int vk_icon_copy_outline_20 = 0x7F0808A4;
        public static final int vk_icon_download_outline_56 = 0x7F0809CF;
        public static final int vk_icon_flip_vertical_20 = 0x7F080A32;
        public static final int vk_icon_followers_outline_20 = 0x7F080A3E;
        public static final int vk_icon_location_outline_24 = 0x7F080B54;
        public static final int vk_icon_logo_viber_color_28 = 0x7F080BA8;
        public static final int vk_icon_logo_vk_connect_24 = 0x7F080BBF;
        public static final int vk_icon_message_add_badge_outline_28 = 0x7F080C18;
        public static final int vk_icon_message_unread_circle_fill_gray_28 = 0x7F080C34;
        public static final int vk_icon_money_transfer_outline_32 = 0x7F080C74;
        public static final int vk_icon_motorcycle_outline_28 = 0x7F080C8C;
        public static final int vk_icon_newsfeed_36 = 0x7F080CD0;
        public static final int vk_icon_newsfeed_outline_20 = 0x7F080CD2;
        public static final int vk_icon_notebook_16 = 0x7F080CDE;
        public static final int vk_icon_phone_wave_outline_shadow_large_48 = 0x7F080D42;
        public static final int vk_icon_play_button_stroke_40 = 0x7F080D81;
        public static final int vk_icon_replay_15_24 = 0x7F080DDD;
        public static final int vk_icon_repost_12 = 0x7F080DF6;
        public static final int vk_icon_thumbs_up_outline_20 = 0x7F080F02;
        public static final int vk_icon_unpin_24 = 0x7F080F1D;
        public static final int vk_icon_view_outline_28 = 0x7F080F9F;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
