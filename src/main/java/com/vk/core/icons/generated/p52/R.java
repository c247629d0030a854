package com.vk.core.icons.generated.p52;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_cake_12 = 2131232709;

    public static final int vk_icon_cancel_outline_24 = 2131232760;

    public static final int vk_icon_clear_20 = 2131232863;

    public static final int vk_icon_coins_stack_outline_36 = 2131232897;

    public static final int vk_icon_frog_120 = 2131233354;

    public static final int vk_icon_gift_16 = 2131233392;

    public static final int vk_icon_globe_24 = 2131233413;

    public static final int vk_icon_installment_outline_16 = 2131233526;

    public static final int vk_icon_link_circle_24 = 2131233574;

    public static final int vk_icon_logo_google_24 = 2131233657;

    public static final int vk_icon_logo_tinkoff_color_24 = 2131233699;

    public static final int vk_icon_mention_outline_28 = 2131233803;

    public static final int vk_icon_microphone_32 = 2131233859;

    public static final int vk_icon_new_logo_vk_outline_28 = 2131233994;

    public static final int vk_icon_place_outline_32 = 2131234163;

    public static final int vk_icon_rss_circle_fill_black_20 = 2131234308;

    public static final int vk_icon_shuffle_outline_56 = 2131234386;

    public static final int vk_icon_star_circle_fill_blue_16 = 2131234461;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
