package com.vk.core.icons.generated.p92;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_accessibility_outline_20 = 0x7f080701;
    public static final int vk_icon_add_circle_fill_blue_28 = 0x7f080711;
    public static final int vk_icon_airplay_video_outline_24 = 0x7f080728;
    public static final int vk_icon_article_outline_20 = 0x7f08076e;
    public static final int vk_icon_community_name_20 = 0x7f080897;
    public static final int vk_icon_done_outline_24 = 0x7f0809b9;
    public static final int vk_icon_dropdown_20 = 0x7f0809d6;
    public static final int vk_icon_followers_24 = 0x7f080a3c;
    public static final int vk_icon_game_outline_28 = 0x7f080a5c;
    public static final int vk_icon_hammer_outline_24 = 0x7f080a9b;
    public static final int vk_icon_hearts_2_circle_fill_twilight_56 = 0x7f080ab7;
    public static final int vk_icon_linked_24 = 0x7f080b30;
    public static final int vk_icon_logo_diners_club_dark_28 = 0x7f080b71;
    public static final int vk_icon_logo_sbpbank_color_24 = 0x7f080b9a;
    public static final int vk_icon_new_logo_vk_color_36 = 0x7f080cc5;
    public static final int vk_icon_pen_outline_16 = 0x7f080d23;
    public static final int vk_icon_phone_circle_fill_green_28 = 0x7f080d35;
    public static final int vk_icon_play_16 = 0x7f080d77;
    public static final int vk_icon_podcast_circle_fill_red_28 = 0x7f080d9c;
    public static final int vk_icon_poll_outline_32 = 0x7f080da7;
    public static final int vk_icon_rouble_arrow_backward_outline_16 = 0x7f080e00;
    public static final int vk_icon_search_slash_outline_24 = 0x7f080e22;
    public static final int vk_icon_smile_outline_44 = 0x7f080e74;
    public static final int vk_icon_square_4_outline_24 = 0x7f080e95;
    public static final int vk_icon_star_circle_fill_gray_20 = 0x7f080ea0;
    public static final int vk_icon_videocam_slash_outline_28 = 0x7f080f93;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
