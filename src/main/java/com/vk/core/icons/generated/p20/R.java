package com.vk.core.icons.generated.p20;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_arrow_triangle_up_16 = 2131232602;

    public static final int vk_icon_bomb_outline_24 = 2131232671;

    public static final int vk_icon_bookmark_outline_24 = 2131232680;

    public static final int vk_icon_employee_outline_24 = 2131233253;

    public static final int vk_icon_flip_album_outline_56 = 2131233327;

    public static final int vk_icon_help_24 = 2131233466;

    public static final int vk_icon_logo_telegram_color_28 = 2131233695;

    public static final int vk_icon_masks_outline_32 = 2131233790;

    public static final int vk_icon_money_transfer_outline_28 = 2131233907;

    public static final int vk_icon_newsfeed_outline_16 = 2131234001;

    public static final int vk_icon_note_32 = 2131234011;

    public static final int vk_icon_picture_in_picture_outline_shadow_large_48 = 2131234128;

    public static final int vk_icon_speedometer_max_outline_28 = 2131234442;

    public static final int vk_icon_switch_outline_alt_28 = 2131234528;

    public static final int vk_icon_tag_outline_28 = 2131234535;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
