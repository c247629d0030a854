package com.vk.core.icons.generated.p83;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int vk_icon_add_12 = 2131232518;

    public static final int vk_icon_attach_16 = 2131232629;

    public static final int vk_icon_browser_back_24 = 2131232695;

    public static final int vk_icon_chevron_up_outline_20 = 2131232855;

    public static final int vk_icon_cloud_16 = 2131232877;

    public static final int vk_icon_document_32 = 2131233189;

    public static final int vk_icon_drill_outline_28 = 2131233235;

    public static final int vk_icon_image_filter_outline_shadow_large_48 = 2131233508;

    public static final int vk_icon_keyboard_outline_28 = 2131233533;

    public static final int vk_icon_pause_circle_16 = 2131234065;

    public static final int vk_icon_phone_circle_fill_green_56 = 2131234103;

    public static final int vk_icon_repost_circle_fill_green_28 = 2131234299;

    public static final int vk_icon_story_add_outline_28 = 2131234498;

    public static final int vk_icon_user_outline_28 = 2131234637;

    public static final int vk_icon_video_camera_circle_fill_red_20 = 2131234677;

    public static final int vk_icon_wrist_watch_outline_28 = 2131234781;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131755012;
  }
}
