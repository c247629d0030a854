package com.vk.core.icons.generated.p16;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_add_24 = 2131232521;

    public static final int vk_icon_app_steps_24 = 2131232571;

    public static final int vk_icon_bomb_outline_20 = 2131232670;

    public static final int vk_icon_bookmark_outline_20 = 2131232679;

    public static final int vk_icon_cancel_shadow_medium_48 = 2131232765;

    public static final int vk_icon_external_link_outline_24 = 2131233276;

    public static final int vk_icon_gesture_play_outline_20 = 2131233382;

    public static final int vk_icon_logo_birthday_24 = 2131233642;

    public static final int vk_icon_message_arrow_right_outline_28 = 2131233819;

    public static final int vk_icon_minus_16 = 2131233876;

    public static final int vk_icon_money_transfer_outline_24 = 2131233906;

    public static final int vk_icon_mute_24 = 2131233953;

    public static final int vk_icon_newsfeed_28 = 2131233999;

    public static final int vk_icon_radiowaves_left_and_right_circle_fill_red_20 = 2131234243;

    public static final int vk_icon_smile_substract_outline_28 = 2131234423;

    public static final int vk_icon_text_live_circle_fill_green_28 = 2131234549;

    public static final int vk_icon_videocam_add_outline_28 = 2131234697;

    public static final int vk_icon_vk_taxi_logo_squircle_28 = 2131234735;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
