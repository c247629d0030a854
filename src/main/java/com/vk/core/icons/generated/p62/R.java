package com.vk.core.icons.generated.p62;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_arrow_right_door_outline_56 = 2131232595;

    public static final int vk_icon_arrow_up_right_12 = 2131232610;

    public static final int vk_icon_backspace_28 = 2131232642;

    public static final int vk_icon_bus_outline_28 = 2131232707;

    public static final int vk_icon_camera_48 = 2131232734;

    public static final int vk_icon_car_outline_28 = 2131232769;

    public static final int vk_icon_check_circle_on_24 = 2131232803;

    public static final int vk_icon_chevron_24 = 2131232831;

    public static final int vk_icon_columns_square_20 = 2131232901;

    public static final int vk_icon_comment_disable_outline_20 = 2131232909;

    public static final int vk_icon_dismiss_dark_24 = 2131233182;

    public static final int vk_icon_favorite_36 = 2131233285;

    public static final int vk_icon_hand_20 = 2131233438;

    public static final int vk_icon_incognito_outline_28 = 2131233516;

    public static final int vk_icon_logo_google_circle_56 = 2131233660;

    public static final int vk_icon_pic_lis_48 = 2131234119;

    public static final int vk_icon_picture_16 = 2131234121;

    public static final int vk_icon_sart_outline_24 = 2131234316;

    public static final int vk_icon_touch_id_outline_56 = 2131234570;

    public static final int vk_icon_users_circle_fill_gray_28 = 2131234662;

    public static final int vk_icon_users_outline_20 = 2131234664;

    public static final int vk_icon_vk_miniapps_logo_20 = 2131234730;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
