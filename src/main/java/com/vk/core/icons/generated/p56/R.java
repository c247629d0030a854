package com.vk.core.icons.generated.p56;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_article_box_outline_20 = 2131232620;

    public static final int vk_icon_cancel_outline_28 = 2131232761;

    public static final int vk_icon_download_cloud_outline_28 = 2131233226;

    public static final int vk_icon_hide_outline_20 = 2131233474;

    public static final int vk_icon_ic_gradient_outline_shadow_48 = 2131233498;

    public static final int vk_icon_ic_video_progress_thumb_24 = 2131233504;

    public static final int vk_icon_list_play_outline_56 = 2131233604;

    public static final int vk_icon_lock_shadow_12 = 2131233635;

    public static final int vk_icon_logo_google_28 = 2131233658;

    public static final int vk_icon_more_vertical_16 = 2131233923;

    public static final int vk_icon_new_logo_vk_36 = 2131233977;

    public static final int vk_icon_place_circle_fill_blue_48 = 2131234157;

    public static final int vk_icon_printer_outline_24 = 2131234222;

    public static final int vk_icon_song_24 = 2131234430;

    public static final int vk_icon_verified_12 = 2131234671;

    public static final int vk_icon_view_20 = 2131234713;

    public static final int vk_icon_volume_outline_20 = 2131234748;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
