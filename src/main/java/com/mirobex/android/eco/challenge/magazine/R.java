package com.mirobex.android.eco.challenge.magazine;

public final class R {
    public static final class anim {
        public static final int page = 0x7f040000;
        public static final int page_almost_disappear = 0x7f040001;
        public static final int page_disappear = 0x7f040002;
        public static final int page_show_always = 0x7f040003;
        public static final int zoom = 0x7f040004;
        public static final int zoom_almost_disappear = 0x7f040005;
        public static final int zoom_disappear = 0x7f040006;
    }
    public static final class array {
        public static final int action_pair_labels = 0x7f0a0013;
        public static final int action_pairs = 0x7f0a0012;
        public static final int box_labels = 0x7f0a000a;
        public static final int boxes = 0x7f0a000b;
        public static final int color_mode_labels = 0x7f0a0008;
        public static final int color_modes = 0x7f0a0009;
        public static final int double_tap_action_labels = 0x7f0a0011;
        public static final int double_tap_actions = 0x7f0a0010;
        public static final int extra_cache_labels = 0x7f0a000d;
        public static final int extra_caches = 0x7f0a000c;
        public static final int fade_speed_labels = 0x7f0a0005;
        public static final int fade_speeds = 0x7f0a0004;
        public static final int margin_labels = 0x7f0a000f;
        public static final int margins = 0x7f0a000e;
        public static final int orientation_labels = 0x7f0a0006;
        public static final int orientations = 0x7f0a0007;
        public static final int page_animation_labels = 0x7f0a0003;
        public static final int page_animations = 0x7f0a0002;
        public static final int zoom_animation_labels = 0x7f0a0001;
        public static final int zoom_animations = 0x7f0a0000;
    }
    public static final class attr {
        public static final int confirm_logout = 0x7f01000c;
        public static final int done_button_background = 0x7f010006;
        public static final int done_button_text = 0x7f010004;
        public static final int extra_fields = 0x7f010001;
        public static final int fetch_user_info = 0x7f01000d;
        public static final int is_cropped = 0x7f010011;
        public static final int login_text = 0x7f01000e;
        public static final int logout_text = 0x7f01000f;
        public static final int multi_select = 0x7f010007;
        public static final int preset_size = 0x7f010010;
        public static final int radius_in_meters = 0x7f010008;
        public static final int results_limit = 0x7f010009;
        public static final int search_text = 0x7f01000a;
        public static final int show_pictures = 0x7f010000;
        public static final int show_search_box = 0x7f01000b;
        public static final int show_title_bar = 0x7f010002;
        public static final int title_bar_background = 0x7f010005;
        public static final int title_text = 0x7f010003;
    }
    public static final class color {
        public static final int color_black = 0x7f090006;
        public static final int color_gray = 0x7f090008;
        public static final int color_login_txt = 0x7f090009;
        public static final int color_pdf_top_menu_bg = 0x7f090000;
        public static final int color_white = 0x7f090007;
        public static final int com_facebook_blue = 0x7f090001;
        public static final int com_facebook_loginview_text_color = 0x7f090005;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f090003;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f090002;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f090004;
    }
    public static final class dimen {
        public static final int com_facebook_loginview_height = 0x7f0b0007;
        public static final int com_facebook_loginview_padding_bottom = 0x7f0b0005;
        public static final int com_facebook_loginview_padding_left = 0x7f0b0002;
        public static final int com_facebook_loginview_padding_right = 0x7f0b0003;
        public static final int com_facebook_loginview_padding_top = 0x7f0b0004;
        public static final int com_facebook_loginview_text_size = 0x7f0b0008;
        public static final int com_facebook_loginview_width = 0x7f0b0006;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0b000b;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0b000a;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0b0009;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f0b0001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f0b0000;
    }
    public static final class drawable {
        public static final int apvpro_icon = 0x7f020000;
        public static final int back_png = 0x7f020001;
        public static final int back_to_shelf = 0x7f020002;
        public static final int banner_all = 0x7f020003;
        public static final int bg_shelf_logo = 0x7f020004;
        public static final int bg_splash_01 = 0x7f020005;
        public static final int bg_splash_02 = 0x7f020006;
        public static final int board_login = 0x7f020007;
        public static final int board_register = 0x7f020008;
        public static final int board_shelf = 0x7f020009;
        public static final int book = 0x7f02000a;
        public static final int btn1 = 0x7f02000b;
        public static final int btn_login = 0x7f02000c;
        public static final int btn_regis = 0x7f02000d;
        public static final int btn_zoom_down = 0x7f02000e;
        public static final int btn_zoom_down_disabled = 0x7f02000f;
        public static final int btn_zoom_down_disabled_focused = 0x7f020010;
        public static final int btn_zoom_down_normal = 0x7f020011;
        public static final int btn_zoom_down_pressed = 0x7f020012;
        public static final int btn_zoom_down_selected = 0x7f020013;
        public static final int btn_zoom_up = 0x7f020014;
        public static final int btn_zoom_up_disabled = 0x7f020015;
        public static final int btn_zoom_up_disabled_focused = 0x7f020016;
        public static final int btn_zoom_up_normal = 0x7f020017;
        public static final int btn_zoom_up_pressed = 0x7f020018;
        public static final int btn_zoom_up_selected = 0x7f020019;
        public static final int btn_zoom_width = 0x7f02001a;
        public static final int btn_zoom_width_normal = 0x7f02001b;
        public static final int btn_zoom_width_pressed = 0x7f02001c;
        public static final int com_facebook_button_check = 0x7f02001d;
        public static final int com_facebook_button_check_off = 0x7f02001e;
        public static final int com_facebook_button_check_on = 0x7f02001f;
        public static final int com_facebook_button_grey_focused = 0x7f020020;
        public static final int com_facebook_button_grey_normal = 0x7f020021;
        public static final int com_facebook_button_grey_pressed = 0x7f020022;
        public static final int com_facebook_close = 0x7f020023;
        public static final int com_facebook_icon = 0x7f020024;
        public static final int com_facebook_list_divider = 0x7f020025;
        public static final int com_facebook_list_section_header_background = 0x7f020026;
        public static final int com_facebook_loginbutton_blue = 0x7f020027;
        public static final int com_facebook_loginbutton_blue_focused = 0x7f020028;
        public static final int com_facebook_loginbutton_blue_normal = 0x7f020029;
        public static final int com_facebook_loginbutton_blue_pressed = 0x7f02002a;
        public static final int com_facebook_loginbutton_silver = 0x7f02002b;
        public static final int com_facebook_logo = 0x7f02002c;
        public static final int com_facebook_picker_item_background = 0x7f02002d;
        public static final int com_facebook_picker_list_focused = 0x7f02002e;
        public static final int com_facebook_picker_list_longpressed = 0x7f02002f;
        public static final int com_facebook_picker_list_pressed = 0x7f020030;
        public static final int com_facebook_picker_list_selector = 0x7f020031;
        public static final int com_facebook_picker_list_selector_background_transition = 0x7f020032;
        public static final int com_facebook_picker_list_selector_disabled = 0x7f020033;
        public static final int com_facebook_picker_top_button = 0x7f020034;
        public static final int com_facebook_place_default_icon = 0x7f020035;
        public static final int com_facebook_profile_default_icon = 0x7f020036;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f020037;
        public static final int com_facebook_profile_picture_blank_square = 0x7f020038;
        public static final int com_facebook_top_background = 0x7f020039;
        public static final int com_facebook_top_button = 0x7f02003a;
        public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f02003b;
        public static final int content = 0x7f02003c;
        public static final int cross = 0x7f02003d;
        public static final int dialog_login_fb = 0x7f02003e;
        public static final int dialog_login_regis_btn = 0x7f02003f;
        public static final int dialog_login_tw = 0x7f020040;
        public static final int dialog_regis_btn = 0x7f020041;
        public static final int eco_img = 0x7f020042;
        public static final int eco_logo = 0x7f020043;
        public static final int facebook = 0x7f020044;
        public static final int folder = 0x7f020045;
        public static final int green_btn_zoom_down = 0x7f020046;
        public static final int green_btn_zoom_down_disabled = 0x7f020047;
        public static final int green_btn_zoom_down_disabled_focused = 0x7f020048;
        public static final int green_btn_zoom_down_normal = 0x7f020049;
        public static final int green_btn_zoom_up = 0x7f02004a;
        public static final int green_btn_zoom_up_disabled = 0x7f02004b;
        public static final int green_btn_zoom_up_disabled_focused = 0x7f02004c;
        public static final int green_btn_zoom_up_normal = 0x7f02004d;
        public static final int green_btn_zoom_width = 0x7f02004e;
        public static final int green_btn_zoom_width_normal = 0x7f02004f;
        public static final int green_red_btn_zoom_up_selected = 0x7f020050;
        public static final int home = 0x7f020051;
        public static final int ic_launcher = 0x7f020052;
        public static final int ico_pass = 0x7f020053;
        public static final int ico_user = 0x7f020054;
        public static final int icon3 = 0x7f020055;
        public static final int icon_70y = 0x7f020056;
        public static final int ieat_logo = 0x7f020057;
        public static final int leaf = 0x7f020058;
        public static final int line = 0x7f020059;
        public static final int loading = 0x7f02005a;
        public static final int loading_book = 0x7f02005b;
        public static final int login_bg = 0x7f02005c;
        public static final int minus = 0x7f02005d;
        public static final int new_icon = 0x7f02005e;
        public static final int pdf_btn_brightness = 0x7f02005f;
        public static final int pdf_btn_home = 0x7f020060;
        public static final int pdf_btn_rotate = 0x7f020061;
        public static final int pdf_btn_singlepage = 0x7f020062;
        public static final int pdf_btn_tob = 0x7f020063;
        public static final int pdf_btn_toc = 0x7f020064;
        public static final int pdf_shadow = 0x7f020065;
        public static final int pdfviewer = 0x7f020066;
        public static final int pdfviewer_audio = 0x7f020067;
        public static final int pdfviewer_audio_bg = 0x7f020068;
        public static final int pdfviewer_audio_pause = 0x7f020069;
        public static final int pdfviewer_audio_pause_disable = 0x7f02006a;
        public static final int pdfviewer_audio_play = 0x7f02006b;
        public static final int pdfviewer_audio_play_disable = 0x7f02006c;
        public static final int pdfviewer_audio_r = 0x7f02006d;
        public static final int pdfviewer_audio_stop = 0x7f02006e;
        public static final int pdfviewer_audio_stop_disable = 0x7f02006f;
        public static final int pdfviewer_backboard = 0x7f020070;
        public static final int pdfviewer_bookmark = 0x7f020071;
        public static final int pdfviewer_bookmark_list_header = 0x7f020072;
        public static final int pdfviewer_content_list_header = 0x7f020073;
        public static final int pdfviewer_delete_bookmark = 0x7f020074;
        public static final int pdfviewer_gallery_bg = 0x7f020075;
        public static final int pdfviewer_icon_audio_bt = 0x7f020076;
        public static final int pdfviewer_icon_bookmark = 0x7f020077;
        public static final int pdfviewer_icon_bookmark_bt = 0x7f020078;
        public static final int pdfviewer_icon_bookmark_list = 0x7f020079;
        public static final int pdfviewer_icon_bookmark_list_bt = 0x7f02007a;
        public static final int pdfviewer_icon_bookmark_list_r = 0x7f02007b;
        public static final int pdfviewer_icon_bookmark_r = 0x7f02007c;
        public static final int pdfviewer_icon_content = 0x7f02007d;
        public static final int pdfviewer_icon_content_bt = 0x7f02007e;
        public static final int pdfviewer_icon_content_r = 0x7f02007f;
        public static final int pdfviewer_icon_home = 0x7f020080;
        public static final int pdfviewer_icon_home_bt = 0x7f020081;
        public static final int pdfviewer_icon_home_r = 0x7f020082;
        public static final int pdfviewer_preload_bg = 0x7f020083;
        public static final int pdfviewer_search_bg = 0x7f020084;
        public static final int pdfviewer_search_bg_out = 0x7f020085;
        public static final int pdfviewer_search_on_bt = 0x7f020086;
        public static final int pdfviewer_top_menu_bg = 0x7f020087;
        public static final int pdfviewer_topmenu_shadow = 0x7f020088;
        public static final int pdfviewer_whitepage = 0x7f020089;
        public static final int plus = 0x7f02008a;
        public static final int radio = 0x7f02008b;
        public static final int radio_ac = 0x7f02008c;
        public static final int recent1 = 0x7f02008d;
        public static final int recent2 = 0x7f02008e;
        public static final int recent3 = 0x7f02008f;
        public static final int recent4 = 0x7f020090;
        public static final int recent5 = 0x7f020091;
        public static final int red_btn_zoom_down = 0x7f020092;
        public static final int red_btn_zoom_down_disabled = 0x7f020093;
        public static final int red_btn_zoom_down_disabled_focused = 0x7f020094;
        public static final int red_btn_zoom_down_normal = 0x7f020095;
        public static final int red_btn_zoom_up = 0x7f020096;
        public static final int red_btn_zoom_up_disabled = 0x7f020097;
        public static final int red_btn_zoom_up_disabled_focused = 0x7f020098;
        public static final int red_btn_zoom_up_normal = 0x7f020099;
        public static final int red_btn_zoom_up_selected = 0x7f02009a;
        public static final int red_btn_zoom_width = 0x7f02009b;
        public static final int red_btn_zoom_width_normal = 0x7f02009c;
        public static final int red_red_btn_zoom_up_selected = 0x7f02009d;
        public static final int regis_banner_logo = 0x7f02009e;
        public static final int regis_btm_bg = 0x7f02009f;
        public static final int register_dialog_eco = 0x7f0200a0;
        public static final int register_dialog_home = 0x7f0200a1;
        public static final int register_dialog_re = 0x7f0200a2;
        public static final int register_dialog_warnning = 0x7f0200a3;
        public static final int register_title = 0x7f0200a4;
        public static final int remember_cb_ico = 0x7f0200a5;
        public static final int shelf_indicator = 0x7f0200a6;
        public static final int shelf_indicator_r = 0x7f0200a7;
        public static final int shelf_r_logo = 0x7f0200a8;
        public static final int textbox = 0x7f0200a9;
        public static final int texture = 0x7f0200aa;
        public static final int texture2 = 0x7f0200ab;
        public static final int town_logo = 0x7f0200ac;
        public static final int upfolder = 0x7f0200ad;
        public static final int video_play = 0x7f0200ae;
        public static final int white_book = 0x7f0200af;
    }
    public static final class id {
        public static final int ImageButton03 = 0x7f0d0072;
        public static final int ImageView01 = 0x7f0d0026;
        public static final int ImageView02 = 0x7f0d002f;
        public static final int ImageView03 = 0x7f0d0071;
        public static final int back_btn = 0x7f0d001e;
        public static final int bottom_menu = 0x7f0d001d;
        public static final int button_close = 0x7f0d0004;
        public static final int cancel_btn = 0x7f0d0020;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0d0007;
        public static final int com_facebook_picker_activity_circle = 0x7f0d0006;
        public static final int com_facebook_picker_checkbox = 0x7f0d0009;
        public static final int com_facebook_picker_checkbox_stub = 0x7f0d000d;
        public static final int com_facebook_picker_divider = 0x7f0d0011;
        public static final int com_facebook_picker_done_button = 0x7f0d0010;
        public static final int com_facebook_picker_image = 0x7f0d000a;
        public static final int com_facebook_picker_list_section_header = 0x7f0d000e;
        public static final int com_facebook_picker_list_view = 0x7f0d0005;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f0d000b;
        public static final int com_facebook_picker_row_activity_circle = 0x7f0d0008;
        public static final int com_facebook_picker_title = 0x7f0d000c;
        public static final int com_facebook_picker_title_bar = 0x7f0d0013;
        public static final int com_facebook_picker_title_bar_stub = 0x7f0d0012;
        public static final int com_facebook_picker_top_bar = 0x7f0d000f;
        public static final int com_facebook_placepickerfragment_search_box_stub = 0x7f0d0014;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f0d0019;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0d0017;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0d0018;
        public static final int cross_center = 0x7f0d0051;
        public static final int file_browser_c_path = 0x7f0d001c;
        public static final int file_list = 0x7f0d0021;
        public static final int file_name = 0x7f0d001b;
        public static final int file_type = 0x7f0d001a;
        public static final int files = 0x7f0d0023;
        public static final int flipping_curlViewContainer = 0x7f0d0034;
        public static final int flipping_main = 0x7f0d0031;
        public static final int flipping_webView = 0x7f0d0033;
        public static final int flipping_webviewContainer = 0x7f0d0032;
        public static final int folder = 0x7f0d0036;
        public static final int home = 0x7f0d0037;
        public static final int imageButton1 = 0x7f0d0068;
        public static final int imageButton2 = 0x7f0d007a;
        public static final int imageView1 = 0x7f0d0030;
        public static final int imageView2 = 0x7f0d00ab;
        public static final int imageView3 = 0x7f0d0073;
        public static final int imageView4 = 0x7f0d0028;
        public static final int imageView6 = 0x7f0d002b;
        public static final int indicator_items = 0x7f0d00a9;
        public static final int indicator_scroll = 0x7f0d00a8;
        public static final int large = 0x7f0d0000;
        public static final int login_board_layout = 0x7f0d0024;
        public static final int login_cycle_img = 0x7f0d002c;
        public static final int login_facebook_img = 0x7f0d002d;
        public static final int login_password = 0x7f0d0029;
        public static final int login_register_img = 0x7f0d002e;
        public static final int login_remember = 0x7f0d002a;
        public static final int login_username = 0x7f0d0027;
        public static final int menu_settings = 0x7f0d00ad;
        public static final int new_icon1 = 0x7f0d0093;
        public static final int new_icon2 = 0x7f0d0096;
        public static final int new_icon3 = 0x7f0d009a;
        public static final int new_icon4 = 0x7f0d009d;
        public static final int normal = 0x7f0d0001;
        public static final int open_btn = 0x7f0d001f;
        public static final int path = 0x7f0d0022;
        public static final int pdf_bookmark_img = 0x7f0d0055;
        public static final int pdf_curl_view = 0x7f0d0054;
        public static final int pdf_gallery = 0x7f0d0056;
        public static final int pdf_grid_book_book = 0x7f0d003e;
        public static final int pdf_grid_book_del = 0x7f0d0040;
        public static final int pdf_grid_book_page_no = 0x7f0d003f;
        public static final int pdf_magazine = 0x7f0d0053;
        public static final int pdf_main = 0x7f0d0050;
        public static final int pdf_top_menu = 0x7f0d0058;
        public static final int pdf_top_menu_button = 0x7f0d0059;
        public static final int pdf_ui = 0x7f0d0057;
        public static final int pdf_view = 0x7f0d0052;
        public static final int pdfvewer_search_head_img = 0x7f0d0067;
        public static final int pdfview_menu_left = 0x7f0d0061;
        public static final int pdfview_menu_right = 0x7f0d005a;
        public static final int pdfviewer_audio_bg = 0x7f0d0042;
        public static final int pdfviewer_audio_controll = 0x7f0d0043;
        public static final int pdfviewer_audio_current_time = 0x7f0d0047;
        public static final int pdfviewer_audio_main = 0x7f0d0041;
        public static final int pdfviewer_audio_play_pause = 0x7f0d0044;
        public static final int pdfviewer_audio_remaining_time = 0x7f0d0049;
        public static final int pdfviewer_audio_seek = 0x7f0d0046;
        public static final int pdfviewer_audio_seekbar = 0x7f0d0048;
        public static final int pdfviewer_audio_stop = 0x7f0d0045;
        public static final int pdfviewer_bookmark_bt = 0x7f0d0060;
        public static final int pdfviewer_bookmark_date = 0x7f0d004e;
        public static final int pdfviewer_bookmark_delete = 0x7f0d004f;
        public static final int pdfviewer_bookmark_grid = 0x7f0d006c;
        public static final int pdfviewer_bookmark_gridview = 0x7f0d006a;
        public static final int pdfviewer_bookmark_head_img = 0x7f0d006b;
        public static final int pdfviewer_bookmark_img = 0x7f0d004b;
        public static final int pdfviewer_bookmark_item_layout = 0x7f0d004a;
        public static final int pdfviewer_bookmark_list_bt = 0x7f0d0064;
        public static final int pdfviewer_bookmark_page = 0x7f0d004d;
        public static final int pdfviewer_bookmark_txt_layout = 0x7f0d004c;
        public static final int pdfviewer_bt_search = 0x7f0d005d;
        public static final int pdfviewer_content_bt = 0x7f0d0063;
        public static final int pdfviewer_content_grid = 0x7f0d006f;
        public static final int pdfviewer_content_gridview = 0x7f0d006d;
        public static final int pdfviewer_content_head_img = 0x7f0d006e;
        public static final int pdfviewer_home_bt = 0x7f0d0062;
        public static final int pdfviewer_magazine_audio_bt = 0x7f0d0078;
        public static final int pdfviewer_magazine_auio_seek = 0x7f0d0079;
        public static final int pdfviewer_magazine_gallery = 0x7f0d007f;
        public static final int pdfviewer_magazine_gallery_image = 0x7f0d0080;
        public static final int pdfviewer_magazine_gallery_thumb = 0x7f0d0081;
        public static final int pdfviewer_magazine_img = 0x7f0d0077;
        public static final int pdfviewer_magazine_layout = 0x7f0d0075;
        public static final int pdfviewer_magazine_scroll_layout = 0x7f0d0083;
        public static final int pdfviewer_magazine_text = 0x7f0d0084;
        public static final int pdfviewer_magazine_textscroll = 0x7f0d0082;
        public static final int pdfviewer_magazine_video = 0x7f0d007c;
        public static final int pdfviewer_magazine_video_play = 0x7f0d007e;
        public static final int pdfviewer_magazine_video_view = 0x7f0d007d;
        public static final int pdfviewer_magazine_weburl = 0x7f0d0076;
        public static final int pdfviewer_scrollview = 0x7f0d0065;
        public static final int pdfviewer_search = 0x7f0d005b;
        public static final int pdfviewer_search_animate_frame = 0x7f0d005c;
        public static final int pdfviewer_search_grid = 0x7f0d0069;
        public static final int pdfviewer_search_gridview = 0x7f0d0066;
        public static final int pdfviewer_search_out = 0x7f0d005f;
        public static final int pdfviewer_setting = 0x7f0d0070;
        public static final int pdfviewer_setting_bright_seek = 0x7f0d0074;
        public static final int pdfviewer_txt_search = 0x7f0d005e;
        public static final int picker_subtitle = 0x7f0d0016;
        public static final int progressBar1 = 0x7f0d0085;
        public static final int recent1 = 0x7f0d0038;
        public static final int recent2 = 0x7f0d0039;
        public static final int recent3 = 0x7f0d003a;
        public static final int recent4 = 0x7f0d003b;
        public static final int recent5 = 0x7f0d003c;
        public static final int regis_bottom_back_img = 0x7f0d0087;
        public static final int regis_bottom_banner_img = 0x7f0d0089;
        public static final int regis_bottom_clear_img = 0x7f0d0088;
        public static final int regis_bottom_menu = 0x7f0d0086;
        public static final int regis_password_title = 0x7f0d008c;
        public static final int regis_repassword_title = 0x7f0d008e;
        public static final int regis_username_title = 0x7f0d008a;
        public static final int register_email = 0x7f0d008d;
        public static final int register_password = 0x7f0d008f;
        public static final int register_username = 0x7f0d008b;
        public static final int search_box = 0x7f0d0015;
        public static final int seekBar1 = 0x7f0d007b;
        public static final int shelf_banner_img = 0x7f0d009e;
        public static final int shelf_gallery = 0x7f0d00a7;
        public static final int shelf_item1 = 0x7f0d0091;
        public static final int shelf_item1_load = 0x7f0d0092;
        public static final int shelf_item2 = 0x7f0d0094;
        public static final int shelf_item2_load = 0x7f0d0095;
        public static final int shelf_item3 = 0x7f0d0098;
        public static final int shelf_item3_load = 0x7f0d0099;
        public static final int shelf_item4 = 0x7f0d009b;
        public static final int shelf_item4_load = 0x7f0d009c;
        public static final int shelf_item_row1 = 0x7f0d0090;
        public static final int shelf_item_row2 = 0x7f0d0097;
        public static final int shelf_layout = 0x7f0d00a6;
        public static final int shelf_leaf_img = 0x7f0d00a1;
        public static final int shelf_left_menu = 0x7f0d00a0;
        public static final int shelf_logo_img = 0x7f0d00a5;
        public static final int shelf_logout = 0x7f0d00a3;
        public static final int shelf_logout_layout = 0x7f0d00a2;
        public static final int shelf_main_layout = 0x7f0d009f;
        public static final int shelf_right_view = 0x7f0d00a4;
        public static final int small = 0x7f0d0002;
        public static final int splash_screen_01 = 0x7f0d00aa;
        public static final int splash_screen_02 = 0x7f0d00ac;
        public static final int text = 0x7f0d003d;
        public static final int textView1 = 0x7f0d0025;
        public static final int upfolder = 0x7f0d0035;
        public static final int webview_about = 0x7f0d0003;
    }
    public static final class layout {
        public static final int about = 0x7f030000;
        public static final int com_facebook_friendpickerfragment = 0x7f030001;
        public static final int com_facebook_login_activity_layout = 0x7f030002;
        public static final int com_facebook_picker_activity_circle_row = 0x7f030003;
        public static final int com_facebook_picker_checkbox = 0x7f030004;
        public static final int com_facebook_picker_image = 0x7f030005;
        public static final int com_facebook_picker_list_row = 0x7f030006;
        public static final int com_facebook_picker_list_section_header = 0x7f030007;
        public static final int com_facebook_picker_search_box = 0x7f030008;
        public static final int com_facebook_picker_title_bar = 0x7f030009;
        public static final int com_facebook_picker_title_bar_stub = 0x7f03000a;
        public static final int com_facebook_placepickerfragment = 0x7f03000b;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f03000c;
        public static final int com_facebook_usersettingsfragment = 0x7f03000d;
        public static final int file_browser_item = 0x7f03000e;
        public static final int file_browser_screen = 0x7f03000f;
        public static final int filechooser = 0x7f030010;
        public static final int login_layout = 0x7f030011;
        public static final int main = 0x7f030012;
        public static final int onelinewithicon = 0x7f030013;
        public static final int pdf_grid_book_item = 0x7f030014;
        public static final int pdfviewer_audio_layout = 0x7f030015;
        public static final int pdfviewer_bookmark_item = 0x7f030016;
        public static final int pdfviewer_flipping_layout = 0x7f030017;
        public static final int pdfviewer_magazine_layout = 0x7f030018;
        public static final int pdfviewer_progress_loading = 0x7f030019;
        public static final int register_layout = 0x7f03001a;
        public static final int shelf_4items = 0x7f03001b;
        public static final int shelf_layout = 0x7f03001c;
        public static final int splash_screen = 0x7f03001d;
        public static final int toc_list_item = 0x7f03001e;
    }
    public static final class menu {
        public static final int main_layout = 0x7f0c0000;
    }
    public static final class raw {
        public static final int about = 0x7f060000;
    }
    public static final class string {
        public static final int about = 0x7f070005;
        public static final int app_id = 0x7f070074;
        public static final int app_name = 0x7f070004;
        public static final int box = 0x7f070031;
        public static final int cancel = 0x7f070015;
        public static final int choose_file = 0x7f070010;
        public static final int clear_find_text = 0x7f07000f;
        public static final int close = 0x7f070055;
        public static final int color_mode = 0x7f07002c;
        public static final int com_facebook_choose_friends = 0x7f070066;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f070057;
        public static final int com_facebook_internet_permission_error_message = 0x7f07006a;
        public static final int com_facebook_internet_permission_error_title = 0x7f070069;
        public static final int com_facebook_loading = 0x7f070068;
        public static final int com_facebook_loginview_cancel_action = 0x7f07005d;
        public static final int com_facebook_loginview_log_in_button = 0x7f070059;
        public static final int com_facebook_loginview_log_out_action = 0x7f07005c;
        public static final int com_facebook_loginview_log_out_button = 0x7f070058;
        public static final int com_facebook_loginview_logged_in_as = 0x7f07005a;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f07005b;
        public static final int com_facebook_logo_content_description = 0x7f07005e;
        public static final int com_facebook_nearby = 0x7f070067;
        public static final int com_facebook_picker_done_button_text = 0x7f070065;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f070063;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f070062;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f070064;
        public static final int com_facebook_requesterror_password_changed = 0x7f07006d;
        public static final int com_facebook_requesterror_permissions = 0x7f07006f;
        public static final int com_facebook_requesterror_reconnect = 0x7f07006e;
        public static final int com_facebook_requesterror_relogin = 0x7f07006c;
        public static final int com_facebook_requesterror_web_login = 0x7f07006b;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f07005f;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070060;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f070061;
        public static final int content_title = 0x7f070073;
        public static final int default_box = 0x7f070032;
        public static final int default_color_mode = 0x7f07002d;
        public static final int default_double_tap_action = 0x7f07003c;
        public static final int default_extra_cache = 0x7f070035;
        public static final int default_fade_speed = 0x7f07001e;
        public static final int default_left_right_pair = 0x7f070047;
        public static final int default_long_zoom_pair = 0x7f070049;
        public static final int default_orientation = 0x7f070023;
        public static final int default_page_animation = 0x7f07001c;
        public static final int default_right_up_down_pair = 0x7f07004a;
        public static final int default_side_margin = 0x7f070037;
        public static final int default_top_bottom_tap_pair = 0x7f07004b;
        public static final int default_top_margin = 0x7f070039;
        public static final int default_up_down_pair = 0x7f070046;
        public static final int default_volume_pair = 0x7f070045;
        public static final int default_zoom_animation = 0x7f07001a;
        public static final int default_zoom_pair = 0x7f070048;
        public static final int delete = 0x7f07003b;
        public static final int dirs_first = 0x7f070020;
        public static final int disabled = 0x7f07004f;
        public static final int double_tap_action = 0x7f07003d;
        public static final int download_ticker = 0x7f070072;
        public static final int eink = 0x7f07004d;
        public static final int extra_cache = 0x7f070033;
        public static final int extra_cache_sub = 0x7f070034;
        public static final int fade_speed = 0x7f07001d;
        public static final int find_cancel_button = 0x7f07000e;
        public static final int find_dialog_title = 0x7f07000c;
        public static final int find_go_button = 0x7f07000d;
        public static final int find_text = 0x7f07000b;
        public static final int fullscreen = 0x7f070026;
        public static final int go_home = 0x7f070014;
        public static final int goto_page = 0x7f070006;
        public static final int goto_page_dialog_title = 0x7f070007;
        public static final int goto_page_go_button = 0x7f070008;
        public static final int gray = 0x7f070029;
        public static final int gray_sub = 0x7f07002a;
        public static final int hello = 0x7f070003;
        public static final int hello_world = 0x7f070070;
        public static final int history = 0x7f070052;
        public static final int hw = 0x7f07004c;
        public static final int invert = 0x7f07001f;
        public static final int keep_on = 0x7f070050;
        public static final int left_right_pair = 0x7f070040;
        public static final int long_zoom_pair = 0x7f070042;
        public static final int menu_settings = 0x7f070071;
        public static final int nook2 = 0x7f07004e;
        public static final int omit_images = 0x7f07002e;
        public static final int options = 0x7f070018;
        public static final int orientation = 0x7f070022;
        public static final int page = 0x7f07002b;
        public static final int page_animation = 0x7f07001b;
        public static final int page_of = 0x7f070017;
        public static final int remove_from_recent = 0x7f07003a;
        public static final int render_ahead = 0x7f070027;
        public static final int render_ahead_sub = 0x7f070028;
        public static final int right_up_down_pair = 0x7f070043;
        public static final int rotate_page_left = 0x7f070009;
        public static final int rotate_page_right = 0x7f07000a;
        public static final int searching_for = 0x7f070016;
        public static final int selector = 0x7f070025;
        public static final int set_as_home = 0x7f070013;
        public static final int show_extension = 0x7f070021;
        public static final int show_zoom_on_scroll = 0x7f070051;
        public static final int side_margin = 0x7f070036;
        public static final int table_of_contents = 0x7f070053;
        public static final int tag_back = 0x7f070001;
        public static final int tag_cancel = 0x7f070002;
        public static final int tag_login = 0x7f070075;
        public static final int tag_login_password_hint = 0x7f070077;
        public static final int tag_login_remember = 0x7f070078;
        public static final int tag_login_username_hint = 0x7f070076;
        public static final int tag_ok = 0x7f070000;
        public static final int tag_register = 0x7f070079;
        public static final int tag_register_email = 0x7f07007b;
        public static final int tag_register_password = 0x7f07007c;
        public static final int tag_register_repassword = 0x7f07007d;
        public static final int tag_register_username = 0x7f07007a;
        public static final int text_reflow = 0x7f070056;
        public static final int toc_dialog_title = 0x7f070054;
        public static final int toggle_fine_zoom = 0x7f070012;
        public static final int toggle_invert = 0x7f070011;
        public static final int top_bottom_tap_pair = 0x7f070044;
        public static final int top_margin = 0x7f070038;
        public static final int up_down_pair = 0x7f07003f;
        public static final int vertical_scroll_lock = 0x7f07002f;
        public static final int vertical_scroll_lock_sub = 0x7f070030;
        public static final int viewer = 0x7f070024;
        public static final int volume_pair = 0x7f07003e;
        public static final int zoom_animation = 0x7f070019;
        public static final int zoom_pair = 0x7f070041;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int com_facebook_loginview_default_style = 0x7f080002;
        public static final int com_facebook_loginview_silver_style = 0x7f080003;
    }
    public static final class styleable {
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        /** Attributes that can be used with a FriendPickerFragment.
         * <p>This class contains several attributes:
         * <ul>
         * <li>{@link #com_facebook_friend_picker_fragment_multi_select com.mirobex.android.eco.challenge.magazine:multi_select}</li>
         * </ul>
         *
         **/
        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /** Attributes that can be used with a LoginView.
         * <p>This class contains several attributes:
         * <ul>
         * <li>{@link #com_facebook_login_view_confirm_logout com.mirobex.android.eco.challenge.magazine:confirm_logout}</li>
         * <li>{@link #com_facebook_login_view_fetch_user_info com.mirobex.android.eco.challenge.magazine:fetch_user_info}</li>
         * <li>{@link #com_facebook_login_view_login_text com.mirobex.android.eco.challenge.magazine:login_text}</li>
         * <li>{@link #com_facebook_login_view_logout_text com.mirobex.android.eco.challenge.magazine:logout_text}</li>
         * </ul>
         * @see #com_facebook_login_view_confirm_logout
@see #com_facebook_login_view_fetch_user_info
@see #com_facebook_login_view_login_text
@see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view = {
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /** Attributes that can be used with a PickerFragment.
         * <p>This class contains several attributes:
         * <ul>
         * <li>{@link #com_facebook_picker_fragment_done_button_background com.mirobex.android.eco.challenge.magazine:done_button_background}</li>
         * <li>{@link #com_facebook_picker_fragment_done_button_text com.mirobex.android.eco.challenge.magazine:done_button_text}</li>
         * <li>{@link #com_facebook_picker_fragment_extra_fields com.mirobex.android.eco.challenge.magazine:extra_fields}</li>
         * <li>{@link #com_facebook_picker_fragment_show_pictures com.mirobex.android.eco.challenge.magazine:show_pictures}</li>
         * <li>{@link #com_facebook_picker_fragment_show_title_bar com.mirobex.android.eco.challenge.magazine:show_title_bar}</li>
         * <li>{@link #com_facebook_picker_fragment_title_bar_background com.mirobex.android.eco.challenge.magazine:title_bar_background}</li>
         * <li>{@link #com_facebook_picker_fragment_title_text com.mirobex.android.eco.challenge.magazine:title_text}</li>
         * </ul>
         * @see #com_facebook_picker_fragment_done_button_background
@see #com_facebook_picker_fragment_done_button_text
@see #com_facebook_picker_fragment_extra_fields
@see #com_facebook_picker_fragment_show_pictures
@see #com_facebook_picker_fragment_show_title_bar
@see #com_facebook_picker_fragment_title_bar_background
@see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /** Attributes that can be used with a PlacePickerFragment.
         * <p>This class contains several attributes:
         * <ul>
         * <li>{@link #com_facebook_place_picker_fragment_radius_in_meters com.mirobex.android.eco.challenge.magazine:radius_in_meters}</li>
         * <li>{@link #com_facebook_place_picker_fragment_results_limit com.mirobex.android.eco.challenge.magazine:results_limit}</li>
         * <li>{@link #com_facebook_place_picker_fragment_search_text com.mirobex.android.eco.challenge.magazine:search_text}</li>
         * <li>{@link #com_facebook_place_picker_fragment_show_search_box com.mirobex.android.eco.challenge.magazine:show_search_box}</li>
         * </ul>
         * @see #com_facebook_place_picker_fragment_radius_in_meters
@see #com_facebook_place_picker_fragment_results_limit
@see #com_facebook_place_picker_fragment_search_text
@see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /** Attributes that can be used with a ProfilePictureView.
         * <p>This class contains several attributes:
         * <ul>
         * <li>{@link #com_facebook_profile_picture_view_is_cropped com.mirobex.android.eco.challenge.magazine:is_cropped}</li>
         * <li>{@link #com_facebook_profile_picture_view_preset_size com.mirobex.android.eco.challenge.magazine:preset_size}</li>
         * </ul>
         * @see #com_facebook_profile_picture_view_is_cropped
@see #com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010, 0x7f010011
        };
    };
    public static final class xml {
        public static final int options = 0x7f050000;
    }
}
