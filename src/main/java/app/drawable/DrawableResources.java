/*
 * Maps drawable names to int ids held in public static final fields, so code can refer to a
 * drawable by name instead of by raw number. Every value shares the high part 0x7f08, and the
 * values rise strictly in declaration order, from 0x7f080007 in the first field to 0x7f08047e in
 * the last, with gaps between some neighbours. Most fields get their value in their declaration
 * and are therefore constant variables. Seven are blank finals that only the static block at the
 * end fills in. Both kinds read the same at run time, but Java treats code that uses them
 * differently when it compiles.
 */
package app.drawable;

/**
 * Drawable resources.
 */
public final class DrawableResources {

  /**
   * Lowest id in the class; no field holds a value below 0x7f080007. Its initializer is a constant
   * expression, so Java copies 0x7f080007 into each class compiled against it. A change to this
   * value therefore only reaches a caller once that caller is recompiled as well.
   */
  public static final int ab_bottom_solid = 0x7f080007;

  public static final int ab_list_focused_holo = 0x7f080008;

  public static final int ab_list_longpressed_holo = 0x7f080009;

  public static final int ab_list_pressed_holo_dark = 0x7f08000a;

  public static final int ab_list_selector_background_transition = 0x7f08000b;

  public static final int ab_solid = 0x7f08000c;

  public static final int ab_stacked_solid = 0x7f08000d;

  public static final int ab_texture_tile = 0x7f08000e;

  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000f;

  public static final int abc_action_bar_item_background_material = 0x7f080010;

  public static final int abc_btn_borderless_material = 0x7f080011;

  public static final int abc_btn_check_material = 0x7f080012;

  /**
   * 0x7f080013 is skipped here: the field above holds 0x7f080012 and this one holds 0x7f080014.
   * The ids are unique and ordered but not consecutive, so code must not derive one id from its
   * neighbour by adding 1.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080014;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080015;

  public static final int abc_btn_colored_material = 0x7f080016;

  public static final int abc_btn_default_mtrl_shape = 0x7f080017;

  public static final int abc_btn_radio_material = 0x7f080018;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08001a;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001b;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001c;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001d;

  public static final int abc_cab_background_internal_bg = 0x7f08001e;

  public static final int abc_cab_background_top_material = 0x7f08001f;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080020;

  public static final int abc_control_background_material = 0x7f080021;

  public static final int abc_dialog_material_background = 0x7f080022;

  public static final int abc_edit_text_material = 0x7f080023;

  public static final int abc_ic_ab_back_material = 0x7f080024;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080025;

  public static final int abc_ic_clear_material = 0x7f080026;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080027;

  public static final int abc_ic_go_search_api_material = 0x7f080028;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080029;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08002a;

  public static final int abc_ic_menu_overflow_material = 0x7f08002b;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002c;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002d;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002e;

  public static final int abc_ic_search_api_material = 0x7f08002f;

  public static final int abc_ic_star_black_16dp = 0x7f080030;

  public static final int abc_ic_star_black_36dp = 0x7f080031;

  public static final int abc_ic_star_black_48dp = 0x7f080032;

  public static final int abc_ic_star_half_black_16dp = 0x7f080033;

  public static final int abc_ic_star_half_black_36dp = 0x7f080034;

  public static final int abc_ic_star_half_black_48dp = 0x7f080035;

  public static final int abc_ic_voice_search_api_material = 0x7f080036;

  public static final int abc_item_background_holo_dark = 0x7f080037;

  public static final int abc_item_background_holo_light = 0x7f080038;

  public static final int abc_list_divider_material = 0x7f080039;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08003a;

  public static final int abc_list_focused_holo = 0x7f08003b;

  public static final int abc_list_longpressed_holo = 0x7f08003c;

  public static final int abc_list_pressed_holo_dark = 0x7f08003d;

  public static final int abc_list_pressed_holo_light = 0x7f08003e;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003f;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080040;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080041;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080042;

  public static final int abc_list_selector_holo_dark = 0x7f080043;

  public static final int abc_list_selector_holo_light = 0x7f080044;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080045;

  public static final int abc_popup_background_mtrl_mult = 0x7f080046;

  public static final int abc_ratingbar_indicator_material = 0x7f080047;

  public static final int abc_ratingbar_material = 0x7f080048;

  public static final int abc_ratingbar_small_material = 0x7f080049;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08004a;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004b;

  /**
   * The name suffix jumps from 000 to 005 while the id rises by only 1, from 0x7f08004b above to
   * 0x7f08004c. The number inside a name is not an offset into the ids.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004c;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004d;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004e;

  public static final int abc_seekbar_thumb_material = 0x7f08004f;

  public static final int abc_seekbar_tick_mark_material = 0x7f080050;

  public static final int abc_seekbar_track_material = 0x7f080051;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080052;

  public static final int abc_spinner_textfield_background_material = 0x7f080053;

  public static final int abc_switch_thumb_material = 0x7f080054;

  public static final int abc_switch_track_mtrl_alpha = 0x7f080055;

  public static final int abc_tab_indicator_material = 0x7f080056;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080057;

  public static final int abc_text_cursor_material = 0x7f080058;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080059;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08005a;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005b;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005c;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005d;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005e;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005f;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080060;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080061;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080062;

  public static final int abc_textfield_search_material = 0x7f080063;

  public static final int abc_vector_test = 0x7f080064;

  public static final int actionbar_home_background = 0x7f080065;

  public static final int actionbar_tab_background = 0x7f080066;

  /**
   * The ids jump here from 0x7f080066 above to 0x7f0800eb, which is 133 apart. That leaves 132
   * values in between that no field in this class holds, so nothing may assume the range is dense.
   */
  public static final int atv_checkmark = 0x7f0800eb;

  public static final int atv_checkmark_highlighted = 0x7f0800ec;

  public static final int atv_checkmark_normal = 0x7f0800ed;

  public static final int atv_disclosure = 0x7f0800ee;

  public static final int atv_disclosure_button = 0x7f0800ef;

  public static final int atv_disclosure_button_normal = 0x7f0800f0;

  public static final int atv_disclosure_button_pressed = 0x7f0800f1;

  public static final int atv_disclosure_highlighted = 0x7f0800f2;

  public static final int atv_disclosure_normal = 0x7f0800f3;

  public static final int atv_group_background = 0x7f0800f4;

  public static final int atv_group_background_color = 0x7f0800f5;

  public static final int atv_plain_header_background = 0x7f0800f6;

  public static final int avd_hide_password = 0x7f0800f7;

  public static final int avd_show_password = 0x7f0800f8;

  public static final int background_tab = 0x7f0800fb;

  public static final int black_button = 0x7f0800fe;

  public static final int blue_button_vip = 0x7f0800ff;

  public static final int blue_button_vip_des = 0x7f080100;

  public static final int blue_button_vip_on = 0x7f080101;

  public static final int box_blue_shape = 0x7f080103;

  public static final int box_clickable_selector = 0x7f080104;

  public static final int box_clickable_selector_square = 0x7f080105;

  public static final int box_clickable_selector_square_white = 0x7f080106;

  public static final int box_default_shape = 0x7f080107;

  public static final int box_default_shape_with_separator_and_radius_off = 0x7f080108;

  public static final int box_icon_overlay = 0x7f080109;

  public static final int box_rounded_shape_pressed = 0x7f08010a;

  public static final int box_rounded_shape_selector = 0x7f08010b;

  public static final int box_square_shape = 0x7f08010c;

  public static final int box_square_shape_white = 0x7f08010d;

  public static final int box_white_square_shape = 0x7f08010e;

  public static final int button_background = 0x7f080117;

  public static final int button_white_circle = 0x7f080127;

  public static final int carousel_background_item_middle = 0x7f080133;

  public static final int carousel_more_item_clickable_selector = 0x7f080134;

  /**
   * Blank final: with no initializer it is not a constant variable, and its value, 0x7f080154,
   * comes from the static block. That value still keeps the ascending order, between 0x7f080134
   * above and 0x7f080155 below. It cannot be a switch case label, since case labels must be
   * constant expressions, so callers must compare against it with if and equals-style checks
   * instead.
   */
  public static final int cover_card_click_animation;

  public static final int deal_flag_bg = 0x7f080155;

  public static final int design_bottom_navigation_item_background = 0x7f080157;

  public static final int design_fab_background = 0x7f080158;

  public static final int design_ic_visibility = 0x7f080159;

  public static final int design_ic_visibility_off = 0x7f08015a;

  public static final int design_password_eye = 0x7f08015b;

  public static final int design_snackbar_background = 0x7f08015c;

  /**
   * Blank final that the static block sets to 0x7f08015d, between 0x7f08015c above and 0x7f08015f
   * below, so 0x7f08015e belongs to no field. A read from another class first runs this class's
   * static initializer, so the caller gets 0x7f08015d, not the default 0.
   */
  public static final int download_background;

  public static final int drawable_state_icons_colors = 0x7f08015f;

  public static final int drawer_section_header = 0x7f080160;

  public static final int error_connectivity = 0x7f080164;

  public static final int error_server = 0x7f080165;

  public static final int gray_button_vip = 0x7f080168;

  public static final int grey_button = 0x7f080169;

  public static final int grey_button_vip = 0x7f08016a;

  public static final int grey_button_vip_dis = 0x7f08016b;

  public static final int grey_button_vip_on = 0x7f08016c;

  public static final int grey_disabled_button = 0x7f08016d;

  public static final int ic_badge = 0x7f080173;

  public static final int ic_bpp = 0x7f080177;

  public static final int ic_buy = 0x7f08017a;

  public static final int ic_categories = 0x7f08017c;

  public static final int ic_check = 0x7f08017e;

  public static final int ic_close = 0x7f08017f;

  public static final int ic_contact = 0x7f080184;

  public static final int ic_credit_card = 0x7f080186;

  public static final int ic_cute = 0x7f080188;

  public static final int ic_delete = 0x7f080189;

  public static final int ic_disclosure = 0x7f08018a;

  public static final int ic_disclosure_back = 0x7f08018b;

  public static final int ic_disclosure_down = 0x7f08018c;

  public static final int ic_disclosure_up = 0x7f08018d;

  public static final int ic_drawer = 0x7f08018f;

  public static final int ic_edit = 0x7f080190;

  public static final int ic_email_big = 0x7f080191;

  public static final int ic_email_small = 0x7f080192;

  public static final int ic_fail_big = 0x7f080194;

  public static final int ic_fail_small = 0x7f080195;

  public static final int ic_favorite_on = 0x7f080197;

  public static final int ic_favorite_on_2 = 0x7f080198;

  public static final int ic_feedback_negative = 0x7f080199;

  public static final int ic_feedback_neutral = 0x7f08019a;

  public static final int ic_feedback_positive = 0x7f08019b;

  public static final int ic_filter = 0x7f08019c;

  public static final int ic_galery = 0x7f08019d;

  public static final int ic_help = 0x7f08019e;

  public static final int ic_history_holo_light = 0x7f08019f;

  public static final int ic_image = 0x7f0801a1;

  public static final int ic_info_big = 0x7f0801a2;

  /**
   * 0x7f0801a3 is unused between this field and the one above, which holds 0x7f0801a2. Paired big
   * and small names do not always take adjacent ids.
   */
  public static final int ic_info_small = 0x7f0801a4;

  public static final int ic_list = 0x7f0801a8;

  public static final int ic_location = 0x7f0801a9;

  public static final int ic_menu = 0x7f0801ac;

  public static final int ic_more_info = 0x7f0801b0;

  public static final int ic_more_item_list = 0x7f0801b1;

  public static final int ic_mosaic = 0x7f0801b2;

  public static final int ic_moto = 0x7f0801b3;

  public static final int ic_mtrl_chip_checked_black = 0x7f0801b6;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0801b7;

  public static final int ic_mtrl_chip_close_circle = 0x7f0801b8;

  public static final int ic_notification_badge = 0x7f0801ba;

  public static final int ic_official_store_bg = 0x7f0801bf;

  public static final int ic_official_store_big = 0x7f0801c0;

  public static final int ic_official_store_search = 0x7f0801c1;

  public static final int ic_official_store_small = 0x7f0801c2;

  public static final int ic_ok_big = 0x7f0801c3;

  public static final int ic_ok_small = 0x7f0801c4;

  public static final int ic_overflow = 0x7f0801c5;

  public static final int ic_paste = 0x7f0801c6;

  public static final int ic_phone_big = 0x7f0801c7;

  public static final int ic_phone_small = 0x7f0801c8;

  public static final int ic_question = 0x7f0801cc;

  public static final int ic_questions = 0x7f0801cd;

  public static final int ic_reload = 0x7f0801cf;

  public static final int ic_search = 0x7f0801d2;

  public static final int ic_security = 0x7f0801d3;

  public static final int ic_select_all = 0x7f0801d4;

  public static final int ic_sell = 0x7f0801d5;

  public static final int ic_share = 0x7f0801d6;

  public static final int ic_shipping = 0x7f0801d7;

  public static final int ic_shipping_search = 0x7f0801d8;

  public static final int ic_time = 0x7f0801da;

  public static final int ic_user_big = 0x7f0801e0;

  public static final int ic_user_small = 0x7f0801e1;

  public static final int ic_warning_big = 0x7f0801e2;

  public static final int ic_warning_small = 0x7f0801e3;

  public static final int info_icon_background = 0x7f0801e6;

  /**
   * Blank final that the static block assigns 0x7f0801e7, between 0x7f0801e6 above and 0x7f0801e9
   * below. Like the other blank finals, each use reads the field at run time rather than a value
   * copied in at compile time.
   */
  public static final int level_background;

  public static final int listing_background = 0x7f0801e9;

  public static final int listing_background_white = 0x7f0801ea;

  public static final int listview_row_background = 0x7f0801eb;

  public static final int listview_table_back_stroke = 0x7f0801ec;

  public static final int logo_mercadolibre_new = 0x7f0801ed;

  /**
   * Blank final that the static block fills with 0x7f0801f7. The field below takes the next value,
   * 0x7f0801f8, and both sit in the gap between 0x7f0801ed above and 0x7f0801fa below.
   */
  public static final int mercado_libre;

  public static final int mercado_pago;

  public static final int mltable_border = 0x7f0801fa;

  public static final int mltable_border_selected = 0x7f0801fb;

  public static final int mltable_row_background = 0x7f0801fc;

  /**
   * The ids jump from 0x7f0801fc above to 0x7f080328, which is 300 apart and the widest gap in the
   * class. None of the 299 values in between is held by any field here.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f080328;

  public static final int navigation_empty_icon = 0x7f08032a;

  public static final int no_pic_i = 0x7f08032b;

  public static final int no_pic_p = 0x7f08032c;

  public static final int notification_action_background = 0x7f08032d;

  public static final int notification_bg = 0x7f08032e;

  public static final int notification_bg_low = 0x7f08032f;

  public static final int notification_bg_low_normal = 0x7f080330;

  public static final int notification_bg_low_pressed = 0x7f080331;

  public static final int notification_bg_normal = 0x7f080332;

  public static final int notification_bg_normal_pressed = 0x7f080333;

  public static final int notification_icon_background = 0x7f080334;

  public static final int notification_template_icon_bg = 0x7f080335;

  public static final int notification_template_icon_low_bg = 0x7f080336;

  public static final int notification_tile_bg = 0x7f080337;

  public static final int notify_panel_notification_icon_bg = 0x7f080338;

  public static final int oval_skeleton = 0x7f080339;

  public static final int preference_header_line = 0x7f08033d;

  public static final int progress_indeterminate_horizontal = 0x7f08033e;

  /**
   * Frames 1 to 8 hold the consecutive ids 0x7f08033f through 0x7f080346. Code should still pick
   * each frame through its own field, because the fields, not arithmetic on these values, define
   * which id goes with which name.
   */
  public static final int progressbar_indeterminate_1 = 0x7f08033f;

  public static final int progressbar_indeterminate_2 = 0x7f080340;

  public static final int progressbar_indeterminate_3 = 0x7f080341;

  public static final int progressbar_indeterminate_4 = 0x7f080342;

  public static final int progressbar_indeterminate_5 = 0x7f080343;

  public static final int progressbar_indeterminate_6 = 0x7f080344;

  public static final int progressbar_indeterminate_7 = 0x7f080345;

  public static final int progressbar_indeterminate_8 = 0x7f080346;

  /**
   * Another jump, from 0x7f080346 above to 0x7f080447, which is 257 apart. This is the second
   * widest gap after the one before the tab indicator field.
   */
  public static final int rectangle_skeleton = 0x7f080447;

  public static final int section_header = 0x7f080448;

  /**
   * Blank final that the static block sets to 0x7f08044b, between 0x7f080448 above and 0x7f08044c
   * below. The neighbouring fields whose names end the same way are plain constants, so of these
   * only this one is excluded from case labels and from being copied into callers.
   */
  public static final int skeleton;

  public static final int solid_line = 0x7f08044c;

  public static final int syi_btn_check_off_holo_dark = 0x7f08044d;

  public static final int syi_btn_check_on_holo_dark = 0x7f08044e;

  public static final int syi_item_checkbox = 0x7f08044f;

  public static final int tab_selected = 0x7f080452;

  public static final int tab_selected_focused = 0x7f080453;

  public static final int tab_selected_pressed = 0x7f080454;

  public static final int tab_unselected_focused = 0x7f080456;

  public static final int tab_unselected_pressed = 0x7f080457;

  public static final int table_with_border_off = 0x7f080458;

  public static final int table_with_border_text_color_sub = 0x7f080459;

  public static final int third_button = 0x7f08045d;

  public static final int third_button_on = 0x7f08045e;

  public static final int third_button_rep = 0x7f08045f;

  public static final int tooltip_frame_dark = 0x7f080461;

  public static final int tooltip_frame_light = 0x7f080462;

  /**
   * Blank final that the static block assigns 0x7f080463, between 0x7f080462 above and 0x7f080466
   * below, so 0x7f080464 and 0x7f080465 belong to no field.
   */
  public static final int touchpoint_carousel_level_background;

  public static final int ui_button_style_primary = 0x7f080466;

  public static final int ui_button_style_secondary = 0x7f080467;

  public static final int ui_button_style_tertiary = 0x7f080468;

  public static final int ui_contextual_menu_center = 0x7f080469;

  public static final int ui_contextual_menu_icon_background = 0x7f08046a;

  public static final int ui_ic_clear = 0x7f08046b;

  public static final int ui_ic_clear_fullscreen = 0x7f08046c;

  public static final int ui_ic_tag_close = 0x7f08046d;

  public static final int ui_ic_view_feedback_default = 0x7f08046e;

  public static final int ui_option_button = 0x7f08046f;

  public static final int ui_primary_action_button = 0x7f080470;

  public static final int ui_progress_bar_rounded = 0x7f080471;

  public static final int ui_ripple_effect = 0x7f080472;

  public static final int ui_rounded_borders = 0x7f080473;

  public static final int ui_secondary_action_button = 0x7f080474;

  public static final int ui_tag_avatar = 0x7f080475;

  public static final int ui_tag_background = 0x7f080476;

  public static final int vpi__tab_indicator = 0x7f080478;

  public static final int vpi__tab_selected_focused_holo = 0x7f080479;

  public static final int vpi__tab_selected_holo = 0x7f08047a;

  public static final int vpi__tab_selected_pressed_holo = 0x7f08047b;

  public static final int vpi__tab_unselected_focused_holo = 0x7f08047c;

  public static final int vpi__tab_unselected_holo = 0x7f08047d;

  /**
   * Highest id in the class, 0x7f08047e. The group of seven fields ending here runs from
   * 0x7f080478 without a gap, while 0x7f080477 between this group and the field above is unused.
   */
  public static final int vpi__tab_unselected_pressed_holo = 0x7f08047e;

  // Assigned here so these ids are not compile-time constants.
  static {
    // Java requires each blank final above to be definitely assigned exactly once before the
    // static initializer finishes. Leaving one out or assigning it twice is a compile error.
    // Moving a value into its declaration would turn the field back into a constant variable that
    // other classes copy when they compile.
    cover_card_click_animation = 0x7f080154;
    download_background = 0x7f08015d;
    level_background = 0x7f0801e7;
    // This assignment and the next give adjacent ids, 0x7f0801f7 and 0x7f0801f8, to two fields
    // that are also declared next to each other. That matches the class-wide rule that ids ascend
    // in declaration order.
    mercado_libre = 0x7f0801f7;
    mercado_pago = 0x7f0801f8;
    skeleton = 0x7f08044b;
    // Last assignment of the block. No line here reads another field, so the order of these seven
    // assignments does not change any result. Once the block ends, all seven blank finals hold
    // non-zero values that fit the ascending sequence of the class.
    touchpoint_carousel_level_background = 0x7f080463;
  }
}
