package com.vk.core.icons.generated.p53;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_3_square_outline_24 = 2131232512;

    public static final int vk_icon_arrow_up_rectangle_outline_28 = 2131232608;

    public static final int vk_icon_cake_outline_56 = 2131232719;

    public static final int vk_icon_circle_outline_12 = 2131232859;

    public static final int vk_icon_copy_outline_28 = 2131232933;

    public static final int vk_icon_goods_collection_96 = 2131233422;

    public static final int vk_icon_history_outline_56 = 2131233483;

    public static final int vk_icon_info_circle_outline_20 = 2131233519;

    public static final int vk_icon_key_square_outline_28 = 2131233530;

    public static final int vk_icon_mail_circle_fill_gray_28 = 2131233760;

    public static final int vk_icon_mention_circle_fill_blue_20 = 2131233799;

    public static final int vk_icon_moon_outline_28 = 2131233913;

    public static final int vk_icon_newsfeed_outline_28 = 2131234004;

    public static final int vk_icon_pen_keyhole_outline_28 = 2131234081;

    public static final int vk_icon_picture_in_picture_out_16x9_outline_24 = 2131234126;

    public static final int vk_icon_play_speed_24 = 2131234191;

    public static final int vk_icon_thumbs_up_outline_28 = 2131234564;

    public static final int vk_icon_unlock_outline_16 = 2131234586;

    public static final int vk_icon_user_added_24 = 2131234613;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
