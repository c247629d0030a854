package com.vk.core.icons.generated.p61;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_shadow_medium_48 = 2131232537;

    public static final int vk_icon_app_taxi_24 = 2131232574;

    public static final int vk_icon_block_outline_20 = 2131232661;

    public static final int vk_icon_dice_5_outline_28 = 2131233169;

    public static final int vk_icon_error_outline_56 = 2131233268;

    public static final int vk_icon_fullscreen_16 = 2131233355;

    public static final int vk_icon_info_circle_outline_28 = 2131233521;

    public static final int vk_icon_live_24 = 2131233605;

    public static final int vk_icon_logo_ok_color_24 = 2131233683;

    public static final int vk_icon_mention_circle_fill_blue_28 = 2131233800;

    public static final int vk_icon_message_forward_outline_24 = 2131233826;

    public static final int vk_icon_money_circle_12 = 2131233878;

    public static final int vk_icon_online_substract = 2131234040;

    public static final int vk_icon_payment_card_vertical_outline_56 = 2131234077;

    public static final int vk_icon_picture_outline_32 = 2131234132;

    public static final int vk_icon_play_circle_fill_gray_16 = 2131234182;

    public static final int vk_icon_replay_10_16 = 2131234264;

    public static final int vk_icon_shuffle_outline_28 = 2131234385;

    public static final int vk_icon_stopwatch_outline_28 = 2131234490;

    public static final int vk_icon_users_outline_56 = 2131234667;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
