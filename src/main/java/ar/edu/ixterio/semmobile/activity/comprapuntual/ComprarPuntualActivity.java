/*
 * Collects the data for a one-off parking payment (plate, zone, start time, hours, email) and asks
 * the server for its price before moving on to confirmation. A retained SEMFragmentTask runs the
 * request and calls back into this activity through the TaskCallbacks methods. The layout field
 * selects which of three overlapping views showLayout reveals. When the price arrives, the priced
 * PagoPuntual is serialized to JSON and passed to ConfirmarCompraPuntualActivity. The same JSON
 * form also keeps the payment across activity recreation.
 */
package ar.edu.ixterio.semmobile.activity.comprapuntual;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PagoPuntual;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Zona;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class ComprarPuntualActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the headless task fragment is stored, so that a recreated activity finds the
     * same fragment instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "fragment";
    /**
     * Runs the background requests; its isRunning flag is what stops a second price request from
     * starting while one is in flight.
     */
    private SEMFragmentTask mFormFragment;

    private SharedPreference preference;
    private Municipio municipio;
    /**
     * Payment being assembled: built in iniciarPago, restored from saved state in onCreate, and
     * given its amount in the 981 branch of recibirRespuesta.
     */
    private PagoPuntual pagoPuntual;
    /**
     * Last task response; it is reset to null when the reply sends the screen to the
     * connection-error view.
     */
    private ResponseHttp response;

    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;

    private TextInputEditText mPatenteEditText;
    private TextInputEditText mHorasEditText;
    private TextInputEditText mHoraInicioEditText;
    private TextInputEditText mEmailEditText;
    private TextInputLayout mPatenteInputLayout;
    private TextInputLayout mHorasInputLayout;
    private TextInputLayout mHoraInicioInputLayout;
    private TextInputLayout mEmailInputLayout;

    private Spinner zonaSpinner;
    /**
     * Zone taken from the spinner adapter in onItemSelected; it is passed unchanged into the
     * PagoPuntual built by iniciarPago.
     */
    private Zona mZona;

    private FloatingActionButton zonaFabButton;
    private FloatingActionButton aumentarHoraButton;
    private FloatingActionButton disminuirHoraButton;

    /**
     * View selector read by showLayout: 0 is progress, 1 is the form, 3 is the connection-error
     * view. It starts at 1 so the form is what the user sees first.
     */
    private int layout = 1;


    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_puntual);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);

        municipio = preference.getMunicipio();

        // The payment is restored only if onSaveInstanceState stored one under "pago"; otherwise
        // pagoPuntual stays null until the next price request.
        if (savedInstanceState != null && savedInstanceState.getString("pago") != null) {
            pagoPuntual = JsonUtils.gson().fromJson(savedInstanceState.getString("pago"), PagoPuntual.class);
        }

        // Set up the form.
        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        zonaSpinner = (Spinner) findViewById(R.id.zonaSpinner);

        // The spinner lists the zones kept in SharedPreference, and each row shows the Zona's
        // toString text.
        ArrayAdapter<Zona> zonas = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, preference.getZonas());
        zonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zonaSpinner.setAdapter(zonas);

        zonaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                mZona = (Zona) ((ArrayAdapter<Zona>)zonaSpinner.getAdapter()).getItem(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        mPatenteEditText = (TextInputEditText) findViewById(R.id.patente_edit_text);
        mPatenteInputLayout = (TextInputLayout) findViewById(R.id.patente_input_layout);

        mHoraInicioEditText = (TextInputEditText) findViewById(R.id.hi_edit_text);
        mHoraInicioInputLayout = (TextInputLayout) findViewById(R.id.hi_input_layout);

        // Start time defaults to the current time and the hours field defaults to 1, so the form
        // can be submitted unchanged apart from plate and email.
        mHoraInicioEditText.setText(SEMUtil.getTime());

        mHorasEditText = (TextInputEditText) findViewById(R.id.horas_edit_text);
        mHorasInputLayout = (TextInputLayout) findViewById(R.id.horas_input_layout);

        mHorasEditText.setText("1");

        mEmailEditText = (TextInputEditText) findViewById(R.id.email_edit_text);
        mEmailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);

        FragmentManager fm = getSupportFragmentManager();
        // Reuses the fragment left by a previous instance of this activity, so a task started
        // before a rotation still reports to the new activity.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

        zonaFabButton = (FloatingActionButton) findViewById(R.id.zonaFabButton);
        aumentarHoraButton = (FloatingActionButton) findViewById(R.id.aumentarHoraButton);;
        disminuirHoraButton = (FloatingActionButton) findViewById(R.id.disminuirHoraButton);;

        zonaFabButton.setScaleType(ImageView.ScaleType.CENTER);
        aumentarHoraButton.setScaleType(ImageView.ScaleType.CENTER);
        disminuirHoraButton.setScaleType(ImageView.ScaleType.CENTER);
    }


    /**
     * View de Progreso hasta obtener la respuesta del ws.
     * */

    private void showLayout() {
        // Every view is hidden first so that at most one is visible afterwards. A layout value
        // other than 0, 1 or 3 leaves all three hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()) {
            case 0:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFormView.setVisibility(View.VISIBLE);

                break;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a built payment is saved. The key "pago" matches the one read back in onCreate.
        if (pagoPuntual != null) {
            outState.putString("pago", JsonUtils.gson().toJson(pagoPuntual));
        }
    }

    /**
     * Click-handler form of iniciarPago; the View argument is not used.
     */
    public void iniciarPago(View view) {

        iniciarPago();
    }

    private void iniciarPago() {

        // Ignores the tap while the fragment is already running a task, so repeated taps send one
        // price request.
        if (mFormFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mPatenteEditText.setError(null);
        mPatenteInputLayout.setErrorEnabled(false);
        String patente = mPatenteEditText.getText().toString();


        mHoraInicioEditText.setError(null);
        mHoraInicioInputLayout.setErrorEnabled(false);
        String horaInicio = mHoraInicioEditText.getText().toString();

        mHorasEditText.setError(null);
        mHorasInputLayout.setErrorEnabled(false);
        String horas = mHorasEditText.getText().toString();

        mEmailEditText.setError(null);
        mEmailInputLayout.setErrorEnabled(false);
        String email = mEmailEditText.getText().toString();

        // Each empty field gets a required-field error. focusView ends on the last empty field in
        // the order plate, start time, hours, email; for example, with plate and email both empty,
        // focus goes to email.
        boolean cancel = false;
        View focusView = null;

        // Check that the required fields are filled in.
        if (TextUtils.isEmpty(patente)) {
            mPatenteInputLayout.setError(getString(R.string.error_field_required));
            focusView = mPatenteEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(horaInicio)) {
            mHoraInicioInputLayout.setError(getString(R.string.error_field_required));
            focusView = mHoraInicioEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(horas)) {
            mHorasInputLayout.setError(getString(R.string.error_field_required));
            focusView = mHorasEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            mEmailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mEmailEditText;
            cancel = true;
        }


        if (cancel) {
            // There was an error; focus the last form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to calculate the price.

            String hoy = SEMUtil.dateToString(SEMUtil.hoy(), "dd/MM/yyyy");
            // Start timestamp is today's date formatted as dd/MM/yyyy, then a space, then the
            // start time exactly as typed.
            String hi = hoy + " " + horaInicio;
            // The hours text is parsed as an integer and converted to minutes by SEMUtil before it
            // goes into the payment.
            Integer minutes = SEMUtil.hourToMinute(Integer.valueOf(horas));

            pagoPuntual = new PagoPuntual(patente, mZona, hi, minutes, email);

            // Set before the task starts so that the showLayout call in onPreExecute reveals the
            // progress view.
            setLayout(0);

            HashMap<String,Object> params = new HashMap<>();

            // Request parameters: the municipality's service URL, the zone id, the start timestamp
            // and the minutes, with the numbers sent as strings.
            params.put("urlSem", municipio.getUrlSem());
            params.put("zoneId", pagoPuntual.getZone().getId().toString());
            params.put("startTimestamp", pagoPuntual.getStartTimestamp());
            params.put("minutes", pagoPuntual.getMinutes().toString());

            mFormFragment.start(Task.CALCULATE_PRICE_TASK, params);
            Log.d(MainActivity.class.getCanonicalName(), "start -> " + Task.CALCULATE_PRICE_TASK);
        }
    }

    public void verZonas(View view) {
        verZonasEMActivity();
    }

    private void verZonasEMActivity() {

        // The zone-map screen opens only when the municipality enables it; otherwise the user is
        // sent to the service-unavailable screen.
        if (getMunicipio().getMostrarZonaEM()) {
            Intent intent = new Intent(this, ZonaEMActivity.class);
            startActivity(intent);
            this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);

        }
        else {

            servicioNoDisponible();
        }
    }

    public void servicioNoDisponible() {
        Intent intent = new Intent(this, ServicioNoDisponibleActivity.class);
        startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);

    }

    @Override
    public void onPreExecute() {
        // Applies the layout chosen before the task started, which is the progress view when
        // iniciarPago launched it.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        // Re-applies whatever layout value is current; it does not change the value itself.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    private void recibirRespuesta(ResponseHttp response) {

        setResponse(response);

        // Dispatches on the server or transport code. Codes not listed here leave the views and
        // the layout value unchanged.
        switch (response.getErrorCode()) {
            // Codes -1, -2 and 7 all discard the response and show the connection-error view.
            case -1 :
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
            case 11: // No esta logueado
                // Code 11 hands the session ending to SEMUtil, along with the server's message.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 980:
                // Code 980 returns to the form and shows the server's message.
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 981:
                setLayout(1);
                showLayout();
                // Code 981 carries the price; the response is cast to ResponseWS to reach it
                // through getExtra.
                Long price = ((ResponseWS)response).getExtra().getPrice();

                pagoPuntual.setMonto(price);

                // The priced payment travels as JSON under "pago", the key
                // ConfirmarCompraPuntualActivity reads in onCreate.
                Intent intent = new Intent(this, ConfirmarCompraPuntualActivity.class);
                intent.putExtra("pago", JsonUtils.gson().toJson(pagoPuntual));
                startActivity(intent);
                this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);

                break;
            default:
                break;
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        // Re-entry point used through TaskCallbacks: a CALCULATE_PRICE_TASK request runs the whole
        // validation and submit again, and any other task, or null, is ignored.
        if (task == null)
            return;

        switch (task) {
            case CALCULATE_PRICE_TASK:
                iniciarPago();
                break;
            default:
                break;
        }
    }

    public void sumar(View view) {
        // Plus button; nothing happens while the hours field is empty. Otherwise the text is
        // parsed and raised by one, so "3" becomes "4".
        if (TextUtils.isEmpty(mHorasEditText.getText())) {
            return;
        }
        int hora = Integer.parseInt(mHorasEditText.getText().toString());
        hora += 1;
        mHorasEditText.setText(String.valueOf(hora));
    }

    public void restar(View view) {
        if (TextUtils.isEmpty(mHorasEditText.getText())) {
            return;
        }
        int hora = Integer.parseInt(mHorasEditText.getText().toString());

        // Minus button keeps at least one hour: "2" becomes "1", but "1" stays as it is.
        if(hora > 1) {
            hora -= 1;
            mHorasEditText.setText(String.valueOf(hora));
        }
    }
}
