/*
 * Tracks the card form opening a web view, recording the URL that was loaded.
 */
package app.card_form.web_view;

import tracking.CardFormStep;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class WebViewStep implements CardFormStep {

    private final String url;
    private final String path;

    public WebViewStep(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
        path = "/card_form/web_view";
    }

    @Override
    public void enrich(Map<String, Object> data) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        data.put("url", url);
    }

    @Override
    public String getPath() {
        return path;
    }
}
