package com.daldario.mobile;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int datePicker_colorAccent = 2131099744;

    public static int datePicker_colorControlActivated = 2131099745;

    public static int datePicker_textColorPrimary = 2131099746;

    public static int datePicker_windowBackground = 2131099747;

    public static int ic_launcher_background = 2131099796;

    public static int splashscreen_background = 2131100468;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131230914;

    public static int ic_launcher_foreground = 2131230915;

    public static int node_modules_exporouter_assets_arrow_down = 2131230987;

    public static int node_modules_exporouter_assets_error = 2131230988;

    public static int node_modules_exporouter_assets_file = 2131230989;

    public static int node_modules_exporouter_assets_forward = 2131230990;

    public static int node_modules_exporouter_assets_pkg = 2131230991;

    public static int node_modules_exporouter_assets_sitemap = 2131230992;

    public static int node_modules_exporouter_assets_unmatched = 2131230993;

    public static int node_modules_reactnativemaplink_lib_images_applemaps = 2131230994;

    public static int node_modules_reactnativemaplink_lib_images_citymapper = 2131230995;

    public static int node_modules_reactnativemaplink_lib_images_dgis = 2131230996;

    public static int node_modules_reactnativemaplink_lib_images_gett = 2131230997;

    public static int node_modules_reactnativemaplink_lib_images_googlemaps = 2131230998;

    public static int node_modules_reactnativemaplink_lib_images_here = 2131230999;

    public static int node_modules_reactnativemaplink_lib_images_kakaomap = 2131231000;

    public static int node_modules_reactnativemaplink_lib_images_liftago = 2131231001;

    public static int node_modules_reactnativemaplink_lib_images_lyft = 2131231002;

    public static int node_modules_reactnativemaplink_lib_images_mapsme = 2131231003;

    public static int node_modules_reactnativemaplink_lib_images_mapycz = 2131231004;

    public static int node_modules_reactnativemaplink_lib_images_moovit = 2131231005;

    public static int node_modules_reactnativemaplink_lib_images_navermap = 2131231006;

    public static int node_modules_reactnativemaplink_lib_images_osmand = 2131231007;

    public static int node_modules_reactnativemaplink_lib_images_petalmaps = 2131231008;

    public static int node_modules_reactnativemaplink_lib_images_sygic = 2131231009;

    public static int node_modules_reactnativemaplink_lib_images_tmap = 2131231010;

    public static int node_modules_reactnativemaplink_lib_images_tomtomgo = 2131231011;

    public static int node_modules_reactnativemaplink_lib_images_transit = 2131231012;

    public static int node_modules_reactnativemaplink_lib_images_truckmap = 2131231013;

    public static int node_modules_reactnativemaplink_lib_images_uber = 2131231014;

    public static int node_modules_reactnativemaplink_lib_images_waze = 2131231015;

    public static int node_modules_reactnativemaplink_lib_images_yandex = 2131231016;

    public static int node_modules_reactnativemaplink_lib_images_yandexmaps = 2131231017;

    public static int node_modules_reactnativemaplink_lib_images_yandextaxi = 2131231018;

    public static int node_modules_reactnativeradar_dist_ui_back = 2131231019;

    public static int node_modules_reactnativeradar_dist_ui_close = 2131231020;

    public static int node_modules_reactnativeradar_dist_ui_maplogo = 2131231021;

    public static int node_modules_reactnativeradar_dist_ui_marker = 2131231022;

    public static int node_modules_reactnativeradar_dist_ui_radarlogo = 2131231023;

    public static int node_modules_reactnativeradar_dist_ui_search = 2131231024;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231025;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231026;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231027;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231028;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231029;

    public static int rn_edit_text_material = 2131231047;

    public static int splashscreen_background = 2131231049;

    public static int splashscreen_image = 2131231050;

    public static int src_assets_images_general_backgroundpaint = 2131231051;

    public static int src_assets_images_general_blackpapertexturesquare = 2131231052;

    public static int src_assets_images_general_bottomedge = 2131231053;

    public static int src_assets_images_general_divider = 2131231054;

    public static int src_assets_images_general_dividerwide = 2131231055;

    public static int src_assets_images_general_grungebkgbaige = 2131231056;

    public static int src_assets_images_general_grungebkgdark = 2131231057;

    public static int src_assets_images_general_grungebkglight = 2131231058;

    public static int src_assets_images_general_grungebkgpaint = 2131231059;

    public static int src_assets_images_general_grungebkgred = 2131231060;

    public static int src_assets_images_general_grungebkgspeckle = 2131231061;

    public static int src_assets_images_general_grungebkgtestimonials = 2131231062;

    public static int src_assets_images_general_grungebkgtiles = 2131231063;

    public static int src_assets_images_general_grungeoverlay = 2131231064;

    public static int src_assets_images_general_longtape = 2131231065;

    public static int src_assets_images_general_loyaltyexclusivetaglg = 2131231066;

    public static int src_assets_images_general_loyaltyexclusivetaglg2x = 2131231067;

    public static int src_assets_images_general_loyaltyexclusivetagsm2x = 2131231068;

    public static int src_assets_images_general_marker = 2131231069;

    public static int src_assets_images_general_mobilegrungeborder = 2131231070;

    public static int src_assets_images_general_modalgrunge = 2131231071;

    public static int src_assets_images_general_orderheaderbkg = 2131231072;

    public static int src_assets_images_general_outlinebox = 2131231073;

    public static int src_assets_images_general_paintedge = 2131231074;

    public static int src_assets_images_general_paintswipe = 2131231075;

    public static int src_assets_images_general_raggedheader = 2131231076;

    public static int src_assets_images_general_rewardsherobanner = 2131231077;

    public static int src_assets_images_general_rippededge = 2131231078;

    public static int src_assets_images_general_scribble = 2131231079;

    public static int src_assets_images_general_stripegrunge = 2131231080;

    public static int src_assets_images_general_swipe = 2131231081;

    public static int src_assets_images_general_tabslidergrunge = 2131231082;

    public static int src_assets_images_general_tape = 2131231083;

    public static int src_assets_images_general_underline = 2131231084;

    public static int src_assets_images_grungebackground_bottomedgegrunge = 2131231085;

    public static int src_assets_images_grungebackground_grungebackground = 2131231086;

    public static int src_assets_images_placeholder_birthdayoffer = 2131231087;

    public static int src_assets_images_splashscreenbackground_splashscreenbackground = 2131231088;

    public static int src_assets_images_splashscreenlogo_splashscreenlogo = 2131231089;
  }

  public static final class font {
    private font() {}

    public static int heavitas = 2131296256;

    public static int heavitas_italic = 2131296257;

    public static int lato_black = 2131296258;

    public static int lato_black_italic = 2131296259;

    public static int lato_bold = 2131296260;

    public static int lato_bold_italic = 2131296261;

    public static int lato_italic = 2131296262;

    public static int lato_regular = 2131296263;

    public static int tablet_gothic_condensed_extra_bold = 2131296264;

    public static int tablet_gothic_condensed_extra_bold_oblique = 2131296265;

    public static int tablet_gothic_heavy = 2131296266;

    public static int tablet_gothic_heavy_oblique = 2131296267;

    public static int xml_heavitas = 2131296268;

    public static int xml_lato = 2131296269;

    public static int xml_tablet_gothic_condensed = 2131296270;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427401;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_round = 2131755009;
  }

  public static final class raw {
    private raw() {}

    public static int keep = 2131886082;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951647;

    public static int build_config_package = 2131951672;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951715;

    public static int gcm_defaultSenderId = 2131951764;

    public static int google_api_key = 2131951769;

    public static int google_app_id = 2131951770;

    public static int google_crash_reporting_api_key = 2131951771;

    public static int google_storage_bucket = 2131951772;

    public static int project_id = 2131951894;

    public static int react_native_dev_server_ip = 2131951898;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017165;

    public static int ApptentiveThemeOverride = 2132017282;

    public static int DatePickerDialogTheme = 2132017571;

    public static int ResetEditText = 2132017611;

    public static int Theme_App_SplashScreen = 2132017824;
  }
}
