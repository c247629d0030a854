package com.vk.core.icons.generated.p55;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_circle_outline_56 = 2131232533;

    public static final int vk_icon_add_square_outline_28 = 2131232540;

    public static final int vk_icon_app_weather_24 = 2131232575;

    public static final int vk_icon_cam_slash_16 = 2131232727;

    public static final int vk_icon_cancel_circle_16 = 2131232753;

    public static final int vk_icon_clock_outline_12 = 2131232873;

    public static final int vk_icon_combo_20 = 2131232902;

    public static final int vk_icon_diamond_outline_36 = 2131233163;

    public static final int vk_icon_dollar_circle_outline_24 = 2131233197;

    public static final int vk_icon_folder_24 = 2131233334;

    public static final int vk_icon_forward_10_16 = 2131233344;

    public static final int vk_icon_game_24 = 2131233364;

    public static final int vk_icon_gift_outline_36 = 2131233408;

    public static final int vk_icon_hanger_outline_24 = 2131233440;

    public static final int vk_icon_hide_24 = 2131233472;

    public static final int vk_icon_hide_outline_56 = 2131233477;

    public static final int vk_icon_like_outline_28 = 2131233566;

    public static final int vk_icon_lock_open_outline_56 = 2131233628;

    public static final int vk_icon_market_outline_36 = 2131233778;

    public static final int vk_icon_mask_outline_shadow_medium_48 = 2131233786;

    public static final int vk_icon_more_horizontal_28 = 2131233919;

    public static final int vk_icon_new_logo_vk_color_20 = 2131233986;

    public static final int vk_icon_phone_circle_16 = 2131234099;

    public static final int vk_icon_qr_code_outline_28 = 2131234232;

    public static final int vk_icon_services_28 = 2131234349;

    public static final int vk_icon_smartphone_stars_outline_28 = 2131234407;

    public static final int vk_icon_tear_off_flyer_outline_28 = 2131234542;

    public static final int vk_icon_wheel_outline_24 = 2131234767;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
