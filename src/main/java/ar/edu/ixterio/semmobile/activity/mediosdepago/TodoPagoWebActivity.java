/*
 * Hosts a card payment page in a WebView and asks the server for the transaction's outcome when
 * the screen is destroyed. onCreate registers a SEMFragmentTask under a fixed tag, reads the
 * Municipio and Usuario from SharedPreference, titles the screen and loads the "url" extra.
 * onDestroy calls consultarEstado, which starts CONSULTAR_ESTADO_TRANSACCION_TODOPAGO through that
 * fragment. The TaskCallbacks methods all have empty bodies, so this activity does not change its
 * UI from the task's progress or result.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

import java.util.HashMap;

public class TodoPagoWebActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * The tag lets onCreate find the same task fragment again when the activity is recreated,
     * instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";


    private Municipio municipio;
    private Usuario usuario;
    private SEMFragmentTask mFormFragment;

    @Override
    public void realizarOperacion(Task task) {
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPostExecute(ResponseHttp response) {

    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    private void consultarEstado() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        parameters.put("type", "TODOPAGO_CREDIT_CHARGE");

        // mFormFragment is assigned in onCreate, so this method relies on onCreate having
        // completed.
        mFormFragment.start(Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO, parameters);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_todo_pago_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager fm = getSupportFragmentManager();
        // A fragment is created and added only when the lookup by tag finds none, so at most one
        // task fragment exists under this tag.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }


        SharedPreference preference= new SharedPreference(this);
        municipio = preference.getMunicipio();
        usuario = preference.getUsuario();

        // A Municipio must already be stored in preferences, since its name is read without a null
        // check.
        setTitle(municipio.getNombre());

        final String urlTC = this.getIntent().getStringExtra("url");

        WebView wv = (WebView) findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(urlTC);
    }

    @Override
    protected void onDestroy() {
        // The status query is started before super.onDestroy on every destruction, including
        // configuration changes, while the fragment is still attached.
        consultarEstado();
        super.onDestroy();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity is closed directly, and false is returned because finish has already
        // handled the up action.
        finish();
        return false;
    }

    @Override
    public void setResponse(ResponseHttp response) {

    }
}
