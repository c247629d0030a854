package com.vk.core.icons.generated.p96;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_airplay_video_outline_28 = 0x7f080729;
    public static final int vk_icon_article_36 = 0x7f08076b;
    public static final int vk_icon_article_outline_24 = 0x7f08076f;
    public static final int vk_icon_brush_outline_20 = 0x7f0807ba;
    public static final int vk_icon_camera_24 = 0x7f0807d9;
    public static final int vk_icon_check_circle_device_outline_28 = 0x7f080818;
    public static final int vk_icon_cloud_moon_lighting_16 = 0x7f080870;
    public static final int vk_icon_done_outline_28 = 0x7f0809ba;
    public static final int vk_icon_dropdown_24 = 0x7f0809d7;
    public static final int vk_icon_dropdown_flipped_16 = 0x7f0809d8;
    public static final int vk_icon_favorite_12 = 0x7f080a01;
    public static final int vk_icon_ipad_outline_28 = 0x7f080af7;
    public static final int vk_icon_like_48 = 0x7f080b15;
    public static final int vk_icon_link_circle_outline_56 = 0x7f080b2b;
    public static final int vk_icon_live_slash_outline_28 = 0x7f080b50;
    public static final int vk_icon_logo_ok_circle_48 = 0x7f080b91;
    public static final int vk_icon_more_horizontal_circle_fill_gray_28 = 0x7f080c80;
    public static final int vk_icon_pause_button_48 = 0x7f080d0e;
    public static final int vk_icon_pin_20 = 0x7f080d5a;
    public static final int vk_icon_sparkle_outline_28 = 0x7f080e89;
    public static final int vk_icon_square_4_outline_28 = 0x7f080e96;
    public static final int vk_icon_user_24_white = 0x7f080f2a;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
