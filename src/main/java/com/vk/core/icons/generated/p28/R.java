package com.vk.core.icons.generated.p28;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_body_outline_28 = 0x7f08079b;

		public static final int vk_icon_briefcase_outline_28 = 0x7f0807b4;

		public static final int vk_icon_comment_24_white = 0x7f080889;

		public static final int vk_icon_folder_outline_24 = 0x7f080a39;

		public static final int vk_icon_headphones_24 = 0x7f080aa9;

		public static final int vk_icon_laptop_outline_24 = 0x7f080b00;

		public static final int vk_icon_logo_yandex_28 = 0x7f080bd4;

		public static final int vk_icon_message_heart_outline_28 = 0x7f080c27;

		public static final int vk_icon_paw_outline_28 = 0x7f080d15;

		public static final int vk_icon_phone_arrow_down_left_24 = 0x7f080d31;

		public static final int vk_icon_picture_outline_20 = 0x7f080d51;

		public static final int vk_icon_reply_outline_24 = 0x7f080dee;

		public static final int vk_icon_text_circle_outline_28 = 0x7f080ef3;

		public static final int vk_icon_text_style_3_large_48 = 0x7f080efd;

		public static final int vk_icon_text_tt_outline_24 = 0x7f080eff;

		public static final int vk_icon_user_square_outline_56 = 0x7f080f54;

		private drawable() {
		}
	}
}
