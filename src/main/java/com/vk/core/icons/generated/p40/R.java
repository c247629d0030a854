package com.vk.core.icons.generated.p40;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_16_circle_outline_24=0x7f0806fb;
        public static final int vk_icon_arrow_uturn_left_outline_28=0x7f080765;
        public static final int vk_icon_camera_off_outline_56=0x7f0807e2;
        public static final int vk_icon_comment_outline_shadow_medium_48=0x7f080894;
        public static final int vk_icon_door_arrow_left_outline_24=0x7f0809bf;
        public static final int vk_icon_fire_outline_28=0x7f080a21;
        public static final int vk_icon_image_filter_16=0x7f080ae1;
        public static final int vk_icon_inbox_outline_28=0x7f080ae9;
        public static final int vk_icon_lightbulb_outline_36=0x7f080b0a;
        public static final int vk_icon_logo_birthday_with_text=0x7f080b6b;
        public static final int vk_icon_logo_vk_color_28=0x7f080bba;
        public static final int vk_icon_market_add_badge_outline_28=0x7f080be9;
        public static final int vk_icon_memory_card_32=0x7f080c01;
        public static final int vk_icon_phone_outline_20=0x7f080d3b;
        public static final int vk_icon_pic_unicorn_48=0x7f080d48;
        public static final int vk_icon_podcasts_outline_36=0x7f080d9f;
        public static final int vk_icon_recent_circle_fill_yellow_20=0x7f080dc8;
        public static final int vk_icon_services_outline_28=0x7f080e35;
        public static final int vk_icon_skip_forward_20=0x7f080e56;
        public static final int vk_icon_volume_circle_fill_gray_28=0x7f080fbb;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
