package com.vk.core.icons.generated.p77;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_align_left_shadow_large_48 = 2131232556;

    public static final int vk_icon_bomb_outline_shadow_large_48 = 2131232674;

    public static final int vk_icon_error_24 = 2131233256;

    public static final int vk_icon_favorite_circle_fill_yellow_28 = 2131233289;

    public static final int vk_icon_favorite_outline_56 = 2131233294;

    public static final int vk_icon_film_strip_outline_28 = 2131233300;

    public static final int vk_icon_link_outline_36 = 2131233582;

    public static final int vk_icon_messages_circle_fill_yellow_28 = 2131233852;

    public static final int vk_icon_phone_outline_36 = 2131234110;

    public static final int vk_icon_privacy_24 = 2131234224;

    public static final int vk_icon_scan_viewfinder_outline_28 = 2131234318;

    public static final int vk_icon_send_28 = 2131234340;

    public static final int vk_icon_smile_24 = 2131234409;

    public static final int vk_icon_smiles_2_outline_shadow_medium_48 = 2131234426;

    public static final int vk_icon_star_circle_fill_blue_20 = 2131234462;

    public static final int vk_icon_stickers_outline_shadow_large_48 = 2131234488;

    public static final int vk_icon_story_circle_fill_yellow_56 = 2131234501;

    public static final int vk_icon_video_fill_none_24 = 2131234684;

    public static final int vk_icon_work_outline_28 = 2131234779;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
