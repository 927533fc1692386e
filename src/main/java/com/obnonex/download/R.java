package com.obnonex.download;

public final class R {
    public static final class xml {
        public static final int provider_path = 2131755008;
    }

    public static final class style {
        public static final int InitProgressBar = 2131624124;
        public static final int ThemeDialog = 2131624256;
    }

    public static final class string {
        public static final int mc_app_update = 2131558700;
        public static final int mc_app_update_cancel = 2131558701;
    }

    public static final class layout {
        public static final int mc_download_notification = 2131427569;
        public static final int mc_update_dialog = 2131427570;
    }

    public static final class id {
        public static final int progress_ll = 2131296747;
        public static final int progressBar = 2131296743;
        public static final int progressbar_tv = 2131296748;
        public static final int update_cancel = 2131297143;
        public static final int update_icon = 2131297144;
        public static final int update_text = 2131297145;
        public static final int mc_image = 2131296703;
        public static final int mc_iv_cancel = 2131296704;
        public static final int mc_iv_continue = 2131296705;
        public static final int mc_iv_pause = 2131296706;
        public static final int mc_progressbar = 2131296707;
        public static final int mc_tv_name = 2131296708;
        public static final int mc_tv_progress = 2131296709;
    }

    public static final class drawable {
        public static final int mc_bg_button_light_greeen_radius = 2131231197;
        public static final int mc_download_logo = 2131231208;
        public static final int mc_bg_layout_white_radius = 2131231198;
        public static final int mc_icon_update = 2131231209;
        public static final int mc_btn_pause = 2131231199;
        public static final int mc_btn_pause_hover = 2131231200;
        public static final int mc_btn_pause_selector = 2131231201;
        public static final int mc_btn_play = 2131231202;
        public static final int mc_btn_play_hover = 2131231203;
        public static final int mc_btn_play_selector = 2131231204;
        public static final int mc_btn_stop = 2131231205;
        public static final int mc_btn_stop_hover = 2131231206;
        public static final int mc_btn_stop_selector = 2131231207;
        public static final int mc_progressbar = 2131231210;
    }

    public static final class color {
        public static final int mc_dialog_background = 2131099811;
        public static final int mc_font_color_black = 2131099812;
        public static final int mc_font_color_light_green = 2131099813;
    }
}
