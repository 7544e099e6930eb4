/*
 * Holds 230 integer constants, one per named dimension entry, that other code can use as resource
 * identifiers instead of writing raw numbers. There are no methods and no mutable state. Every
 * field is a compile-time constant, so any class that reads one copies the number into its own
 * compiled code. The values rise strictly in the same order as the alphabetically sorted names,
 * which makes each one unique, but they are not contiguous.
 */
package com.galleza.common.ui;

/**
 * The class is final and has only static fields, so it cannot be subclassed and an instance would
 * carry no state; the compiler still supplies a default public constructor because none is
 * written. Every field is a constant variable, so these names can also serve as case labels in a
 * switch statement.
 */
public final class R$dimen {
   /**
    * This is the lowest value in the class, and each later constant is strictly larger, so no two
    * names share a number. Because the initializer is a literal, code reading this field gets
    * 2131165191 built in when it is compiled; changing the value here has no effect on classes
    * that are not recompiled.
    */
   public static final int abc_action_bar_content_inset_material = 2131165191;
   public static final int abc_action_bar_content_inset_with_nav = 2131165192;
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
   /**
    * Through this first run the numbers count up by exactly one per line, so this entry, sixteen
    * lines after the first, is 2131165191 + 16 = 2131165207. The run ends at 2131165238 and that
    * spacing does not hold across the whole class.
    */
   public static final int abc_alert_dialog_button_bar_height = 2131165207;
   public static final int abc_alert_dialog_button_dimen = 2131165208;
   public static final int abc_button_inset_horizontal_material = 2131165209;
   public static final int abc_button_inset_vertical_material = 2131165210;
   public static final int abc_button_padding_horizontal_material = 2131165211;
   public static final int abc_button_padding_vertical_material = 2131165212;
   public static final int abc_cascading_menus_min_smallest_width = 2131165213;
   /**
    * This name mixes camel case with underscores, unlike its neighbours. Callers refer to the
    * exact identifier, so renaming it breaks every reference.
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
    * The _dark and _light pairs here and further down are separate identifiers with consecutive
    * values, 2131165230 and 2131165231. Nothing in the class links one to the other, so choosing
    * between them is up to the caller.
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
   /**
    * This is the first gap in the numbering: 2131165242 is four more than the previous 2131165238
    * instead of one more. Code must not derive an identifier by adding an offset to another, or
    * loop over a numeric range expecting every number to be a field here.
    */
   public static final int abc_list_item_padding_horizontal_material = 2131165242;
   public static final int abc_panel_menu_list_width = 2131165243;
   public static final int abc_progress_bar_height_material = 2131165244;
   public static final int abc_search_view_preferred_height = 2131165245;
   public static final int abc_search_view_preferred_width = 2131165246;
   public static final int abc_seekbar_track_background_height_material = 2131165247;
   public static final int abc_seekbar_track_progress_height_material = 2131165248;
   public static final int abc_select_dialog_padding_start_material = 2131165249;
   public static final int abc_switch_padding = 2131165250;
   /**
    * These text size entries are ordered by name, not by the sizes they stand for, so comparing
    * two of these identifiers numerically says nothing about which text is larger.
    */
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
    * Numbering resumes at 2131165273 after 2131165268 on the previous line, a gap of five. It is
    * one of several jumps between runs of consecutive values.
    */
   public static final int cardview_compat_inset_shadow = 2131165273;
   public static final int cardview_default_elevation = 2131165274;
   public static final int cardview_default_radius = 2131165275;
   public static final int compat_button_inset_horizontal_material = 2131165276;
   public static final int compat_button_inset_vertical_material = 2131165277;
   public static final int compat_button_padding_horizontal_material = 2131165278;
   public static final int compat_button_padding_vertical_material = 2131165279;
   public static final int compat_control_corner_material = 2131165280;
   /**
    * Max height and max width are two identifiers, 2131165281 and 2131165282. The class only names
    * them, so keeping an icon within both limits is the job of whatever code reads them.
    */
   public static final int compat_notification_large_icon_max_height = 2131165281;
   public static final int compat_notification_large_icon_max_width = 2131165282;
   /**
    * Here the numbering jumps by three, from 2131165282 to 2131165285.
    */
   public static final int design_appbar_elevation = 2131165285;
   public static final int design_bottom_navigation_active_item_max_width = 2131165286;
   public static final int design_bottom_navigation_active_item_min_width = 2131165287;
   public static final int design_bottom_navigation_active_text_size = 2131165288;
   public static final int design_bottom_navigation_elevation = 2131165289;
   public static final int design_bottom_navigation_height = 2131165290;
   public static final int design_bottom_navigation_icon_size = 2131165291;
   /**
    * The item_max_width and item_min_width pair differ by one only in their numbers. Any rule that
    * the minimum must not exceed the maximum applies to the sizes they identify and is not checked
    * in this class.
    */
   public static final int design_bottom_navigation_item_max_width = 2131165292;
   public static final int design_bottom_navigation_item_min_width = 2131165293;
   public static final int design_bottom_navigation_margin = 2131165294;
   public static final int design_bottom_navigation_shadow_height = 2131165295;
   public static final int design_bottom_navigation_text_size = 2131165296;
   /**
    * Numbering skips from 2131165296 to 2131165298 here, so 2131165297 matches no name in this
    * class.
    */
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
   /**
    * The numbering skips 2131165316 between this line and the previous one, so there is another
    * single missing value, as before the bottom sheet entries.
    */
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
    * This is the largest jump in the class: 2131165651 follows 2131165330, a difference of 321.
    * These identifiers are far from the previous run even though they sit next to it in the
    * source.
    */
   public static final int disabled_alpha_material_dark = 2131165651;
   public static final int disabled_alpha_material_light = 2131165652;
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
    * Entries with this prefix run without gaps from 2131165667 to 2131165683, one per line. Each
    * value is written out literally, so inserting a new entry in the middle of the run would not
    * renumber the others; any new value must avoid every number already used.
    */
   public static final int ik_alert_dialog_bg_radius = 2131165667;
   public static final int ik_alert_dialog_button_panel_height = 2131165668;
   public static final int ik_alert_dialog_button_text_size = 2131165669;
   public static final int ik_alert_dialog_link_text_size = 2131165670;
   public static final int ik_alert_dialog_message_margin_bottom = 2131165671;
   public static final int ik_alert_dialog_message_margin_bottom_no_title = 2131165672;
   public static final int ik_alert_dialog_message_margin_top = 2131165673;
   public static final int ik_alert_dialog_message_margin_top_no_title = 2131165674;
   public static final int ik_alert_dialog_message_text_size = 2131165675;
   public static final int ik_alert_dialog_title_margin_bottom = 2131165676;
   public static final int ik_alert_dialog_title_margin_top = 2131165677;
   public static final int ik_alert_dialog_title_text_size = 2131165678;
   public static final int ik_alert_dialog_width = 2131165679;
   public static final int ik_bottom_menu_list_item_height = 2131165680;
   public static final int ik_bottom_menu_list_item_radius = 2131165681;
   public static final int ik_pwd_input_item_size = 2131165682;
   public static final int ik_pwd_input_text_size = 2131165683;
   public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165684;
   public static final int item_touch_helper_swipe_escape_max_velocity = 2131165685;
   public static final int item_touch_helper_swipe_escape_velocity = 2131165686;
   /**
    * The numbering jumps by 23 here, from 2131165686 to 2131165709, and the next line skips
    * 2131165710. Even entries that share a prefix are not always consecutive.
    */
   public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165709;
   public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165711;
   public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165712;
   public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165713;
   public static final int mtrl_bottomappbar_height = 2131165714;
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
    * There is a gap of 46, from 2131165736 to 2131165782, between this entry and the button
    * entries above.
    */
   public static final int mtrl_card_elevation = 2131165782;
   public static final int mtrl_card_spacing = 2131165783;
   public static final int mtrl_chip_pressed_translation_z = 2131165784;
   public static final int mtrl_chip_text_size = 2131165785;
   /**
    * The numbering jumps by 21 to 2131165806, then skips 2131165807 before the next line, so the
    * three entries with this prefix do not form an unbroken run.
    */
   public static final int mtrl_fab_elevation = 2131165806;
   public static final int mtrl_fab_translation_z_hovered_focused = 2131165808;
   public static final int mtrl_fab_translation_z_pressed = 2131165809;
   public static final int mtrl_navigation_elevation = 2131165820;
   public static final int mtrl_navigation_item_horizontal_padding = 2131165821;
   public static final int mtrl_navigation_item_icon_padding = 2131165822;
   /**
    * From here the values skip one at a time: 2131165830, then 2131165832, then 2131165834 two
    * lines on. No name here uses 2131165831 or 2131165833.
    */
   public static final int mtrl_snackbar_background_corner_radius = 2131165830;
   public static final int mtrl_snackbar_margin = 2131165832;
   public static final int mtrl_textinput_box_corner_radius_medium = 2131165834;
   public static final int mtrl_textinput_box_corner_radius_small = 2131165835;
   public static final int mtrl_textinput_box_label_cutout_padding = 2131165836;
   /**
    * The default and focused stroke widths have neighbouring identifiers, 2131165837 and
    * 2131165838. Choosing which one applies is left to the code that reads them.
    */
   public static final int mtrl_textinput_box_stroke_width_default = 2131165837;
   public static final int mtrl_textinput_box_stroke_width_focused = 2131165838;
   /**
    * Around this line and the next the numbering skips 2131165839 and 2131165841, so these two
    * entries are 2131165840 and 2131165842.
    */
   public static final int mtrl_textinput_outline_box_expanded_padding = 2131165840;
   public static final int mtrl_toolbar_default_height = 2131165842;
   /**
    * From here to the last notification entry the values run one by one from 2131165843 to
    * 2131165857, fifteen in a row.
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
    * The final group starts after a jump of seven from 2131165857. Its eight values run unbroken
    * from 2131165864 to 2131165871.
    */
   public static final int tooltip_corner_radius = 2131165864;
   public static final int tooltip_horizontal_padding = 2131165865;
   public static final int tooltip_margin = 2131165866;
   public static final int tooltip_precise_anchor_extra_offset = 2131165867;
   public static final int tooltip_precise_anchor_threshold = 2131165868;
   public static final int tooltip_vertical_padding = 2131165869;
   public static final int tooltip_y_offset_non_touch = 2131165870;
   /**
    * This is the highest value, 2131165871, which is 680 above the first field's 2131165191. That
    * span covers 681 numbers but only 230 fields exist, so 451 numbers in it match no name in this
    * class.
    */
   public static final int tooltip_y_offset_touch = 2131165871;
}
