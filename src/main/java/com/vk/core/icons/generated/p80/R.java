package com.vk.core.icons.generated.p80;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_apple_outline_24 = 2131232577;

    public static final int vk_icon_archive_outline_28 = 2131232584;

    public static final int vk_icon_arrow_right_square_outline_24 = 2131232599;

    public static final int vk_icon_avatar_border_error_48 = 2131232638;

    public static final int vk_icon_cake_circle_fill_purple_56 = 2131232713;

    public static final int vk_icon_camera_outline_56 = 2131232744;

    public static final int vk_icon_cash_out_outline_28 = 2131232771;

    public static final int vk_icon_chevron_left_outline_36 = 2131232843;

    public static final int vk_icon_cloud_rain_snow_16 = 2131232885;

    public static final int vk_icon_compass_outline_28 = 2131232925;

    public static final int vk_icon_dice_6_outline_28 = 2131233170;

    public static final int vk_icon_done_36 = 2131233207;

    public static final int vk_icon_gesture_outline_56 = 2131233380;

    public static final int vk_icon_headphones_outline_shadow_large_48 = 2131233452;

    public static final int vk_icon_lightbulb_circle_fill_yellow_20 = 2131233542;

    public static final int vk_icon_lightbulb_star_outline_28 = 2131233549;

    public static final int vk_icon_list_outline_28 = 2131233600;

    public static final int vk_icon_market_slash_outline_28 = 2131233781;

    public static final int vk_icon_music_28 = 2131233935;

    public static final int vk_icon_music_mic_24 = 2131233940;

    public static final int vk_icon_question_circle_fill_violet_20 = 2131234235;

    public static final int vk_icon_search_16 = 2131234323;

    public static final int vk_icon_snowflake_outline_28 = 2131234429;

    public static final int vk_icon_tear_off_flyer_outline_32 = 2131234543;

    public static final int vk_icon_text_live_outline_28 = 2131234551;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
