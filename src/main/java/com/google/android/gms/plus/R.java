package com.google.android.gms.plus;

public final class R {

	public static final class attr {
		public static final int cameraBearing = 0x7f01003c;
		public static final int cameraTargetLat = 0x7f01003d;
		public static final int cameraTargetLng = 0x7f01003e;
		public static final int cameraTilt = 0x7f01003f;
		public static final int cameraZoom = 0x7f010040;
		public static final int circleCrop = 0x7f01003a;
		public static final int imageAspectRatio = 0x7f010039;
		public static final int imageAspectRatioAdjust = 0x7f010038;
		public static final int liteMode = 0x7f010041;
		public static final int mapType = 0x7f01003b;
		public static final int uiCompass = 0x7f010042;
		public static final int uiMapToolbar = 0x7f01004a;
		public static final int uiRotateGestures = 0x7f010043;
		public static final int uiScrollGestures = 0x7f010044;
		public static final int uiTiltGestures = 0x7f010045;
		public static final int uiZoomControls = 0x7f010046;
		public static final int uiZoomGestures = 0x7f010047;
		public static final int useViewLifecycle = 0x7f010048;
		public static final int zOrderOnTop = 0x7f010049;
	}

	public static final class color {
		public static final int common_action_bar_splitter = 0x7f0a0029;
		public static final int common_signin_btn_dark_text_default = 0x7f0a002a;
		public static final int common_signin_btn_dark_text_disabled = 0x7f0a002b;
		public static final int common_signin_btn_dark_text_focused = 0x7f0a002c;
		public static final int common_signin_btn_dark_text_pressed = 0x7f0a002d;
		public static final int common_signin_btn_default_background = 0x7f0a002e;
		public static final int common_signin_btn_light_text_default = 0x7f0a002f;
		public static final int common_signin_btn_light_text_disabled = 0x7f0a0030;
		public static final int common_signin_btn_light_text_focused = 0x7f0a0031;
		public static final int common_signin_btn_light_text_pressed = 0x7f0a0032;
		public static final int common_signin_btn_text_dark = 0x7f0a008b;
		public static final int common_signin_btn_text_light = 0x7f0a008c;
	}

	public static final class drawable {
		public static final int common_full_open_on_phone = 0x7f020054;
		public static final int common_ic_googleplayservices = 0x7f020055;
		public static final int common_signin_btn_icon_dark = 0x7f020056;
		public static final int common_signin_btn_icon_disabled_dark = 0x7f020057;
		public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020058;
		public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020059;
		public static final int common_signin_btn_icon_disabled_light = 0x7f02005a;
		public static final int common_signin_btn_icon_focus_dark = 0x7f02005b;
		public static final int common_signin_btn_icon_focus_light = 0x7f02005c;
		public static final int common_signin_btn_icon_light = 0x7f02005d;
		public static final int common_signin_btn_icon_normal_dark = 0x7f02005e;
		public static final int common_signin_btn_icon_normal_light = 0x7f02005f;
		public static final int common_signin_btn_icon_pressed_dark = 0x7f020060;
		public static final int common_signin_btn_icon_pressed_light = 0x7f020061;
		public static final int common_signin_btn_text_dark = 0x7f020062;
		public static final int common_signin_btn_text_disabled_dark = 0x7f020063;
		public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020064;
		public static final int common_signin_btn_text_disabled_focus_light = 0x7f020065;
		public static final int common_signin_btn_text_disabled_light = 0x7f020066;
		public static final int common_signin_btn_text_focus_dark = 0x7f020067;
		public static final int common_signin_btn_text_focus_light = 0x7f020068;
		public static final int common_signin_btn_text_light = 0x7f020069;
		public static final int common_signin_btn_text_normal_dark = 0x7f02006a;
		public static final int common_signin_btn_text_normal_light = 0x7f02006b;
		public static final int common_signin_btn_text_pressed_dark = 0x7f02006c;
		public static final int common_signin_btn_text_pressed_light = 0x7f02006d;
		public static final int ic_plusone_medium_off_client = 0x7f02007f;
		public static final int ic_plusone_small_off_client = 0x7f020080;
		public static final int ic_plusone_standard_off_client = 0x7f020081;
		public static final int ic_plusone_tall_off_client = 0x7f020082;
		public static final int powered_by_google_dark = 0x7f0200bc;
		public static final int powered_by_google_light = 0x7f0200bd;
	}

	public static final class id {
		public static final int adjust_height = 0x7f0c0033;
		public static final int adjust_width = 0x7f0c0034;
		public static final int hybrid = 0x7f0c0035;
		public static final int none = 0x7f0c0016;
		public static final int normal = 0x7f0c0028;
		public static final int satellite = 0x7f0c0036;
		public static final int terrain = 0x7f0c0037;
		public static final int wrap_content = 0x7f0c0044;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0d0001;
	}

	public static final class raw {
	}

	public static final class string {
		public static final int common_android_wear_notification_needs_update_text = 0x7f07002c;
		public static final int common_android_wear_update_text = 0x7f07002d;
		public static final int common_android_wear_update_title = 0x7f07002e;
		public static final int common_google_play_services_enable_button = 0x7f07002f;
		public static final int common_google_play_services_enable_text = 0x7f070030;
		public static final int common_google_play_services_enable_title = 0x7f070031;
		public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070032;
		public static final int common_google_play_services_install_button = 0x7f070033;
		public static final int common_google_play_services_install_text_phone = 0x7f070034;
		public static final int common_google_play_services_install_text_tablet = 0x7f070035;
		public static final int common_google_play_services_install_title = 0x7f070036;
		public static final int common_google_play_services_invalid_account_text = 0x7f070037;
		public static final int common_google_play_services_invalid_account_title = 0x7f070038;
		public static final int common_google_play_services_needs_enabling_title = 0x7f070039;
		public static final int common_google_play_services_network_error_text = 0x7f07003a;
		public static final int common_google_play_services_network_error_title = 0x7f07003b;
		public static final int common_google_play_services_notification_needs_installation_title = 0x7f07003c;
		public static final int common_google_play_services_notification_needs_update_title = 0x7f07003d;
		public static final int common_google_play_services_notification_ticker = 0x7f07003e;
		public static final int common_google_play_services_sign_in_failed_text = 0x7f07003f;
		public static final int common_google_play_services_sign_in_failed_title = 0x7f070040;
		public static final int common_google_play_services_unknown_issue = 0x7f070041;
		public static final int common_google_play_services_unsupported_text = 0x7f070042;
		public static final int common_google_play_services_unsupported_title = 0x7f070043;
		public static final int common_google_play_services_update_button = 0x7f070044;
		public static final int common_google_play_services_update_text = 0x7f070045;
		public static final int common_google_play_services_update_title = 0x7f070046;
		public static final int common_open_on_phone = 0x7f070047;
		public static final int common_signin_button_text = 0x7f070048;
		public static final int common_signin_button_text_long = 0x7f070049;
		public static final int commono_google_play_services_api_unavailable_text = 0x7f07004a;
	}

	public static final class styleable {
		public static final int[] LoadingImageView = { 0x7f010038, 0x7f010039, 0x7f01003a };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] MapAttrs = { 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
				0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a };
		public static final int MapAttrs_cameraBearing = 1;
		public static final int MapAttrs_cameraTargetLat = 2;
		public static final int MapAttrs_cameraTargetLng = 3;
		public static final int MapAttrs_cameraTilt = 4;
		public static final int MapAttrs_cameraZoom = 5;
		public static final int MapAttrs_liteMode = 6;
		public static final int MapAttrs_mapType = 0;
		public static final int MapAttrs_uiCompass = 7;
		public static final int MapAttrs_uiMapToolbar = 15;
		public static final int MapAttrs_uiRotateGestures = 8;
		public static final int MapAttrs_uiScrollGestures = 9;
		public static final int MapAttrs_uiTiltGestures = 10;
		public static final int MapAttrs_uiZoomControls = 11;
		public static final int MapAttrs_uiZoomGestures = 12;
		public static final int MapAttrs_useViewLifecycle = 13;
		public static final int MapAttrs_zOrderOnTop = 14;
	}

	public static final class style {
	}
}
