package com.vk.core.icons.generated.p63;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_article_24 = 2131232618;

    public static final int vk_icon_clock_circle_fill_16 = 2131232870;

    public static final int vk_icon_crown_outline_24 = 2131232942;

    public static final int vk_icon_dropdown_12 = 2131233236;

    public static final int vk_icon_key_outline_28 = 2131233529;

    public static final int vk_icon_like_36 = 2131233556;

    public static final int vk_icon_like_shadow_medium_48 = 2131233570;

    public static final int vk_icon_linked_16 = 2131233583;

    public static final int vk_icon_list_24 = 2131233588;

    public static final int vk_icon_logo_skype_28 = 2131233692;

    public static final int vk_icon_logo_vk_56 = 2131233717;

    public static final int vk_icon_money_send_outline_28 = 2131233896;

    public static final int vk_icon_new_logo_vk_color_28 = 2131233988;

    public static final int vk_icon_poll_outline_24 = 2131234214;

    public static final int vk_icon_reply_24 = 2131234280;

    public static final int vk_icon_search_outline_32 = 2131234336;

    public static final int vk_icon_smile_outline_36 = 2131234419;

    public static final int vk_icon_user_microphone_outline_56 = 2131234631;

    public static final int vk_icon_users_outline_shadow_large_48_with_counter = 2131234669;

    public static final int vk_icon_views_outline_shadow_28 = 2131234721;

    public static final int vk_icon_voice_28 = 2131234740;

    public static final int vk_icon_warning_triangle_outline_24 = 2131234760;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
