package com.vk.core.icons.generated.p22;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_square_outline_16 = 2131232538;

    public static final int vk_icon_app_currency_24 = 2131232563;

    public static final int vk_icon_arrow_down_outline_28 = 2131232591;

    public static final int vk_icon_bug_outline_20 = 2131232703;

    public static final int vk_icon_calendar_circle_fill_red_28 = 2131232721;

    public static final int vk_icon_cancel_circle_fill_red_28 = 2131232755;

    public static final int vk_icon_check_newsfeed_outline_20 = 2131232814;

    public static final int vk_icon_connection_16 = 2131232930;

    public static final int vk_icon_error_circle_24 = 2131233259;

    public static final int vk_icon_fog_moon_16 = 2131233332;

    public static final int vk_icon_gift_outline_24 = 2131233405;

    public static final int vk_icon_like_outline_16 = 2131233563;

    public static final int vk_icon_market_outline_24 = 2131233776;

    public static final int vk_icon_message_28 = 2131233814;

    public static final int vk_icon_money_transfer_circle_fill_red_20 = 2131233901;

    public static final int vk_icon_money_transfer_circle_fill_turquoise_28 = 2131233904;

    public static final int vk_icon_more_horizontal_16 = 2131233917;

    public static final int vk_icon_next_outline_shadow_large_48 = 2131234008;

    public static final int vk_icon_pacman_outline_20 = 2131234044;

    public static final int vk_icon_poll_24 = 2131234209;

    public static final int vk_icon_radiowaves_left_and_right_outline_28 = 2131234245;

    public static final int vk_icon_services_16 = 2131234346;

    public static final int vk_icon_story_outline_36 = 2131234509;

    public static final int vk_icon_tear_off_flyer_outline_16 = 2131234539;

    public static final int vk_icon_video_outline_56 = 2131234689;

    public static final int vk_icon_videocam_outline_24 = 2131234702;

    public static final int vk_icon_vk_product_games_logo_20h = 2131234733;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
