/*
 * Maps each dimension name to a single Android resource id, stored as a public static final int;
 * the number is a key for the platform's resource lookups, not a size itself. The class has no
 * methods and no mutable state, so nothing needs to be called in any order. Every field is a
 * compile-time constant, so any class that reads one gets the number copied into its own code at
 * build time, and changing a value here without rebuilding those classes leaves them holding the
 * old number. Each value in this listing is larger than the one above it, but the sequence has
 * gaps, so no id can be found by adding an offset to a neighbour.
 */
package com.google.android.material;

/**
 * Marked final so no subclass can add or shadow entries. All access is through the static fields,
 * and reading one only yields a number; the resource table is consulted only when that number is
 * handed to a lookup.
 */
public final class R$dimen {
  /**
   * This is the first and smallest value in the class. The abc_ entries from here through
   * abc_text_size_title_material_toolbar form one dense block: seventy-eight fields hold the
   * seventy-eight consecutive values 2131165191 to 2131165268, each exactly one more than the
   * field above.
   */
  public static final int abc_action_bar_content_inset_material = 2131165191;
  
  /**
   * The field carries no unit or rounding rule; the caller picks one by choosing the lookup.
   * Resources.getDimension returns the float pixel value, getDimensionPixelSize rounds it and
   * getDimensionPixelOffset truncates it. For a stored 10.6 px, the first gives 10.6, the second
   * 11 and the third 10.
   */
  public static final int abc_action_bar_content_inset_with_nav = 2131165192;
  
  /**
   * Because every field is a compile-time constant, any of them can be a case label in a switch
   * over ids. The language rejects duplicate labels, and no clash can arise among these fields
   * because all their values differ.
   */
  public static final int abc_action_bar_default_height_material = 2131165193;
  
  public static final int abc_action_bar_default_padding_end_material = 2131165194;
  
  public static final int abc_action_bar_default_padding_start_material = 2131165195;
  
  public static final int abc_action_bar_elevation_material = 2131165196;
  
  public static final int abc_action_bar_icon_vertical_padding_material = 2131165197;
  
  public static final int abc_action_bar_overflow_padding_end_material = 2131165198;
  
  public static final int abc_action_bar_overflow_padding_start_material = 2131165199;
  
  public static final int abc_action_bar_stacked_max_height = 2131165200;
  
  public static final int abc_action_bar_stacked_tab_max_width = 2131165201;
  
  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
  
  public static final int abc_action_bar_subtitle_top_margin_material = 2131165203;
  
  public static final int abc_action_button_min_height_material = 2131165204;
  
  public static final int abc_action_button_min_width_material = 2131165205;
  
  public static final int abc_action_button_min_width_overflow_material = 2131165206;
  
  public static final int abc_alert_dialog_button_bar_height = 2131165207;
  
  public static final int abc_alert_dialog_button_dimen = 2131165208;
  
  public static final int abc_button_inset_horizontal_material = 2131165209;
  
  public static final int abc_button_inset_vertical_material = 2131165210;
  
  public static final int abc_button_padding_horizontal_material = 2131165211;
  
  public static final int abc_button_padding_vertical_material = 2131165212;
  
  public static final int abc_cascading_menus_min_smallest_width = 2131165213;
  
  /**
   * The mixed-case part of this name must be spelled exactly as written. Java field names are
   * case-sensitive, so an all-lowercase spelling names no field here and will not compile.
   */
  public static final int abc_config_prefDialogWidth = 2131165214;
  
  public static final int abc_control_corner_material = 2131165215;
  
  public static final int abc_control_inset_material = 2131165216;
  
  public static final int abc_control_padding_material = 2131165217;
  
  public static final int abc_dialog_corner_radius_material = 2131165218;
  
  public static final int abc_dialog_fixed_height_major = 2131165219;
  
  public static final int abc_dialog_fixed_height_minor = 2131165220;
  
  public static final int abc_dialog_fixed_width_major = 2131165221;
  
  public static final int abc_dialog_fixed_width_minor = 2131165222;
  
  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165223;
  
  public static final int abc_dialog_list_padding_top_no_title = 2131165224;
  
  public static final int abc_dialog_min_width_major = 2131165225;
  
  public static final int abc_dialog_min_width_minor = 2131165226;
  
  public static final int abc_dialog_padding_material = 2131165227;
  
  public static final int abc_dialog_padding_top_material = 2131165228;
  
  public static final int abc_dialog_title_divider_material = 2131165229;
  
  /**
   * Like several later entries, this name mentions alpha while sitting among dimension ids. The
   * field itself is still only an int id; whether the stored value comes back as a float or a
   * pixel count depends on which lookup the caller passes it to.
   */
  public static final int abc_disabled_alpha_material_dark = 2131165230;
  
  public static final int abc_disabled_alpha_material_light = 2131165231;
  
  public static final int abc_dropdownitem_icon_width = 2131165232;
  
  public static final int abc_dropdownitem_text_padding_left = 2131165233;
  
  public static final int abc_dropdownitem_text_padding_right = 2131165234;
  
  public static final int abc_edit_text_inset_bottom_material = 2131165235;
  
  public static final int abc_edit_text_inset_horizontal_material = 2131165236;
  
  public static final int abc_edit_text_inset_top_material = 2131165237;
  
  public static final int abc_floating_window_z = 2131165238;
  
  public static final int abc_list_item_height_large_material = 2131165239;
  
  public static final int abc_list_item_height_material = 2131165240;
  
  public static final int abc_list_item_height_small_material = 2131165241;
  
  public static final int abc_list_item_padding_horizontal_material = 2131165242;
  
  public static final int abc_panel_menu_list_width = 2131165243;
  
  public static final int abc_progress_bar_height_material = 2131165244;
  
  public static final int abc_search_view_preferred_height = 2131165245;
  
  public static final int abc_search_view_preferred_width = 2131165246;
  
  public static final int abc_seekbar_track_background_height_material = 2131165247;
  
  public static final int abc_seekbar_track_progress_height_material = 2131165248;
  
  public static final int abc_select_dialog_padding_start_material = 2131165249;
  
  public static final int abc_switch_padding = 2131165250;
  
  public static final int abc_text_size_body_1_material = 2131165251;
  
  public static final int abc_text_size_body_2_material = 2131165252;
  
  public static final int abc_text_size_button_material = 2131165253;
  
  public static final int abc_text_size_caption_material = 2131165254;
  
  public static final int abc_text_size_display_1_material = 2131165255;
  
  public static final int abc_text_size_display_2_material = 2131165256;
  
  public static final int abc_text_size_display_3_material = 2131165257;
  
  public static final int abc_text_size_display_4_material = 2131165258;
  
  public static final int abc_text_size_headline_material = 2131165259;
  
  public static final int abc_text_size_large_material = 2131165260;
  
  public static final int abc_text_size_medium_material = 2131165261;
  
  public static final int abc_text_size_menu_header_material = 2131165262;
  
  public static final int abc_text_size_menu_material = 2131165263;
  
  public static final int abc_text_size_small_material = 2131165264;
  
  public static final int abc_text_size_subhead_material = 2131165265;
  
  public static final int abc_text_size_subtitle_material_toolbar = 2131165266;
  
  public static final int abc_text_size_title_material = 2131165267;
  
  public static final int abc_text_size_title_material_toolbar = 2131165268;
  
  /**
   * action_bar_size takes 2131165269, the next value after the abc_ block's last entry,
   * 2131165268.
   */
  public static final int action_bar_size = 2131165269;
  
  /**
   * The value steps from 2131165269 to 2131165272 here, skipping 2131165270 and 2131165271. Those
   * two numbers have no field in this class, so taking a neighbour's id and adding one cannot be
   * relied on to reach another named entry.
   */
  public static final int appcompat_dialog_background_inset = 2131165272;
  
  /**
   * The cardview_ entries continue directly from 2131165272, taking 2131165273 to 2131165275. The
   * compat_ entries then follow without a gap, running from 2131165276 to 2131165282.
   */
  public static final int cardview_compat_inset_shadow = 2131165273;
  
  public static final int cardview_default_elevation = 2131165274;
  
  public static final int cardview_default_radius = 2131165275;
  
  public static final int compat_button_inset_horizontal_material = 2131165276;
  
  public static final int compat_button_inset_vertical_material = 2131165277;
  
  public static final int compat_button_padding_horizontal_material = 2131165278;
  
  public static final int compat_button_padding_vertical_material = 2131165279;
  
  public static final int compat_control_corner_material = 2131165280;
  
  public static final int compat_notification_large_icon_max_height = 2131165281;
  
  public static final int compat_notification_large_icon_max_width = 2131165282;
  
  /**
   * default_dimension is 2131165284, two past compat_notification_large_icon_max_width at
   * 2131165282, so 2131165283 has no field here.
   */
  public static final int default_dimension = 2131165284;
  
  /**
   * The design_ entries from here through design_textinput_caption_translate_y are consecutive:
   * forty-six fields hold the forty-six values 2131165285 to 2131165330.
   */
  public static final int design_appbar_elevation = 2131165285;
  
  public static final int design_bottom_navigation_active_item_max_width = 2131165286;
  
  public static final int design_bottom_navigation_active_item_min_width = 2131165287;
  
  public static final int design_bottom_navigation_active_text_size = 2131165288;
  
  public static final int design_bottom_navigation_elevation = 2131165289;
  
  public static final int design_bottom_navigation_height = 2131165290;
  
  public static final int design_bottom_navigation_icon_size = 2131165291;
  
  public static final int design_bottom_navigation_item_max_width = 2131165292;
  
  public static final int design_bottom_navigation_item_min_width = 2131165293;
  
  public static final int design_bottom_navigation_margin = 2131165294;
  
  public static final int design_bottom_navigation_shadow_height = 2131165295;
  
  public static final int design_bottom_navigation_text_size = 2131165296;
  
  public static final int design_bottom_sheet_elevation = 2131165297;
  
  public static final int design_bottom_sheet_modal_elevation = 2131165298;
  
  public static final int design_bottom_sheet_peek_height_min = 2131165299;
  
  public static final int design_fab_border_width = 2131165300;
  
  public static final int design_fab_elevation = 2131165301;
  
  public static final int design_fab_image_size = 2131165302;
  
  public static final int design_fab_size_mini = 2131165303;
  
  public static final int design_fab_size_normal = 2131165304;
  
  public static final int design_fab_translation_z_hovered_focused = 2131165305;
  
  public static final int design_fab_translation_z_pressed = 2131165306;
  
  public static final int design_navigation_elevation = 2131165307;
  
  public static final int design_navigation_icon_padding = 2131165308;
  
  public static final int design_navigation_icon_size = 2131165309;
  
  public static final int design_navigation_item_horizontal_padding = 2131165310;
  
  public static final int design_navigation_item_icon_padding = 2131165311;
  
  public static final int design_navigation_max_width = 2131165312;
  
  public static final int design_navigation_padding_bottom = 2131165313;
  
  public static final int design_navigation_separator_vertical_padding = 2131165314;
  
  public static final int design_snackbar_action_inline_max_width = 2131165315;
  
  public static final int design_snackbar_action_text_color_alpha = 2131165316;
  
  public static final int design_snackbar_background_corner_radius = 2131165317;
  
  public static final int design_snackbar_elevation = 2131165318;
  
  public static final int design_snackbar_extra_spacing_horizontal = 2131165319;
  
  public static final int design_snackbar_max_width = 2131165320;
  
  public static final int design_snackbar_min_width = 2131165321;
  
  public static final int design_snackbar_padding_horizontal = 2131165322;
  
  public static final int design_snackbar_padding_vertical = 2131165323;
  
  public static final int design_snackbar_padding_vertical_2lines = 2131165324;
  
  public static final int design_snackbar_text_size = 2131165325;
  
  public static final int design_tab_max_width = 2131165326;
  
  public static final int design_tab_scrollable_min_width = 2131165327;
  
  public static final int design_tab_text_size = 2131165328;
  
  public static final int design_tab_text_size_2line = 2131165329;
  
  public static final int design_textinput_caption_translate_y = 2131165330;
  
  /**
   * This is the largest gap in the listing. The value goes from 2131165330 on
   * design_textinput_caption_translate_y to 2131165651 here, a difference of 321, which leaves 320
   * numbers in between with no field in this class.
   */
  public static final int disabled_alpha_material_dark = 2131165651;
  
  public static final int disabled_alpha_material_light = 2131165652;
  
  /**
   * The fastscroll_ trio starts at 2131165655, a step of three from disabled_alpha_material_light
   * at 2131165652. The highlight_ and hint_ entries then continue one by one up to 2131165664.
   */
  public static final int fastscroll_default_thickness = 2131165655;
  
  public static final int fastscroll_margin = 2131165656;
  
  public static final int fastscroll_minimum_range = 2131165657;
  
  public static final int highlight_alpha_material_colored = 2131165658;
  
  public static final int highlight_alpha_material_dark = 2131165659;
  
  public static final int highlight_alpha_material_light = 2131165660;
  
  public static final int hint_alpha_material_dark = 2131165661;
  
  public static final int hint_alpha_material_light = 2131165662;
  
  public static final int hint_pressed_alpha_material_dark = 2131165663;
  
  public static final int hint_pressed_alpha_material_light = 2131165664;
  
  /**
   * The item_touch_helper_ values resume at 2131165684, twenty above
   * hint_pressed_alpha_material_light at 2131165664, and take three consecutive numbers from
   * there.
   */
  public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165684;
  
  public static final int item_touch_helper_swipe_escape_max_velocity = 2131165685;
  
  public static final int item_touch_helper_swipe_escape_velocity = 2131165686;
  
  /**
   * The material_ entries start at 2131165690, four past the last item_touch_helper_ value, and
   * run without a gap to 2131165694.
   */
  public static final int material_emphasis_disabled = 2131165690;
  
  public static final int material_emphasis_high_type = 2131165691;
  
  public static final int material_emphasis_medium = 2131165692;
  
  /**
   * Although test appears in this name and the next, both are ordinary public constants like every
   * other field. Nothing in the class limits where they can be read.
   */
  public static final int material_text_view_test_line_height = 2131165693;
  
  public static final int material_text_view_test_line_height_override = 2131165694;
  
  /**
   * The mtrl_ entries begin here at 2131165698, four above the previous field, and run through
   * mtrl_toolbar_default_height. That span holds 145 fields on 145 consecutive values, ending at
   * 2131165842.
   */
  public static final int mtrl_alert_dialog_background_inset_bottom = 2131165698;
  
  public static final int mtrl_alert_dialog_background_inset_end = 2131165699;
  
  public static final int mtrl_alert_dialog_background_inset_start = 2131165700;
  
  public static final int mtrl_alert_dialog_background_inset_top = 2131165701;
  
  public static final int mtrl_alert_dialog_picker_background_inset = 2131165702;
  
  public static final int mtrl_badge_horizontal_edge_offset = 2131165703;
  
  public static final int mtrl_badge_long_text_horizontal_padding = 2131165704;
  
  public static final int mtrl_badge_radius = 2131165705;
  
  public static final int mtrl_badge_text_horizontal_edge_offset = 2131165706;
  
  public static final int mtrl_badge_text_size = 2131165707;
  
  public static final int mtrl_badge_with_text_radius = 2131165708;
  
  /**
   * The camel-case segment in this name must be written exactly as shown when referenced. In the
   * name ordering it also sorts ahead of the underscore-separated mtrl_bottomappbar_fab_ entries
   * that follow.
   */
  public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165709;
  
  public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165710;
  
  public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165711;
  
  public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165712;
  
  public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165713;
  
  public static final int mtrl_bottomappbar_height = 2131165714;
  
  /**
   * The mtrl_btn_ entries take twenty-two consecutive values, from 2131165715 to 2131165736. Names
   * such as letter_spacing and the _z entries among them are still stored only as ids, like every
   * other field.
   */
  public static final int mtrl_btn_corner_radius = 2131165715;
  
  public static final int mtrl_btn_dialog_btn_min_width = 2131165716;
  
  public static final int mtrl_btn_disabled_elevation = 2131165717;
  
  public static final int mtrl_btn_disabled_z = 2131165718;
  
  public static final int mtrl_btn_elevation = 2131165719;
  
  public static final int mtrl_btn_focused_z = 2131165720;
  
  public static final int mtrl_btn_hovered_z = 2131165721;
  
  public static final int mtrl_btn_icon_btn_padding_left = 2131165722;
  
  public static final int mtrl_btn_icon_padding = 2131165723;
  
  public static final int mtrl_btn_inset = 2131165724;
  
  public static final int mtrl_btn_letter_spacing = 2131165725;
  
  public static final int mtrl_btn_padding_bottom = 2131165726;
  
  public static final int mtrl_btn_padding_left = 2131165727;
  
  public static final int mtrl_btn_padding_right = 2131165728;
  
  public static final int mtrl_btn_padding_top = 2131165729;
  
  public static final int mtrl_btn_pressed_z = 2131165730;
  
  public static final int mtrl_btn_stroke_size = 2131165731;
  
  public static final int mtrl_btn_text_btn_icon_padding = 2131165732;
  
  public static final int mtrl_btn_text_btn_padding_left = 2131165733;
  
  public static final int mtrl_btn_text_btn_padding_right = 2131165734;
  
  public static final int mtrl_btn_text_size = 2131165735;
  
  public static final int mtrl_btn_z = 2131165736;
  
  /**
   * The mtrl_calendar_ entries are the longest run sharing one prefix inside the mtrl_ block:
   * forty-one fields on the consecutive values 2131165737 to 2131165777.
   */
  public static final int mtrl_calendar_action_height = 2131165737;
  
  public static final int mtrl_calendar_action_padding = 2131165738;
  
  public static final int mtrl_calendar_bottom_padding = 2131165739;
  
  public static final int mtrl_calendar_content_padding = 2131165740;
  
  public static final int mtrl_calendar_day_corner = 2131165741;
  
  public static final int mtrl_calendar_day_height = 2131165742;
  
  public static final int mtrl_calendar_day_horizontal_padding = 2131165743;
  
  public static final int mtrl_calendar_day_today_stroke = 2131165744;
  
  public static final int mtrl_calendar_day_vertical_padding = 2131165745;
  
  public static final int mtrl_calendar_day_width = 2131165746;
  
  public static final int mtrl_calendar_days_of_week_height = 2131165747;
  
  public static final int mtrl_calendar_dialog_background_inset = 2131165748;
  
  public static final int mtrl_calendar_header_content_padding = 2131165749;
  
  public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165750;
  
  public static final int mtrl_calendar_header_divider_thickness = 2131165751;
  
  public static final int mtrl_calendar_header_height = 2131165752;
  
  public static final int mtrl_calendar_header_height_fullscreen = 2131165753;
  
  public static final int mtrl_calendar_header_selection_line_height = 2131165754;
  
  public static final int mtrl_calendar_header_text_padding = 2131165755;
  
  public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165756;
  
  public static final int mtrl_calendar_header_toggle_margin_top = 2131165757;
  
  public static final int mtrl_calendar_landscape_header_width = 2131165758;
  
  public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165759;
  
  public static final int mtrl_calendar_month_horizontal_padding = 2131165760;
  
  public static final int mtrl_calendar_month_vertical_padding = 2131165761;
  
  public static final int mtrl_calendar_navigation_bottom_padding = 2131165762;
  
  public static final int mtrl_calendar_navigation_height = 2131165763;
  
  public static final int mtrl_calendar_navigation_top_padding = 2131165764;
  
  public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165765;
  
  public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165766;
  
  public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165767;
  
  public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165768;
  
  public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165769;
  
  public static final int mtrl_calendar_text_input_padding_top = 2131165770;
  
  public static final int mtrl_calendar_title_baseline_to_top = 2131165771;
  
  public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165772;
  
  public static final int mtrl_calendar_year_corner = 2131165773;
  
  public static final int mtrl_calendar_year_height = 2131165774;
  
  public static final int mtrl_calendar_year_horizontal_padding = 2131165775;
  
  public static final int mtrl_calendar_year_vertical_padding = 2131165776;
  
  public static final int mtrl_calendar_year_width = 2131165777;
  
  public static final int mtrl_card_checked_icon_margin = 2131165778;
  
  public static final int mtrl_card_checked_icon_size = 2131165779;
  
  public static final int mtrl_card_corner_radius = 2131165780;
  
  public static final int mtrl_card_dragged_z = 2131165781;
  
  public static final int mtrl_card_elevation = 2131165782;
  
  public static final int mtrl_card_spacing = 2131165783;
  
  public static final int mtrl_chip_pressed_translation_z = 2131165784;
  
  public static final int mtrl_chip_text_size = 2131165785;
  
  public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131165786;
  
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165787;
  
  public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165788;
  
  /**
   * The mtrl_extended_fab_ entries hold seventeen consecutive values, 2131165789 to 2131165805.
   * The plain mtrl_fab_ entries follow directly from 2131165806.
   */
  public static final int mtrl_extended_fab_bottom_padding = 2131165789;
  
  public static final int mtrl_extended_fab_corner_radius = 2131165790;
  
  public static final int mtrl_extended_fab_disabled_elevation = 2131165791;
  
  public static final int mtrl_extended_fab_disabled_translation_z = 2131165792;
  
  public static final int mtrl_extended_fab_elevation = 2131165793;
  
  public static final int mtrl_extended_fab_end_padding = 2131165794;
  
  public static final int mtrl_extended_fab_end_padding_icon = 2131165795;
  
  public static final int mtrl_extended_fab_icon_size = 2131165796;
  
  public static final int mtrl_extended_fab_icon_text_spacing = 2131165797;
  
  public static final int mtrl_extended_fab_min_height = 2131165798;
  
  public static final int mtrl_extended_fab_min_width = 2131165799;
  
  public static final int mtrl_extended_fab_start_padding = 2131165800;
  
  public static final int mtrl_extended_fab_start_padding_icon = 2131165801;
  
  public static final int mtrl_extended_fab_top_padding = 2131165802;
  
  public static final int mtrl_extended_fab_translation_z_base = 2131165803;
  
  public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165804;
  
  public static final int mtrl_extended_fab_translation_z_pressed = 2131165805;
  
  public static final int mtrl_fab_elevation = 2131165806;
  
  public static final int mtrl_fab_min_touch_target = 2131165807;
  
  public static final int mtrl_fab_translation_z_hovered_focused = 2131165808;
  
  public static final int mtrl_fab_translation_z_pressed = 2131165809;
  
  /**
   * These high_ ripple entries take four values from 2131165810, and the low_ counterparts take
   * the four values starting at 2131165815. mtrl_large_touch_target sits between the two groups at
   * 2131165814.
   */
  public static final int mtrl_high_ripple_default_alpha = 2131165810;
  
  public static final int mtrl_high_ripple_focused_alpha = 2131165811;
  
  public static final int mtrl_high_ripple_hovered_alpha = 2131165812;
  
  public static final int mtrl_high_ripple_pressed_alpha = 2131165813;
  
  public static final int mtrl_large_touch_target = 2131165814;
  
  public static final int mtrl_low_ripple_default_alpha = 2131165815;
  
  public static final int mtrl_low_ripple_focused_alpha = 2131165816;
  
  public static final int mtrl_low_ripple_hovered_alpha = 2131165817;
  
  public static final int mtrl_low_ripple_pressed_alpha = 2131165818;
  
  public static final int mtrl_min_touch_target_size = 2131165819;
  
  public static final int mtrl_navigation_elevation = 2131165820;
  
  public static final int mtrl_navigation_item_horizontal_padding = 2131165821;
  
  public static final int mtrl_navigation_item_icon_padding = 2131165822;
  
  public static final int mtrl_navigation_item_icon_size = 2131165823;
  
  public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165824;
  
  public static final int mtrl_navigation_item_shape_vertical_margin = 2131165825;
  
  public static final int mtrl_shape_corner_size_large_component = 2131165826;
  
  public static final int mtrl_shape_corner_size_medium_component = 2131165827;
  
  public static final int mtrl_shape_corner_size_small_component = 2131165828;
  
  public static final int mtrl_snackbar_action_text_color_alpha = 2131165829;
  
  public static final int mtrl_snackbar_background_corner_radius = 2131165830;
  
  public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165831;
  
  public static final int mtrl_snackbar_margin = 2131165832;
  
  public static final int mtrl_switch_thumb_elevation = 2131165833;
  
  /**
   * The mtrl_textinput_ entries occupy eight consecutive values, 2131165834 to 2131165841. The
   * only remaining mtrl_ field then takes 2131165842.
   */
  public static final int mtrl_textinput_box_corner_radius_medium = 2131165834;
  
  public static final int mtrl_textinput_box_corner_radius_small = 2131165835;
  
  public static final int mtrl_textinput_box_label_cutout_padding = 2131165836;
  
  public static final int mtrl_textinput_box_stroke_width_default = 2131165837;
  
  public static final int mtrl_textinput_box_stroke_width_focused = 2131165838;
  
  public static final int mtrl_textinput_end_icon_margin_start = 2131165839;
  
  public static final int mtrl_textinput_outline_box_expanded_padding = 2131165840;
  
  public static final int mtrl_textinput_start_icon_margin_end = 2131165841;
  
  /**
   * This field closes the mtrl_ run at 2131165842. The notification_ entries continue from the
   * very next number without a gap.
   */
  public static final int mtrl_toolbar_default_height = 2131165842;
  
  /**
   * The notification_ entries hold fifteen consecutive values, from 2131165843 to 2131165857.
   */
  public static final int notification_action_icon_size = 2131165843;
  
  public static final int notification_action_text_size = 2131165844;
  
  public static final int notification_big_circle_margin = 2131165845;
  
  public static final int notification_content_margin_start = 2131165846;
  
  public static final int notification_large_icon_height = 2131165847;
  
  public static final int notification_large_icon_width = 2131165848;
  
  public static final int notification_main_column_padding_top = 2131165849;
  
  public static final int notification_media_narrow_margin = 2131165850;
  
  public static final int notification_right_icon_size = 2131165851;
  
  public static final int notification_right_side_padding_top = 2131165852;
  
  public static final int notification_small_icon_background_padding = 2131165853;
  
  public static final int notification_small_icon_size_as_large = 2131165854;
  
  public static final int notification_subtext_size = 2131165855;
  
  public static final int notification_top_pad = 2131165856;
  
  public static final int notification_top_pad_large_text = 2131165857;
  
  /**
   * This entry is 2131165862, five above the last notification_ value, so the four numbers
   * 2131165858 to 2131165861 have no field here.
   */
  public static final int test_mtrl_calendar_day_cornerSize = 2131165862;
  
  /**
   * The tooltip_ entries start at 2131165864, skipping 2131165863, and then fill eight consecutive
   * values up to 2131165871.
   */
  public static final int tooltip_corner_radius = 2131165864;
  
  public static final int tooltip_horizontal_padding = 2131165865;
  
  public static final int tooltip_margin = 2131165866;
  
  public static final int tooltip_precise_anchor_extra_offset = 2131165867;
  
  public static final int tooltip_precise_anchor_threshold = 2131165868;
  
  public static final int tooltip_vertical_padding = 2131165869;
  
  public static final int tooltip_y_offset_non_touch = 2131165870;
  
  /**
   * This is the last and largest value in the class. Lookups go by number alone, so any two fields
   * holding the same value would resolve to the same entry whatever their names. That does not
   * happen here, since each value is greater than the one above it.
   */
  public static final int tooltip_y_offset_touch = 2131165871;
}
