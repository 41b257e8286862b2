/*
 * Shows an external payment page inside a WebView. onCreate inflates the layout, then
 * configToolbar titles the screen with the name of the Municipio held in SharedPreference, then
 * configWebView loads the URL passed in the "urlPagoUno" extra. The progress bar is shown while
 * each page loads and hidden when it finishes.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Municipio;

public class PagoUnoWebActivity extends AppCompatActivity {

    private Municipio municipio;

    private void configToolbar() {
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        SharedPreference preference = new SharedPreference(this);
        municipio = preference.getMunicipio();
        setTitle(municipio.getNombre());
    }

    private void configWebView() {
        // The launching Intent must carry extras with a "urlPagoUno" string, because getExtras()
        // is dereferenced directly.
        String urlWebView = getIntent().getExtras().getString("urlPagoUno");

        WebView wv = (WebView) findViewById(R.id.webview);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is looked up on each callback, so it follows every navigation
                // inside the WebView, not only the first load.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            }
        });
        // JavaScript and DOM storage are enabled before loadUrl so that the first page already
        // runs with them.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.loadUrl(urlWebView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_uno_web);
        // Both config steps look up views, so they must run after setContentView.
        configToolbar();
        configWebView();
    }
}
