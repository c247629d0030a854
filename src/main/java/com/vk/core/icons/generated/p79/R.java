package com.vk.core.icons.generated.p79;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_add_circle_dotted_outline_24 = 2131232527;

    public static final int vk_icon_check_circle_filled_blue_shadow_medium_48 = 2131232800;

    public static final int vk_icon_chevrons_2_left_outline_28 = 2131232857;

    public static final int vk_icon_drill_outline_24 = 2131233234;

    public static final int vk_icon_event_outline_56 = 2131233271;

    public static final int vk_icon_gift_badge_44 = 2131233398;

    public static final int vk_icon_grid_of_four_16 = 2131233431;

    public static final int vk_icon_live_clock_badge_outline_28 = 2131233609;

    public static final int vk_icon_logo_alfabank_color_24 = 2131233636;

    public static final int vk_icon_logo_vk_edu_48 = 2131233728;

    public static final int vk_icon_microphone_slash_outline_shadow_large_48 = 2131233871;

    public static final int vk_icon_music_outline_medium_48 = 2131233951;

    public static final int vk_icon_online_vkme_16 = 2131234041;

    public static final int vk_icon_podcast_48 = 2131234202;

    public static final int vk_icon_search_like_outline_56 = 2131234332;

    public static final int vk_icon_switch_editor_outline_shadow_large_48 = 2131234526;

    public static final int vk_icon_user_outline_24 = 2131234636;

    public static final int vk_icon_view_circle_fill_red_20 = 2131234715;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
