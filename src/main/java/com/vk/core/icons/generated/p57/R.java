package com.vk.core.icons.generated.p57;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_coins_stack_high_outline_36 = 2131232896;

    public static final int vk_icon_compass_circle_fill_blue_28 = 2131232921;

    public static final int vk_icon_done_outline_shadow_large_48 = 2131233213;

    public static final int vk_icon_error_circle_fill_16 = 2131233261;

    public static final int vk_icon_flash_circle_12 = 2131233323;

    public static final int vk_icon_info_circle_outline_24 = 2131233520;

    public static final int vk_icon_linked_outline_24 = 2131233586;

    public static final int vk_icon_list_play_outline_20 = 2131233602;

    public static final int vk_icon_logo_birthday_with_text_light_36h = 2131233645;

    public static final int vk_icon_money_transfer_24_white = 2131233898;

    public static final int vk_icon_more_vertical_outline_shadow_28 = 2131233926;

    public static final int vk_icon_note_pen_outline_96 = 2131234013;

    public static final int vk_icon_picture_in_picture_out_16x9_outline_28 = 2131234127;

    public static final int vk_icon_place_16 = 2131234153;

    public static final int vk_icon_report_24 = 2131234289;

    public static final int vk_icon_services_circle_fill_blue_28 = 2131234352;

    public static final int vk_icon_share_16 = 2131234366;

    public static final int vk_icon_shuffle_outline_24 = 2131234384;

    public static final int vk_icon_story_fill_circle_red_28 = 2131234503;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
