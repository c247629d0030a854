package com.vk.core.icons.generated.p59;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_arrow_left_outline_48 = 2131232593;

    public static final int vk_icon_calendar_outline_56 = 2131232726;

    public static final int vk_icon_clock_outline_16 = 2131232874;

    public static final int vk_icon_color_picker_outline_16 = 2131232900;

    public static final int vk_icon_discussions_circle_fill_green_28 = 2131233179;

    public static final int vk_icon_game_28 = 2131233366;

    public static final int vk_icon_hanger_outline_28 = 2131233441;

    public static final int vk_icon_image_rotate_32 = 2131233511;

    public static final int vk_icon_key_outline_24 = 2131233528;

    public static final int vk_icon_location_16 = 2131233618;

    public static final int vk_icon_logo_skype_24 = 2131233691;

    public static final int vk_icon_market_outline_shadow_large_48 = 2131233780;

    public static final int vk_icon_masks_shadow_large_48 = 2131233791;

    public static final int vk_icon_message_read_outline_56 = 2131233839;

    public static final int vk_icon_money_send_outline_24 = 2131233895;

    public static final int vk_icon_new_logo_vk_color_24 = 2131233987;

    public static final int vk_icon_playlist_outline_56 = 2131234199;

    public static final int vk_icon_poll_outline_20 = 2131234213;

    public static final int vk_icon_question_outline_56 = 2131234239;

    public static final int vk_icon_skirt_outline_28 = 2131234400;

    public static final int vk_icon_smile_sticky_square_outline_shadow_large_48 = 2131234422;

    public static final int vk_icon_sync_outline_28 = 2131234531;

    public static final int vk_icon_voice_24 = 2131234739;

    public static final int vk_icon_water_drop_outline_20 = 2131234764;

    public static final int vk_icon_wheel_outline_28 = 2131234768;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
