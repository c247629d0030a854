package com.vk.core.icons.generated.p41;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int vk_icon_arrow_up_outline_24=0x7f08075e;
        public static final int vk_icon_brackets_square_outline_28=0x7f0807b1;
        public static final int vk_icon_crop_28=0x7f0808a9;
        public static final int vk_icon_explicit_24=0x7f0809fa;
        public static final int vk_icon_face_id_outline_28=0x7f0809fe;
        public static final int vk_icon_headphones_outline_28=0x7f080aab;
        public static final int vk_icon_ic_stories_masks_placeholder_mask=0x7f080ade;
        public static final int vk_icon_logo_vk_combo_24=0x7f080bbc;
        public static final int vk_icon_logo_vk_connect_20=0x7f080bbe;
        public static final int vk_icon_message_add_badge_outline_24=0x7f080c17;
        public static final int vk_icon_message_add_outline_20=0x7f080c19;
        public static final int vk_icon_motorcycle_outline_24=0x7f080c8b;
        public static final int vk_icon_new_logo_vk_color_80=0x7f080cc7;
        public static final int vk_icon_notification_slash_outline_24=0x7f080cf1;
        public static final int vk_icon_payment_card_outline_28=0x7f080d19;
        public static final int vk_icon_replay_15_20=0x7f080ddc;
        public static final int vk_icon_user_add_outline_28=0x7f080f32;
        public static final int vk_icon_users_28=0x7f080f5e;
        public static final int vk_icon_view_outline_24=0x7f080f9e;
    }

    public static final class raw {
        private raw() {}

        public static final int keep=0x7f100004;
    }
}
