package com.vk.core.icons.generated.p29;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_align_right_large_48 = 0x7f08072d;

		public static final int vk_icon_app_badge_outline_28 = 0x7f080730;

		public static final int vk_icon_arrow_down_circle_12 = 0x7f08074c;

		public static final int vk_icon_camera_36 = 0x7f0807dd;

		public static final int vk_icon_check_20 = 0x7f08080f;

		public static final int vk_icon_chevron_12 = 0x7f08083d;

		public static final int vk_icon_chevron_compact_right_24 = 0x7f080842;

		public static final int vk_icon_cloud_outline_28 = 0x7f080873;

		public static final int vk_icon_discount_outline_28 = 0x7f080996;

		public static final int vk_icon_favorite_24 = 0x7f080a03;

		public static final int vk_icon_flash_24 = 0x7f080a29;

		public static final int vk_icon_forward_10_outline_28 = 0x7f080a43;

		public static final int vk_icon_goods_collection_56 = 0x7f080a8d;

		public static final int vk_icon_heart_circle_outline_28 = 0x7f080aaf;

		public static final int vk_icon_hieroglyph_character_outline_20 = 0x7f080ac7;

		public static final int vk_icon_ic_color_mode_24 = 0x7f080ad6;

		public static final int vk_icon_logo_android_16 = 0x7f080b68;

		public static final int vk_icon_message_unread_circle_fill_red_28 = 0x7f080c35;

		public static final int vk_icon_notification_circle_fill_gray_28 = 0x7f080ceb;

		public static final int vk_icon_power_socket_outline_28 = 0x7f080dac;

		public static final int vk_icon_search_outline_56 = 0x7f080e21;

		public static final int vk_icon_ticket_outline_56 = 0x7f080f07;

		public static final int vk_icon_user_square_outline_20 = 0x7f080f51;

		private drawable() {
		}
	}
}
