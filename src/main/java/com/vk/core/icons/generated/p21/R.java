package com.vk.core.icons.generated.p21;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_outline_24 = 2131232534;

    public static final int vk_icon_attachments_28 = 2131232636;

    public static final int vk_icon_cactus_outline_24 = 2131232708;

    public static final int vk_icon_chain_outline_28 = 2131232778;

    public static final int vk_icon_done_outline_32 = 2131233211;

    public static final int vk_icon_download_outline_16 = 2131233227;

    public static final int vk_icon_game_48 = 2131233367;

    public static final int vk_icon_game_outline_36 = 2131233373;

    public static final int vk_icon_google_play_badge_en_48 = 2131233423;

    public static final int vk_icon_lock_circle_fill_green_48 = 2131233624;

    public static final int vk_icon_logo_citymobil_28 = 2131233646;

    public static final int vk_icon_logo_ok_24 = 2131233679;

    public static final int vk_icon_logo_tamtam_color_28 = 2131233694;

    public static final int vk_icon_logo_vk_outline_24 = 2131233730;

    public static final int vk_icon_logo_vkid_20 = 2131233738;

    public static final int vk_icon_microphone_slash_28 = 2131233866;

    public static final int vk_icon_pen_outline_24 = 2131234084;

    public static final int vk_icon_pill_outline_28 = 2131234136;

    public static final int vk_icon_play_24 = 2131234169;

    public static final int vk_icon_play_rectangle_stack_outline_28 = 2131234189;

    public static final int vk_icon_radiowaves_around_outline_28 = 2131234242;

    public static final int vk_icon_school_outline_56 = 2131234320;

    public static final int vk_icon_sort_horizontal_outline_28 = 2131234437;

    public static final int vk_icon_square_4_outline_32 = 2131234455;

    public static final int vk_icon_videocam_slash_outline_shadow_large_48 = 2131234708;

    public static final int vk_icon_wallet_outline_28 = 2131234757;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
