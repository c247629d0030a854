package com.vk.core.icons.generated.p30;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_box_circle_fill_blue_20 = 0x7f0807ad;

		public static final int vk_icon_bug_outline_28 = 0x7f0807c1;

		public static final int vk_icon_flapper_32 = 0x7f080a26;

		public static final int vk_icon_like_24 = 0x7f080b11;

		public static final int vk_icon_link_circle_outline_32 = 0x7f080b2a;

		public static final int vk_icon_logo_vk_44 = 0x7f080bb3;

		public static final int vk_icon_logo_vk_video_color_84 = 0x7f080bc7;

		public static final int vk_icon_mail_circle_fill_blue_20 = 0x7f080bde;

		public static final int vk_icon_menu_28 = 0x7f080c0e;

		public static final int vk_icon_money_request_outline_28 = 0x7f080c66;

		public static final int vk_icon_money_transfer_circle_fill_red_28 = 0x7f080c6e;

		public static final int vk_icon_new_logo_vk_color_16 = 0x7f080cc1;

		public static final int vk_icon_online_mobile_12 = 0x7f080cf6;

		public static final int vk_icon_popup_stickers_circle_fill_raspberry_pink_product_12 = 0x7f080da9;

		public static final int vk_icon_progress_circle_12 = 0x7f080db5;

		public static final int vk_icon_recent_outline_56 = 0x7f080dcc;

		public static final int vk_icon_school_outline_28 = 0x7f080e0f;

		public static final int vk_icon_services_gibdd_28 = 0x7f080e32;

		public static final int vk_icon_share_external_24 = 0x7f080e41;

		public static final int vk_icon_smile_outline_24 = 0x7f080e70;

		public static final int vk_icon_story_24_white = 0x7f080ebf;

		public static final int vk_icon_subtitles_24 = 0x7f080ed6;

		public static final int vk_icon_ticket_outline_20 = 0x7f080f05;

		public static final int vk_icon_user_20 = 0x7f080f28;

		public static final int vk_icon_user_microphone_badge_slash_outline_28 = 0x7f080f46;

		private drawable() {
		}
	}
}
