package com.vk.core.icons.generated.p26;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_bug_outline_24 = 0x7f0807c0;

		public static final int vk_icon_camera_outline_shadow_medium_48 = 0x7f0807e9;

		public static final int vk_icon_check_circle_fill_28 = 0x7f08081b;

		public static final int vk_icon_chevron_up_24 = 0x7f080856;

		public static final int vk_icon_clear_data_outline_28 = 0x7f080860;

		public static final int vk_icon_cloud_lighting_16 = 0x7f08086e;

		public static final int vk_icon_comment_24 = 0x7f080888;

		public static final int vk_icon_diamond_outline_28 = 0x7f08098a;

		public static final int vk_icon_down_16 = 0x7f0809c4;

		public static final int vk_icon_game_16 = 0x7f080a53;

		public static final int vk_icon_gift_outline_28 = 0x7f080a7e;

		public static final int vk_icon_like_20 = 0x7f080b10;

		public static final int vk_icon_logo_mail_ru_color_28 = 0x7f080b86;

		public static final int vk_icon_logo_vk_40 = 0x7f080bb2;

		public static final int vk_icon_magnifier_minus_28 = 0x7f080bdc;

		public static final int vk_icon_market_outline_28 = 0x7f080bf1;

		public static final int vk_icon_money_request_outline_24 = 0x7f080c65;

		public static final int vk_icon_notification_subtract_outline_24 = 0x7f080cf2;

		public static final int vk_icon_pensive_face_56 = 0x7f080d29;

		public static final int vk_icon_pic_cat_48 = 0x7f080d44;

		public static final int vk_icon_play_circle_20 = 0x7f080d83;

		public static final int vk_icon_smile_outline_20 = 0x7f080e6f;

		public static final int vk_icon_story_reply_circle_fill_violet_28 = 0x7f080ed1;

		public static final int vk_icon_unblock_outline_24 = 0x7f080f14;

		public static final int vk_icon_user_circle_fill_blue_20 = 0x7f080f3c;

		public static final int vk_icon_videocam_36 = 0x7f080f87;

		public static final int vk_icon_videocam_outline_28 = 0x7f080f8f;

		public static final int vk_icon_videos_32 = 0x7f080f96;

		private drawable() {
		}
	}
}
