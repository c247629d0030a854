package com.vk.core.icons.generated.p91;

public final class R {

  private R() {
  }

  public static final class drawable {

    public static final int vk_icon_accessibility_outline_56 = 0x7f080703;
    public static final int vk_icon_article_outline_56 = 0x7f080771;
    public static final int vk_icon_bookmark_outline_16 = 0x7f0807a6;
    public static final int vk_icon_chevron_up_outline_28 = 0x7f080858;
    public static final int vk_icon_comment_circle_fill_green_20 = 0x7f08088b;
    public static final int vk_icon_computer_outline_24 = 0x7f0808a0;
    public static final int vk_icon_discussions_circle_fill_28 = 0x7f080999;
    public static final int vk_icon_favorite_outline_shadow_medium_48 = 0x7f080a0f;
    public static final int vk_icon_flash_off_outline_shadow_large_48 = 0x7f080a2d;
    public static final int vk_icon_freeze_outline_20 = 0x7f080a49;
    public static final int vk_icon_ghost_outline_24 = 0x7f080a6b;
    public static final int vk_icon_info_outline_16 = 0x7f080af3;
    public static final int vk_icon_like_120 = 0x7f080b0e;
    public static final int vk_icon_logo_birthday_with_text_dark_36h = 0x7f080b6c;
    public static final int vk_icon_note_24 = 0x7f080cda;
    public static final int vk_icon_notification_outline_20 = 0x7f080cee;
    public static final int vk_icon_palette_fill_blue_28 = 0x7f080d01;
    public static final int vk_icon_reply_outline_shadow_28 = 0x7f080df0;
    public static final int vk_icon_star_circle_16 = 0x7f080e9a;
    public static final int vk_icon_statistics_outline_24 = 0x7f080eb0;
    public static final int vk_icon_text_16 = 0x7f080ef2;
    public static final int vk_icon_users_outline_shadow_large_48 = 0x7f080f6c;
    public static final int vk_icon_video_camera_circle_fill_red_28 = 0x7f080f76;
    public static final int vk_icon_vkim_avatar = 0x7f080fb0;

    private drawable() {
    }
  }

  public static final class raw {

    public static final int keep = 0x7f100004;

    private raw() {
    }
  }
}
