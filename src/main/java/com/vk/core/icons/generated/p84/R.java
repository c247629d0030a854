package com.vk.core.icons.generated.p84;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_add_circle_fill_blue_20 = 0x7f080710;
    public static final int vk_icon_apple_outline_28 = 0x7f080742;
    public static final int vk_icon_arrow_right_square_outline_28 = 0x7f080758;
    public static final int vk_icon_cancel_circle_outline_56 = 0x7f0807f6;
    public static final int vk_icon_clock_outline_20 = 0x7f08086b;
    public static final int vk_icon_fire_alt_16 = 0x7f080a1e;
    public static final int vk_icon_folder_32 = 0x7f080a37;
    public static final int vk_icon_forward_10_24 = 0x7f080a41;
    public static final int vk_icon_game_outline_20 = 0x7f080a5a;
    public static final int vk_icon_gift_outline_44 = 0x7f080a81;
    public static final int vk_icon_help_outline_16 = 0x7f080abc;
    public static final int vk_icon_history_backward_outline_24 = 0x7f080ac8;
    public static final int vk_icon_like_outline_36 = 0x7f080b1f;
    public static final int vk_icon_logo_raiffisenbank_color_24 = 0x7f080b96;
    public static final int vk_icon_logo_unionpay_color_28 = 0x7f080ba6;
    public static final int vk_icon_magic_wand_outline_24 = 0x7f080bd8;
    public static final int vk_icon_market_12 = 0x7f080be5;
    public static final int vk_icon_mask_12 = 0x7f080bf7;
    public static final int vk_icon_phone_circle_fill_green_20 = 0x7f080d34;
    public static final int vk_icon_podcast_circle_fill_red_20 = 0x7f080d9b;
    public static final int vk_icon_search_like_outline_24 = 0x7f080e1a;
    public static final int vk_icon_share_outline_shadow_28 = 0x7f080e49;
    public static final int vk_icon_star_badge_36 = 0x7f080e98;
    public static final int vk_icon_story_outline_56 = 0x7f080ece;
    public static final int vk_icon_tear_off_flyer_outline_36 = 0x7f080ef0;
    public static final int vk_icon_unicorn_120 = 0x7f080f19;
    public static final int vk_icon_user_square_24 = 0x7f080f4f;
    public static final int vk_icon_user_star_badge_outline_28 = 0x7f080f55;
    public static final int vk_icon_voice_outline_24 = 0x7f080fb5;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
