package com.vk.core.icons.generated.p54;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_bomb_12 = 2131232668;

    public static final int vk_icon_bomb_outline_large_48 = 2131232673;

    public static final int vk_icon_cake_outline_20 = 2131232718;

    public static final int vk_icon_document_24 = 2131233187;

    public static final int vk_icon_download_outline_28 = 2131233230;

    public static final int vk_icon_error_triangle_outline_56 = 2131233270;

    public static final int vk_icon_fire_12 = 2131233305;

    public static final int vk_icon_fragments_outline_56 = 2131233351;

    public static final int vk_icon_home_24 = 2131233484;

    public static final int vk_icon_ic_avatar_mask_44 = 2131233492;

    public static final int vk_icon_image_format_outline_shadow_large_48 = 2131233510;

    public static final int vk_icon_menu_outline_shadow_large_48 = 2131233809;

    public static final int vk_icon_microphone_slash_shadow_28 = 2131233873;

    public static final int vk_icon_new_logo_vk_color_56 = 2131233990;

    public static final int vk_icon_pause_button_64 = 2131234064;

    public static final int vk_icon_phone_arrow_down_left_24_white = 2131234098;

    public static final int vk_icon_phone_circle_fill_green_48 = 2131234102;

    public static final int vk_icon_play_36 = 2131234172;

    public static final int vk_icon_play_gesture_56 = 2131234186;

    public static final int vk_icon_settings_28 = 2131234362;

    public static final int vk_icon_star_circle_badge_44 = 2131234460;

    public static final int vk_icon_stud_outline_28 = 2131234516;

    public static final int vk_icon_washer_outline_24 = 2131234762;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
