package com.vk.core.icons.generated.p24;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_advertising_circle_fill_red_28 = 0x7f08071f;

		public static final int vk_icon_arrow_up_24 = 0x7f08075c;

		public static final int vk_icon_bomb_outline_28 = 0x7f0807a0;

		public static final int vk_icon_bookmark_outline_28 = 0x7f0807a9;

		public static final int vk_icon_chain_20 = 0x7f080807;

		public static final int vk_icon_clock_circle_fill_gray_28 = 0x7f080867;

		public static final int vk_icon_copy_24 = 0x7f0808a3;

		public static final int vk_icon_employee_outline_28 = 0x7f0809e6;

		public static final int vk_icon_info_outline_28 = 0x7f080af4;

		public static final int vk_icon_laptop_outline_20 = 0x7f080aff;

		public static final int vk_icon_market_like_outline_28 = 0x7f080bec;

		public static final int vk_icon_more_horizontal_shadow_medium_48 = 0x7f080c81;

		public static final int vk_icon_music_outline_shadow_large_48 = 0x7f080ca0;

		public static final int vk_icon_narrative_active_outline_shadow_medium_48 = 0x7f080cab;

		public static final int vk_icon_paw_outline_24 = 0x7f080d14;

		public static final int vk_icon_picture_36 = 0x7f080d4a;

		public static final int vk_icon_radiowaves_left_and_right_circle_fill_red_28 = 0x7f080dc4;

		public static final int vk_icon_reply_outline_20 = 0x7f080ded;

		public static final int vk_icon_sad_face_outline_24 = 0x7f080e0a;

		public static final int vk_icon_subtitles_slash_24 = 0x7f080ed8;

		public static final int vk_icon_upload_24 = 0x7f080f22;

		public static final int vk_icon_vk_logo_with_text = 0x7f080fa6;

		private drawable() {
		}
	}
}
