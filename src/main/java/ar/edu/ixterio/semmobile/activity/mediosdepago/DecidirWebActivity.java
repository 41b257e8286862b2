/*
 * Opens the Decidir payment page inside a WebView. It reads the municipality and the Decidir
 * payment data saved in SharedPreference and formats them into the HTML template held in the
 * form_decidir string resource. The WebView loads that HTML. Each time a page finishes loading, it
 * runs a script that submits the element with id myForm, sending the municipality URL as the
 * Referer header. The municipality name becomes the activity title, and cookies are accepted
 * before the page loads.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceHttpURL;
import ar.edu.ixterio.semmobile.model.Decidir;
import ar.edu.ixterio.semmobile.model.Municipio;

import java.util.HashMap;
import java.util.Map;

public class DecidirWebActivity extends AppCompatActivity {

    private Municipio municipio;
    private Decidir decidir;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decidir_web);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreference data = new SharedPreference(this);
        municipio = data.getMunicipio();

        decidir = data.getDecidir();
        this.setTitle(municipio.getNombre());
        // The arguments fill the template's placeholders by position, so their order must match
        // the resource: post URL, merchant number, operation number, payment method, amount,
        // instalments and dynamic URL.
        final String html = String.format(getString(R.string.form_decidir),
                decidir.getPostUrl(),
                decidir.getNroComercio(),
                decidir.getNroOp(),
                decidir.getMedioPago(),
                decidir.getMonto(),
                decidir.getCuota(),
                decidir.getUrlDinamica()
        );
        final WebView wv = findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // onPageFinished runs on every completed load, so the script is applied to whatever page
        // the WebView holds at that moment.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The header carries the municipality's URL as Referer along with the script load.
                extraHeaders.put("Referer", municipio.getUrlMunicipio());
                view.loadUrl("javascript:document.getElementById(\"myForm\").submit();", extraHeaders);

            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 on, third-party cookies are set per WebView. Older versions only offer the
        // process-wide setAcceptCookie switch.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(wv, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        // The form is loaded as inline data with no base URL. Its submission is triggered from
        // onPageFinished above.
        wv.loadData(html,"text/html","UTF-8");
    }

    private class PostDecidir extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            Log.i("NROOPERACION",decidir.getNroOp());
            WebServiceHttpURL wsPost = new WebServiceHttpURL(decidir.getPostUrl(), getApplicationContext());
            wsPost.addParam("NROCOMERCIO",decidir.getNroComercio());
            wsPost.addParam("NROOPERACION",decidir.getNroOp());
            wsPost.addParam("MEDIODEPAGO",decidir.getMedioPago());
            wsPost.addParam("MONTO",decidir.getMonto());
            wsPost.addParam("CUOTAS",decidir.getCuota());
            wsPost.addParam("URLDINAMICA",decidir.getUrlDinamica());
            wsPost.addHeader("Referer", municipio.getUrlMunicipio());
            return wsPost.executePost();
        }

        @Override
        protected void onPostExecute(String result) {
            WebView wv = findViewById(R.id.webview);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setDomStorageEnabled(true);
            wv.loadDataWithBaseURL(decidir.getPostUrl(), result, "text/html", "UTF-8", null);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the activity so the up arrow returns to the previous screen.
        finish();
        return false;
    }
}
