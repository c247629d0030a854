package com.vk.core.icons.generated.p60;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_block_outline_56 = 2131232665;

    public static final int vk_icon_calendar_outline_20 = 2131232722;

    public static final int vk_icon_cancel_circle_outline_16 = 2131232756;

    public static final int vk_icon_donate_circle_fill_yellow_20 = 2131233198;

    public static final int vk_icon_fullscreen_outline_shadow_medium_48 = 2131233359;

    public static final int vk_icon_hide_outline_24 = 2131233475;

    public static final int vk_icon_list_circle_fill_gray_28 = 2131233594;

    public static final int vk_icon_lock_open_outline_24 = 2131233626;

    public static final int vk_icon_logo_yandex_color_28 = 2131233749;

    public static final int vk_icon_message_story_outline_56 = 2131233843;

    public static final int vk_icon_new_logo_vk_bw_36 = 2131233984;

    public static final int vk_icon_pincode_outline_28 = 2131234152;

    public static final int vk_icon_printer_outline_28 = 2131234223;

    public static final int vk_icon_question_outline_20 = 2131234236;

    public static final int vk_icon_reply_circle_fill_gray_20 = 2131234281;

    public static final int vk_icon_rss_circle_fill_black_28 = 2131234309;

    public static final int vk_icon_shuffle_24 = 2131234383;

    public static final int vk_icon_story_outline_16 = 2131234504;

    public static final int vk_icon_verified_16 = 2131234672;

    public static final int vk_icon_video_outline_36 = 2131234688;

    public static final int vk_icon_view_24 = 2131234714;

    public static final int vk_icon_volume_outline_24 = 2131234749;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
