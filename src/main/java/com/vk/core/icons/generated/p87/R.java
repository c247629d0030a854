package com.vk.core.icons.generated.p87;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int vk_icon_add_16 = 0x7f080707;
    public static final int vk_icon_bookmark_outline_12 = 0x7f0807a5;
    public static final int vk_icon_check_circle_device_outline_56 = 0x7f080819;
    public static final int vk_icon_document_36 = 0x7f0809a6;
    public static final int vk_icon_fire_24 = 0x7f080a1b;
    public static final int vk_icon_help_12 = 0x7f080ab9;
    public static final int vk_icon_masks_outline_20 = 0x7f080bfc;
    public static final int vk_icon_pen_16 = 0x7f080d1e;
    public static final int vk_icon_pen_round_color_48 = 0x7f080d25;
    public static final int vk_icon_play_48 = 0x7f080d7d;
    public static final int vk_icon_replay_outline_28 = 0x7f080de5;
    public static final int vk_icon_star_circle_12 = 0x7f080e99;
    public static final int vk_icon_statistics_outline_20 = 0x7f080eaf;
    public static final int vk_icon_story_circle_fill_violet_28 = 0x7f080ec3;
    public static final int vk_icon_unfavorite_16 = 0x7f080f16;
    public static final int vk_icon_videocam_alt_28 = 0x7f080f8a;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
