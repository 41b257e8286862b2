/*
 * Opens the ePago payment form inside a WebView. It reads the municipality and the ePago
 * parameters from SharedPreference and formats them into the HTML template held in the form_epago
 * string resource. Once each page finishes loading, a script submits the element with id myForm.
 * No extra headers are sent, which differs from the Decidir activity. The municipality name
 * becomes the activity title.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ParametroEPago;

public class EpagoWebActivity extends AppCompatActivity{

    private Municipio municipio;
    private ParametroEPago parametroEPago;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epago_web);
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        SharedPreference data = new SharedPreference(this);
        municipio = data.getMunicipio();
        parametroEPago = data.getEPagos();
        this.setTitle(municipio.getNombre());
        // The thirteen arguments fill the template's placeholders by position. They are the post
        // URL, version, operation, organisation id, agreement number, token, operation number,
        // currency id, amount, visible detail, success URL, error URL and the app's identifier
        // string. getId_organismo must be non-null because toString is called on it.
        final String html = String.format(getString(R.string.form_epago),
                parametroEPago.getPostUrl(),
                parametroEPago.getVersion(),
                parametroEPago.getOperacion(),
                parametroEPago.getId_organismo().toString(),
                parametroEPago.getNroConvenio(),
                parametroEPago.getToken(),
                parametroEPago.getNumeroOperacion(),
                parametroEPago.getId_moneda_operacion(),
                parametroEPago.getMonto(),
                parametroEPago.getDetalle_operacion_visible(),
                parametroEPago.getOk_url(),
                parametroEPago.getError_url(),
                getString(R.string.identificador_sem_epago)
        );
        final WebView wv = findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every completed load, including the pages reached after the form
                // is submitted.
                view.loadUrl("javascript:document.getElementById(\"myForm\").submit();");
            }
        });
        // The formatted HTML is loaded as inline data; navigation onward starts only when the
        // script above submits the form.
        wv.loadData(html,"text/html","UTF-8");
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Closes the activity so the up arrow returns to the previous screen.
        finish();
        return false;
    }
}
