package com.vk.core.icons.generated.p86;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_advertising_outline_20 = 0x7f080720;
    public static final int vk_icon_building_outline_28 = 0x7f0807c2;
    public static final int vk_icon_cake_circle_fill_raspberry_pink_20 = 0x7f0807ca;
    public static final int vk_icon_check_circle_outline_shadow_large_48 = 0x7f08082a;
    public static final int vk_icon_cloud_rain_16 = 0x7f080874;
    public static final int vk_icon_compass_shadow_large_48 = 0x7f08089f;
    public static final int vk_icon_explicit_outline_28 = 0x7f0809fb;
    public static final int vk_icon_favorite_outline_28 = 0x7f080a0c;
    public static final int vk_icon_ghost_outline_56 = 0x7f080a6d;
    public static final int vk_icon_ic_marusia_28 = 0x7f080add;
    public static final int vk_icon_logo_messenger_color_28 = 0x7f080b8a;
    public static final int vk_icon_logo_mir_dark_28 = 0x7f080b8c;
    public static final int vk_icon_place_24 = 0x7f080d6a;
    public static final int vk_icon_repeat_24 = 0x7f080dd5;
    public static final int vk_icon_report_outline_20 = 0x7f080df2;
    public static final int vk_icon_send_outline_28 = 0x7f080e28;
    public static final int vk_icon_services_circle_fill_turquoise_28 = 0x7f080e31;
    public static final int vk_icon_settings_outline_56 = 0x7f080e3c;
    public static final int vk_icon_share_24 = 0x7f080e3f;
    public static final int vk_icon_skip_back_20 = 0x7f080e54;
    public static final int vk_icon_story_circle_fill_yellow_28 = 0x7f080ec4;
    public static final int vk_icon_thumb_down_24 = 0x7f080f00;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
