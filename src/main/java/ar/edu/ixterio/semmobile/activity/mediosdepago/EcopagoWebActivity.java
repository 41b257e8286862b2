/*
 * Shows a payment page, whose URL comes from the intent extra "url", in a WebView with JavaScript
 * and DOM storage enabled. The activity title is the name of the saved municipality. The progress
 * bar is shown when each page starts loading and hidden when it finishes, so it follows every
 * navigation inside the WebView, not only the first load. The up arrow finishes the activity.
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

public class EcopagoWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecopago_web);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreference data = new SharedPreference(this);
        Municipio municipio = data.getMunicipio();
        this.setTitle(municipio.getNombre());
        String url = getIntent().getStringExtra("url");
        WebView wv = findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            }
        });
        wv.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

}
