package com.vk.core.icons.generated.p58;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int vk_icon_bomb_16 = 2131232669;

    public static final int vk_icon_car_outline_24 = 2131232768;

    public static final int vk_icon_check_circle_on_20 = 2131232802;

    public static final int vk_icon_chevron_outline_shadow_large_48 = 2131232846;

    public static final int vk_icon_discussions_circle_fill_blue_20 = 2131233178;

    public static final int vk_icon_dismiss_dark_20 = 2131233181;

    public static final int vk_icon_document_28 = 2131233188;

    public static final int vk_icon_fire_16 = 2131233306;

    public static final int vk_icon_linked_48 = 2131233585;

    public static final int vk_icon_paperplane_outline_28 = 2131234054;

    public static final int vk_icon_podcast_outline_28 = 2131234206;

    public static final int vk_icon_reorder_24 = 2131234258;

    public static final int vk_icon_washer_outline_28 = 2131234763;
  }

  public static final class raw {
    private raw() {
    }

    public static final int keep = 2131755012;
  }
}
