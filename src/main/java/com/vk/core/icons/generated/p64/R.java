package com.vk.core.icons.generated.p64;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_circle_outline_28 = 2131232532;

    public static final int vk_icon_calendar_outline_24 = 2131232723;

    public static final int vk_icon_chain_circle_fill_blue_28 = 2131232776;

    public static final int vk_icon_gallery_32 = 2131233361;

    public static final int vk_icon_gesture_outline_shadow_large_48 = 2131233381;

    public static final int vk_icon_hide_outline_28 = 2131233476;

    public static final int vk_icon_lock_open_outline_28 = 2131233627;

    public static final int vk_icon_logo_sber_new_24 = 2131233689;

    public static final int vk_icon_logo_vk_20 = 2131233708;

    public static final int vk_icon_logo_vk_birthday_color_80 = 2131233719;

    public static final int vk_icon_moneylink_outline_28 = 2131233911;

    public static final int vk_icon_more_20 = 2131233915;

    public static final int vk_icon_pen_glow_color_48 = 2131234079;

    public static final int vk_icon_phone_wave_outline_28 = 2131234113;

    public static final int vk_icon_picture_outline_shadow_large_48_gallery = 2131234134;

    public static final int vk_icon_play_circle_fill_white_24 = 2131234185;

    public static final int vk_icon_question_outline_24 = 2131234237;

    public static final int vk_icon_tv_outline_28 = 2131234575;

    public static final int vk_icon_videocam_16 = 2131234690;

    public static final int vk_icon_volume_outline_28 = 2131234750;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
