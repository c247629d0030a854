package com.vk.core.icons.generated.p42;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_bank_outline_24=0x7f080788;
        public static final int vk_icon_bg_stories_replied_card_active_transp=0x7f08078e;
        public static final int vk_icon_bookmark_slash_outline_28=0x7f0807ab;
        public static final int vk_icon_chevron_outline_16=0x7f08084d;
        public static final int vk_icon_dice_4_outline_28=0x7f080990;
        public static final int vk_icon_flash_circle_fill_gray_28=0x7f080a2c;
        public static final int vk_icon_ghost_20=0x7f080a69;
        public static final int vk_icon_horse_toy_outline_24=0x7f080ad2;
        public static final int vk_icon_lis_120=0x7f080b33;
        public static final int vk_icon_list_add_outline_24=0x7f080b37;
        public static final int vk_icon_list_like_outline_24=0x7f080b3d;
        public static final int vk_icon_lock_outline_16=0x7f080b5d;
        public static final int vk_icon_money_circle_outline_16=0x7f080c5c;
        public static final int vk_icon_music_outline_36=0x7f080c9c;
        public static final int vk_icon_notebook_check_outline_28=0x7f080ce2;
        public static final int vk_icon_notification_disable_outline_28=0x7f080ced;
        public static final int vk_icon_plane_outline_24=0x7f080d75;
        public static final int vk_icon_play_circle_fill_steel_gray_20=0x7f080d88;
        public static final int vk_icon_safari_outline_28=0x7f080e0b;
        public static final int vk_icon_text_style_1_large_48=0x7f080efb;
        public static final int vk_icon_user_circle_outline_24=0x7f080f3f;
        public static final int vk_icon_video_circle_outline_24=0x7f080f78;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
