package com.vk.core.icons.generated.p17;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_airplay_audio_outline_28 = 2131232551;

    public static final int vk_icon_arrow_triangle_down_16 = 2131232601;

    public static final int vk_icon_attachments_24 = 2131232635;

    public static final int vk_icon_chain_outline_24 = 2131232777;

    public static final int vk_icon_check_circle_16 = 2131232790;

    public static final int vk_icon_cloud_moon_16 = 2131232879;

    public static final int vk_icon_comment_circle_fill_gray_20 = 2131232906;

    public static final int vk_icon_diamond_outline_56 = 2131233164;

    public static final int vk_icon_door_arrow_right_outline_20 = 2131233217;

    public static final int vk_icon_download_square_outline_56 = 2131233233;

    public static final int vk_icon_file_broken_outline_56 = 2131233297;

    public static final int vk_icon_frame_add_outline_large_48 = 2131233352;

    public static final int vk_icon_ghost_16 = 2131233384;

    public static final int vk_icon_gift_outline_56 = 2131233410;

    public static final int vk_icon_grid_3_outline_shadow_large_48 = 2131233429;

    public static final int vk_icon_help_outline_28 = 2131233471;

    public static final int vk_icon_ic_launcher_me_round = 2131233499;

    public static final int vk_icon_logo_gazprombank_color_24 = 2131233656;

    public static final int vk_icon_market_24 = 2131233767;

    public static final int vk_icon_market_outline_56 = 2131233779;

    public static final int vk_icon_mention_24_white = 2131233797;

    public static final int vk_icon_microphone_slash_24 = 2131233865;

    public static final int vk_icon_movie_reel_outline_28 = 2131233933;

    public static final int vk_icon_play_20 = 2131234168;

    public static final int vk_icon_services_48 = 2131234350;

    public static final int vk_icon_target_outline_28 = 2131234537;

    public static final int vk_icon_user_square_gradient_48 = 2131234640;

    public static final int vk_icon_videocam_outline_56 = 2131234704;

    public static final int vk_icon_wallet_outline_24 = 2131234756;

    public static final int vk_icon_wind_rain_16 = 2131234771;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
