package com.vk.core.icons.generated.p76;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_app_store_badge_ru_48 = 2131232573;

    public static final int vk_icon_archive_outline_24 = 2131232583;

    public static final int vk_icon_avatar_border_error_44 = 2131232637;

    public static final int vk_icon_cancel_shield_outline_28 = 2131232766;

    public static final int vk_icon_chevron_down_outline_28 = 2131232836;

    public static final int vk_icon_cup_outline_24 = 2131232947;

    public static final int vk_icon_lightbulb_star_outline_24 = 2131233548;

    public static final int vk_icon_message_24_white = 2131233813;

    public static final int vk_icon_music_24 = 2131233934;

    public static final int vk_icon_music_mic_20 = 2131233939;

    public static final int vk_icon_narrative_outline_28 = 2131233967;

    public static final int vk_icon_pause_36 = 2131234060;

    public static final int vk_icon_playlist_36 = 2131234194;

    public static final int vk_icon_rectangle_2_outline_28 = 2131234254;

    public static final int vk_icon_skip_previous_48 = 2131234399;

    public static final int vk_icon_sun_16 = 2131234522;

    public static final int vk_icon_text_live_outline_24 = 2131234550;

    public static final int vk_icon_upload_outline_16 = 2131234595;

    public static final int vk_icon_user_book_outline_56 = 2131234617;

    public static final int vk_icon_wind_16 = 2131234770;

    public static final int vk_icon_writebar_send_48 = 2131234797;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
