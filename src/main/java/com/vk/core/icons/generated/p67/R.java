package com.vk.core.icons.generated.p67;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_align_center_shadow_large_48 = 2131232555;

    public static final int vk_icon_article_outline_16 = 2131232621;

    public static final int vk_icon_camera_16 = 2131232728;

    public static final int vk_icon_canister_outline_28 = 2131232767;

    public static final int vk_icon_dropdown_16 = 2131233237;

    public static final int vk_icon_lock_outline_20 = 2131233630;

    public static final int vk_icon_logo_aliexpress_28 = 2131233637;

    public static final int vk_icon_microphone_slash_alt_28 = 2131233867;

    public static final int vk_icon_money_circle_outline_20 = 2131233885;

    public static final int vk_icon_narrative_outline_56 = 2131233968;

    public static final int vk_icon_popup_stickers_circle_fill_raspberry_pink_product_28 = 2131234219;

    public static final int vk_icon_repeat_outline_24 = 2131234263;

    public static final int vk_icon_rss_circle_fill_yellow_20 = 2131234310;

    public static final int vk_icon_rss_feed_outline_28 = 2131234312;

    public static final int vk_icon_skip_next_36 = 2131234394;

    public static final int vk_icon_star_circle_fill_gray_16 = 2131234463;

    public static final int vk_icon_story_12 = 2131234493;

    public static final int vk_icon_subtitles_outline_28 = 2131234519;

    public static final int vk_icon_videocam_24_white = 2131234693;

    public static final int vk_icon_warning_triangle_outline_28 = 2131234761;

    public static final int vk_icon_water_drop_outline_28 = 2131234765;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
