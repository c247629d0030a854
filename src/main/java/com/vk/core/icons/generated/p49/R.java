package com.vk.core.icons.generated.p49;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_add_36 = 0x7F08070A;
        public static final int vk_icon_broadcast_outline_24 = 0x7F0807B6;
        public static final int vk_icon_filter_24 = 0x7F080A17;
        public static final int vk_icon_football_ball_outline_20 = 0x7F080A3F;
        public static final int vk_icon_location_outline_28 = 0x7F080B55;
        public static final int vk_icon_logo_discover_dark_28 = 0x7F080B73;
        public static final int vk_icon_newsfeed_outline_24 = 0x7F080CD3;
        public static final int vk_icon_replay_15_28 = 0x7F080DDE;
        public static final int vk_icon_repost_16 = 0x7F080DF7;
        public static final int vk_icon_services_circle_fill_blue_20 = 0x7F080E2F;
        public static final int vk_icon_story_fill_circle_red_20 = 0x7F080EC6;
        public static final int vk_icon_thumbs_up_outline_24 = 0x7F080F03;
        public static final int vk_icon_volume_outline_shadow_large_48 = 0x7F080FBF;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
