package com.vk.core.icons.generated.p46;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_add_awards_outline_24 = 0x7F08070D;
        public static final int vk_icon_bank_outline_28 = 0x7F080789;
        public static final int vk_icon_camera_24_white = 0x7F0807DA;
        public static final int vk_icon_clip_circle_fill_violet_28 = 0x7F080862;
        public static final int vk_icon_cloud_sun_16 = 0x7F080876;
        public static final int vk_icon_discussions_24 = 0x7F080997;
        public static final int vk_icon_download_outline_20 = 0x7F0809CC;
        public static final int vk_icon_film_strip_rss_outline_28 = 0x7F080A16;
        public static final int vk_icon_fog_16 = 0x7F080A33;
        public static final int vk_icon_gift_shadow_medium_48 = 0x7F080A83;
        public static final int vk_icon_horse_toy_outline_28 = 0x7F080AD3;
        public static final int vk_icon_like_outline_56 = 0x7F080B20;
        public static final int vk_icon_list_add_outline_28 = 0x7F080B38;
        public static final int vk_icon_list_like_outline_28 = 0x7F080B3E;
        public static final int vk_icon_logo_vk_video_color_eng_with_text_24 = 0x7F080BC8;
        public static final int vk_icon_logo_vkme_icon_28 = 0x7F080BD0;
        public static final int vk_icon_pen_stack_lock_outline_28 = 0x7F080D27;
        public static final int vk_icon_pic_frog_48 = 0x7F080D46;
        public static final int vk_icon_plane_outline_28 = 0x7F080D76;
        public static final int vk_icon_play_rectangle_stack_outline_32 = 0x7F080D8E;
        public static final int vk_icon_rouble_circle_fill_blue_28 = 0x7F080E03;
        public static final int vk_icon_star_circle_fill_yellow_12 = 0x7F080EA1;
        public static final int vk_icon_tear_off_flyer_outline_56 = 0x7F080EF1;
        public static final int vk_icon_user_circle_outline_28 = 0x7F080F40;
        public static final int vk_icon_user_outgoing_outline_28 = 0x7F080F49;
        public static final int vk_icon_video_circle_outline_28 = 0x7F080F79;
        public static final int vk_icon_videocam_arrow_up_outline_28 = 0x7F080F8B;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
