package com.belsarex.DOOORS3;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771974;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771975;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int scopeUris = 2130771976;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131165192;
        public static final int common_google_signin_btn_text_dark_default = 2131165184;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165185;
        public static final int common_google_signin_btn_text_dark_focused = 2131165186;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165187;
        public static final int common_google_signin_btn_text_light = 2131165193;
        public static final int common_google_signin_btn_text_light_default = 2131165188;
        public static final int common_google_signin_btn_text_light_disabled = 2131165189;
        public static final int common_google_signin_btn_text_light_focused = 2131165190;
        public static final int common_google_signin_btn_text_light_pressed = 2131165191;
    }

    public static final class drawable {
        public static final int blackbg = 2130837504;
        public static final int common = 2130837505;
        public static final int common_full_open_on_phone = 2130837506;
        public static final int common_google_signin_btn_icon_dark = 2130837507;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837511;
        public static final int common_google_signin_btn_icon_light = 2130837512;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837518;
        public static final int common_google_signin_btn_text_dark_focused = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal = 2130837520;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_disabled = 2130837523;
        public static final int common_google_signin_btn_text_light_focused = 2130837524;
        public static final int common_google_signin_btn_text_light_normal = 2130837525;
        public static final int common_google_signin_btn_text_light_pressed = 2130837526;
        public static final int copyright = 2130837527;
        public static final int goal = 2130837528;
        public static final int hanabi = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int icon_set = 2130837531;
        public static final int info = 2130837532;
        public static final int info_old = 2130837533;
        public static final int item1 = 2130837534;
        public static final int itembg = 2130837535;
        public static final int kakudai_set = 2130837536;
        public static final int main = 2130837537;
        public static final int pan = 2130837538;
        public static final int particle = 2130837539;
        public static final int particle_break = 2130837540;
        public static final int particle_maru = 2130837541;
        public static final int particle_smog = 2130837542;
        public static final int particle_water = 2130837543;
        public static final int select_use_item = 2130837544;
        public static final int smoggray = 2130837545;
        public static final int stage01 = 2130837546;
        public static final int stage02 = 2130837547;
        public static final int stage03 = 2130837548;
        public static final int stage04 = 2130837549;
        public static final int stage05 = 2130837550;
        public static final int stage06 = 2130837551;
        public static final int stage07 = 2130837552;
        public static final int stage08 = 2130837553;
        public static final int stage09 = 2130837554;
        public static final int stage10 = 2130837555;
        public static final int stage11 = 2130837556;
        public static final int stage12 = 2130837557;
        public static final int stage13 = 2130837558;
        public static final int stage14 = 2130837559;
        public static final int stage15 = 2130837560;
        public static final int stage16 = 2130837561;
        public static final int stage17 = 2130837562;
        public static final int stage18 = 2130837563;
        public static final int stage18_2 = 2130837564;
        public static final int stage19 = 2130837565;
        public static final int stage20 = 2130837566;
        public static final int stage21 = 2130837567;
        public static final int stage22 = 2130837568;
        public static final int stage23 = 2130837569;
        public static final int stage24 = 2130837570;
        public static final int stage25 = 2130837571;
        public static final int stage26 = 2130837572;
        public static final int stage27 = 2130837573;
        public static final int stage28 = 2130837574;
        public static final int stage29 = 2130837575;
        public static final int stage30 = 2130837576;
        public static final int stage31 = 2130837577;
        public static final int stage32 = 2130837578;
        public static final int stage33 = 2130837579;
        public static final int stage34 = 2130837580;
        public static final int stage35 = 2130837581;
        public static final int stage36 = 2130837582;
        public static final int stage37 = 2130837583;
        public static final int stage38 = 2130837584;
        public static final int stage39 = 2130837585;
        public static final int stage40 = 2130837586;
        public static final int stage41 = 2130837587;
        public static final int stage42 = 2130837588;
        public static final int stage43 = 2130837589;
        public static final int stage44 = 2130837590;
        public static final int stage45 = 2130837591;
        public static final int stage46 = 2130837592;
        public static final int stage47 = 2130837593;
        public static final int stage48 = 2130837594;
        public static final int stage49 = 2130837595;
        public static final int stage50 = 2130837596;
        public static final int stage51 = 2130837597;
        public static final int stage52 = 2130837598;
        public static final int stage53 = 2130837599;
        public static final int stage54 = 2130837600;
        public static final int stage55 = 2130837601;
        public static final int stage56 = 2130837602;
        public static final int stage57 = 2130837603;
        public static final int stage58 = 2130837604;
        public static final int stage59 = 2130837605;
        public static final int stage60 = 2130837606;
        public static final int stage_select = 2130837607;
        public static final int stage_select2 = 2130837608;
        public static final int stagebg1 = 2130837609;
        public static final int stagebg2 = 2130837610;
        public static final int stagebg3 = 2130837611;
        public static final int stagebg4 = 2130837612;
        public static final int stagebg5 = 2130837613;
        public static final int stagebg6 = 2130837614;
        public static final int start = 2130837615;
        public static final int tobira_ue = 2130837616;
        public static final int whitebg = 2130837617;
    }

    public static final class id {
        public static final int FrameLayout01 = 2131361803;
        public static final int FrameLayout02 = 2131361806;
        public static final int ImageView01 = 2131361807;
        public static final int LinearLayout01 = 2131361805;
        public static final int adView = 2131361802;
        public static final int ad_layout = 2131361804;
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int auto = 2131361798;
        public static final int dark = 2131361799;
        public static final int icon_only = 2131361795;
        public static final int layout = 2131361801;
        public static final int light = 2131361800;
        public static final int none = 2131361794;
        public static final int standard = 2131361796;
        public static final int wide = 2131361797;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }

    public static final class layout {
        public static final int ad = 2130903040;
        public static final int admob = 2130903041;
        public static final int main = 2130903042;
        public static final int start = 2130903043;
    }

    public static final class raw {
        public static final int ball2 = 2131034112;
        public static final int bokkan = 2131034113;
        public static final int boofu = 2131034114;
        public static final int bububu = 2131034115;
        public static final int clear = 2131034116;
        public static final int doaakanai = 2131034117;
        public static final int endsound = 2131034118;
        public static final int fire = 2131034119;
        public static final int fultu = 2131034120;
        public static final int garasukon = 2131034121;
        public static final int getitem = 2131034122;
        public static final int gtm_analytics = 2131034123;
        public static final int hanabi = 2131034124;
        public static final int handle = 2131034125;
        public static final int hera = 2131034126;
        public static final int hyuiiin = 2131034127;
        public static final int kachi4501 = 2131034128;
        public static final int kacya = 2131034129;
        public static final int kacyan = 2131034130;
        public static final int kann = 2131034131;
        public static final int kokon = 2131034132;
        public static final int nechi = 2131034133;
        public static final int nnnun = 2131034134;
        public static final int onoff = 2131034135;
        public static final int paann = 2131034136;
        public static final int paki = 2131034137;
        public static final int pakibon = 2131034138;
        public static final int poin = 2131034139;
        public static final int puni = 2131034140;
        public static final int sakebi = 2131034141;
        public static final int scissors = 2131034142;
        public static final int sentaku = 2131034143;
        public static final int shaa = 2131034144;
        public static final int shabon = 2131034145;
        public static final int shuhoon = 2131034146;
        public static final int tape = 2131034147;
        public static final int tatata = 2131034148;
        public static final int tiiin = 2131034149;
        public static final int yeehaw = 2131034150;
        public static final int yukidarusan = 2131034151;
    }

    public static final class string {
        public static final int accept = 2131099648;
        public static final int app_name = 2131099675;
        public static final int banner_ad_unit_id = 2131099677;
        public static final int common_google_play_services_enable_button = 2131099649;
        public static final int common_google_play_services_enable_text = 2131099650;
        public static final int common_google_play_services_enable_title = 2131099651;
        public static final int common_google_play_services_install_button = 2131099652;
        public static final int common_google_play_services_install_text = 2131099653;
        public static final int common_google_play_services_install_title = 2131099654;
        public static final int common_google_play_services_notification_ticker = 2131099655;
        public static final int common_google_play_services_unknown_issue = 2131099656;
        public static final int common_google_play_services_unsupported_text = 2131099657;
        public static final int common_google_play_services_update_button = 2131099658;
        public static final int common_google_play_services_update_text = 2131099659;
        public static final int common_google_play_services_update_title = 2131099660;
        public static final int common_google_play_services_updating_text = 2131099661;
        public static final int common_google_play_services_wear_update_text = 2131099662;
        public static final int common_open_on_phone = 2131099663;
        public static final int common_signin_button_text = 2131099664;
        public static final int common_signin_button_text_long = 2131099665;
        public static final int create_calendar_message = 2131099666;
        public static final int create_calendar_title = 2131099667;
        public static final int debug_menu_ad_information = 2131099668;
        public static final int debug_menu_creative_preview = 2131099669;
        public static final int debug_menu_title = 2131099670;
        public static final int debug_menu_troubleshooting = 2131099671;
        public static final int decline = 2131099672;
        public static final int ga_trackingId = 2131099678;
        public static final int gcm_defaultSenderId = 2131099679;
        public static final int google_api_key = 2131099680;
        public static final int google_app_id = 2131099681;
        public static final int google_crash_reporting_api_key = 2131099682;
        public static final int store_picture_message = 2131099673;
        public static final int store_picture_title = 2131099674;
        public static final int tweet = 2131099676;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131296256;
    }

    public static final class xml {
        public static final int global_tracker = 2130968576;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
