package com.vk.core.icons.generated.p65;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_block_outline_24 = 2131232662;

    public static final int vk_icon_check_box_off_20 = 2131232785;

    public static final int vk_icon_done_24_white = 2131233206;

    public static final int vk_icon_duration_outline_56 = 2131233243;

    public static final int vk_icon_globe_outline_20 = 2131233417;

    public static final int vk_icon_lifebuoy_outline_20 = 2131233540;

    public static final int vk_icon_list_play_outline_28 = 2131233603;

    public static final int vk_icon_live_outline_56 = 2131233614;

    public static final int vk_icon_logo_gosuslugi_color_28 = 2131233663;

    public static final int vk_icon_logo_ok_color_28 = 2131233684;

    public static final int vk_icon_logo_unionpay_dark_28 = 2131233703;

    public static final int vk_icon_logo_vk_color_32 = 2131233723;

    public static final int vk_icon_money_circle_16 = 2131233879;

    public static final int vk_icon_notebook_add_badge_outline_28 = 2131234015;

    public static final int vk_icon_services_24_white = 2131234348;

    public static final int vk_icon_smartphone_outline_24 = 2131234405;

    public static final int vk_icon_voice_outline_shadow_large_48 = 2131234743;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
