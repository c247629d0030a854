package com.vk.core.icons.generated.p73;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static final int vk_icon_book_outline_20 = 2131232675;
        public static final int vk_icon_chevron_right_24 = 2131232847;
        public static final int vk_icon_delete_16 = 2131232950;
        public static final int vk_icon_globe_outline_28 = 2131233419;
        public static final int vk_icon_hand_slash_outline_28 = 2131233439;
        public static final int vk_icon_logo_visa_dark_28 = 2131233706;
        public static final int vk_icon_mic_slash_outline_28 = 2131233857;
        public static final int vk_icon_money_history_backward_outline_28 = 2131233889;
        public static final int vk_icon_play_circle_fill_azure_16 = 2131234180;
        public static final int vk_icon_replay_16 = 2131234272;
        public static final int vk_icon_scan_viewfinder_outline_24 = 2131234317;
        public static final int vk_icon_send_24 = 2131234339;
        public static final int vk_icon_share_alt_shadow_medium_48 = 2131234368;
        public static final int vk_icon_sync_16 = 2131234529;
        public static final int vk_icon_user_add_badge_outline_28 = 2131234607;
        public static final int vk_icon_work_outline_24 = 2131234778;
    }

    public static final class raw {

        private raw() {}

        public static final int keep = 2131755012;
    }
}
