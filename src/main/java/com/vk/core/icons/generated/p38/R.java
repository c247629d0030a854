package com.vk.core.icons.generated.p38;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_box_circle_fill_blue_28=0x7f0807ae;
        public static final int vk_icon_cancel_alt_outline_28=0x7f0807f0;
        public static final int vk_icon_chevron_outline_12=0x7f08084c;
        public static final int vk_icon_clip_circle_fill_violet_20=0x7f080861;
        public static final int vk_icon_clock_12=0x7f080865;
        public static final int vk_icon_coins_12=0x7f08087b;
        public static final int vk_icon_compass_circle_fill_purple_56=0x7f08089b;
        public static final int vk_icon_favorite_shadow_medium_48=0x7f080a10;
        public static final int vk_icon_image_filter_outline_24=0x7f080ae3;
        public static final int vk_icon_list_add_outline_20=0x7f080b36;
        public static final int vk_icon_logo_apple_16=0x7f080b69;
        public static final int vk_icon_logo_mcdonalds_28=0x7f080b89;
        public static final int vk_icon_mail_circle_fill_blue_28=0x7f080bdf;
        public static final int vk_icon_messages_circle_fill_gray_28=0x7f080c3a;
        public static final int vk_icon_music_mic_outline_36=0x7f080c97;
        public static final int vk_icon_music_outline_32=0x7f080c9b;
        public static final int vk_icon_notebook_check_outline_24=0x7f080ce1;
        public static final int vk_icon_play_circle_fill_pink_16=0x7f080d87;
        public static final int vk_icon_rouble_circle_fill_blue_20=0x7f080e02;
        public static final int vk_icon_search_outline_28=0x7f080e1f;
        public static final int vk_icon_skip_next_28=0x7f080e59;
        public static final int vk_icon_ticket_outline_28=0x7f080f06;
        public static final int vk_icon_user_28=0x7f080f2b;
        public static final int vk_icon_user_added_outline_28=0x7f080f37;
        public static final int vk_icon_user_circle_outline_20=0x7f080f3e;
        public static final int vk_icon_video_circle_outline_20=0x7f080f77;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
