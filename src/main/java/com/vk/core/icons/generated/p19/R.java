package com.vk.core.icons.generated.p19;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_advertising_outline_32 = 2131232547;

    public static final int vk_icon_arrow_up_rectangle_shadow_24 = 2131232609;

    public static final int vk_icon_cake_circle_fill_raspberry_pink_32 = 2131232716;

    public static final int vk_icon_cancel_outline_12 = 2131232759;

    public static final int vk_icon_check_circle_outline_20 = 2131232806;

    public static final int vk_icon_cloud_sun_lighting_16 = 2131232887;

    public static final int vk_icon_delete_outline_20 = 2131232955;

    public static final int vk_icon_delete_outline_android_28 = 2131232961;

    public static final int vk_icon_document_outline_24 = 2131233192;

    public static final int vk_icon_gear_outline_24 = 2131233376;

    public static final int vk_icon_logo_mir_color_28 = 2131233675;

    public static final int vk_icon_lotus_outline_28 = 2131233750;

    public static final int vk_icon_new_logo_vk_20 = 2131233973;

    public static final int vk_icon_place_outline_20 = 2131234160;

    public static final int vk_icon_poll_circle_fill_green_20 = 2131234211;

    public static final int vk_icon_share_external_outline_20 = 2131234371;

    public static final int vk_icon_song_circle_fill_violet_28 = 2131234432;

    public static final int vk_icon_swipe_up_48 = 2131234524;

    public static final int vk_icon_write_outline_28 = 2131234790;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
