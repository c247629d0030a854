package com.vk.core.icons.generated.p94;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_advertising_outline_28 = 0x7f080722;
    public static final int vk_icon_beauty_outline_28 = 0x7f08078c;
    public static final int vk_icon_cake_circle_fill_raspberry_pink_28 = 0x7f0807cb;
    public static final int vk_icon_check_circle_outline_16 = 0x7f080825;
    public static final int vk_icon_comment_outline_56 = 0x7f080893;
    public static final int vk_icon_data_saver_circle_fill_green_24 = 0x7f0808b4;
    public static final int vk_icon_fire_circle_fill_red_20 = 0x7f080a1f;
    public static final int vk_icon_microphone_16 = 0x7f080c42;
    public static final int vk_icon_money_circle_24 = 0x7f080c58;
    public static final int vk_icon_more_vertical_shadow_24 = 0x7f080c87;
    public static final int vk_icon_new_logo_vk_16 = 0x7f080cb4;
    public static final int vk_icon_picture_in_picture_16x9_outline_24 = 0x7f080d4b;
    public static final int vk_icon_place_outline_16 = 0x7f080d6f;
    public static final int vk_icon_replay_10_28 = 0x7f080dda;
    public static final int vk_icon_report_outline_28 = 0x7f080df4;
    public static final int vk_icon_user_added_shadow_medium_48 = 0x7f080f38;
    public static final int vk_icon_vk_mic_active_bottom = 0x7f080fa9;
    public static final int vk_icon_worki_outline_20 = 0x7f080fdc;
    public static final int vk_icon_write_20 = 0x7f080fde;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
