package com.vk.core.icons.generated.p27;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_backspace_shadow_large_48 = 0x7f080785;

		public static final int vk_icon_check_circle_outline_28 = 0x7f080828;

		public static final int vk_icon_clear_16 = 0x7f08085e;

		public static final int vk_icon_delete_outline_28 = 0x7f0808bd;

		public static final int vk_icon_logo_facebook_24 = 0x7f080b74;

		public static final int vk_icon_logo_instagram_color_28 = 0x7f080b82;

		public static final int vk_icon_new_logo_vk_28 = 0x7f080cb7;

		public static final int vk_icon_new_logo_vk_bw_24 = 0x7f080cbf;

		public static final int vk_icon_place_outline_28 = 0x7f080d72;

		public static final int vk_icon_poll_circle_fill_green_28 = 0x7f080da4;

		public static final int vk_icon_share_external_outline_28 = 0x7f080e44;

		public static final int vk_icon_shopping_cart_outline_24 = 0x7f080e4d;

		public static final int vk_icon_user_incoming_24 = 0x7f080f43;

		public static final int vk_icon_users_24_white = 0x7f080f5d;

		public static final int vk_icon_video_outline_24 = 0x7f080f7e;

		public static final int vk_icon_view_12 = 0x7f080f97;

		public static final int vk_icon_write_32 = 0x7f080fe2;

		private drawable() {
		}
	}
}
