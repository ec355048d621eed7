package com.teltano.sudoku;

/** Application resource ID's. */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int animation_left_to_right_appear = 2130771980;

        public static int animation_left_to_right_disappear = 2130771981;

        public static int animation_right_to_left_appear = 2130771982;

        public static int animation_right_to_left_disappear = 2130771983;

        public static int from_center_to_left_bottom_corner = 2130771984;

        public static int from_left_bottom_corner_to_center = 2130771985;

        public static int push_up_in = 2130771986;

        public static int push_up_out = 2130771987;

        public static int zoom_enter = 2130771988;

        public static int zoom_exit = 2130771989;
    }

    public static final class array {
        private array() {}

        public static int games_ads_array = 2130837504;

        public static int sudofun_shapes = 2130837509;

        public static int sudoku_instructions = 2130837510;

        public static int sudoku_instructions_images = 2130837511;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 2131034158;

        public static int colorDark = 2131034159;

        public static int colorPrimary = 2131034160;

        public static int colorPrimaryDark = 2131034161;

        public static int color_gray = 2131034162;

        public static int red = 2131034214;

        public static int sudoku_background = 2131034222;

        public static int sudoku_background_extra_light = 2131034223;

        public static int sudoku_background_light = 2131034224;

        public static int sudoku_correct_digit = 2131034225;

        public static int sudoku_digit_background = 2131034226;

        public static int sudoku_keys_color = 2131034227;

        public static int sudoku_puzzle_background = 2131034228;

        public static int white = 2131034238;
    }

    public static final class dimen {
        private dimen() {}

        public static int dp10 = 2131099748;

        public static int dp100 = 2131099749;

        public static int dp120 = 2131099756;

        public static int dp15 = 2131099763;

        public static int dp150 = 2131099764;

        public static int dp2 = 2131099774;

        public static int dp20 = 2131099775;

        public static int dp200 = 2131099776;

        public static int dp25 = 2131099786;

        public static int dp250 = 2131099787;

        public static int dp30 = 2131099798;

        public static int dp300 = 2131099799;

        public static int dp40 = 2131099808;

        public static int dp400 = 2131099809;

        public static int dp450 = 2131099812;

        public static int dp5 = 2131099816;

        public static int dp50 = 2131099817;

        public static int dp60 = 2131099821;

        public static int dp70 = 2131099828;

        public static int dp700 = 2131099829;

        public static int dp75 = 2131099830;

        public static int dp80 = 2131099832;

        public static int dp800 = 2131099833;

        public static int dp880 = 2131099836;

        public static int one_button_dialog_button_height = 2131099881;

        public static int sp100 = 2131099888;

        public static int sp120 = 2131099893;

        public static int sp40 = 2131099905;

        public static int sudoku_dialog_ads_layout_weigth = 2131099920;

        public static int sudoku_dialog_ads_logo_size = 2131099921;

        public static int sudoku_dialog_ads_margin = 2131099922;

        public static int sudoku_dialog_ads_next = 2131099923;

        public static int sudoku_dialog_ads_next_padding = 2131099924;

        public static int sudoku_dialog_ads_next_weigth = 2131099925;

        public static int sudoku_dialog_ads_slot_heigth = 2131099926;

        public static int sudoku_dialog_ads_slot_size = 2131099927;

        public static int sudoku_dialog_ads_subtitle_size = 2131099928;

        public static int sudoku_dialog_ads_title_size = 2131099929;

        public static int sudoku_dialog_heigth = 2131099930;

        public static int sudoku_dialog_more_games = 2131099931;

        public static int sudoku_dialog_scrollview_heigth = 2131099932;

        public static int sudoku_dialog_title_score = 2131099933;

        public static int sudoku_dialog_title_size = 2131099934;

        public static int sudoku_dialog_width = 2131099935;

        public static int sudoku_digit_text_size = 2131099936;

        public static int sudoku_keyboard_key_text_size = 2131099937;

        public static int sudoku_keyboard_label_text_size = 2131099938;

        public static int sudoku_save_selection_title = 2131099939;

        public static int sudoku_splash_game_title_size = 2131099940;

        public static int sudoku_square_size_large = 2131099941;

        public static int sudoku_square_size_medium = 2131099942;

        public static int sudoku_square_size_small = 2131099943;

        public static int textsize_splash = 2131099995;

        public static int textsize_toast = 2131099997;
    }

    public static final class drawable {
        private drawable() {}

        public static int background_button_menu_rounded = 2131165269;

        public static int background_button_puzzle = 2131165270;

        public static int background_button_quit_sudoku = 2131165271;

        public static int background_button_sudoku = 2131165272;

        public static int background_button_sudoku_normal = 2131165273;

        public static int background_button_sudoku_pressed = 2131165274;

        public static int background_dialog = 2131165275;

        public static int background_dialog_menu = 2131165276;

        public static int background_dialog_sudoku = 2131165277;

        public static int background_level_sudoku = 2131165278;

        public static int background_round_black = 2131165279;

        public static int bille = 2131165282;

        public static int button_menu_normal = 2131165283;

        public static int button_menu_pressed = 2131165284;

        public static int button_menu_rounded_normal = 2131165285;

        public static int button_menu_rounded_pressed = 2131165286;

        public static int button_puzzle_normal = 2131165287;

        public static int button_puzzle_pressed = 2131165288;

        public static int button_quit = 2131165289;

        public static int button_quit_sudoku_normal = 2131165290;

        public static int button_quit_sudoku_pressed = 2131165291;

        public static int buy = 2131165292;

        public static int coco = 2131165293;

        public static int edith = 2131165313;

        public static int edittext_textview = 2131165314;

        public static int eraser = 2131165315;

        public static int eraser_small = 2131165316;

        public static int expired = 2131165317;

        public static int ic_launcher_background = 2131165327;

        public static int ic_launcher_foreground = 2131165328;

        public static int joe = 2131165330;

        public static int logo = 2131165331;

        public static int numeric_key_background = 2131165346;

        public static int quit = 2131165347;

        public static int right_answer = 2131165348;

        public static int sudofun_key_disc_blue = 2131165350;

        public static int sudofun_key_disc_green = 2131165351;

        public static int sudofun_key_disc_red = 2131165352;

        public static int sudofun_key_square_blue = 2131165353;

        public static int sudofun_key_square_green = 2131165354;

        public static int sudofun_key_square_red = 2131165355;

        public static int sudofun_key_triangle_blue = 2131165356;

        public static int sudofun_key_triangle_green = 2131165357;

        public static int sudofun_key_triangle_red = 2131165358;

        public static int sudoku_board = 2131165359;

        public static int sudoku_cell = 2131165360;

        public static int sudoku_choose_game_background = 2131165361;

        public static int sudoku_icon = 2131165362;

        public static int sudoku_puzzle_background = 2131165363;

        public static int sudoku_rules = 2131165364;

        public static int sudoku_splashscreen = 2131165365;

        public static int sym_keyboard_allleft = 2131165366;

        public static int sym_keyboard_allright = 2131165367;

        public static int sym_keyboard_delete = 2131165368;

        public static int sym_keyboard_delete_normal = 2131165369;

        public static int sym_keyboard_delete_pressed = 2131165370;

        public static int sym_keyboard_done = 2131165371;

        public static int sym_keyboard_done_normal = 2131165372;

        public static int sym_keyboard_done_pressed = 2131165373;

        public static int sym_keyboard_left = 2131165374;

        public static int sym_keyboard_left_normal = 2131165375;

        public static int sym_keyboard_left_pressed = 2131165376;

        public static int sym_keyboard_return_normal = 2131165378;

        public static int sym_keyboard_return_pressed = 2131165379;

        public static int sym_keyboard_right = 2131165380;

        public static int sym_keyboard_right_normal = 2131165381;

        public static int sym_keyboard_right_pressed = 2131165382;

        public static int user = 2131165385;

        public static int wrong = 2131165386;
    }

    public static final class id {
        private id() {}

        public static int ScrlView = 2131230727;

        public static int about_us_content = 2131230728;

        public static int ads_app_icon = 2131230785;

        public static int ads_app_subtitle = 2131230786;

        public static int ads_app_title = 2131230787;

        public static int ads_list = 2131230788;

        public static int button_confirm = 2131230799;

        public static int custom_sudofun_keyboard_no_shadow = 2131230812;

        public static int custom_sudoku_keyboard = 2131230813;

        public static int description_game_one_value_per_lign = 2131230817;

        public static int description_game_sudoku_click_element = 2131230818;

        public static int description_game_sudoku_empty_slot = 2131230819;

        public static int dialog_about_us = 2131230820;

        public static int dialog_fragment = 2131230823;

        public static int digit = 2131230830;

        public static int digitImage = 2131230831;

        public static int first_choice = 2131230840;

        public static int five_choice = 2131230841;

        public static int four_choice = 2131230845;

        public static int game_dialog = 2131230846;

        public static int games_played = 2131230847;

        public static int icon_shop = 2131230858;

        public static int icon_shop_bis = 2131230859;

        public static int instruction_image1 = 2131230886;

        public static int instruction_image2 = 2131230887;

        public static int instruction_image3 = 2131230888;

        public static int instruction_layout1 = 2131230889;

        public static int instruction_layout2 = 2131230890;

        public static int instruction_layout3 = 2131230891;

        public static int instructions_sudoku_background = 2131230892;

        public static int layout_instructions = 2131230900;

        public static int level_title = 2131230907;

        public static int next = 2131230917;

        public static int no_button = 2131230919;

        public static int numeric_mode = 2131230925;

        public static int parent = 2131230927;

        public static int quit_button = 2131230932;

        public static int root_item = 2131230944;

        public static int root_sudoku = 2131230945;

        public static int score = 2131230946;

        public static int second_choice = 2131230962;

        public static int shape_mode = 2131230964;

        public static int splash = 2131230972;

        public static int splash_background_image = 2131230973;

        public static int splash_title = 2131230974;

        public static int subtitle = 2131230985;

        public static int sudoku_gridview = 2131230988;

        public static int textViewAppFullName = 2131231009;

        public static int textViewAppLang = 2131231010;

        public static int textViewAppVersion = 2131231011;

        public static int textViewFirstLaunch = 2131231012;

        public static int textViewOSVersion = 2131231013;

        public static int textViewSerialNumber = 2131231014;

        public static int third_choice = 2131231016;

        public static int title = 2131231018;

        public static int two_choice_background_image = 2131231028;

        public static int two_choice_title = 2131231029;

        public static int yes_button = 2131231042;
    }

    public static final class integer {
        private integer() {}

        public static int duration_left_right = 2131296260;

        public static int duration_push_up_in_out = 2131296261;

        public static int duration_zoom_enter_exit = 2131296262;

        public static int no_subscription_trial_game = 2131296264;

        public static int subscription_trial_days = 2131296266;
    }

    public static final class layout {
        private layout() {}

        public static int activity_gamemode = 2131361820;

        public static int activity_main = 2131361821;

        public static int dialog_about_us_layout = 2131361823;

        public static int game_dialog = 2131361837;

        public static int game_sudoku_activity = 2131361838;

        public static int game_sudoku_digit_display = 2131361839;

        public static int multiple_choices_activity_layout = 2131361842;

        public static int splash_layout = 2131361853;

        public static int win_game_dialog = 2131361856;

        public static int win_game_dialog_item = 2131361857;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;

        public static int ic_launcher_round = 2131492865;
    }

    public static final class plurals {
        private plurals() {}

        public static int trial_game_left = 2131558400;
    }

    public static final class raw {
        private raw() {}

        public static int sound_correct = 2131623938;

        public static int sound_win_final = 2131623939;

        public static int sound_wrong = 2131623940;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689517;

        public static int back = 2131689523;

        public static int buy_or_visit_dialog_title = 2131689524;

        public static int buy_text = 2131689525;

        public static int cancel = 2131689533;

        public static int default_typeface = 2131689570;

        public static int default_typeface_bold = 2131689571;

        public static int delete_all = 2131689572;

        public static int description_game_sudoku = 2131689573;

        public static int dialog_more_games = 2131689575;

        public static int dialog_quit_message = 2131689576;

        public static int dialog_quit_party_subtitle = 2131689577;

        public static int dialog_quit_party_title = 2131689578;

        public static int dialog_quit_subtitle = 2131689579;

        public static int dialog_quit_title = 2131689580;

        public static int dialog_restart_message = 2131689581;

        public static int dialog_restart_subtitle = 2131689582;

        public static int dialog_restart_title = 2131689583;

        public static int dialog_save_game_subtitle = 2131689584;

        public static int dialog_save_game_title = 2131689585;

        public static int dialog_win_score = 2131689586;

        public static int dialog_win_subtitle = 2131689587;

        public static int dialog_win_title = 2131689588;

        public static int easy = 2131689589;

        public static int error_billing_purchase_cancelled = 2131689598;

        public static int error_consuming_the_item_purchased = 2131689599;

        public static int error_item_owned = 2131689609;

        public static int error_restoring_purchase = 2131689614;

        public static int error_server_down = 2131689615;

        public static int error_setting_in_app = 2131689616;

        public static int error_undefined = 2131689617;

        public static int expired_trial_game_access = 2131689621;

        public static int failed_query_inventory = 2131689623;

        public static int game_rules_title = 2131689626;

        public static int hard = 2131689628;

        public static int levels_of_the_game = 2131689639;

        public static int maj = 2131689640;

        public static int medium = 2131689641;

        public static int min = 2131689643;

        public static int nextPage = 2131689649;

        public static int next_game = 2131689650;

        public static int no_button = 2131689651;

        public static int no_internet = 2131689652;

        public static int numbers = 2131689656;

        public static int one_button_dialog_button_width = 2131689657;

        public static int playstore_link_bille = 2131689666;

        public static int playstore_link_coco = 2131689667;

        public static int playstore_link_edith = 2131689668;

        public static int playstore_link_joe = 2131689669;

        public static int problem_setting_up_billing = 2131689671;

        public static int restore_purchase = 2131689677;

        public static int restore_purchase_successful = 2131689678;

        public static int score = 2131689680;

        public static int score_nbPoints = 2131689682;

        public static int shapes = 2131689685;

        public static int solve_sudoku = 2131689690;

        public static int splash_animation = 2131689692;

        public static int subscription_mode_dialog_button_inApp = 2131689698;

        public static int subscription_text_display = 2131689700;

        public static int subtitle_game_bille = 2131689701;

        public static int subtitle_game_coco = 2131689702;

        public static int subtitle_game_edith = 2131689703;

        public static int subtitle_game_joe = 2131689704;

        public static int sudoku_difficult = 2131689705;

        public static int sudoku_new = 2131689706;

        public static int sudoku_saved = 2131689707;

        public static int sudoku_saved_or_new = 2131689708;

        public static int title_game_bille = 2131689714;

        public static int title_game_coco = 2131689715;

        public static int title_game_edith = 2131689716;

        public static int title_game_joe = 2131689717;

        public static int title_game_sudoku = 2131689718;

        public static int very_easy = 2131689722;

        public static int very_hard = 2131689723;

        public static int yes_button = 2131689727;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131755014;

        public static int DialogFullscreen = 2131755170;
    }

    public static final class xml {
        private xml() {}

        public static int game_parameters = 2131886085;

        public static int numeric = 2131886087;

        public static int numeric_sudoku = 2131886089;

        public static int numeric_sudoku_four_digits = 2131886090;

        public static int sudofun_four_symbols = 2131886093;

        public static int sudofun_nine_symbols = 2131886094;
    }
}
