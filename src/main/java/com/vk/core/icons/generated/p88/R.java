package com.vk.core.icons.generated.p88;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_clock_outline_24 = 0x7f08086c;
    public static final int vk_icon_done_shadow_medium_48 = 0x7f0809be;
    public static final int vk_icon_emblem_outline_28 = 0x7f0809e4;
    public static final int vk_icon_forward_10_28 = 0x7f080a42;
    public static final int vk_icon_game_outline_24 = 0x7f080a5b;
    public static final int vk_icon_hide_circle_fill_black_28 = 0x7f080ac1;
    public static final int vk_icon_history_backward_outline_28 = 0x7f080ac9;
    public static final int vk_icon_lightbulb_circle_fill_yellow_28 = 0x7f080b07;
    public static final int vk_icon_live_slash_outline_20 = 0x7f080b4f;
    public static final int vk_icon_magic_wand_outline_28 = 0x7f080bd9;
    public static final int vk_icon_market_16 = 0x7f080be6;
    public static final int vk_icon_mask_16 = 0x7f080bf8;
    public static final int vk_icon_microphone_slash_16 = 0x7f080c48;
    public static final int vk_icon_money_circle_24_white = 0x7f080c59;
    public static final int vk_icon_neutral_face_outline_16 = 0x7f080cb2;
    public static final int vk_icon_pic_dog_48 = 0x7f080d45;
    public static final int vk_icon_reorder_ios_24 = 0x7f080dd3;
    public static final int vk_icon_search_like_outline_28 = 0x7f080e1b;
    public static final int vk_icon_shield_keyhole_outline_56 = 0x7f080e4b;
    public static final int vk_icon_smile_outline_24_white = 0x7f080e71;
    public static final int vk_icon_square_4_outline_20 = 0x7f080e94;
    public static final int vk_icon_users_slash_outline_20 = 0x7f080f6e;
    public static final int vk_icon_voice_outline_28 = 0x7f080fb6;
    public static final int vk_icon_wallet_outline_16 = 0x7f080fc2;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
