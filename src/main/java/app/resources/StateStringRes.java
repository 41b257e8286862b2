package app.resources;

import com.quanerex.android.cardform.R;

/**
 * The names of the web-view states (R.string), returned by WebViewState.getStateRes().
 */
public final class StateStringRes {
    public static final int cf_web_view_error_state = R.string.cf_web_view_error_state;
    public static final int cf_web_view_progress_state = R.string.cf_web_view_progress_state;
    public static final int cf_web_view_success_state = R.string.cf_web_view_success_state;

    private StateStringRes() {
    }
}
