package com.vk.core.icons.generated.p43;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_cancel_shadow_16=0x7f0807fc;
        public static final int vk_icon_chevron_left_outline_20=0x7f080849;
        public static final int vk_icon_circle_outline_shadow_medium_48=0x7f08085d;
        public static final int vk_icon_copyright_outline_20=0x7f0808a6;
        public static final int vk_icon_error_circle_outline_24=0x7f0809f0;
        public static final int vk_icon_forward_15_28=0x7f080a45;
        public static final int vk_icon_home_outline_28=0x7f080ad0;
        public static final int vk_icon_info_20=0x7f080aed;
        public static final int vk_icon_logo_tiktok_28=0x7f080ba1;
        public static final int vk_icon_logo_vkid_right_composite_16=0x7f080bcc;
        public static final int vk_icon_mention_outline_56=0x7f080c0d;
        public static final int vk_icon_message_circle_fill_green_28=0x7f080c20;
        public static final int vk_icon_message_heart_20=0x7f080c25;
        public static final int vk_icon_message_outline_28=0x7f080c2a;
        public static final int vk_icon_on_off_outline_28=0x7f080cf4;
        public static final int vk_icon_pause_24=0x7f080d09;
        public static final int vk_icon_play_button_56=0x7f080d7f;
        public static final int vk_icon_playlist_24=0x7f080d91;
        public static final int vk_icon_podcast_24_white=0x7f080d99;
        public static final int vk_icon_remove_circle_outline_28=0x7f080dd1;
        public static final int vk_icon_rouble_badge_outline_24=0x7f080e01;
        public static final int vk_icon_share_outline_28=0x7f080e47;
        public static final int vk_icon_skip_previous_36=0x7f080e5e;
        public static final int vk_icon_sticker_energy_product_24=0x7f080eb4;
        public static final int vk_icon_vmoji_outline_28=0x7f080fb2;
        public static final int vk_icon_votes_transfer_circle_fill_turquoise_28=0x7f080fc0;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
