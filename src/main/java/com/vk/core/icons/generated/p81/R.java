package com.vk.core.icons.generated.p81;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_app_informer_24 = 2131232566;

    public static final int vk_icon_arrow_uturn_right_outline_24 = 2131232615;

    public static final int vk_icon_book_outline_28 = 2131232676;

    public static final int vk_icon_cake_circle_fill_purple_20 = 2131232710;

    public static final int vk_icon_camera_outline_20 = 2131232739;

    public static final int vk_icon_check_shield_device_outline_28 = 2131232816;

    public static final int vk_icon_gesture_outline_20 = 2131233378;

    public static final int vk_icon_gift_24 = 2131233393;

    public static final int vk_icon_ic_camera_roll_48 = 2131233493;

    public static final int vk_icon_like_circle_fill_gray_20 = 2131233558;

    public static final int vk_icon_lock_12 = 2131233622;

    public static final int vk_icon_logo_vk_taxi_28 = 2131233732;

    public static final int vk_icon_microphone_outline_shadow_large_48 = 2131233862;

    public static final int vk_icon_phone_outline_shadow_large_48 = 2131234112;

    public static final int vk_icon_pin_dot_16 = 2131234141;

    public static final int vk_icon_smile_28 = 2131234410;

    public static final int vk_icon_wind_rain_snow_16 = 2131234772;

    public static final int vk_icon_zip_outline_28 = 2131234799;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
