package com.belretor.supercat2.uc;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f020003;
		public static final int google_icon = 0x7f020002;
		public static final int icon = 0x7f020004;
		public static final int splash = 0x7f020005;
		public static final int banner = 0x7f020000;
		public static final int fysdk_splash_img = 0x7f020001;
	}
	public static final class id {
		public static final int action_settings = 0x7f060002;
		public static final int fy_splash_layout = 0x7f060000;
		public static final int fysdk_splash_image_view = 0x7f060001;
	}
	public static final class layout {
		public static final int activity_main = 0x7f030001;
		public static final int fysdk_splash = 0x7f030000;
	}
	public static final class string {
		public static final int facebook_app_id = 0x7f040002;
		public static final int host = 0x7f040003;
		public static final int scheme = 0x7f04000b;
		public static final int action_settings = 0x7f04000d;
		public static final int safe_warning_desc = 0x7f04000a;
		public static final int safe_shortcut_btn_text_no = 0x7f040005;
		public static final int safe_warning_btn_text = 0x7f040009;
		public static final int safe_shortcut_btn_text_yes = 0x7f040006;
		public static final int app_name = 0x7f040001;
		public static final int app_id = 0x7f040000;
		public static final int safe_warning = 0x7f040008;
		public static final int hello_world = 0x7f04000c;
		public static final int safe_shortcut = 0x7f040004;
		public static final int safe_shortcut_desc = 0x7f040007;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 0x7f050002;
		public static final int OlderTheme = 0x7f050001;
		public static final int AppTheme = 0x7f050003;
		public static final int MaterialTheme = 0x7f050000;
	}
	public static final class menu {
		public static final int main = 0x7f080000;
	}
	public static final class attr {

	}
}
