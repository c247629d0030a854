package com.vk.core.icons.generated.p89;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_cake_circle_fill_purple_28 = 0x7f0807c7;
    public static final int vk_icon_camera_outline_28 = 0x7f0807e5;
    public static final int vk_icon_check_circle_fill_12 = 0x7f08081a;
    public static final int vk_icon_comments_outline_shadow_28 = 0x7f080896;
    public static final int vk_icon_error_circle_12 = 0x7f0809e9;
    public static final int vk_icon_face_recognition_outline_28 = 0x7f080a00;
    public static final int vk_icon_game_circle_fill_blue_20 = 0x7f080a58;
    public static final int vk_icon_gesture_outline_28 = 0x7f080a63;
    public static final int vk_icon_message_16 = 0x7f080c13;
    public static final int vk_icon_more_vertical_28 = 0x7f080c85;
    public static final int vk_icon_mute_outline_24 = 0x7f080ca4;
    public static final int vk_icon_new_logo_vk_48 = 0x7f080cbb;
    public static final int vk_icon_notification_add_outline_28 = 0x7f080ce9;
    public static final int vk_icon_notification_disable_24 = 0x7f080cec;
    public static final int vk_icon_notifications_28 = 0x7f080cf3;
    public static final int vk_icon_online_vkmobile_12 = 0x7f080cfa;
    public static final int vk_icon_pin_outline_20 = 0x7f080d61;
    public static final int vk_icon_smile_beautify_outline_shadow_large_48 = 0x7f080e6b;
    public static final int vk_icon_song_outline_28 = 0x7f080e81;
    public static final int vk_icon_story_outline_24 = 0x7f080eca;
    public static final int vk_icon_trash_smile_outline_20 = 0x7f080f0c;
    public static final int vk_icon_videocam_20 = 0x7f080f83;
    public static final int vk_icon_videocam_slash_alt_28 = 0x7f080f92;
    public static final int vk_icon_warning_triangle_16 = 0x7f080fc7;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
