package com.vk.core.icons.generated.p82;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_achievement_circle_fill_blue_20 = 2131232516;

    public static final int vk_icon_arrow_turn_right_outline_20 = 2131232603;

    public static final int vk_icon_back_24 = 2131232641;

    public static final int vk_icon_check_circle_filled_blue_24 = 2131232799;

    public static final int vk_icon_do_not_disturb_24 = 2131233185;

    public static final int vk_icon_eye_slash_outline_12 = 2131233277;

    public static final int vk_icon_favorite_outline_24 = 2131233291;

    public static final int vk_icon_filter_outline_20 = 2131233304;

    public static final int vk_icon_fire_56 = 2131233309;

    public static final int vk_icon_health_outline_24 = 2131233453;

    public static final int vk_icon_image_rotate_outline_shadow_large_48 = 2131233512;

    public static final int vk_icon_lock_open_16 = 2131233625;

    public static final int vk_icon_mention_16 = 2131233795;

    public static final int vk_icon_message_check_outline_28 = 2131233821;

    public static final int vk_icon_send_outline_24 = 2131234343;

    public static final int vk_icon_story_question_circle_fill_violet_28 = 2131234511;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
