package com.vk.core.icons.generated.p97;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_armchair_outline_24 = 0x7f08074a;
    public static final int vk_icon_arrow_left_outline_28 = 0x7f080750;
    public static final int vk_icon_bug_24 = 0x7f0807be;
    public static final int vk_icon_calendar_outline_36 = 0x7f0807d5;
    public static final int vk_icon_comment_16 = 0x7f080887;
    public static final int vk_icon_download_cancel_outline_28 = 0x7f0809c7;
    public static final int vk_icon_flapper_20 = 0x7f080a25;
    public static final int vk_icon_game_circle_fill_blue_28 = 0x7f080a59;
    public static final int vk_icon_ic_editor_gradient_shadow_48 = 0x7f080ad8;
    public static final int vk_icon_like_circle_fill_red_20 = 0x7f080b17;
    public static final int vk_icon_link_circle_outline_20 = 0x7f080b28;
    public static final int vk_icon_logo_vk_32 = 0x7f080bb0;
    public static final int vk_icon_logo_vk_box_36 = 0x7f080bb8;
    public static final int vk_icon_message_unread_top_outline_20 = 0x7f080c38;
    public static final int vk_icon_pin_outline_28 = 0x7f080d63;
    public static final int vk_icon_playlist_outline_36 = 0x7f080d96;
    public static final int vk_icon_shield_keyhole_outline_28 = 0x7f080e4a;
    public static final int vk_icon_sound_wave_outline_28 = 0x7f080e88;
    public static final int vk_icon_subtitles_12 = 0x7f080ed5;
    public static final int vk_icon_unarchive_outline_24 = 0x7f080f12;
    public static final int vk_icon_user_outgoing_24 = 0x7f080f48;
    public static final int vk_icon_users_3_outline_56 = 0x7f080f64;
    public static final int vk_icon_videocam_28 = 0x7f080f86;
    public static final int vk_icon_vk_product_mini_apps_logo_20h = 0x7f080fae;
    public static final int vk_icon_write_square_outline_20 = 0x7f080fea;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
