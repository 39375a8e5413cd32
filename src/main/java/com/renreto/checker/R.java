package com.renreto.checker;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int ad_green = 2131099675;
        public static final int dark_gray = 2131099737;
        public static final int ic_background_color = 2131099748;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ad_bg_outline_full_screen = 2131230809;
        public static final int box = 2131230942;
        public static final int button = 2131230951;
        public static final int button2 = 2131230952;
        public static final int close = 2131230953;
        public static final int consent_bg = 2131230973;
        public static final int cross = 2131230974;
        public static final int ic_launcher_background = 2131230983;
        public static final int rounded_corners_shape = 2131230999;
        public static final int white_icon = 2131231003;

        private drawable() {
        }
    }

    public static final class id {
        public static final int accept = 2131361798;
        public static final int ad_advertiser = 2131361852;
        public static final int ad_app_icon = 2131361853;
        public static final int ad_body = 2131361854;
        public static final int ad_call_to_action = 2131361855;
        public static final int ad_headline = 2131361858;
        public static final int ad_image = 2131361859;
        public static final int ad_media = 2131361860;
        public static final int ad_notification_view = 2131361861;
        public static final int ad_price = 2131361863;
        public static final int ad_stars = 2131361864;
        public static final int ad_store = 2131361865;
        public static final int cachedAdView = 2131361950;
        public static final int close = 2131361956;
        public static final int consentMsg = 2131361958;
        public static final int consentTitle = 2131361959;
        public static final int customAd = 2131361963;
        public static final int decline = 2131361966;
        public static final int nativeAd = 2131362020;
        public static final int no = 2131362027;
        public static final int pay = 2131362040;
        public static final int title = 2131362106;
        public static final int unifiedAdView = 2131362112;
        public static final int yes = 2131362126;

        private id() {
        }
    }

    public static final class layout {
        public static final int ad_unified_full_screen = 2131558428;
        public static final int ad_unified_rect = 2131558429;
        public static final int consent_layout = 2131558446;
        public static final int exit_dialog_layout = 2131558449;
        public static final int exit_dialog_native_ad_layout = 2131558450;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int admob_app_id = 2131886108;
        public static final int admob_banner_id = 2131886109;
        public static final int admob_interstitial_id = 2131886110;
        public static final int admob_rewardedVideo = 2131886111;
        public static final int app_name = 2131886167;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886186;
        public static final int default_notification_channel_id = 2131886206;
        public static final int desc_adView = 2131886207;
        public static final int desc_button = 2131886208;
        public static final int desc_image = 2131886209;
        public static final int desc_layout = 2131886210;
        public static final int desc_media = 2131886211;
        public static final int desc_ratingBar = 2131886212;
        public static final int desc_textView = 2131886213;
        public static final int flurry_id = 2131886218;
        public static final int gameView = 2131886219;
        public static final int gcm_defaultSenderId = 2131886220;
        public static final int google_api_key = 2131886221;
        public static final int google_app_id = 2131886222;
        public static final int google_crash_reporting_api_key = 2131886223;
        public static final int google_storage_bucket = 2131886224;
        public static final int more_about = 2131886225;
        public static final int privacy_policy_text = 2131886240;
        public static final int project_id = 2131886241;
        public static final int unity_ad_id = 2131886251;

        private string() {
        }
    }

    public static final class style {
        public static final int GdxTheme = 2131951810;
        public static final int MyDialog = 2131951812;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082692;

        private xml() {
        }
    }
}
