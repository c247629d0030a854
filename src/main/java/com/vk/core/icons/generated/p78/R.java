package com.vk.core.icons.generated.p78;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_bidy_outline_24 = 2131232655;

    public static final int vk_icon_dots_vertical_6_16 = 2131233219;

    public static final int vk_icon_favorite_circle_fill_green_28 = 2131233287;

    public static final int vk_icon_favorite_outline_20 = 2131233290;

    public static final int vk_icon_heart_lock_outline_28 = 2131233458;

    public static final int vk_icon_ic_deleted_avatar_36 = 2131233495;

    public static final int vk_icon_mention_12 = 2131233794;

    public static final int vk_icon_new_logo_vk_color_96 = 2131233992;

    public static final int vk_icon_phone_add_outline_28 = 2131234096;

    public static final int vk_icon_privacy_outline_28 = 2131234227;

    public static final int vk_icon_replay_15_36 = 2131234271;

    public static final int vk_icon_repost_24 = 2131234296;

    public static final int vk_icon_storefront_outline_28 = 2131234492;

    public static final int vk_icon_unlock_outline_20 = 2131234587;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
