/*
 * Groups named int constants with no methods or state, so code refers to them directly, for
 * example Result.cf_anim_duration. Because they are static final primitives, Java inlines their
 * values into the code that reads them. Changing a value here therefore requires recompiling that
 * code as well.
 */
package app.resources;

public final class Result {
  /**
   * Values rise with the declaration order but are opaque identifiers: compare or pass them, never
   * compute with them.
   */
  public static final int abc_config_activityDefaultDur = 2131427328;
  public static final int abc_config_activityShortDur = 2131427329;
  public static final int app_bar_elevation_anim_duration = 2131427330;
  public static final int bottom_sheet_slide_duration = 2131427331;
  public static final int cancel_button_image_alpha = 2131427332;
  public static final int card_drawer_card_flip_time_full = 2131427333;
  public static final int card_drawer_card_flip_time_half = 2131427334;
  public static final int card_drawer_default_animation_offset = 2131427335;
  public static final int card_drawer_long_animation_time = 2131427336;
  public static final int card_drawer_paint_animation_time = 2131427337;
  public static final int cf_anim_duration = 2131427338;
  public static final int config_tooltipAnimTime = 2131427339;
  public static final int default_circle_indicator_orientation = 2131427340;
  public static final int default_title_indicator_footer_indicator_style = 2131427341;
  public static final int default_title_indicator_line_position = 2131427342;
  public static final int default_underline_indicator_fade_delay = 2131427343;
  public static final int default_underline_indicator_fade_length = 2131427344;
  public static final int design_snackbar_text_max_lines = 2131427345;
  public static final int design_tab_indicator_anim_duration_ms = 2131427346;
  /**
   * The sequence skips values here and again further down, so no identifier can be derived by
   * offsetting from a neighbouring one.
   */
  public static final int hide_password_duration = 2131427348;
  public static final int mtrl_btn_anim_delay_ms = 2131427357;
  public static final int mtrl_btn_anim_duration_ms = 2131427358;
  public static final int mtrl_chip_anim_duration = 2131427364;
  public static final int mtrl_tab_indicator_anim_duration_ms = 2131427365;
  public static final int show_password_duration = 2131427378;
  public static final int status_bar_notification_info_maxnum = 2131427379;
  public static final int ui_fullscreenmodal_anim_time = 2131427380;
  public static final int ui_spinner_rotation_time = 2131427381;
  public static final int ui_spinner_spinning_time = 2131427382;
}
