package com.vk.core.icons.generated.p66;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_2_circle_fill_silver_20 = 2131232510;

    public static final int vk_icon_app_store_badge_en_48 = 2131232572;

    public static final int vk_icon_check_circle_on_28 = 2131232804;

    public static final int vk_icon_crop_32 = 2131232938;

    public static final int vk_icon_discount_badge_44 = 2131233172;

    public static final int vk_icon_donate_outline_56 = 2131233203;

    public static final int vk_icon_education_outline_20 = 2131233249;

    public static final int vk_icon_ic_story_enhance_on_background = 2131233503;

    public static final int vk_icon_lock_outline_56 = 2131233633;

    public static final int vk_icon_message_cross_outline_28 = 2131233825;

    public static final int vk_icon_pause_circle_fill_white_24 = 2131234067;

    public static final int vk_icon_payment_card_vertical_outline_24 = 2131234075;

    public static final int vk_icon_phone_down_outline_56 = 2131234104;

    public static final int vk_icon_play_speed_outline_28 = 2131234192;

    public static final int vk_icon_spinner_44 = 2131234451;

    public static final int vk_icon_tag_12 = 2131234532;

    public static final int vk_icon_users_outline_24 = 2131234665;

    public static final int vk_icon_video_24 = 2131234673;

    public static final int vk_icon_video_fill_24 = 2131234683;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
