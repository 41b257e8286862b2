/*
 * Holds a flat table of named int constants and nothing else: there are no methods and no instance
 * state, and every member is public, static and final, so callers read values straight off the
 * class. Most fields are set inline to a literal, which makes them compile-time constants that
 * javac copies into each class referencing them. A changed value therefore reaches those callers
 * only after they are recompiled too. The last four fields are instead assigned in the static
 * initializer, so reading them is an ordinary field access at run time.
 */
package com.quanerex.android.ui.ids;

/**
 * Applies to every field, so a constant that nothing in the build references raises no warning;
 * dead entries have to be found by searching, not from compiler or IDE hints.
 */
@SuppressWarnings("unused")
public final class ViewIds {
    
    /**
     * From here through wrap_content the literals rise strictly in the order listed, and the names
     * follow ASCII order, with uppercase before underscore before lowercase (buttonPanel
     * 2131362038 comes before buttonlist_disclosure 2131362039). A new entry placed by name should
     * therefore get a value between its neighbours, and a duplicate value would break the strict
     * rise.
     */
    public static final int action_bar = 2131361860;
    public static final int action_bar_activity_content = 2131361861;
    public static final int action_bar_container = 2131361862;
    public static final int action_bar_root = 2131361863;
    public static final int action_bar_spinner = 2131361864;
    public static final int action_bar_subtitle = 2131361865;
    /**
     * action_bar_title is 2131361866 and action_container below is 2131361868, skipping
     * 2131361867. The numbers are not contiguous, so code must not derive one id from another by
     * adding or subtracting.
     */
    public static final int action_bar_title = 2131361866;
    public static final int action_container = 2131361868;
    public static final int action_context_bar = 2131361869;
    public static final int action_divider = 2131361870;
    public static final int action_image = 2131361872;
    public static final int action_menu_divider = 2131361874;
    public static final int action_menu_presenter = 2131361875;
    public static final int action_mode_bar = 2131361876;
    public static final int action_mode_bar_stub = 2131361877;
    public static final int action_mode_close_button = 2131361878;
    public static final int action_text = 2131361881;
    public static final int actions = 2131361882;
    public static final int activity_chooser_view_content = 2131361886;
    /**
     * Fields are compared by value only. Two names denote the same id only if their literals
     * match, and no two fields in this class share a value.
     */
    public static final int add = 2131361888;
    public static final int alertTitle = 2131361895;
    public static final int align_left = 2131361896;
    public static final int async = 2131361991;
    public static final int auto = 2131361993;
    public static final int backgroundView = 2131362002;
    public static final int blocking = 2131362014;
    public static final int bottom = 2131362021;
    public static final int buttonPanel = 2131362038;
    public static final int buttonlist_disclosure = 2131362039;
    public static final int buttonlist_icon = 2131362040;
    public static final int center = 2131362085;
    public static final int centerCrop = 2131362087;
    public static final int centerInside = 2131362088;
    public static final int center_crop_scale_type = 2131362089;
    public static final int centered = 2131362092;
    public static final int checkbox = 2131362097;
    public static final int chronometer = 2131362131;
    public static final int circle_page_indicator = 2131362132;
    public static final int connection = 2131362154;
    public static final int container = 2131362155;
    public static final int content = 2131362162;
    public static final int contentPanel = 2131362163;
    public static final int contentView = 2131362164;
    public static final int coordinator = 2131362166;
    public static final int custom = 2131362178;
    public static final int customPanel = 2131362179;
    public static final int decor_content_parent = 2131362191;
    public static final int default_activity_button = 2131362193;
    public static final int design_bottom_sheet = 2131362202;
    public static final int design_menu_item_action_area = 2131362203;
    public static final int design_menu_item_action_area_stub = 2131362204;
    public static final int design_menu_item_text = 2131362205;
    public static final int design_navigation_view = 2131362206;
    public static final int detailTextLabel = 2131362208;
    public static final int disclosure = 2131362230;
    public static final int divider = 2131362242;
    public static final int edit_query = 2131362263;
    public static final int end = 2131362279;
    public static final int end_image = 2131362280;
    public static final int expand_activities_button = 2131362295;
    public static final int expanded_menu = 2131362297;
    public static final int fill = 2131362308;
    public static final int filled = 2131362312;
    public static final int fitBottomStart = 2131362316;
    public static final int fitCenter = 2131362317;
    public static final int fitEnd = 2131362318;
    public static final int fitStart = 2131362319;
    public static final int fitXY = 2131362321;
    public static final int fixed = 2131362322;
    public static final int focusCrop = 2131362329;
    public static final int forever = 2131362331;
    public static final int ghost_view = 2131362339;
    public static final int group_divider = 2131362349;
    public static final int holder = 2131362371;
    public static final int home = 2131362372;
    public static final int icon = 2131362383;
    public static final int icon_group = 2131362386;
    public static final int image = 2131362395;
    public static final int imageView = 2131362397;
    public static final int info = 2131362405;
    public static final int italic = 2131362427;
    public static final int item_carousel_more_items = 2131362428;
    public static final int item_touch_helper_previous_elevation = 2131362434;
    public static final int labeled = 2131362440;
    public static final int largeLabel = 2131362443;
    public static final int left = 2131362445;
    public static final int line1 = 2131362462;
    public static final int line3 = 2131362463;
    public static final int listMode = 2131362468;
    public static final int list_item = 2131362470;
    public static final int loading_row_progress_bar = 2131362472;
    public static final int main_container = 2131362487;
    public static final int masked = 2131362496;
    public static final int matrix_scale_type = 2131362497;
    public static final int message = 2131362502;
    public static final int mini = 2131362506;
    /**
     * ml_view_pager_id through mltextview_text_id run 2131362507 to 2131362514, with 2131362509
     * and 2131362511 left open here. The static initializer fills those gaps with
     * mlprice_decimal_part and mlprice_entire_part.
     */
    public static final int ml_view_pager_id = 2131362507;
    public static final int mlprice_current_price = 2131362508;
    public static final int mlprice_discount_label = 2131362510;
    public static final int mlprice_original_price = 2131362512;
    public static final int mltextview_img_id = 2131362513;
    public static final int mltextview_text_id = 2131362514;
    /**
     * The sequence jumps from 2131362514 on the line above to 2131362888 here, a gap of 374. Even
     * long runs of related names can sit far apart numerically, so ranges must not be assumed.
     */
    public static final int mtrl_child_content_container = 2131362888;
    public static final int mtrl_internal_children_alpha_tag = 2131362889;
    public static final int multiply = 2131362901;
    public static final int navigation_header_container = 2131362919;
    public static final int no_scale_type = 2131362926;
    public static final int none = 2131362930;
    public static final int normal = 2131362931;
    public static final int notification_background = 2131362932;
    public static final int notification_main_column = 2131362933;
    public static final int notification_main_column_container = 2131362934;
    public static final int outline = 2131362954;
    public static final int parallax = 2131362960;
    public static final int parentPanel = 2131362962;
    public static final int parent_matrix = 2131362964;
    public static final int pin = 2131362999;
    public static final int progress_circular = 2131363009;
    public static final int progress_horizontal = 2131363010;
    public static final int radio = 2131363030;
    public static final int right = 2131363050;
    public static final int right_icon = 2131363061;
    public static final int right_side = 2131363065;
    public static final int row_content = 2131363071;
    public static final int row_item_image = 2131363073;
    public static final int row_item_price = 2131363074;
    public static final int row_item_title = 2131363075;
    public static final int row_title = 2131363077;
    public static final int save_non_transition_alpha = 2131363082;
    public static final int screen = 2131363086;
    public static final int scrollIndicatorDown = 2131363088;
    public static final int scrollIndicatorUp = 2131363089;
    public static final int scrollView = 2131363090;
    public static final int scrollable = 2131363092;
    /**
     * search_badge through search_voice_btn take ten consecutive values, 2131363093 to 2131363102.
     * Like every other value, each is a positive int below Integer.MAX_VALUE (2147483647).
     */
    public static final int search_badge = 2131363093;
    public static final int search_bar = 2131363094;
    public static final int search_button = 2131363095;
    public static final int search_close_btn = 2131363096;
    public static final int search_edit_frame = 2131363097;
    public static final int search_go_btn = 2131363098;
    public static final int search_mag_icon = 2131363099;
    public static final int search_plate = 2131363100;
    public static final int search_src_text = 2131363101;
    public static final int search_voice_btn = 2131363102;
    public static final int select_dialog_listview = 2131363108;
    public static final int selected = 2131363109;
    public static final int server = 2131363116;
    public static final int shortcut = 2131363117;
    public static final int smallLabel = 2131363138;
    public static final int snackbar_action = 2131363141;
    public static final int snackbar_text = 2131363142;
    public static final int spacer = 2131363148;
    public static final int split_action_bar = 2131363151;
    public static final int src_atop = 2131363158;
    public static final int src_in = 2131363159;
    public static final int src_over = 2131363160;
    public static final int start = 2131363162;
    public static final int start_image = 2131363166;
    public static final int stretch = 2131363172;
    public static final int submenuarrow = 2131363174;
    public static final int submit_area = 2131363176;
    public static final int tabMode = 2131363195;
    public static final int tag_transition_group = 2131363201;
    public static final int tag_unhandled_key_event_manager = 2131363202;
    public static final int tag_unhandled_key_listeners = 2131363203;
    public static final int text = 2131363217;
    public static final int text2 = 2131363218;
    public static final int textLabel = 2131363229;
    public static final int textSpacerNoButtons = 2131363238;
    public static final int textSpacerNoTitle = 2131363239;
    public static final int textinput_counter = 2131363255;
    public static final int textinput_error = 2131363256;
    public static final int textinput_helper_text = 2131363257;
    public static final int time = 2131363269;
    public static final int title = 2131363271;
    public static final int titleDividerNoCustom = 2131363273;
    public static final int title_template = 2131363283;
    public static final int top = 2131363291;
    public static final int topPanel = 2131363292;
    public static final int touch_outside = 2131363298;
    public static final int transition_current_scene = 2131363352;
    public static final int transition_layout_save = 2131363353;
    public static final int transition_position = 2131363354;
    public static final int transition_scene_layoutid_cache = 2131363355;
    public static final int transition_transform = 2131363356;
    public static final int triangle = 2131363359;
    /**
     * The ui_view_feedback and ui_widget names occupy the unbroken run 2131363393 to 2131363403,
     * eleven values in a row.
     */
    public static final int ui_view_feedback_button = 2131363393;
    public static final int ui_view_feedback_first_subtitle_text_view = 2131363394;
    public static final int ui_view_feedback_image_view = 2131363395;
    public static final int ui_view_feedback_second_subtitle_text_view = 2131363396;
    public static final int ui_view_feedback_title_margin_top_space = 2131363397;
    public static final int ui_view_feedback_title_text_view = 2131363398;
    public static final int ui_widget_banner_officialstore_brandlogo = 2131363399;
    public static final int ui_widget_banner_officialstore_brandname = 2131363400;
    public static final int ui_widget_banner_officialstore_label = 2131363401;
    public static final int ui_widget_usermessage_icon = 2131363402;
    public static final int ui_widget_usermessage_message = 2131363403;
    public static final int underline = 2131363406;
    public static final int uniform = 2131363407;
    public static final int unlabeled = 2131363408;
    public static final int up = 2131363412;
    public static final int view_offset_helper = 2131363428;
    public static final int view_pager_image_view = 2131363429;
    public static final int visible = 2131363433;
    /**
     * This is the last inline constant, and at 2131363444 it is the largest value in the class.
     * Every field above this point can serve as a case label in a switch.
     */
    public static final int wrap_content = 2131363444;
    /**
     * These four are blank finals: Java requires each to be assigned exactly once, here in the
     * static initializer. They are not compile-time constants, so unlike the fields above they
     * cannot be switch case labels, and callers read the current value at run time instead of a
     * copy made at compile time.
     */
    public static final int accessoryView;
    public static final int containerView;
    public static final int mlprice_decimal_part;
    public static final int mlprice_entire_part;

    static {
        // Runs once, when the class is initialized, before any of these four fields can be read
        // through normal access. accessoryView's 2131361846 is smaller than every inline value,
        // and containerView's 2131362158 falls between container (2131362155) and content
        // (2131362162).
        accessoryView = 2131361846;
        containerView = 2131362158;
        // 2131362509 and 2131362511 sit between mlprice_current_price (2131362508),
        // mlprice_discount_label (2131362510) and mlprice_original_price (2131362512), so all five
        // mlprice values interleave without clashing.
        mlprice_decimal_part = 2131362509;
        mlprice_entire_part = 2131362511;
    }

}
