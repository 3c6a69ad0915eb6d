package com.sysadex.log;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 2130968892;
    public static final int fontProviderAuthority = 2130968894;
    public static final int fontProviderCerts = 2130968895;
    public static final int fontProviderFetchStrategy = 2130968896;
    public static final int fontProviderFetchTimeout = 2130968897;
    public static final int fontProviderPackage = 2130968898;
    public static final int fontProviderQuery = 2130968899;
    public static final int fontStyle = 2130968900;
    public static final int fontWeight = 2130968902;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2131099836;
    public static final int notification_icon_bg_color = 2131099837;
    public static final int ripple_material_light = 2131099854;
    public static final int secondary_text_default_material_light = 2131099856;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131165318;
    public static final int compat_button_inset_vertical_material = 2131165319;
    public static final int compat_button_padding_horizontal_material = 2131165320;
    public static final int compat_button_padding_vertical_material = 2131165321;
    public static final int compat_control_corner_material = 2131165322;
    public static final int notification_action_icon_size = 2131165447;
    public static final int notification_action_text_size = 2131165448;
    public static final int notification_big_circle_margin = 2131165449;
    public static final int notification_content_margin_start = 2131165450;
    public static final int notification_large_icon_height = 2131165451;
    public static final int notification_large_icon_width = 2131165452;
    public static final int notification_main_column_padding_top = 2131165453;
    public static final int notification_media_narrow_margin = 2131165454;
    public static final int notification_right_icon_size = 2131165455;
    public static final int notification_right_side_padding_top = 2131165456;
    public static final int notification_small_icon_background_padding = 2131165457;
    public static final int notification_small_icon_size_as_large = 2131165458;
    public static final int notification_subtext_size = 2131165459;
    public static final int notification_top_pad = 2131165460;
    public static final int notification_top_pad_large_text = 2131165461;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131231166;
    public static final int notification_bg = 2131231167;
    public static final int notification_bg_low = 2131231168;
    public static final int notification_bg_low_normal = 2131231169;
    public static final int notification_bg_low_pressed = 2131231170;
    public static final int notification_bg_normal = 2131231171;
    public static final int notification_bg_normal_pressed = 2131231172;
    public static final int notification_icon_background = 2131231173;
    public static final int notification_template_icon_bg = 2131231174;
    public static final int notification_template_icon_low_bg = 2131231175;
    public static final int notification_tile_bg = 2131231176;
    public static final int notify_panel_notification_icon_bg = 2131231177;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131296276;
    public static final int action_divider = 2131296278;
    public static final int action_image = 2131296279;
    public static final int action_text = 2131296285;
    public static final int actions = 2131296286;
    public static final int async = 2131296306;
    public static final int blocking = 2131296317;
    public static final int chronometer = 2131296364;
    public static final int forever = 2131296570;
    public static final int icon = 2131296607;
    public static final int icon_group = 2131296608;
    public static final int info = 2131296695;
    public static final int italic = 2131296706;
    public static final int line1 = 2131296869;
    public static final int line3 = 2131296871;
    public static final int normal = 2131296975;
    public static final int notification_background = 2131296976;
    public static final int notification_main_column = 2131296977;
    public static final int notification_main_column_container = 2131296978;
    public static final int right_icon = 2131297055;
    public static final int right_side = 2131297056;
    public static final int text = 2131297213;
    public static final int text2 = 2131297214;
    public static final int time = 2131297317;
    public static final int title = 2131297319;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131361815;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 2131493138;
    public static final int notification_action_tombstone = 2131493139;
    public static final int notification_template_custom_big = 2131493146;
    public static final int notification_template_icon_group = 2131493147;
    public static final int notification_template_part_chronometer = 2131493151;
    public static final int notification_template_part_time = 2131493152;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131821137;
    public static final int status_bar_notification_info_overflow = 2131821377;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 2131886423;
    public static final int TextAppearance_Compat_Notification_Info = 2131886424;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886426;
    public static final int TextAppearance_Compat_Notification_Time = 2131886429;
    public static final int TextAppearance_Compat_Notification_Title = 2131886431;
    public static final int Widget_Compat_NotificationActionContainer = 2131886604;
    public static final int Widget_Compat_NotificationActionText = 2131886605;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968892, 2130968900, 2130968901, 2130968902, 2130969253 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
