package com.vk.core.icons.generated.p93;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_arrow_right_circle_outline_28 = 0x7f080752;
    public static final int vk_icon_camera_circle_fill_green_28 = 0x7f0807e1;
    public static final int vk_icon_cancel_circle_outline_28 = 0x7f0807f5;
    public static final int vk_icon_check_outline_circle_fill_black_40 = 0x7f08082f;
    public static final int vk_icon_chevron_up_12 = 0x7f080855;
    public static final int vk_icon_error_circle_16 = 0x7f0809ea;
    public static final int vk_icon_fire_24_white = 0x7f080a1c;
    public static final int vk_icon_gift_circle_fill_yellow_28 = 0x7f080a7a;
    public static final int vk_icon_gift_outline_16 = 0x7f080a7b;
    public static final int vk_icon_logo_sber_color_24 = 0x7f080b98;
    public static final int vk_icon_market_outline_16 = 0x7f080bee;
    public static final int vk_icon_messages_28 = 0x7f080c39;
    public static final int vk_icon_mute_outline_28 = 0x7f080ca5;
    public static final int vk_icon_pin_outline_24 = 0x7f080d62;
    public static final int vk_icon_poll_16 = 0x7f080da0;
    public static final int vk_icon_poll_square_outline_28 = 0x7f080da8;
    public static final int vk_icon_repeat_1_outline_24 = 0x7f080dd4;
    public static final int vk_icon_story_outline_28 = 0x7f080ecb;
    public static final int vk_icon_unarchive_outline_20 = 0x7f080f11;
    public static final int vk_icon_user_add_shadow_medium_48 = 0x7f080f34;
    public static final int vk_icon_videocam_24 = 0x7f080f84;
    public static final int vk_icon_votest_transfer_circle_fill_turquoise_20 = 0x7f080fc1;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
