package com.vk.core.icons.generated.p48;

/**
 * Holds the resource ids for vk icons
 */
public final class R {

    private R() {}

    public static final class drawable {

        public static final int vk_icon_arrow_up_circle_outline_28 = 0x7F08075D;
        public static final int vk_icon_coins_outline_28 = 0x7F08087E;
        public static final int vk_icon_delete_outline_ios_56 = 0x7F0808C3;
        public static final int vk_icon_document_outline_32 = 0x7F0809AA;
        public static final int vk_icon_gift_12 = 0x7F080A6F;
        public static final int vk_icon_graph_outline_28 = 0x7F080A94;
        public static final int vk_icon_home_heart_outline_24 = 0x7F080ACD;
        public static final int vk_icon_ic_loop_28 = 0x7F080ADC;
        public static final int vk_icon_link_outline_28 = 0x7F080B2D;
        public static final int vk_icon_logo_visa_color_28 = 0x7F080BA9;
        public static final int vk_icon_logo_vk_video_color_28 = 0x7F080BC5;
        public static final int vk_icon_mention_outline_24 = 0x7F080C0A;
        public static final int vk_icon_pen_stack_outline_28 = 0x7F080D28;
        public static final int vk_icon_phone_outline_28 = 0x7F080D3D;
        public static final int vk_icon_smile_16 = 0x7F080E68;
        public static final int vk_icon_smiles_2_outline_28 = 0x7F080E79;
        public static final int vk_icon_stars_circle_fill_violet_32 = 0x7F080EA8;

        private drawable() {}
    }

    public static final class raw {

        public static final int keep = 0x7F100004;

        private raw() {}
    }
}
