package com.vk.core.icons.generated.p50;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_aliexpress_logo_squircle_28 = 0x7F08072A;
        public static final int vk_icon_cross_shield_outline_24 = 0x7F0808AC;
        public static final int vk_icon_delete_outline_shadow_large_48 = 0x7F0808C4;
        public static final int vk_icon_download_outline_24 = 0x7F0809CD;
        public static final int vk_icon_ghost_28 = 0x7F080A6A;
        public static final int vk_icon_gift_badge_36 = 0x7F080A75;
        public static final int vk_icon_hat_outline_shadow_large_48 = 0x7F080AA5;
        public static final int vk_icon_logo_livejournal_24 = 0x7F080B85;
        public static final int vk_icon_logo_wink_28 = 0x7F080BD3;
        public static final int vk_icon_market_36 = 0x7F080BE8;
        public static final int vk_icon_microphone_slash_shadow_24 = 0x7F080C50;
        public static final int vk_icon_mute_alt_outline_shadow_large_48 = 0x7F080CA2;
        public static final int vk_icon_new_logo_vk_30 = 0x7F080CB8;
        public static final int vk_icon_pincode_lock_outline_28 = 0x7F080D67;
        public static final int vk_icon_play_32 = 0x7F080D7B;
        public static final int vk_icon_podcast_outline_20 = 0x7F080D9D;
        public static final int vk_icon_question_12 = 0x7F080DB9;
        public static final int vk_icon_repost_outline_16 = 0x7F080DFC;
        public static final int vk_icon_settings_24 = 0x7F080E39;
        public static final int vk_icon_settings_outline_shadow_large_48 = 0x7F080E3D;
        public static final int vk_icon_star_circle_fill_yellow_16 = 0x7F080EA2;
        public static final int vk_icon_stud_outline_24 = 0x7F080ED3;
        public static final int vk_icon_user_outline_16 = 0x7F080F4A;
        public static final int vk_icon_writebar_done_48 = 0x7F080FEC;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
