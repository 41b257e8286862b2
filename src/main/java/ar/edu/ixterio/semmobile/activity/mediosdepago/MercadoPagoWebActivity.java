/*
 * Shows the web page passed as the url extra inside a WebView with JavaScript and DOM storage
 * enabled, titled with the stored municipio's name and showing a progress bar while each page
 * loads.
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

public class MercadoPagoWebActivity extends AppCompatActivity {

    private Municipio municipio;

    /**
     * Sets the toolbar as the action bar and takes its title from the municipio stored in
     * SharedPreference.
     */
    private void configToolbar(){
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        SharedPreference sp = new SharedPreference(this);
        municipio = sp.getMunicipio();
        setTitle(municipio.getNombre());
    }

    private void configWebView(){
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        WebView webview = findViewById(R.id.webview);
        // The progress bar follows each navigation: visible when a page starts and hidden when it
        // finishes, including pages reached through links.
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            }
        });
        // Both settings are applied before loadUrl, so the first page already runs with them.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mercado_pago_web);

        configToolbar();

        configWebView();
    }
}
