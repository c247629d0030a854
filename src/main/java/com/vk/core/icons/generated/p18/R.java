package com.vk.core.icons.generated.p18;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_arrow_down_outline_24 = 2131232590;

    public static final int vk_icon_cat_120 = 2131232772;

    public static final int vk_icon_check_circle_outline_56 = 2131232809;

    public static final int vk_icon_check_square_outline_28 = 2131232823;

    public static final int vk_icon_delete_outline_56 = 2131232958;

    public static final int vk_icon_diamond_outline_20 = 2131233161;

    public static final int vk_icon_done_16 = 2131233204;

    public static final int vk_icon_gift_outline_20 = 2131233404;

    public static final int vk_icon_globe_circle_fill_yellow_28 = 2131233414;

    public static final int vk_icon_graffiti_32 = 2131233426;

    public static final int vk_icon_market_outline_20 = 2131233775;

    public static final int vk_icon_message_24 = 2131233812;

    public static final int vk_icon_message_heart_16 = 2131233828;

    public static final int vk_icon_microphone_slash_outline_28 = 2131233869;

    public static final int vk_icon_money_outline_20 = 2131233890;

    public static final int vk_icon_new_logo_vk_56 = 2131233980;

    public static final int vk_icon_place_outline_56 = 2131234164;

    public static final int vk_icon_privacy_circle_fill_purple_32 = 2131234226;

    public static final int vk_icon_rotate_left_20 = 2131234302;

    public static final int vk_icon_services_12 = 2131234345;

    public static final int vk_icon_song_outline_36 = 2131234435;

    public static final int vk_icon_story_outline_32 = 2131234508;

    public static final int vk_icon_story_reply_circle_fill_violet_20 = 2131234512;

    public static final int vk_icon_user_add_24_white = 2131234606;

    public static final int vk_icon_videocam_outline_20 = 2131234701;

    public static final int vk_icon_vk_mail_logo_80 = 2131234728;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
