package com.vk.core.icons.generated.p90;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_achievement_circle_fill_blue_28 = 0x7f080705;
    public static final int vk_icon_advertising_outline_24 = 0x7f080721;
    public static final int vk_icon_app_music_24 = 0x7f080737;
    public static final int vk_icon_beauty_outline_24 = 0x7f08078b;
    public static final int vk_icon_bowl_sticks_outline_24 = 0x7f0807ac;
    public static final int vk_icon_do_not_disturb_outline_56 = 0x7f0809a2;
    public static final int vk_icon_fullscreen_24 = 0x7f080a4c;
    public static final int vk_icon_masks_off_outline_shadow_large_48 = 0x7f080bfb;
    public static final int vk_icon_narrative_filled_24 = 0x7f080cac;
    public static final int vk_icon_new_logo_vk_combo_44h = 0x7f080cc9;
    public static final int vk_icon_new_vk_logo_color_30 = 0x7f080ccd;
    public static final int vk_icon_notification_outline_56 = 0x7f080cf0;
    public static final int vk_icon_pen_glow_color_white_48 = 0x7f080d20;
    public static final int vk_icon_place_28 = 0x7f080d6b;
    public static final int vk_icon_replay_10_24 = 0x7f080dd9;
    public static final int vk_icon_report_outline_24 = 0x7f080df3;
    public static final int vk_icon_skip_back_24 = 0x7f080e55;
    public static final int vk_icon_snowflake_16 = 0x7f080e7c;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
