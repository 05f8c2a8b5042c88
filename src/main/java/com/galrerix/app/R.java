package com.galrerix.app;

public final class R {
    private R() {}

    public static final class array {

        private array() {}

        public static int com_google_android_gms_fonts_certs = 2130903040;

        public static int com_google_android_gms_fonts_certs_dev = 2130903041;

        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
    }

    public static final class color {

        private color() {}

        public static int brand_navy = 2131099681;

        public static int brand_surface = 2131099682;

        public static int brand_yellow = 2131099683;

        public static int brand_yellow_dark = 2131099684;

        public static int ic_launcher_background = 2131099758;

        public static int splash_background = 2131100429;

        public static int text_primary = 2131100436;
    }

    public static final class drawable {

        private drawable() {}

        public static int brand_logo = 2131230841;

        public static int ic_launcher_foreground = 2131230888;

        public static int splash_logo = 2131230971;

        public static int splash_wordmark = 2131230972;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_foreground = 2131623937;

        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {

        private string() {}

        public static int action_back = 2131820571;

        public static int action_cancel = 2131820572;

        public static int action_change = 2131820573;

        public static int action_continue = 2131820574;

        public static int action_delete = 2131820575;

        public static int action_edit = 2131820576;

        public static int action_get_started = 2131820577;

        public static int action_login = 2131820578;

        public static int action_logout = 2131820579;

        public static int action_next = 2131820580;

        public static int action_resend = 2131820581;

        public static int action_retry = 2131820582;

        public static int action_save = 2131820583;

        public static int action_send = 2131820584;

        public static int action_signup = 2131820585;

        public static int action_skip = 2131820586;

        public static int action_upgrade = 2131820587;

        public static int action_verify = 2131820588;

        public static int add_order_cost_label = 2131820589;

        public static int add_order_costs_label = 2131820590;

        public static int add_order_field_address = 2131820591;

        public static int add_order_field_cost = 2131820592;

        public static int add_order_field_customer = 2131820593;

        public static int add_order_field_extra = 2131820594;

        public static int add_order_field_packaging = 2131820595;

        public static int add_order_field_product = 2131820596;

        public static int add_order_field_qty = 2131820597;

        public static int add_order_field_raw_cost = 2131820598;

        public static int add_order_field_sell_price = 2131820599;

        public static int add_order_field_shipping = 2131820600;

        public static int add_order_field_source = 2131820601;

        public static int add_order_profit_label = 2131820602;

        public static int add_order_recent_sources = 2131820603;

        public static int add_order_save = 2131820604;

        public static int add_order_sold = 2131820605;

        public static int add_order_spent = 2131820606;

        public static int add_order_step_basic = 2131820607;

        public static int add_order_step_customer = 2131820608;

        public static int add_order_step_label = 2131820609;

        public static int add_order_step_label_2 = 2131820610;

        public static int add_order_step_pricing = 2131820611;

        public static int add_order_step_product = 2131820612;

        public static int add_order_step_summary = 2131820613;

        public static int add_order_summary_customer = 2131820614;

        public static int add_order_summary_product = 2131820615;

        public static int add_order_summary_title = 2131820616;

        public static int add_order_title = 2131820617;

        public static int app_logo_letter = 2131820619;

        public static int app_name = 2131820620;

        public static int app_tagline = 2131820621;

        public static int auth_field_email = 2131820623;

        public static int auth_field_name = 2131820624;

        public static int auth_field_password = 2131820625;

        public static int auth_field_password_hint = 2131820626;

        public static int auth_field_phone = 2131820627;

        public static int auth_field_store_name = 2131820628;

        public static int auth_forgot_password = 2131820629;

        public static int auth_have_account = 2131820630;

        public static int auth_login_cta = 2131820631;

        public static int auth_login_link = 2131820632;

        public static int auth_login_subtitle = 2131820633;

        public static int auth_login_title = 2131820634;

        public static int auth_no_account = 2131820635;

        public static int auth_or = 2131820636;

        public static int auth_remember_me = 2131820637;

        public static int auth_signup_cta = 2131820638;

        public static int auth_signup_link = 2131820639;

        public static int auth_signup_subtitle = 2131820640;

        public static int auth_signup_title = 2131820641;

        public static int auth_tab_login = 2131820642;

        public static int auth_tab_signup = 2131820643;

        public static int auth_terms = 2131820644;

        public static int auth_terms_agree = 2131820645;

        public static int cd_back = 2131820646;

        public static int dash_activity_withdraw_label = 2131820683;

        public static int dash_activity_withdrawal = 2131820684;

        public static int dash_activity_withdrawal_default_note = 2131820685;

        public static int dash_available_balance = 2131820686;

        public static int dash_avg_order = 2131820687;

        public static int dash_best_day = 2131820688;

        public static int dash_btn_new_order = 2131820689;

        public static int dash_btn_products = 2131820690;

        public static int dash_btn_reports = 2131820691;

        public static int dash_chart_subtitle = 2131820692;

        public static int dash_chart_title = 2131820693;

        public static int dash_delivered = 2131820694;

        public static int dash_delivered_count = 2131820695;

        public static int dash_empty_orders = 2131820696;

        public static int dash_empty_orders_hint = 2131820697;

        public static int dash_greeting = 2131820698;

        public static int dash_hello = 2131820699;

        public static int dash_kpi_costs = 2131820700;

        public static int dash_kpi_orders = 2131820701;

        public static int dash_kpi_profit_week = 2131820702;

        public static int dash_kpi_revenue = 2131820703;

        public static int dash_month_sales = 2131820704;

        public static int dash_monthly_profit = 2131820705;

        public static int dash_processing = 2131820706;

        public static int dash_recent_orders = 2131820707;

        public static int dash_subtitle = 2131820708;

        public static int dash_summary_title = 2131820709;

        public static int dash_today_profit = 2131820710;

        public static int dash_top_profit = 2131820711;

        public static int dash_total_orders_hint = 2131820712;

        public static int dash_total_orders_label = 2131820713;

        public static int dash_total_profit = 2131820714;

        public static int dash_view_all = 2131820715;

        public static int dash_vs_yesterday = 2131820716;

        public static int dash_withdraw_btn = 2131820717;

        public static int dashboard_placeholder = 2131820718;

        public static int dashboard_welcome = 2131820719;

        public static int err_email_invalid = 2131820723;

        public static int err_email_not_verified = 2131820724;

        public static int err_email_taken = 2131820725;

        public static int err_invalid_credentials = 2131820726;

        public static int err_network = 2131820727;

        public static int err_not_found = 2131820728;

        public static int err_otp_cooldown = 2131820729;

        public static int err_otp_expired = 2131820730;

        public static int err_otp_mismatch = 2131820731;

        public static int err_otp_too_many = 2131820732;

        public static int err_rate_limited = 2131820733;

        public static int err_required = 2131820734;

        public static int err_server = 2131820735;

        public static int err_session_expired = 2131820736;

        public static int err_unknown = 2131820737;

        public static int err_user_not_found = 2131820738;

        public static int err_validation = 2131820739;

        public static int err_weak_password = 2131820740;

        public static int forgot_back = 2131820747;

        public static int forgot_cta = 2131820748;

        public static int forgot_subtitle = 2131820749;

        public static int forgot_title = 2131820750;

        public static int gcm_defaultSenderId = 2131820751;

        public static int google_api_key = 2131820752;

        public static int google_app_id = 2131820753;

        public static int google_crash_reporting_api_key = 2131820754;

        public static int google_storage_bucket = 2131820755;

        public static int lang_arabic = 2131820761;

        public static int lang_english = 2131820762;

        public static int nav_add_order = 2131820920;

        public static int nav_home = 2131820921;

        public static int nav_orders = 2131820922;

        public static int nav_reports = 2131820923;

        public static int nav_settings = 2131820924;

        public static int onb1_body = 2131820927;

        public static int onb1_eyebrow = 2131820928;

        public static int onb1_title = 2131820929;

        public static int onb2_body = 2131820930;

        public static int onb2_eyebrow = 2131820931;

        public static int onb2_title = 2131820932;

        public static int onb3_body = 2131820933;

        public static int onb3_eyebrow = 2131820934;

        public static int onb3_title = 2131820935;

        public static int onb4_body = 2131820936;

        public static int onb4_eyebrow = 2131820937;

        public static int onb4_title = 2131820938;

        public static int order_source_instagram = 2131820939;

        public static int order_source_other = 2131820940;

        public static int order_source_whatsapp = 2131820941;

        public static int orders_delete_confirm_msg = 2131820942;

        public static int orders_delete_confirm_title = 2131820943;

        public static int orders_empty_hint = 2131820944;

        public static int orders_empty_title = 2131820945;

        public static int orders_subtitle_total = 2131820946;

        public static int orders_swipe_hint = 2131820947;

        public static int orders_title = 2131820948;

        public static int orders_tutorial_got_it = 2131820949;

        public static int orders_tutorial_msg = 2131820950;

        public static int orders_tutorial_title = 2131820951;

        public static int otp_change = 2131820952;

        public static int otp_change_email = 2131820953;

        public static int otp_didnt_receive = 2131820954;

        public static int otp_resend = 2131820955;

        public static int otp_resend_in = 2131820956;

        public static int otp_subtitle = 2131820957;

        public static int otp_title = 2131820958;

        public static int placeholder_add_order = 2131820964;

        public static int placeholder_orders = 2131820965;

        public static int placeholder_products = 2131820966;

        public static int placeholder_reports = 2131820967;

        public static int pricing_current = 2131820968;

        public static int pricing_feat_advanced_reports = 2131820969;

        public static int pricing_feat_basic_reports = 2131820970;

        public static int pricing_feat_free_30_orders_strict = 2131820971;

        public static int pricing_feat_one_product = 2131820972;

        public static int pricing_feat_pdf_excel_export = 2131820973;

        public static int pricing_feat_priority_support = 2131820974;

        public static int pricing_feat_unlimited_orders = 2131820975;

        public static int pricing_monthly = 2131820976;

        public static int pricing_most_popular = 2131820977;

        public static int pricing_per_month = 2131820978;

        public static int pricing_per_year = 2131820979;

        public static int pricing_plan_free = 2131820980;

        public static int pricing_plan_pro = 2131820981;

        public static int pricing_start_free = 2131820982;

        public static int pricing_subtitle = 2131820983;

        public static int pricing_title = 2131820984;

        public static int pricing_upgrade = 2131820985;

        public static int pricing_yearly = 2131820986;

        public static int products_count = 2131820987;

        public static int products_margin = 2131820988;

        public static int products_title = 2131820989;

        public static int project_id = 2131820990;

        public static int reports_empty_products = 2131820993;

        public static int reports_empty_sources = 2131820994;

        public static int reports_net_profit = 2131820995;

        public static int reports_sales_by_channel = 2131820996;

        public static int reports_sold_count = 2131820997;

        public static int reports_subtitle = 2131820998;

        public static int reports_title = 2131820999;

        public static int reports_top_products = 2131821000;

        public static int reports_vs_last_month = 2131821001;

        public static int search_hint = 2131821002;

        public static int search_no_results = 2131821004;

        public static int search_placeholder = 2131821005;

        public static int search_results_count = 2131821006;

        public static int settings_admin_panel = 2131821011;

        public static int settings_change_logo = 2131821012;

        public static int settings_field_confirm_password = 2131821013;

        public static int settings_field_current_password = 2131821014;

        public static int settings_field_new_password = 2131821015;

        public static int settings_label_change_password = 2131821016;

        public static int settings_label_language = 2131821017;

        public static int settings_logo_hint = 2131821018;

        public static int settings_logout_confirm = 2131821019;

        public static int settings_notifications = 2131821020;

        public static int settings_password_changed = 2131821021;

        public static int settings_password_mismatch = 2131821022;

        public static int settings_preferences_currency = 2131821023;

        public static int settings_preferences_lang = 2131821024;

        public static int settings_preferences_theme = 2131821025;

        public static int settings_profile_edit = 2131821040;

        public static int settings_profile_saved = 2131821026;

        public static int settings_profile_section = 2131821027;

        public static int settings_section_preferences = 2131821028;

        public static int settings_section_profile = 2131821029;

        public static int settings_section_security = 2131821030;

        public static int settings_section_subscription = 2131821031;

        public static int settings_security_change_password = 2131821032;

        public static int settings_support = 2131821033;

        public static int settings_tab_billing = 2131821034;

        public static int settings_tab_preferences = 2131821035;

        public static int settings_tab_profile = 2131821036;

        public static int settings_tab_security = 2131821037;

        public static int settings_title = 2131821038;

        public static int settings_update_password = 2131821039;

        public static int status_all = 2131821045;

        public static int status_cancelled = 2131821047;

        public static int status_delivered = 2131821048;

        public static int status_new = 2131821049;

        public static int status_processing = 2131821050;

        public static int status_returned = 2131821051;

        public static int status_shipping = 2131821052;

        public static int subscription_basic = 2131821053;

        public static int subscription_free = 2131821054;

        public static int subscription_label = 2131821055;

        public static int subscription_pro = 2131821056;

        public static int subscription_upgrade_hint = 2131821057;

        public static int support_hint = 2131821058;

        public static int support_online = 2131821059;

        public static int support_title = 2131821060;

        public static int theme_dark = 2131821064;

        public static int theme_light = 2131821065;

        public static int time_month = 2131821066;

        public static int time_today = 2131821067;

        public static int time_week = 2131821068;

        public static int time_year = 2131821069;

        public static int withdraw_amount = 2131821072;

        public static int withdraw_available_balance = 2131821073;

        public static int withdraw_confirm = 2131821074;

        public static int withdraw_exceeds_balance = 2131821075;

        public static int withdraw_note = 2131821076;

        public static int withdraw_note_placeholder = 2131821077;

        public static int withdraw_subtitle = 2131821078;

        public static int withdraw_title = 2131821079;

        public static int withdraw_total_profit = 2131821080;

        public static int withdraw_total_withdrawn = 2131821081;

        public static int admin_threads_title = 2131820618;

        public static int admin_threads_empty = 2131820622;

        public static int admin_activate_plan = 2131820647;

        public static int admin_users_title = 2131820648;

        public static int admin_users_search = 2131820649;

        public static int admin_users_count = 2131820650;

        public static int admin_users_empty = 2131820651;

        public static int admin_orders_count = 2131820652;

        public static int admin_badge_banned = 2131820653;

        public static int admin_badge_admin = 2131820654;

        public static int admin_user_details_title = 2131820655;

        public static int admin_stats_title = 2131820656;

        public static int admin_stat_pending = 2131820657;

        public static int admin_stat_withdrawals = 2131820658;

        public static int admin_sessions_title = 2131820659;

        public static int admin_ban = 2131820660;

        public static int admin_unban = 2131820661;

        public static int admin_ban_reason = 2131820662;

        public static int admin_field_ip = 2131820663;

        public static int admin_field_country = 2131820664;

        public static int admin_field_joined = 2131820665;

        public static int products_search = 2131820666;

        public static int products_add = 2131820667;
    }

    public static final class style {

        private style() {}

        public static int Theme_GalreRix = 2131886720;

        public static int Theme_GalreRix_Splash = 2131886721;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;
    }
}
