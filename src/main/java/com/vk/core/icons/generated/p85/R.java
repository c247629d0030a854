package com.vk.core.icons.generated.p85;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_add_award_outline_48 = 0x7f08070c;
    public static final int vk_icon_advertising_outline_56 = 0x7f080725;
    public static final int vk_icon_app_food_24 = 0x7f080734;
    public static final int vk_icon_arrow_uturn_right_outline_28 = 0x7f080768;
    public static final int vk_icon_basketball_ball_outline_28 = 0x7f08078a;
    public static final int vk_icon_cake_circle_fill_raspberry_pink_56 = 0x7f0807cd;
    public static final int vk_icon_camera_circle_fill_green_20 = 0x7f0807e0;
    public static final int vk_icon_camera_outline_24 = 0x7f0807e4;
    public static final int vk_icon_cancel_outline_36 = 0x7f0807fa;
    public static final int vk_icon_check_double_outline_16 = 0x7f08082d;
    public static final int vk_icon_check_square_outline_16 = 0x7f080835;
    public static final int vk_icon_clock_ourline_16 = 0x7f080868;
    public static final int vk_icon_dice_1_outline_28 = 0x7f08098d;
    public static final int vk_icon_folder_add_24 = 0x7f080a38;
    public static final int vk_icon_gift_circle_fill_yellow_20 = 0x7f080a79;
    public static final int vk_icon_lock_16 = 0x7f080b57;
    public static final int vk_icon_message_12 = 0x7f080c12;
    public static final int vk_icon_messages_circle_fill_green_16 = 0x7f080c3b;
    public static final int vk_icon_more_vertical_24 = 0x7f080c84;
    public static final int vk_icon_mute_outline_20 = 0x7f080ca3;
    public static final int vk_icon_new_logo_vk_44 = 0x7f080cba;
    public static final int vk_icon_new_logo_vk_white_24 = 0x7f080ccb;
    public static final int vk_icon_replies_outline_shadow_28 = 0x7f080de6;
    public static final int vk_icon_report_outline_56 = 0x7f080df5;
    public static final int vk_icon_speedometer_min_outline_color_56 = 0x7f080e8e;
    public static final int vk_icon_stars_circle_fill_violet_48 = 0x7f080ea9;
    public static final int vk_icon_story_outline_20 = 0x7f080ec9;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
