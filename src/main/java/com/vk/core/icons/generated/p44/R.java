package com.vk.core.icons.generated.p44;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_dog_120=0x7f0809ac;
        public static final int vk_icon_door_arrow_left_outline_28=0x7f0809c0;
        public static final int vk_icon_gift_circle_fill_red_28=0x7f080a78;
        public static final int vk_icon_gradient_shadow_large_48=0x7f080a91;
        public static final int vk_icon_graph_outline_24=0x7f080a93;
        public static final int vk_icon_heart_unlock_28=0x7f080ab4;
        public static final int vk_icon_logo_mytarget_28=0x7f080b8d;
        public static final int vk_icon_mail_outline_36=0x7f080be3;
        public static final int vk_icon_mention_outline_20=0x7f080c09;
        public static final int vk_icon_moon_outline_56=0x7f080c7a;
        public static final int vk_icon_newsfeed_outline_56=0x7f080cd6;
        public static final int vk_icon_notebook_circle_fill_blue_48=0x7f080ce5;
        public static final int vk_icon_phone_outline_24=0x7f080d3c;
        public static final int vk_icon_question_circle_fill_green_20=0x7f080dba;
        public static final int vk_icon_skip_forward_24=0x7f080e57;
        public static final int vk_icon_timer_outline_shadow_large_48=0x7f080f08;
        public static final int vk_icon_unnamed_device_outline_56=0x7f080f1c;
        public static final int vk_icon_user_add_24=0x7f080f2d;
        public static final int vk_icon_user_incoming_outline_28=0x7f080f44;
        public static final int vk_icon_videocam_arrow_up_slash_outline_28=0x7f080f8c;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
