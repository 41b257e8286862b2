/*
 * Collects the start date and e-mail for buying a chosen subscription for a plate, asks the server
 * for the purchase detail, and forwards the priced payment to ConfirmarCompraAbonoActivity. The
 * plate and subscription arrive as JSON extras decoded in onCreate. A headless SEMFragmentTask,
 * found or added under a tag, runs the SUBSCRIPTION_DETAIL_TASK. iniciarPago checks the form and
 * builds a PagoAbono; the result reaches recibirRespuesta through onPostExecute, where the 950
 * case fills that PagoAbono with the server's amount and dates and passes it on as JSON. The
 * layout field and showLayout switch between the form, progress and connection-error views.
 */
package ar.edu.ixterio.semmobile.activity.comprarabono;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.activity.ServicioNoDisponibleActivity;
import ar.edu.ixterio.semmobile.activity.ZonaEMActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.model.Matricula;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PagoAbono;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class ComprarAbonoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the task fragment is looked up and added, so the same instance is found
     * again after recreation.
     */
    private static final String TAG_TASK_FRAGMENT = "fragment";
    private View mErrorConexionView;
    private View mProgressView;
    private View mFormView;
    private SEMFragmentTask mFormFragment;

    /**
     * Selects the view for showLayout: 0 progress, 1 form, 3 connection error. It starts at 1 so
     * the form is visible.
     */
    private int layout = 1;
    private ResponseHttp response;
    private TextView patenteTextView;
    private TextView abonoTextView;
    private TextInputEditText mFechaInicioEditText;
    private TextInputEditText mEmailEditText;
    private TextInputLayout mFechaInicioInputLayout;
    private TextInputLayout mEmailInputLayout;
    private Municipio municipio;
    private Matricula matricula;
    private Abono abono;
    /**
     * Payment under construction, created by iniciarPago and completed by the 950 response.
     */
    private PagoAbono pagoAbono;
    private SharedPreference preference;

    private void recibirRespuesta(ResponseHttp response) {
        setResponse(response);
        switch (response.getErrorCode()) {
            // Codes -1, -2 and 7 clear the stored response and show the connection-error view.
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 11:
                // Code 11 passes the message to SEMUtil.cerrarSesion without touching the views.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 149:
                // Codes 149 and 951 return to the form and show the server message as a long
                // toast, leaving the fields as typed so the user can resubmit.
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 950:
                setLayout(1);
                showLayout();
                // Normally set by iniciarPago. When it is null, it is rebuilt from the current
                // form text and from the plate and subscription decoded in onCreate.
                if (pagoAbono == null)
                    pagoAbono = new PagoAbono(this.abono, this.matricula, mFechaInicioEditText.getText().toString(), mEmailEditText.getText().toString());
                // The server's discounted amount and its start and end dates overwrite what the
                // form supplied, so the JSON passed on carries the server's values.
                pagoAbono.setMonto(((ResponseWS) response).getExtra().getMontoACobrarConDescuento());
                pagoAbono.setInicio(((ResponseWS) response).getExtra().getInicioAbono());
                pagoAbono.setFin(((ResponseWS) response).getExtra().getFinAbono());
                Intent intencion = new Intent(this, ConfirmarCompraAbonoActivity.class);
                // The payment travels as JSON under the pago extra. This activity is not finished,
                // so it stays beneath the confirmation screen.
                intencion.putExtra("pago", JsonUtils.gson().toJson(this.pagoAbono));
                startActivity(intencion);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 951:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Hides the three views, then shows the one matching layout; values other than 0, 1 and 3
     * leave all of them hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0:
                mProgressView.setVisibility(View.VISIBLE);
                return;
            case 1:
                mFormView.setVisibility(View.VISIBLE);
                return;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void verZonasEMActivity() {
        // The municipality's flag decides between the zone screen and the service-unavailable
        // screen.
        if (getMunicipio().getMostrarZonaEM()) {
            startActivity(new Intent(this, ZonaEMActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            servicioNoDisponible();
        }
    }

    public Abono getAbono() {
        return this.abono;
    }

    public int getLayout() {
        return layout;
    }

    public Matricula getMatricula() {
        return matricula;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    /**
     * Click handler that wraps the private iniciarPago.
     */
    public void iniciarPago(View view) {
        iniciarPago();
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_abono);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();

        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        patenteTextView = findViewById(R.id.patenteText);
        abonoTextView = findViewById(R.id.abonoText);
        mFechaInicioEditText = findViewById(R.id.fecha_edit_text);
        mFechaInicioInputLayout = findViewById(R.id.fecha_input_layout);
        // The start date is prefilled from SEMUtil.getDate, so only the e-mail starts empty.
        mFechaInicioEditText.setText(SEMUtil.getDate());

        mEmailEditText = findViewById(R.id.email_edit_text);
        mEmailInputLayout = findViewById(R.id.email_input_layout);

        String m = getIntent().getStringExtra("matricula");
        if (m != null){
            // The plate arrives as JSON and is shown through an HTML-formatted string resource.
            setMatricula(JsonUtils.gson().fromJson(m, Matricula.class));
            patenteTextView.setText(SEMUtil.fromHtml(getString(R.string.patente_abono, getMatricula().getNumero())));
        }

        String a = getIntent().getStringExtra("abono");
        if (a != null){
            // The subscription arrives as JSON, and its toString() fills the HTML-formatted string
            // resource.
            setAbono(JsonUtils.gson().fromJson(a, Abono.class));
            abonoTextView.setText(SEMUtil.fromHtml(getString(R.string.nombre_abono, getAbono().toString())));
        }

        FragmentManager fm = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            // Added without a container view, so the fragment only hosts the task.
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void realizarOperacion(Task task) {
        // Only a retry of the detail task is handled; a null task or any other task is ignored.
        if (task != null)
            switch (task){
                case SUBSCRIPTION_DETAIL_TASK: // Reintenta consultar el detalle del abono para iniciar el pago.
                    iniciarPago();
                    break;
                default:
            }
    }

    public void servicioNoDisponible() {
        startActivity(new Intent(this, ServicioNoDisponibleActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void setAbono(Abono abono) {
        this.abono = abono;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMatricula(Matricula matricula) {
        this.matricula = matricula;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    /**
     * The stored response is written here and by recibirRespuesta, but this activity does not read
     * it back.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void verZonas(View view) {
        verZonasEMActivity();
    }

    /**
     * Checks the form, builds the payment and starts the detail task. It expects onCreate to have
     * decoded both the matricula and abono extras, because the request parameters are read through
     * the new PagoAbono.
     */
    private void iniciarPago() {
        // Si el fragment está realizando la tarea, no hago nada.
        if (mFormFragment.isRunning())
            return;

        // Reset errors.
        mFechaInicioEditText.setError(null);
        mFechaInicioInputLayout.setErrorEnabled(false);
        // Store values at the time of the purchase attempt.
        String f = mFechaInicioEditText.getText().toString();

        mEmailEditText.setError(null);
        mEmailInputLayout.setErrorEnabled(false);
        String email = mEmailEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty start date.
        if (TextUtils.isEmpty(f)) {
            // Both fields are checked before returning, so both errors show at once. With both
            // empty, focus ends on the e-mail field because its check runs second. Only emptiness
            // is checked, not the format of the date or e-mail.
            mFechaInicioInputLayout.setError(getString(R.string.error_field_required));
            focusView = mFechaInicioEditText;
            cancel = true;
        }

        // Check for a non-empty email address.
        if (TextUtils.isEmpty(email)) {
            mEmailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mEmailEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the purchase and focus the last invalid field
            focusView.requestFocus();
        } else {
            // Each attempt replaces any earlier payment, so the 950 case prices the values just
            // submitted.
            this.pagoAbono = new PagoAbono(this.abono, this.matricula, f, email);
            // This only records the progress state; the view changes when showLayout next runs,
            // for example from onPreExecute.
            setLayout(0);
            HashMap<String, Object> params = new HashMap<>();
            params.put("urlSem", municipio.getUrlSem());
            params.put("matricula", this.pagoAbono.getMatricula().getNumero());
            // The subscription id is sent in its string form, and inicio is taken from the
            // PagoAbono, not from the raw field text.
            params.put("abono", this.pagoAbono.getAbono().getId().toString());
            params.put("inicio", this.pagoAbono.getInicio());
            mFormFragment.start(Task.SUBSCRIPTION_DETAIL_TASK, params);
            Log.d(MainActivity.class.getCanonicalName(), "start -> " + Task.SUBSCRIPTION_DETAIL_TASK);
        }
    }
}
