package app.resources;

import com.quanerex.android.cardform.R;

/**
 * The card form's texts (R.string) read by the step factory and the web-view states.
 */
public final class TextRes {
    public static final int cf_card_number_hint = R.string.cf_card_number_hint;
    public static final int cf_card_number_info_hint = R.string.cf_card_number_info_hint;
    public static final int cf_card_name_hint = R.string.cf_card_name_hint;
    public static final int cf_web_view_progress_error_title = R.string.cf_web_view_progress_error_title;
    public static final int cf_web_view_progress_error_description = R.string.cf_web_view_progress_error_description;
    public static final int cf_web_view_progress_start_title = R.string.cf_web_view_progress_start_title;
    public static final int cf_web_view_progress_description = R.string.cf_web_view_progress_description;
    public static final int cf_web_view_progress_back_title = R.string.cf_web_view_progress_back_title;
    public static final int cf_web_view_platform_ml = R.string.cf_web_view_platform_ml;
    public static final int cf_web_view_platform_mp = R.string.cf_web_view_platform_mp;

    private TextRes() {
    }
}
