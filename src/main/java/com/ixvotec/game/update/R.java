package com.ixvotec.game.update;

public final class R {
    public static final class color {
        public static final int blackbg = 2131361848;
        public static final int bluetitleby = 2131361849;
        public static final int text_color_33 = 2131362005;
        public static final int text_color_66 = 2131362006;
        public static final int tv375c74 = 2131362007;
        public static final int tv395d73 = 2131362008;
        public static final int white = 2131362019;
        public static final int whitebg = 2131362020;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230726;
        public static final int activity_vertical_margin = 2131230727;
    }

    public static final class drawable {
        public static final int bluebutton = 2130837716;
        public static final int closebutton = 2130837757;
        public static final int dialog = 2130837801;
        public static final int dialog_glow = 2130837803;
        public static final int loading_progressblue = 2130838216;
        public static final int loading_progressgray = 2130838217;
        public static final int progressbg = 2130838309;
        public static final int update_logo = 2130838342;
    }

    public static final class id {
        public static final int dialog_cancel = 2131559253;
        public static final int dialog_continue_update = 2131559254;
        public static final int dialog_whiltetileupdate_btnupdate = 2131559251;
        public static final int dialog_whiltetileupdate_content = 2131559247;
        public static final int dialog_whiltetileupdate_content_tvdesc = 2131559249;
        public static final int dialog_whiltetileupdate_content_tvtitle = 2131559248;
        public static final int dialog_whiltetileupdate_imclose = 2131559246;
        public static final int dialog_whiltetileupdate_progressbar = 2131559257;
        public static final int dialog_whiltetileupdate_progresslayout = 2131559255;
        public static final int dialog_whiltetileupdate_progresslayout_tvloadadvance = 2131559260;
        public static final int dialog_whiltetileupdate_progresslayout_tvloading = 2131559259;
        public static final int dialog_whiltetileupdate_tvloadpercent = 2131559256;
        public static final int dialog_whiltetileupdate_tvtitle = 2131559245;
        public static final int img_notify_icon = 2131559765;
        public static final int lay_continue = 2131559252;
        public static final int relativecoordinate = 2131559258;
        public static final int tv_continue_notice = 2131559250;
        public static final int tv_notify_desc = 2131559767;
        public static final int tv_notify_title = 2131559766;
    }

    public static final class layout {
        public static final int dialog_whiltetile_update = 2130903137;
        public static final int layout_notification = 2130903256;
    }

    public static final class string {
        public static final int action_settings = 2131165238;
        public static final int app_name = 2131165199;
        public static final int cancel_update = 2131165542;
        public static final int check_newversion = 2131165550;
        public static final int continue_update = 2131165555;
        public static final int downloadresource = 2131165982;
        public static final int error_no_sd = 2131165991;
        public static final int has_new_version = 2131166299;
        public static final int hello_world = 2131166300;
        public static final int install_now = 2131166308;
        public static final int just_wifi = 2131166311;
        public static final int net_error = 2131166321;
        public static final int newfeatures = 2131166324;
        public static final int no = 2131166326;
        public static final int percent0 = 2131166336;
        public static final int progressadvance = 2131166340;
        public static final int update_net_error = 2131166709;
        public static final int update_no_network = 2131166710;
        public static final int updatenow = 2131166711;
        public static final int wifi_notice = 2131166715;
    }

    public static final class style {
        public static final int MyProgressBarHorizon = 2131427353;
        public static final int dialog = 2131427374;
        public static final int dialog_full_screen = 2131427376;
        public static final int updatedialog = 2131427417;
    }
}
