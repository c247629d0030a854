package com.vk.core.icons.generated.p23;

public final class R {
	private R() {
	}

	public static final class raw {
		public static final int keep = 0x7f100004;

		private raw() {
		}
	}

	public static final class drawable {
		public static final int vk_icon_add_award_outline_28 = 0x7f08070b;

		public static final int vk_icon_advertising_outline_36 = 0x7f080724;

		public static final int vk_icon_check_circle_outline_24 = 0x7f080827;

		public static final int vk_icon_delete_outline_24 = 0x7f0808bc;

		public static final int vk_icon_dice_3_outline_28 = 0x7f08098f;

		public static final int vk_icon_document_outline_28 = 0x7f0809a9;

		public static final int vk_icon_globe_16 = 0x7f080a84;

		public static final int vk_icon_laptop_outline_56 = 0x7f080b02;

		public static final int vk_icon_like_lock_outline_28 = 0x7f080b1a;

		public static final int vk_icon_lines_shadow_large_48 = 0x7f080b23;

		public static final int vk_icon_new_logo_vk_24 = 0x7f080cb6;

		public static final int vk_icon_new_logo_vk_bw_20 = 0x7f080cbe;

		public static final int vk_icon_place_outline_24 = 0x7f080d71;

		public static final int vk_icon_smile_substract_red_dot_composite_28 = 0x7f080e78;

		public static final int vk_icon_sort_24 = 0x7f080e84;

		public static final int vk_icon_speedometer_max_outline_color_56 = 0x7f080e8b;

		public static final int vk_icon_stars_circle_fill_violet_28 = 0x7f080ea7;

		public static final int vk_icon_statistic_circle_fill_blue_28 = 0x7f080eae;

		public static final int vk_icon_tear_off_flyer_fill_blue_28 = 0x7f080eea;

		public static final int vk_icon_text_style_4_large_48 = 0x7f080efe;

		public static final int vk_icon_video_outline_20 = 0x7f080f7d;

		private drawable() {
		}
	}
}
