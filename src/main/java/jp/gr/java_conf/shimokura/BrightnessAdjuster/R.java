package jp.gr.java_conf.shimokura.BrightnessAdjuster;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int buttonSize=0x7f010003;
        public static final int circleCrop=0x7f010004;
        public static final int colorScheme=0x7f010005;
        public static final int imageAspectRatio=0x7f010006;
        public static final int imageAspectRatioAdjust=0x7f010007;
        public static final int scopeUris=0x7f010008;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f020000;
        public static final int common_google_signin_btn_text_dark=0x7f020001;
        public static final int common_google_signin_btn_text_dark_default=0x7f020002;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020003;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020004;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020005;
        public static final int common_google_signin_btn_text_light=0x7f020006;
        public static final int common_google_signin_btn_text_light_default=0x7f020007;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020008;
        public static final int common_google_signin_btn_text_light_focused=0x7f020009;
        public static final int common_google_signin_btn_text_light_pressed=0x7f02000a;
        public static final int common_plus_signin_btn_text_dark=0x7f02000b;
        public static final int common_plus_signin_btn_text_dark_default=0x7f02000c;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f02000d;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f02000e;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f02000f;
        public static final int common_plus_signin_btn_text_light=0x7f020010;
        public static final int common_plus_signin_btn_text_light_default=0x7f020011;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f020012;
        public static final int common_plus_signin_btn_text_light_focused=0x7f020013;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f020014;
    }
    public static final class drawable {
        public static final int button_onoff_indicator_off=0x7f030000;
        public static final int button_onoff_indicator_on=0x7f030001;
        public static final int common_full_open_on_phone=0x7f030002;
        public static final int common_google_signin_btn_icon_dark=0x7f030003;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f030004;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f030005;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f030006;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f030007;
        public static final int common_google_signin_btn_icon_light=0x7f030008;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f030009;
        public static final int common_google_signin_btn_icon_light_focused=0x7f03000a;
        public static final int common_google_signin_btn_icon_light_normal=0x7f03000b;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f03000c;
        public static final int common_google_signin_btn_text_dark=0x7f03000d;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f03000e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f03000f;
        public static final int common_google_signin_btn_text_dark_normal=0x7f030010;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f030011;
        public static final int common_google_signin_btn_text_light=0x7f030012;
        public static final int common_google_signin_btn_text_light_disabled=0x7f030013;
        public static final int common_google_signin_btn_text_light_focused=0x7f030014;
        public static final int common_google_signin_btn_text_light_normal=0x7f030015;
        public static final int common_google_signin_btn_text_light_pressed=0x7f030016;
        public static final int common_ic_googleplayservices=0x7f030017;
        public static final int common_plus_signin_btn_icon_dark=0x7f030018;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f030019;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f03001a;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f03001b;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f03001c;
        public static final int common_plus_signin_btn_icon_light=0x7f03001d;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f03001e;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f03001f;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f030020;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f030021;
        public static final int common_plus_signin_btn_text_dark=0x7f030022;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f030023;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f030024;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f030025;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f030026;
        public static final int common_plus_signin_btn_text_light=0x7f030027;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f030028;
        public static final int common_plus_signin_btn_text_light_focused=0x7f030029;
        public static final int common_plus_signin_btn_text_light_normal=0x7f03002a;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f03002b;
        public static final int ic_btn_next=0x7f03002c;
        public static final int ic_btn_next_off=0x7f03002d;
        public static final int ic_btn_next_on=0x7f03002e;
        public static final int ic_bullet_key_permission=0x7f03002f;
        public static final int ic_clear_normal=0x7f030030;
        public static final int ic_launcher=0x7f030031;
        public static final int ic_menu_manage=0x7f030032;
        public static final int ic_stat_notify=0x7f030033;
        public static final int ic_sysbar_quicksettings=0x7f030034;
    }
    public static final class id {
        public static final int adView=0x7f040000;
        public static final int adjust_height=0x7f040001;
        public static final int adjust_width=0x7f040002;
        public static final int auto=0x7f040003;
        public static final int auto_run=0x7f040004;
        public static final int background=0x7f040005;
        public static final int checkBoxEnable=0x7f040006;
        public static final int checkBoxFilter=0x7f040007;
        public static final int checkBoxSensor=0x7f040008;
        public static final int color_temperature=0x7f040009;
        public static final int dark=0x7f04000a;
        public static final int editTextBrightnessValue=0x7f04000b;
        public static final int filter_depth=0x7f04000c;
        public static final int icon_only=0x7f04000d;
        public static final int layout_root=0x7f04000e;
        public static final int light=0x7f04000f;
        public static final int mainLayout=0x7f040010;
        public static final int none=0x7f040011;
        public static final int notification_icon=0x7f040012;
        public static final int relativeLayoutAd=0x7f040013;
        public static final int seekBarBrightness=0x7f040014;
        public static final int seekBarDepth=0x7f040015;
        public static final int softkey_backlight=0x7f040016;
        public static final int standard=0x7f040017;
        public static final int textViewBrightness=0x7f040018;
        public static final int textViewBrightnessValue=0x7f040019;
        public static final int textViewDarken=0x7f04001a;
        public static final int textViewDebug=0x7f04001b;
        public static final int textViewDefalut=0x7f04001c;
        public static final int textViewDepth1=0x7f04001d;
        public static final int textViewDepth2=0x7f04001e;
        public static final int textViewDummy=0x7f04001f;
        public static final int textViewEnable=0x7f040020;
        public static final int textViewFilter=0x7f040021;
        public static final int textViewLighten=0x7f040022;
        public static final int textViewOption=0x7f040023;
        public static final int textViewPrivacyPolicy=0x7f040024;
        public static final int textViewRange=0x7f040025;
        public static final int textViewSensor=0x7f040026;
        public static final int wide=0x7f040027;
        public static final int zoomControls=0x7f040028;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class layout {
        public static final int filter_depth=0x7f060000;
        public static final int main=0x7f060001;
        public static final int overlay=0x7f060002;
    }
    public static final class menu {
        public static final int optionsmenu=0x7f070000;
    }
    public static final class string {
        public static final int accept=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int auto_run_description_string=0x7f080002;
        public static final int auto_run_string=0x7f080003;
        public static final int background_change_string=0x7f080004;
        public static final int background_string=0x7f080005;
        public static final int banner_ad_unit_id=0x7f080006;
        public static final int brightness_string=0x7f080007;
        public static final int cancel_string=0x7f080008;
        public static final int color_temperature_string=0x7f080009;
        public static final int common_google_play_services_api_unavailable_text=0x7f08000a;
        public static final int common_google_play_services_enable_button=0x7f08000b;
        public static final int common_google_play_services_enable_text=0x7f08000c;
        public static final int common_google_play_services_enable_title=0x7f08000d;
        public static final int common_google_play_services_install_button=0x7f08000e;
        public static final int common_google_play_services_install_text_phone=0x7f08000f;
        public static final int common_google_play_services_install_text_tablet=0x7f080010;
        public static final int common_google_play_services_install_title=0x7f080011;
        public static final int common_google_play_services_invalid_account_text=0x7f080012;
        public static final int common_google_play_services_invalid_account_title=0x7f080013;
        public static final int common_google_play_services_network_error_text=0x7f080014;
        public static final int common_google_play_services_network_error_title=0x7f080015;
        public static final int common_google_play_services_notification_ticker=0x7f080016;
        public static final int common_google_play_services_resolution_required_text=0x7f080017;
        public static final int common_google_play_services_resolution_required_title=0x7f080018;
        public static final int common_google_play_services_restricted_profile_text=0x7f080019;
        public static final int common_google_play_services_restricted_profile_title=0x7f08001a;
        public static final int common_google_play_services_sign_in_failed_text=0x7f08001b;
        public static final int common_google_play_services_sign_in_failed_title=0x7f08001c;
        public static final int common_google_play_services_unknown_issue=0x7f08001d;
        public static final int common_google_play_services_unsupported_text=0x7f08001e;
        public static final int common_google_play_services_unsupported_title=0x7f08001f;
        public static final int common_google_play_services_update_button=0x7f080020;
        public static final int common_google_play_services_update_text=0x7f080021;
        public static final int common_google_play_services_update_title=0x7f080022;
        public static final int common_google_play_services_updating_text=0x7f080023;
        public static final int common_google_play_services_updating_title=0x7f080024;
        public static final int common_google_play_services_wear_update_text=0x7f080025;
        public static final int common_open_on_phone=0x7f080026;
        public static final int common_signin_button_text=0x7f080027;
        public static final int common_signin_button_text_long=0x7f080028;
        public static final int create_calendar_message=0x7f080029;
        public static final int create_calendar_title=0x7f08002a;
        public static final int decline=0x7f08002b;
        public static final int default_web_client_id=0x7f08002c;
        public static final int enable_function_string=0x7f08002d;
        public static final int enable_sensor_string=0x7f08002e;
        public static final int enable_string=0x7f08002f;
        public static final int filter_depth_aleart_message=0x7f080030;
        public static final int filter_depth_aleart_title=0x7f080031;
        public static final int filter_depth_darken=0x7f080032;
        public static final int filter_depth_default=0x7f080033;
        public static final int filter_depth_lighten=0x7f080034;
        public static final int filter_depth_string=0x7f080035;
        public static final int filter_depth_string1=0x7f080036;
        public static final int filter_depth_string2=0x7f080037;
        public static final int filter_function_string=0x7f080038;
        public static final int filter_notice_string=0x7f080039;
        public static final int filter_notice_string2=0x7f08003a;
        public static final int filter_privacy_policy_string=0x7f08003b;
        public static final int filter_string=0x7f08003c;
        public static final int filter_unknown_sources_off_string=0x7f08003d;
        public static final int filter_unknown_sources_on_string=0x7f08003e;
        public static final int filter_warning_string=0x7f08003f;
        public static final int filter_warning_string2=0x7f080040;
        public static final int firebase_database_url=0x7f080041;
        public static final int gcm_defaultSenderId=0x7f080042;
        public static final int google_api_key=0x7f080043;
        public static final int google_app_id=0x7f080044;
        public static final int google_crash_reporting_api_key=0x7f080045;
        public static final int google_storage_bucket=0x7f080046;
        public static final int notification_string=0x7f080047;
        public static final int notify_summary=0x7f080048;
        public static final int ok_string=0x7f080049;
        public static final int option_string=0x7f08004a;
        public static final int quit_string=0x7f08004b;
        public static final int range_filter_string=0x7f08004c;
        public static final int range_string1=0x7f08004d;
        public static final int range_string2=0x7f08004e;
        public static final int sensor_function_string=0x7f08004f;
        public static final int sensor_string=0x7f080050;
        public static final int softkey_string=0x7f080051;
        public static final int store_picture_message=0x7f080052;
        public static final int store_picture_title=0x7f080053;
        public static final int ten_key_support_string=0x7f080054;
        public static final int unsupport_string=0x7f080055;
        public static final int unsupported_version_string=0x7f080056;
        public static final int widget_config_string=0x7f080057;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f090000;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adSizes
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>Attribute name for <code>{@link R.attr#adSize}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>adSize</code>.</p>
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>Attribute name for <code>{@link R.attr#adSizes}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>adSizes</code>.</p>
        */
        public static final int AdsAttrs_adSizes = 1;
        /**
          <p>Attribute name for <code>{@link R.attr#adUnitId}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>adUnitId</code>.</p>
        */
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a LoadingImageView.
           @see #LoadingImageView_circleCrop
           @see #LoadingImageView_imageAspectRatio
           @see #LoadingImageView_imageAspectRatioAdjust
         */
        public static final int[] LoadingImageView = {
            0x7f010004, 0x7f010006, 0x7f010007
        };
        /**
          <p>Attribute name for <code>{@link R.attr#circleCrop}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>circleCrop</code>.</p>
        */
        public static final int LoadingImageView_circleCrop = 0;
        /**
          <p>Attribute name for <code>{@link R.attr#imageAspectRatio}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>imageAspectRatio</code>.</p>
        */
        public static final int LoadingImageView_imageAspectRatio = 1;
        /**
          <p>Attribute name for <code>{@link R.attr#imageAspectRatioAdjust}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>imageAspectRatioAdjust</code>.</p>
        */
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        /** Attributes that can be used with a SignInButton.
           @see #SignInButton_buttonSize
           @see #SignInButton_colorScheme
           @see #SignInButton_scopeUris
         */
        public static final int[] SignInButton = {
            0x7f010003, 0x7f010005, 0x7f010008
        };
        /**
          <p>Attribute name for <code>{@link R.attr#buttonSize}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>buttonSize</code>.</p>
        */
        public static final int SignInButton_buttonSize = 0;
        /**
          <p>Attribute name for <code>{@link R.attr#colorScheme}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>colorScheme</code>.</p>
        */
        public static final int SignInButton_colorScheme = 1;
        /**
          <p>Attribute name for <code>{@link R.attr#scopeUris}</code></p>
          <p>This corresponds to the global attribute resource symbol <code>scopeUris</code>.</p>
        */
        public static final int SignInButton_scopeUris = 2;
    };
}
