package com.vk.core.icons.generated.p39;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_chevron_down_24=0x7f080843;
        public static final int vk_icon_chevron_right_circle_outline_28=0x7f080850;
        public static final int vk_icon_chevron_right_outline_36=0x7f080853;
        public static final int vk_icon_error_circle_outline_20=0x7f0809ef;
        public static final int vk_icon_flip_horizontal_20=0x7f080a30;
        public static final int vk_icon_forward_15_24=0x7f080a44;
        public static final int vk_icon_home_outline_24=0x7f080acf;
        public static final int vk_icon_link_24=0x7f080b25;
        public static final int vk_icon_logo_vk_16=0x7f080bab;
        public static final int vk_icon_logo_vk_video_color_56=0x7f080bc6;
        public static final int vk_icon_logo_vk_video_color_with_text_24h=0x7f080bc9;
        public static final int vk_icon_message_outline_24=0x7f080c29;
        public static final int vk_icon_money_request_circle_fill_blue_28=0x7f080c64;
        public static final int vk_icon_pause_20=0x7f080d08;
        public static final int vk_icon_phone_outline_56=0x7f080d3f;
        public static final int vk_icon_play_cards_2_outline_28=0x7f080d82;
        public static final int vk_icon_playlist_cached_36=0x7f080d94;
        public static final int vk_icon_recent_outline_28=0x7f080dcb;
        public static final int vk_icon_refresh_outline_28=0x7f080dcf;
        public static final int vk_icon_screencast_outline_28=0x7f080e12;
        public static final int vk_icon_share_outline_24=0x7f080e46;
        public static final int vk_icon_vmoji_outline_24=0x7f080fb1;
        public static final int vk_icon_windows_device_outline_56=0x7f080fd7;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
