package com.vk.core.icons.generated.p25;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_add_outline_28 = 0x7f080717;

		public static final int vk_icon_bg_stories_masks_author = 0x7f08078d;

		public static final int vk_icon_camera_32 = 0x7f0807dc;

		public static final int vk_icon_crown_16 = 0x7f0808ad;

		public static final int vk_icon_devices_outline_28 = 0x7f080988;

		public static final int vk_icon_discount_outline_24 = 0x7f080995;

		public static final int vk_icon_done_outline_36 = 0x7f0809bc;

		public static final int vk_icon_door_arrow_right_outline_28 = 0x7f0809c2;

		public static final int vk_icon_dropdown_flipped_outline_16 = 0x7f0809d9;

		public static final int vk_icon_heart_unlock_outline_28 = 0x7f080ab5;

		public static final int vk_icon_logo_ok_28 = 0x7f080b90;

		public static final int vk_icon_logo_ok_circle_56 = 0x7f080b92;

		public static final int vk_icon_logo_vk_outline_28 = 0x7f080bc3;

		public static final int vk_icon_microphone_videocam_outline_28 = 0x7f080c52;

		public static final int vk_icon_money_circle_fill_gray_56 = 0x7f080c5b;

		public static final int vk_icon_pause_button_56 = 0x7f080d0f;

		public static final int vk_icon_play_28 = 0x7f080d7a;

		public static final int vk_icon_star_circle_badge_36 = 0x7f080e9b;

		public static final int vk_icon_switch_24 = 0x7f080edd;

		public static final int vk_icon_text_outline_24 = 0x7f080ef9;

		public static final int vk_icon_virus_outline_20 = 0x7f080fa3;

		private drawable() {
		}
	}
}
