/*
 * Shows the FAQ page of the municipio stored in SharedPreference in a WebView with JavaScript
 * enabled, under a toolbar with up navigation.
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
public class PreguntasFrecuentesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preguntas_frecuentes);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreference preference = new SharedPreference(this);
        WebView faq = findViewById(R.id.webview);
        WebSettings webSettings = faq.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The URL is the stored municipio base URL followed by "#/faq"; only the part before '#'
        // is requested from the server.
        faq.loadUrl(preference.getUrlMunicipio() + "/#/faq");
    }
}
