package com.cynenia;

/** Application-level symbol wrapper */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int notification_color = 0x7f060378;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_notification = 0x7f080129;
    public static int node_modules_carlos3g_elementdropdown_src_assets_close = 0x7f0801be;
    public static int node_modules_carlos3g_elementdropdown_src_assets_down = 0x7f0801bf;
    public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon =
        0x7f0801c0;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0801c1;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask =
        0x7f0801c2;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0801c3;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0801c4;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0801c5;
    public static int rn_edit_text_material = 0x7f0801dc;
    public static int src_images_aboutus_aboutus_photo1 = 0x7f0801e4;
    public static int src_images_aboutus_aboutus_photo2 = 0x7f0801e5;
    public static int src_images_aboutus_aboutus_photo3 = 0x7f0801e6;
    public static int src_images_addlist_icon_add = 0x7f0801e7;
    public static int src_images_addlist_icon_del = 0x7f0801e8;
    public static int src_images_addlist_icon_edit = 0x7f0801e9;
    public static int src_images_addlist_icon_file = 0x7f0801ea;
    public static int src_images_bg_bg = 0x7f0801eb;
    public static int src_images_bg_login_bg1 = 0x7f0801ec;
    public static int src_images_bg_login_bg2 = 0x7f0801ed;
    public static int src_images_bg_main_bg = 0x7f0801ee;
    public static int src_images_bg_parisolympicgame = 0x7f0801ef;
    public static int src_images_bg_sub_bg = 0x7f0801f0;
    public static int src_images_channel_logo138 = 0x7f0801f1;
    public static int src_images_defaultimgs_default = 0x7f0801f2;
    public static int src_images_defaultimgs_live_bg = 0x7f0801f3;
    public static int src_images_defaultimgs_man = 0x7f0801f4;
    public static int src_images_drawer_arrowright = 0x7f0801f5;
    public static int src_images_drawer_icon_del14 = 0x7f0801f6;
    public static int src_images_drawer_icon_keep = 0x7f0801f7;
    public static int src_images_drawer_icon_list = 0x7f0801f8;
    public static int src_images_drawer_icon_notice = 0x7f0801f9;
    public static int src_images_drawer_icon_scan = 0x7f0801fa;
    public static int src_images_drawer_logo = 0x7f0801fb;
    public static int src_images_drawer_menu_activity = 0x7f0801fc;
    public static int src_images_drawer_menu_administrative = 0x7f0801fd;
    public static int src_images_drawer_menu_contact = 0x7f0801fe;
    public static int src_images_drawer_menu_info = 0x7f0801ff;
    public static int src_images_drawer_menu_privacy = 0x7f080200;
    public static int src_images_drawer_menu_set = 0x7f080201;
    public static int src_images_drawer_menu_user = 0x7f080202;
    public static int src_images_drawer_menu_weather = 0x7f080203;
    public static int src_images_fake_cloudy = 0x7f080204;
    public static int src_images_graylogo = 0x7f080205;
    public static int src_images_graylogo_40th = 0x7f080206;
    public static int src_images_icons_audio = 0x7f080207;
    public static int src_images_icons_checkbox_11 = 0x7f080208;
    public static int src_images_icons_checkbox_12 = 0x7f080209;
    public static int src_images_icons_contact_1 = 0x7f08020a;
    public static int src_images_icons_contact_2 = 0x7f08020b;
    public static int src_images_icons_contact_3 = 0x7f08020c;
    public static int src_images_icons_contact_4 = 0x7f08020d;
    public static int src_images_icons_del = 0x7f08020e;
    public static int src_images_icons_highest = 0x7f08020f;
    public static int src_images_icons_icon_2 = 0x7f080210;
    public static int src_images_icons_icon_3 = 0x7f080211;
    public static int src_images_icons_icon_4_1 = 0x7f080212;
    public static int src_images_icons_icon_4_1_white = 0x7f080213;
    public static int src_images_icons_icon_4_2 = 0x7f080214;
    public static int src_images_icons_icon_4_3 = 0x7f080215;
    public static int src_images_icons_icon_4_3_white = 0x7f080216;
    public static int src_images_icons_icon_4_4 = 0x7f080217;
    public static int src_images_icons_icon_4share = 0x7f080218;
    public static int src_images_icons_icon_4share_white = 0x7f080219;
    public static int src_images_icons_icon_array1 = 0x7f08021a;
    public static int src_images_icons_icon_array4 = 0x7f08021b;
    public static int src_images_icons_icon_back = 0x7f08021c;
    public static int src_images_icons_icon_calendar = 0x7f08021d;
    public static int src_images_icons_icon_click1 = 0x7f08021e;
    public static int src_images_icons_icon_click2 = 0x7f08021f;
    public static int src_images_icons_icon_date1 = 0x7f080220;
    public static int src_images_icons_icon_date2 = 0x7f080221;
    public static int src_images_icons_icon_del = 0x7f080222;
    public static int src_images_icons_icon_delete = 0x7f080223;
    public static int src_images_icons_icon_download1 = 0x7f080224;
    public static int src_images_icons_icon_download2 = 0x7f080225;
    public static int src_images_icons_icon_download_white2 = 0x7f080226;
    public static int src_images_icons_icon_drop = 0x7f080227;
    public static int src_images_icons_icon_drop1 = 0x7f080228;
    public static int src_images_icons_icon_drop2 = 0x7f080229;
    public static int src_images_icons_icon_dropdown = 0x7f08022a;
    public static int src_images_icons_icon_img = 0x7f08022b;
    public static int src_images_icons_icon_keep = 0x7f08022c;
    public static int src_images_icons_icon_keep2 = 0x7f08022d;
    public static int src_images_icons_icon_keep_white = 0x7f08022e;
    public static int src_images_icons_icon_like1 = 0x7f08022f;
    public static int src_images_icons_icon_like2 = 0x7f080230;
    public static int src_images_icons_icon_like_white1 = 0x7f080231;
    public static int src_images_icons_icon_list = 0x7f080232;
    public static int src_images_icons_icon_list2 = 0x7f080233;
    public static int src_images_icons_icon_message1 = 0x7f080234;
    public static int src_images_icons_icon_message116 = 0x7f080235;
    public static int src_images_icons_icon_message_white1 = 0x7f080236;
    public static int src_images_icons_icon_next1 = 0x7f080237;
    public static int src_images_icons_icon_next2 = 0x7f080238;
    public static int src_images_icons_icon_next3 = 0x7f080239;
    public static int src_images_icons_icon_next4 = 0x7f08023a;
    public static int src_images_icons_icon_next_down = 0x7f08023b;
    public static int src_images_icons_icon_paly = 0x7f08023c;
    public static int src_images_icons_icon_podcast = 0x7f08023d;
    public static int src_images_icons_icon_radio = 0x7f08023e;
    public static int src_images_icons_icon_radio1 = 0x7f08023f;
    public static int src_images_icons_icon_radio2 = 0x7f080240;
    public static int src_images_icons_icon_refresh = 0x7f080241;
    public static int src_images_icons_icon_search = 0x7f080242;
    public static int src_images_icons_icon_select = 0x7f080243;
    public static int src_images_icons_icon_select22 = 0x7f080244;
    public static int src_images_icons_icon_slash_1 = 0x7f080245;
    public static int src_images_icons_icon_slash_2 = 0x7f080246;
    public static int src_images_icons_icon_tab = 0x7f080247;
    public static int src_images_icons_icon_tv = 0x7f080248;
    public static int src_images_icons_icon_tv1 = 0x7f080249;
    public static int src_images_icons_icon_tv2 = 0x7f08024a;
    public static int src_images_icons_listen1 = 0x7f08024b;
    public static int src_images_icons_listen_white = 0x7f08024c;
    public static int src_images_icons_live = 0x7f08024d;
    public static int src_images_icons_lowest = 0x7f08024e;
    public static int src_images_icons_menu_icon = 0x7f08024f;
    public static int src_images_icons_menu_icon_staging = 0x7f080250;
    public static int src_images_icons_menu_more = 0x7f080251;
    public static int src_images_icons_more = 0x7f080252;
    public static int src_images_icons_new = 0x7f080253;
    public static int src_images_icons_open = 0x7f080254;
    public static int src_images_icons_password = 0x7f080255;
    public static int src_images_icons_revisit = 0x7f080256;
    public static int src_images_icons_search_blue = 0x7f080257;
    public static int src_images_icons_select_all = 0x7f080258;
    public static int src_images_icons_select_all2 = 0x7f080259;
    public static int src_images_icons_select_food = 0x7f08025a;
    public static int src_images_icons_select_food2 = 0x7f08025b;
    public static int src_images_icons_select_news = 0x7f08025c;
    public static int src_images_icons_select_news2 = 0x7f08025d;
    public static int src_images_icons_select_radio = 0x7f08025e;
    public static int src_images_icons_select_radio2 = 0x7f08025f;
    public static int src_images_icons_select_sport = 0x7f080260;
    public static int src_images_icons_select_sport2 = 0x7f080261;
    public static int src_images_icons_select_tv = 0x7f080262;
    public static int src_images_icons_select_tv2 = 0x7f080263;
    public static int src_images_icons_share_en = 0x7f080264;
    public static int src_images_icons_share_pt = 0x7f080265;
    public static int src_images_icons_share_zh = 0x7f080266;
    public static int src_images_icons_thumb_blue = 0x7f080267;
    public static int src_images_icons_top_news_cn = 0x7f080268;
    public static int src_images_icons_top_news_en = 0x7f080269;
    public static int src_images_icons_top_news_pt = 0x7f08026a;
    public static int src_images_icons_top_news_zh = 0x7f08026b;
    public static int src_images_icons_triangle = 0x7f08026c;
    public static int src_images_icons_user = 0x7f08026d;
    public static int src_images_icons_user_1icon = 0x7f08026e;
    public static int src_images_icons_user_2icon = 0x7f08026f;
    public static int src_images_icons_user_3icon = 0x7f080270;
    public static int src_images_icons_user_4icon = 0x7f080271;
    public static int src_images_icons_user_5icon = 0x7f080272;
    public static int src_images_icons_user_6icon = 0x7f080273;
    public static int src_images_live_cgtn = 0x7f080274;
    public static int src_images_live_cgtn71 = 0x7f080275;
    public static int src_images_live_cgtn74 = 0x7f080276;
    public static int src_images_live_ctvp = 0x7f080277;
    public static int src_images_live_hdctvp = 0x7f080278;
    public static int src_images_live_icon_loading = 0x7f080279;
    public static int src_images_live_icon_pause = 0x7f08027a;
    public static int src_images_live_icon_play = 0x7f08027b;
    public static int src_images_live_info = 0x7f08027c;
    public static int src_images_live_legislativec = 0x7f08027d;
    public static int src_images_live_legislativep = 0x7f08027e;
    public static int src_images_live_play = 0x7f08027f;
    public static int src_images_live_playing = 0x7f080280;
    public static int src_images_live_ptvp = 0x7f080281;
    public static int src_images_live_satellite = 0x7f080282;
    public static int src_images_live_sports = 0x7f080283;
    public static int src_images_live_x = 0x7f080284;
    public static int src_images_login_apple = 0x7f080285;
    public static int src_images_login_checkmark = 0x7f080286;
    public static int src_images_login_facebook = 0x7f080287;
    public static int src_images_login_google = 0x7f080288;
    public static int src_images_login_icon_login = 0x7f080289;
    public static int src_images_logo = 0x7f08028a;
    public static int src_images_logo_40th = 0x7f08028b;
    public static int src_images_map = 0x7f08028c;
    public static int src_images_menutabs_menu1_1 = 0x7f08028d;
    public static int src_images_menutabs_menu1_2 = 0x7f08028e;
    public static int src_images_menutabs_menu2_1 = 0x7f08028f;
    public static int src_images_menutabs_menu2_2 = 0x7f080290;
    public static int src_images_menutabs_menu3_1 = 0x7f080291;
    public static int src_images_menutabs_menu3_2 = 0x7f080292;
    public static int src_images_menutabs_menu4_1 = 0x7f080293;
    public static int src_images_menutabs_menu4_2 = 0x7f080294;
    public static int src_images_menutabs_menu5_1 = 0x7f080295;
    public static int src_images_menutabs_menu5_2 = 0x7f080296;
    public static int src_images_menutabs_menu7_1 = 0x7f080297;
    public static int src_images_menutabs_menu7_2 = 0x7f080298;
    public static int src_images_overpage = 0x7f080299;
    public static int src_images_video_back = 0x7f08029a;
    public static int src_images_video_cut_41 = 0x7f08029b;
    public static int src_images_video_fast = 0x7f08029c;
    public static int src_images_video_icon_audio_close = 0x7f08029d;
    public static int src_images_video_icon_audio_open = 0x7f08029e;
    public static int src_images_video_icon_back = 0x7f08029f;
    public static int src_images_video_icon_back2 = 0x7f0802a0;
    public static int src_images_video_icon_control_full_screen = 0x7f0802a1;
    public static int src_images_video_icon_control_pause = 0x7f0802a2;
    public static int src_images_video_icon_control_play = 0x7f0802a3;
    public static int src_images_video_icon_control_shrink_screen = 0x7f0802a4;
    public static int src_images_video_icon_control_slider = 0x7f0802a5;
    public static int src_images_video_icon_control_slider2 = 0x7f0802a6;
    public static int src_images_video_icon_next = 0x7f0802a7;
    public static int src_images_video_icon_play = 0x7f0802a8;
    public static int src_images_video_icon_top_blue = 0x7f0802a9;
    public static int src_images_video_icon_top_white = 0x7f0802aa;
    public static int src_images_video_icon_video_airplay = 0x7f0802ab;
    public static int src_images_video_icon_video_capture = 0x7f0802ac;
    public static int src_images_video_icon_video_collected = 0x7f0802ad;
    public static int src_images_video_icon_video_download = 0x7f0802ae;
    public static int src_images_video_icon_video_favorite = 0x7f0802af;
    public static int src_images_video_icon_video_lock = 0x7f0802b0;
    public static int src_images_video_icon_video_more = 0x7f0802b1;
    public static int src_images_video_icon_video_mute = 0x7f0802b2;
    public static int src_images_video_icon_video_muted = 0x7f0802b3;
    public static int src_images_video_icon_video_pause = 0x7f0802b4;
    public static int src_images_video_icon_video_play = 0x7f0802b5;
    public static int src_images_video_icon_video_share = 0x7f0802b6;
    public static int src_images_video_icon_volume_off = 0x7f0802b7;
    public static int src_images_video_icon_volume_up = 0x7f0802b8;
    public static int src_images_video_img_bottom_shadow = 0x7f0802b9;
    public static int src_images_video_img_top_shadow = 0x7f0802ba;
    public static int src_images_video_listen2 = 0x7f0802bb;
    public static int src_images_video_live_radio_icon2 = 0x7f0802bc;
    public static int src_images_video_play = 0x7f0802bd;
    public static int src_images_video_radio_icon1 = 0x7f0802be;
    public static int src_images_video_radio_icon2 = 0x7f0802bf;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0045;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_round = 0x7f0f0001;
    public static int launcher = 0x7f0f0002;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 0x7f110001;
  }

  public static final class string {
    private string() {}

    public static int CODE_PUSH_APK_BUILD_TIME = 0x7f120000;
    public static int CodePushDeploymentKey = 0x7f120001;
    public static int CodePushServerUrl = 0x7f120002;
    public static int app_name = 0x7f120021;
    public static int app_scheme = 0x7f120022;
    public static int default_notification_channel_id = 0x7f120080;
    public static int default_web_client_id = 0x7f120082;
    public static int facebook_app_id = 0x7f1200d9;
    public static int facebook_client_token = 0x7f1200da;
    public static int fb_login_protocol_scheme = 0x7f1200db;
    public static int gcm_defaultSenderId = 0x7f1200dd;
    public static int google_api_key = 0x7f1200de;
    public static int google_app_id = 0x7f1200df;
    public static int google_crash_reporting_api_key = 0x7f1200e0;
    public static int google_storage_bucket = 0x7f1200e1;
    public static int project_id = 0x7f120169;
    public static int react_native_dev_server_ip = 0x7f12016b;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f13000d;
  }
}
