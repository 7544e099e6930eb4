/*
 * Holds a flat table of named int identifiers, one public static final field per name, that other
 * code reads by name instead of writing the number itself. There are no methods and no state
 * beyond these constants, so nothing has to be called or set up in any order before a field is
 * read. All 648 values are distinct and rise strictly in the alphabetical order of the field
 * names. Most steps are by one, with a few forward jumps. Each field is a compile-time constant,
 * so Java copies its number into every class that reads it, and a changed number reaches those
 * classes only when they are rebuilt.
 */
package com.quavatro.ingkee.common;

/**
 * The class is final and declares only static constants and no constructor, so Java supplies a
 * public no-argument constructor whose instances carry nothing; every field is read through the
 * type itself. The '$' is an ordinary character in this top-level class name, so other code refers
 * to it as R$dimen. It is not a nested class of some class called R.
 */
public final class R$dimen {
    /**
     * The abc_ fields begin here. They take the seventy-eight consecutive values 2131165191
     * through 2131165268 and end at abc_text_size_title_material_toolbar. 2131165191 is the
     * smallest value in the class. Each field is a constant expression, so it can serve as a
     * switch case label or an annotation argument. Because no two fields share a value, a switch
     * whose labels are drawn from this class cannot hit a duplicate-label error.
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
    /**
     * Values follow the position of each name in a character-by-character sort, not any size the
     * name suggests. abc_action_bar_stacked_max_height gets 2131165200 and
     * abc_action_bar_stacked_tab_max_width gets 2131165201 because 'm' sorts before 't'. The
     * earlier subtitle fields come after both because "stacked" sorts before "subtitle" at the
     * second letter.
     */
    public static final int abc_action_bar_stacked_max_height = 2131165200;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165201;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165202;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165203;
    public static final int abc_action_button_min_height_material = 2131165204;
    public static final int abc_action_button_min_width_material = 2131165205;
    /**
     * When one name is a prefix of another, the shorter name sorts first.
     * abc_action_button_min_width_material is 2131165205, and this longer name with "overflow"
     * inserted takes 2131165206 because "material" sorts before "overflow" at their first
     * differing letter, 'm' against 'o'.
     */
    public static final int abc_action_button_min_width_overflow_material = 2131165206;
    public static final int abc_alert_dialog_button_bar_height = 2131165207;
    public static final int abc_alert_dialog_button_dimen = 2131165208;
    public static final int abc_button_inset_horizontal_material = 2131165209;
    public static final int abc_button_inset_vertical_material = 2131165210;
    public static final int abc_button_padding_horizontal_material = 2131165211;
    public static final int abc_button_padding_vertical_material = 2131165212;
    public static final int abc_cascading_menus_min_smallest_width = 2131165213;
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
     * This dark and light pair differs by exactly one, 2131165230 and 2131165231, because "dark"
     * sorts before "light". The same dark-then-light ordering recurs in the unprefixed alpha
     * fields further down. Those fields hold values of their own, since a prefix such as abc_
     * makes a completely separate name.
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
    /**
     * The text-size names sort among themselves, so body_1 and body_2 sit at 2131165251 and
     * 2131165252. Display_1 through display_4 take 2131165255 to 2131165258. The digit in a name
     * and the last digit of its value move together here only because those names happen to be
     * adjacent in sort order. A reader should not rely on that pattern elsewhere.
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
    /**
     * abc_text_size_title_material (2131165267) sits one below
     * abc_text_size_title_material_toolbar (2131165268) because it is a strict prefix of the
     * longer name. subtitle_material_toolbar at 2131165266 precedes both because 's' sorts before
     * 't'.
     */
    public static final int abc_text_size_title_material = 2131165267;
    public static final int abc_text_size_title_material_toolbar = 2131165268;
    /**
     * This name has no abc_ prefix, yet its value 2131165269 follows the last abc_ field by
     * exactly one. That is because "abc" sorts before "act" at the second letter. Unprefixed names
     * interleave with prefixed ones purely by spelling, so no prefix owns a reserved numeric
     * range.
     */
    public static final int action_bar_size = 2131165269;
    /**
     * The horizontal and vertical margin fields are adjacent, at 2131165270 and 2131165271, with
     * horizontal first by the letter 'h' against 'v'.
     */
    public static final int activity_horizontal_margin = 2131165270;
    public static final int activity_vertical_margin = 2131165271;
    public static final int appcompat_dialog_background_inset = 2131165272;
    /**
     * The three cardview_ fields take 2131165273 to 2131165275. They sit between
     * appcompat_dialog_background_inset (2131165272) and the compat_ fields, because "ca" sorts
     * before "co".
     */
    public static final int cardview_compat_inset_shadow = 2131165273;
    public static final int cardview_default_elevation = 2131165274;
    public static final int cardview_default_radius = 2131165275;
    /**
     * The compat_ fields run from 2131165276 to 2131165282. They are the last values of the
     * unbroken run that began at 2131165191, which covers ninety-two fields with no step larger
     * than one.
     */
    public static final int compat_button_inset_horizontal_material = 2131165276;
    public static final int compat_button_inset_vertical_material = 2131165277;
    public static final int compat_button_padding_horizontal_material = 2131165278;
    public static final int compat_button_padding_vertical_material = 2131165279;
    public static final int compat_control_corner_material = 2131165280;
    public static final int compat_notification_large_icon_max_height = 2131165281;
    public static final int compat_notification_large_icon_max_width = 2131165282;
    /**
     * Numbering jumps here from 2131165282 to 2131165284, so no field in this class holds
     * 2131165283. Any code that walks the values by adding one, or that computes an index as value
     * minus 2131165191, would land on a number with no field. It would also misalign every field
     * from here on by one.
     */
    public static final int default_dimension = 2131165284;
    /**
     * The forty-six design_ fields take the consecutive values 2131165285 through 2131165330 and
     * end at design_textinput_caption_translate_y. Within them, bottom_navigation, bottom_sheet,
     * fab, navigation, snackbar, tab and textinput names group together only because they share
     * leading characters.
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
    /**
     * design_snackbar_padding_vertical_2lines (2131165324) follows
     * design_snackbar_padding_vertical (2131165323), again because the shorter name is a prefix of
     * the longer one and sorts first.
     */
    public static final int design_snackbar_padding_vertical_2lines = 2131165324;
    public static final int design_snackbar_text_size = 2131165325;
    public static final int design_tab_max_width = 2131165326;
    public static final int design_tab_scrollable_min_width = 2131165327;
    public static final int design_tab_text_size = 2131165328;
    public static final int design_tab_text_size_2line = 2131165329;
    public static final int design_textinput_caption_translate_y = 2131165330;
    /**
     * dimens_beauty_seekbar_margin takes 2131165331, just before the long dimens_dip_ run, because
     * 'b' sorts before 'd'.
     */
    public static final int dimens_beauty_seekbar_margin = 2131165331;
    /**
     * The dimens_dip_ fields start here. They cover 289 names with the consecutive values
     * 2131165332 through 2131165620. The suffixes are compared as text, not as numbers:
     * dimens_dip_0 is followed by dimens_dip_0_25, dimens_dip_0_35, dimens_dip_0_5 and
     * dimens_dip_0_6 before dimens_dip_1 appears at 2131165337.
     */
    public static final int dimens_dip_0 = 2131165332;
    public static final int dimens_dip_0_25 = 2131165333;
    public static final int dimens_dip_0_35 = 2131165334;
    public static final int dimens_dip_0_5 = 2131165335;
    public static final int dimens_dip_0_6 = 2131165336;
    public static final int dimens_dip_1 = 2131165337;
    /**
     * dimens_dip_10 is 2131165338, directly after dimens_dip_1 at 2131165337. dimens_dip_100
     * follows at 2131165339. Under this text ordering, the value can be found only by locating the
     * full name in the sorted list, never by reading the digits in the name.
     */
    public static final int dimens_dip_10 = 2131165338;
    public static final int dimens_dip_100 = 2131165339;
    public static final int dimens_dip_101 = 2131165340;
    public static final int dimens_dip_103 = 2131165341;
    public static final int dimens_dip_103_5 = 2131165342;
    public static final int dimens_dip_104 = 2131165343;
    public static final int dimens_dip_105 = 2131165344;
    public static final int dimens_dip_106 = 2131165345;
    public static final int dimens_dip_107 = 2131165346;
    public static final int dimens_dip_108 = 2131165347;
    /**
     * dimens_dip_10_5 (2131165348) comes after dimens_dip_108 (2131165347) rather than right after
     * dimens_dip_10. An underscore sorts after every digit, so all names continuing with a digit
     * after "10" come first.
     */
    public static final int dimens_dip_10_5 = 2131165348;
    public static final int dimens_dip_11 = 2131165349;
    public static final int dimens_dip_110 = 2131165350;
    public static final int dimens_dip_111 = 2131165351;
    public static final int dimens_dip_112 = 2131165352;
    public static final int dimens_dip_113 = 2131165353;
    public static final int dimens_dip_115 = 2131165354;
    public static final int dimens_dip_116 = 2131165355;
    public static final int dimens_dip_118 = 2131165356;
    public static final int dimens_dip_11_5 = 2131165357;
    public static final int dimens_dip_12 = 2131165358;
    public static final int dimens_dip_120 = 2131165359;
    public static final int dimens_dip_121 = 2131165360;
    public static final int dimens_dip_122 = 2131165361;
    public static final int dimens_dip_122_5 = 2131165362;
    public static final int dimens_dip_123 = 2131165363;
    public static final int dimens_dip_125 = 2131165364;
    public static final int dimens_dip_126 = 2131165365;
    public static final int dimens_dip_128 = 2131165366;
    public static final int dimens_dip_12_5 = 2131165367;
    public static final int dimens_dip_13 = 2131165368;
    public static final int dimens_dip_130 = 2131165369;
    public static final int dimens_dip_131 = 2131165370;
    public static final int dimens_dip_132 = 2131165371;
    public static final int dimens_dip_134 = 2131165372;
    public static final int dimens_dip_135 = 2131165373;
    public static final int dimens_dip_136 = 2131165374;
    public static final int dimens_dip_138 = 2131165375;
    public static final int dimens_dip_139_5 = 2131165376;
    public static final int dimens_dip_13_5 = 2131165377;
    public static final int dimens_dip_14 = 2131165378;
    public static final int dimens_dip_140 = 2131165379;
    public static final int dimens_dip_145 = 2131165380;
    public static final int dimens_dip_145_5 = 2131165381;
    public static final int dimens_dip_146 = 2131165382;
    public static final int dimens_dip_148 = 2131165383;
    public static final int dimens_dip_148_5 = 2131165384;
    public static final int dimens_dip_14_5 = 2131165385;
    public static final int dimens_dip_15 = 2131165386;
    public static final int dimens_dip_150 = 2131165387;
    public static final int dimens_dip_156 = 2131165388;
    public static final int dimens_dip_158 = 2131165389;
    public static final int dimens_dip_15_5 = 2131165390;
    public static final int dimens_dip_16 = 2131165391;
    public static final int dimens_dip_160 = 2131165392;
    public static final int dimens_dip_161 = 2131165393;
    public static final int dimens_dip_163 = 2131165394;
    public static final int dimens_dip_164 = 2131165395;
    public static final int dimens_dip_165 = 2131165396;
    public static final int dimens_dip_167_5 = 2131165397;
    public static final int dimens_dip_168 = 2131165398;
    /**
     * Four names share the stem dimens_dip_16 followed by an underscore. They order as 16_25,
     * 16_4, 16_5, 16_8 and take 2131165399 to 2131165402. "16_25" precedes "16_4" because '2'
     * sorts before '4' at their first differing character.
     */
    public static final int dimens_dip_16_25 = 2131165399;
    public static final int dimens_dip_16_4 = 2131165400;
    public static final int dimens_dip_16_5 = 2131165401;
    public static final int dimens_dip_16_8 = 2131165402;
    public static final int dimens_dip_17 = 2131165403;
    public static final int dimens_dip_170 = 2131165404;
    public static final int dimens_dip_172 = 2131165405;
    public static final int dimens_dip_174 = 2131165406;
    public static final int dimens_dip_175 = 2131165407;
    public static final int dimens_dip_177 = 2131165408;
    public static final int dimens_dip_17_5 = 2131165409;
    public static final int dimens_dip_18 = 2131165410;
    public static final int dimens_dip_180 = 2131165411;
    public static final int dimens_dip_183 = 2131165412;
    public static final int dimens_dip_184 = 2131165413;
    public static final int dimens_dip_185 = 2131165414;
    public static final int dimens_dip_185_5 = 2131165415;
    public static final int dimens_dip_186 = 2131165416;
    public static final int dimens_dip_187 = 2131165417;
    public static final int dimens_dip_18_5 = 2131165418;
    public static final int dimens_dip_19 = 2131165419;
    public static final int dimens_dip_190 = 2131165420;
    public static final int dimens_dip_192 = 2131165421;
    public static final int dimens_dip_199_5 = 2131165422;
    public static final int dimens_dip_19_5 = 2131165423;
    /**
     * dimens_dip_1_5 takes 2131165424, eighty-seven above dimens_dip_1 at 2131165337. Every name
     * beginning dimens_dip_1 followed by another digit sorts ahead of the underscore form. It
     * therefore lands just after dimens_dip_19_5 and just before dimens_dip_2.
     */
    public static final int dimens_dip_1_5 = 2131165424;
    public static final int dimens_dip_2 = 2131165425;
    public static final int dimens_dip_20 = 2131165426;
    public static final int dimens_dip_200 = 2131165427;
    public static final int dimens_dip_200_5 = 2131165428;
    public static final int dimens_dip_205 = 2131165429;
    public static final int dimens_dip_20_8 = 2131165430;
    public static final int dimens_dip_21 = 2131165431;
    public static final int dimens_dip_210 = 2131165432;
    public static final int dimens_dip_212_5 = 2131165433;
    public static final int dimens_dip_214_5 = 2131165434;
    public static final int dimens_dip_216_5 = 2131165435;
    public static final int dimens_dip_21_5 = 2131165436;
    public static final int dimens_dip_22 = 2131165437;
    public static final int dimens_dip_220 = 2131165438;
    public static final int dimens_dip_222 = 2131165439;
    public static final int dimens_dip_225 = 2131165440;
    public static final int dimens_dip_227_5 = 2131165441;
    public static final int dimens_dip_229 = 2131165442;
    public static final int dimens_dip_22_5 = 2131165443;
    public static final int dimens_dip_23 = 2131165444;
    public static final int dimens_dip_230 = 2131165445;
    public static final int dimens_dip_232 = 2131165446;
    public static final int dimens_dip_233 = 2131165447;
    public static final int dimens_dip_234 = 2131165448;
    public static final int dimens_dip_235 = 2131165449;
    public static final int dimens_dip_23_5 = 2131165450;
    public static final int dimens_dip_24 = 2131165451;
    public static final int dimens_dip_240 = 2131165452;
    public static final int dimens_dip_242 = 2131165453;
    public static final int dimens_dip_244 = 2131165454;
    public static final int dimens_dip_246 = 2131165455;
    public static final int dimens_dip_249 = 2131165456;
    public static final int dimens_dip_24_5 = 2131165457;
    public static final int dimens_dip_25 = 2131165458;
    public static final int dimens_dip_250 = 2131165459;
    public static final int dimens_dip_255 = 2131165460;
    public static final int dimens_dip_256 = 2131165461;
    public static final int dimens_dip_258 = 2131165462;
    public static final int dimens_dip_25_5 = 2131165463;
    public static final int dimens_dip_26 = 2131165464;
    public static final int dimens_dip_260 = 2131165465;
    public static final int dimens_dip_263 = 2131165466;
    public static final int dimens_dip_26_5 = 2131165467;
    public static final int dimens_dip_27 = 2131165468;
    public static final int dimens_dip_270 = 2131165469;
    public static final int dimens_dip_271 = 2131165470;
    public static final int dimens_dip_272 = 2131165471;
    public static final int dimens_dip_276 = 2131165472;
    public static final int dimens_dip_277 = 2131165473;
    public static final int dimens_dip_278 = 2131165474;
    public static final int dimens_dip_27_5 = 2131165475;
    public static final int dimens_dip_28 = 2131165476;
    public static final int dimens_dip_280 = 2131165477;
    public static final int dimens_dip_288 = 2131165478;
    public static final int dimens_dip_288_5 = 2131165479;
    public static final int dimens_dip_29 = 2131165480;
    public static final int dimens_dip_290 = 2131165481;
    public static final int dimens_dip_295 = 2131165482;
    /**
     * dimens_dip_2_5 (2131165483) follows dimens_dip_295 (2131165482) by the same
     * underscore-after-digits rule. dimens_dip_3 then takes 2131165484.
     */
    public static final int dimens_dip_2_5 = 2131165483;
    public static final int dimens_dip_3 = 2131165484;
    public static final int dimens_dip_30 = 2131165485;
    public static final int dimens_dip_300 = 2131165486;
    public static final int dimens_dip_302 = 2131165487;
    public static final int dimens_dip_305_5 = 2131165488;
    public static final int dimens_dip_306 = 2131165489;
    /**
     * dimens_dip_30_2 (2131165490) sits between dimens_dip_306 (2131165489) and dimens_dip_31
     * (2131165491). After "30", an underscore outranks every digit, while "31" differs earlier at
     * the second character.
     */
    public static final int dimens_dip_30_2 = 2131165490;
    public static final int dimens_dip_31 = 2131165491;
    public static final int dimens_dip_310 = 2131165492;
    public static final int dimens_dip_312 = 2131165493;
    public static final int dimens_dip_315 = 2131165494;
    public static final int dimens_dip_32 = 2131165495;
    public static final int dimens_dip_320 = 2131165496;
    public static final int dimens_dip_321_5 = 2131165497;
    public static final int dimens_dip_328 = 2131165498;
    public static final int dimens_dip_32_5 = 2131165499;
    public static final int dimens_dip_33 = 2131165500;
    public static final int dimens_dip_336 = 2131165501;
    public static final int dimens_dip_338 = 2131165502;
    public static final int dimens_dip_33_5 = 2131165503;
    public static final int dimens_dip_34 = 2131165504;
    public static final int dimens_dip_342 = 2131165505;
    public static final int dimens_dip_348 = 2131165506;
    public static final int dimens_dip_34_5 = 2131165507;
    public static final int dimens_dip_35 = 2131165508;
    public static final int dimens_dip_350 = 2131165509;
    public static final int dimens_dip_351 = 2131165510;
    public static final int dimens_dip_355 = 2131165511;
    public static final int dimens_dip_35_5 = 2131165512;
    public static final int dimens_dip_36 = 2131165513;
    public static final int dimens_dip_360 = 2131165514;
    public static final int dimens_dip_37 = 2131165515;
    public static final int dimens_dip_370 = 2131165516;
    public static final int dimens_dip_375 = 2131165517;
    public static final int dimens_dip_37_5 = 2131165518;
    public static final int dimens_dip_38 = 2131165519;
    public static final int dimens_dip_380 = 2131165520;
    public static final int dimens_dip_39 = 2131165521;
    public static final int dimens_dip_390 = 2131165522;
    /**
     * dimens_dip_3_4 and dimens_dip_3_5 take 2131165523 and 2131165524, after dimens_dip_390 and
     * before dimens_dip_4. This mirrors the placement of dimens_dip_1_5 and dimens_dip_2_5 above.
     */
    public static final int dimens_dip_3_4 = 2131165523;
    public static final int dimens_dip_3_5 = 2131165524;
    public static final int dimens_dip_4 = 2131165525;
    public static final int dimens_dip_40 = 2131165526;
    public static final int dimens_dip_400 = 2131165527;
    public static final int dimens_dip_40_3 = 2131165528;
    public static final int dimens_dip_41 = 2131165529;
    public static final int dimens_dip_414 = 2131165530;
    public static final int dimens_dip_415 = 2131165531;
    public static final int dimens_dip_419 = 2131165532;
    public static final int dimens_dip_42 = 2131165533;
    public static final int dimens_dip_430 = 2131165534;
    public static final int dimens_dip_434 = 2131165535;
    public static final int dimens_dip_44 = 2131165536;
    public static final int dimens_dip_440 = 2131165537;
    public static final int dimens_dip_448_5 = 2131165538;
    public static final int dimens_dip_45 = 2131165539;
    public static final int dimens_dip_45_5 = 2131165540;
    public static final int dimens_dip_46 = 2131165541;
    public static final int dimens_dip_468 = 2131165542;
    public static final int dimens_dip_47 = 2131165543;
    public static final int dimens_dip_48 = 2131165544;
    public static final int dimens_dip_49 = 2131165545;
    public static final int dimens_dip_491_5 = 2131165546;
    /**
     * dimens_dip_4_2 (2131165547) and dimens_dip_4_5 (2131165548) follow dimens_dip_491_5
     * (2131165546) and precede dimens_dip_5 (2131165549).
     */
    public static final int dimens_dip_4_2 = 2131165547;
    public static final int dimens_dip_4_5 = 2131165548;
    public static final int dimens_dip_5 = 2131165549;
    public static final int dimens_dip_50 = 2131165550;
    public static final int dimens_dip_500 = 2131165551;
    public static final int dimens_dip_503 = 2131165552;
    public static final int dimens_dip_51 = 2131165553;
    public static final int dimens_dip_510 = 2131165554;
    public static final int dimens_dip_516 = 2131165555;
    public static final int dimens_dip_52 = 2131165556;
    public static final int dimens_dip_520 = 2131165557;
    public static final int dimens_dip_53 = 2131165558;
    public static final int dimens_dip_53_5 = 2131165559;
    public static final int dimens_dip_54 = 2131165560;
    public static final int dimens_dip_55 = 2131165561;
    public static final int dimens_dip_56 = 2131165562;
    public static final int dimens_dip_57 = 2131165563;
    public static final int dimens_dip_57_5 = 2131165564;
    public static final int dimens_dip_58 = 2131165565;
    public static final int dimens_dip_58_5 = 2131165566;
    public static final int dimens_dip_59 = 2131165567;
    public static final int dimens_dip_59_5 = 2131165568;
    public static final int dimens_dip_5_5 = 2131165569;
    public static final int dimens_dip_6 = 2131165570;
    public static final int dimens_dip_60 = 2131165571;
    public static final int dimens_dip_61 = 2131165572;
    public static final int dimens_dip_62 = 2131165573;
    public static final int dimens_dip_63 = 2131165574;
    public static final int dimens_dip_64 = 2131165575;
    public static final int dimens_dip_65 = 2131165576;
    public static final int dimens_dip_66 = 2131165577;
    public static final int dimens_dip_67 = 2131165578;
    public static final int dimens_dip_67_5 = 2131165579;
    public static final int dimens_dip_68 = 2131165580;
    public static final int dimens_dip_69 = 2131165581;
    public static final int dimens_dip_69_5 = 2131165582;
    public static final int dimens_dip_6_5 = 2131165583;
    public static final int dimens_dip_7 = 2131165584;
    public static final int dimens_dip_70 = 2131165585;
    public static final int dimens_dip_71 = 2131165586;
    public static final int dimens_dip_72 = 2131165587;
    public static final int dimens_dip_73 = 2131165588;
    public static final int dimens_dip_74 = 2131165589;
    public static final int dimens_dip_75 = 2131165590;
    public static final int dimens_dip_76 = 2131165591;
    public static final int dimens_dip_77 = 2131165592;
    public static final int dimens_dip_78 = 2131165593;
    public static final int dimens_dip_79 = 2131165594;
    public static final int dimens_dip_7_5 = 2131165595;
    public static final int dimens_dip_8 = 2131165596;
    public static final int dimens_dip_80 = 2131165597;
    public static final int dimens_dip_82 = 2131165598;
    public static final int dimens_dip_83 = 2131165599;
    public static final int dimens_dip_83_5 = 2131165600;
    public static final int dimens_dip_84 = 2131165601;
    public static final int dimens_dip_85 = 2131165602;
    public static final int dimens_dip_85_5 = 2131165603;
    public static final int dimens_dip_86 = 2131165604;
    public static final int dimens_dip_88 = 2131165605;
    public static final int dimens_dip_89 = 2131165606;
    public static final int dimens_dip_8_5 = 2131165607;
    public static final int dimens_dip_9 = 2131165608;
    public static final int dimens_dip_90 = 2131165609;
    public static final int dimens_dip_91 = 2131165610;
    public static final int dimens_dip_92 = 2131165611;
    public static final int dimens_dip_93 = 2131165612;
    public static final int dimens_dip_94 = 2131165613;
    public static final int dimens_dip_95 = 2131165614;
    public static final int dimens_dip_95_5 = 2131165615;
    public static final int dimens_dip_96 = 2131165616;
    public static final int dimens_dip_97 = 2131165617;
    public static final int dimens_dip_98 = 2131165618;
    public static final int dimens_dip_99 = 2131165619;
    /**
     * dimens_dip_9_5 closes the dimens_dip_ run at 2131165620. The next field, dimens_px_1, takes
     * 2131165621 because 'p' sorts after 'd'.
     */
    public static final int dimens_dip_9_5 = 2131165620;
    public static final int dimens_px_1 = 2131165621;
    /**
     * The twenty-nine dimens_sp_ fields take 2131165622 through 2131165650. Here too the suffixes
     * sort as text: dimens_sp_55 is 2131165646, dimens_sp_7 is 2131165647, dimens_sp_70 is
     * 2131165648, and dimens_sp_8 and dimens_sp_9 follow.
     */
    public static final int dimens_sp_10 = 2131165622;
    public static final int dimens_sp_11 = 2131165623;
    public static final int dimens_sp_12 = 2131165624;
    public static final int dimens_sp_13 = 2131165625;
    public static final int dimens_sp_13_5 = 2131165626;
    public static final int dimens_sp_14 = 2131165627;
    public static final int dimens_sp_14_5 = 2131165628;
    public static final int dimens_sp_15 = 2131165629;
    public static final int dimens_sp_16 = 2131165630;
    public static final int dimens_sp_17 = 2131165631;
    public static final int dimens_sp_18 = 2131165632;
    public static final int dimens_sp_19 = 2131165633;
    public static final int dimens_sp_20 = 2131165634;
    public static final int dimens_sp_21 = 2131165635;
    public static final int dimens_sp_22 = 2131165636;
    public static final int dimens_sp_23 = 2131165637;
    public static final int dimens_sp_24 = 2131165638;
    public static final int dimens_sp_25 = 2131165639;
    public static final int dimens_sp_30 = 2131165640;
    public static final int dimens_sp_33 = 2131165641;
    public static final int dimens_sp_34 = 2131165642;
    public static final int dimens_sp_35 = 2131165643;
    public static final int dimens_sp_36 = 2131165644;
    public static final int dimens_sp_40 = 2131165645;
    public static final int dimens_sp_55 = 2131165646;
    public static final int dimens_sp_7 = 2131165647;
    public static final int dimens_sp_70 = 2131165648;
    public static final int dimens_sp_8 = 2131165649;
    public static final int dimens_sp_9 = 2131165650;
    /**
     * These two unprefixed fields continue the sequence at 2131165651 and 2131165652. They are
     * separate from abc_disabled_alpha_material_dark and abc_disabled_alpha_material_light at
     * 2131165230 and 2131165231, so code must name the exact field it intends.
     */
    public static final int disabled_alpha_material_dark = 2131165651;
    public static final int disabled_alpha_material_light = 2131165652;
    /**
     * Numbering jumps from 2131165652 to 2131165655, so 2131165653 and 2131165654 belong to no
     * field here. The three fastscroll_ fields then run 2131165655 to 2131165657.
     */
    public static final int fastscroll_default_thickness = 2131165655;
    public static final int fastscroll_margin = 2131165656;
    public static final int fastscroll_minimum_range = 2131165657;
    /**
     * The highlight_alpha fields order colored, dark, light at 2131165658 to 2131165660. The four
     * hint_ fields that follow end at 2131165664. hint_alpha sorts before hint_pressed because 'a'
     * comes before 'p'.
     */
    public static final int highlight_alpha_material_colored = 2131165658;
    public static final int highlight_alpha_material_dark = 2131165659;
    public static final int highlight_alpha_material_light = 2131165660;
    public static final int hint_alpha_material_dark = 2131165661;
    public static final int hint_alpha_material_light = 2131165662;
    public static final int hint_pressed_alpha_material_dark = 2131165663;
    public static final int hint_pressed_alpha_material_light = 2131165664;
    /**
     * Numbering jumps from 2131165664 to 2131165684, the largest step in the class. Nineteen
     * values in between belong to no field here. The three item_touch_helper_ fields take
     * 2131165684 to 2131165686.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165684;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165685;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165686;
    /**
     * Another forward jump, from 2131165686 to 2131165690, starts the five material_ fields. They
     * run to 2131165694. material_text_view_test_line_height sits one below its _override variant
     * because it is the shorter prefix.
     */
    public static final int material_emphasis_disabled = 2131165690;
    public static final int material_emphasis_high_type = 2131165691;
    public static final int material_emphasis_medium = 2131165692;
    public static final int material_text_view_test_line_height = 2131165693;
    public static final int material_text_view_test_line_height_override = 2131165694;
    /**
     * The numbering jumps again, from 2131165694 to 2131165698. From here an unbroken run of 160
     * values reaches 2131165857: 145 mtrl_ fields ending at mtrl_toolbar_default_height
     * (2131165842), then fifteen notification_ fields.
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
     * mtrl_bottomappbar_fabOffsetEndMode (2131165709) precedes mtrl_bottomappbar_fab_bottom_margin
     * (2131165710). The comparison is case-sensitive by character code, and uppercase 'O' sorts
     * before the underscore that follows "fab" in the other name.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165709;
    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131165710;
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
     * The forty-one mtrl_calendar_ fields take the consecutive values 2131165737 through
     * 2131165777. "day" names precede "days_of_week" because the shorter stem followed by an
     * underscore still sorts ahead of the 's'.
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
     * The four high ripple alpha fields take 2131165810 to 2131165813. mtrl_large_touch_target
     * (2131165814) falls between them and the low ripple group because "la" sorts between "hi" and
     * "lo". The low group then runs to 2131165818.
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
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165834;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165835;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165836;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165837;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165838;
    public static final int mtrl_textinput_end_icon_margin_start = 2131165839;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165840;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165841;
    public static final int mtrl_toolbar_default_height = 2131165842;
    /**
     * The fifteen notification_ fields take 2131165843 through 2131165857. notification_top_pad
     * sits one below notification_top_pad_large_text by the prefix rule.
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
     * Numbering jumps from 2131165857 to 2131165862, so four values belong to no field. This one
     * name carries a capital 'S' in cornerSize, and its value is used as it stands.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131165862;
    /**
     * A jump of two, from 2131165862 to 2131165864, opens the eight tooltip_ fields. They run
     * consecutively to 2131165871.
     */
    public static final int tooltip_corner_radius = 2131165864;
    public static final int tooltip_horizontal_padding = 2131165865;
    public static final int tooltip_margin = 2131165866;
    public static final int tooltip_precise_anchor_extra_offset = 2131165867;
    public static final int tooltip_precise_anchor_threshold = 2131165868;
    public static final int tooltip_vertical_padding = 2131165869;
    public static final int tooltip_y_offset_non_touch = 2131165870;
    /**
     * This is the last and largest value, 2131165871. The whole class spans 681 numbers from
     * 2131165191 up, but holds 648 fields. The 33 values without a field are exactly those skipped
     * at the seven jumps noted above: 1, 2, 19, 3, 3, 4 and 1.
     */
    public static final int tooltip_y_offset_touch = 2131165871;
}
