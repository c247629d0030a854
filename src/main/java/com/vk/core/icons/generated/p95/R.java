package com.vk.core.icons.generated.p95;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_airplay_24 = 0x7f080726;
    public static final int vk_icon_brush_outline_56 = 0x7f0807bd;
    public static final int vk_icon_chain_12 = 0x7f080806;
    public static final int vk_icon_chain_shadow_24 = 0x7f08080c;
    public static final int vk_icon_check_box_on_20 = 0x7f080813;
    public static final int vk_icon_comment_outline_20 = 0x7f080890;
    public static final int vk_icon_computer_outline_28 = 0x7f0808a1;
    public static final int vk_icon_ghost_outline_28 = 0x7f080a6c;
    public static final int vk_icon_headphones_12 = 0x7f080aa7;
    public static final int vk_icon_logo_tiktok_color_28 = 0x7f080ba2;
    public static final int vk_icon_masks_outline_28 = 0x7f080bfd;
    public static final int vk_icon_microphone_videocam_slash_outline_28 = 0x7f080c53;
    public static final int vk_icon_moon_16 = 0x7f080c78;
    public static final int vk_icon_notification_outline_24 = 0x7f080cef;
    public static final int vk_icon_pin_slash_outline_20 = 0x7f080d65;
    public static final int vk_icon_printer_24 = 0x7f080dad;
    public static final int vk_icon_privacy_circle_fill_blue_20 = 0x7f080db1;
    public static final int vk_icon_recorder_tape_outline_28 = 0x7f080dcd;
    public static final int vk_icon_sad_face_outline_16 = 0x7f080e09;
    public static final int vk_icon_settings_outline_28 = 0x7f080e3b;
    public static final int vk_icon_smile_filled_12 = 0x7f080e6d;
    public static final int vk_icon_statistics_outline_28 = 0x7f080eb1;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
