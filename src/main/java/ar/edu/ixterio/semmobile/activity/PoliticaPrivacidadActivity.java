/*
 * Shows the privacy policy page of the municipio stored in SharedPreference in a WebView with
 * JavaScript enabled, under a toolbar with up navigation.
 */
package ar.edu.ixterio.semmobile.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;

@SuppressWarnings("ALL")
public class PoliticaPrivacidadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidad);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreference preference = new SharedPreference(this);
        WebView policy = findViewById(R.id.webview);
        WebSettings webSettings = policy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The URL is the stored municipio base URL followed by "#/policy/privacy"; the part after
        // '#' is not sent to the server and is left to the loaded page.
        policy.loadUrl(preference.getUrlMunicipio() + "/#/policy/privacy");
    }
}
