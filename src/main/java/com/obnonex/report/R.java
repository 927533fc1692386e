package com.obnonex.report;

/**
 * 资源
 */
public final class R {

    /**
     * 文字描述
     */
    public static final class string {
        public static final int about_us = 2131558431;
        public static final int activity_message = 2131558445;
        public static final int ali_pay = 2131558466;
        public static final int already_update = 2131558468;
        public static final int android_update_download = 2131558470;
        public static final int balance = 2131558493;
        public static final int button_cancel = 2131558503;
        public static final int cancel = 2131558508;
        public static final int car = 2131558512;
        public static final int change_mobile = 2131558518;
        public static final int change_mobile_edit_new_mobile = 2131558519;
        public static final int change_mobile_get_code = 2131558520;
        public static final int check_default_address = 2131558522;
        public static final int check_failure = 2131558523;
        public static final int check_list = 2131558524;
        public static final int check_not_use = 2131558525;
        public static final int check_trip = 2131558526;
        public static final int check_trip_ = 2131558527;
        public static final int checkout_car_agreement = 2131558528;
        public static final int click_star = 2131558531;
        public static final int common_problems = 2131558539;
        public static final int commonly_used_address_edit_page = 2131558541;
        public static final int contact_service = 2131558545;
        public static final int coupons = 2131558547;
        public static final int coupons_home = 2131558548;
        public static final int driver_message = 2131558569;
        public static final int driver_message_message_info = 2131558570;
        public static final int edit_company_address_and_mobile = 2131558572;
        public static final int edit_ein = 2131558573;
        public static final int edit_look_up = 2131558574;
        public static final int edit_new_mobile = 2131558575;
        public static final int edit_note = 2131558576;
        public static final int edit_open_bank_address = 2131558577;
        public static final int email = 2131558580;
        public static final int emergency_contact = 2131558581;
        public static final int evaluation_anonymous_evaluation = 2131558603;
        public static final int evaluation_evaluation_complete = 2131558604;
        public static final int exchange_record = 2131558607;
        public static final int first_login = 2131558609;
        public static final int forced_to_update = 2131558613;
        public static final int get_verification_code = 2131558614;
        public static final int gift_card = 2131558615;
        public static final int gift_card_exchange = 2131558616;
        public static final int gift_card_exchange_record = 2131558617;
        public static final int his_invoice_list = 2131558632;
        public static final int his_message_list = 2131558633;
        public static final int home_and_company = 2131558635;
        public static final int icon_add = 2131558637;
        public static final int icon_back = 2131558638;
        public static final int input_end = 2131558643;
        public static final int input_phonenumber = 2131558645;
        public static final int input_start = 2131558646;
        public static final int invite_prize = 2131558648;
        public static final int invite_prize_txt = 2131558649;
        public static final int invoice = 2131558650;
        public static final int invoice_already_invoice = 2131558651;
        public static final int invoice_enterprise_invoice = 2131558652;
        public static final int invoice_help = 2131558653;
        public static final int invoice_invoice_his = 2131558655;
        public static final int invoice_invoice_success = 2131558656;
        public static final int invoice_more_info = 2131558657;
        public static final int invoice_personal_invoice = 2131558658;
        public static final int invoice_tool = 2131558663;
        public static final int invoice_trip_invoice = 2131558664;
        public static final int legal_provisions = 2131558676;
        public static final int login = 2131558681;
        public static final int message_activity_message = 2131558703;
        public static final int message_driver_message = 2131558704;
        public static final int message_home = 2131558706;
        public static final int more_info = 2131558710;
        public static final int my_schedule_complete_evaluation = 2131558718;
        public static final int my_schedule_complete_not_evaluation = 2131558719;
        public static final int my_schedule_home = 2131558720;
        public static final int my_schedule_make = 2131558721;
        public static final int my_schedule_not_pay = 2131558722;
        public static final int my_wallet_home = 2131558725;
        public static final int net_error_input_address = 2131558728;
        public static final int net_error_refresh = 2131558729;
        public static final int not_use_coupons = 2131558740;
        public static final int open_invoice_his = 2131558746;
        public static final int open_invoice_rules = 2131558747;
        public static final int pay_check_coupons = 2131558773;
        public static final int pay_confirm_pay = 2131558774;
        public static final int pay_cost_detail = 2131558775;
        public static final int pay_coupons_failure = 2131558778;
        public static final int pay_fare_details = 2131558781;
        public static final int pay_not_pay_results = 2131558783;
        public static final int pay_surcharge = 2131558791;
        public static final int pay_way_check_pay_way = 2131558794;
        public static final int pay_yes_or_no_pay = 2131558796;
        public static final int scanning = 2131558889;
        public static final int select_list = 2131558892;
        public static final int set_network_btn = 2131558895;
        public static final int setting = 2131558896;
        public static final int setting_android = 2131558897;
        public static final int setting_cancel = 2131558898;
        public static final int setting_change_mobile = 2131558899;
        public static final int setting_commonly_used_address = 2131558900;
        public static final int setting_confirm = 2131558901;
        public static final int setting_emergency_contact = 2131558902;
        public static final int setting_out_login = 2131558903;
        public static final int to_view_invoice_trip = 2131558950;
        public static final int use_coupons = 2131558965;
        public static final int user_guide = 2131558967;
        public static final int verification_refresh = 2131558975;
        public static final int version_update = 2131558988;
        public static final int version_upgrade = 2131558989;
        public static final int wechat_pay = 2131559003;
        public static final int x_back = 2131559010;
        public static final int x_cancel = 2131559011;
    }
}
