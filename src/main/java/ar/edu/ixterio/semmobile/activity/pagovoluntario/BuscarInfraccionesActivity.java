/*
 * Searches the fines payable for a licence plate and shows one of four panels: progress, results
 * list, connection error or empty result. getInfracciones validates the text field and starts
 * PAYABLE_FINES_TASK through the BuscarInfraccionesFragment, which reports back through the
 * TaskCallbacks methods. onPostExecute hands the ResponseHttp to recibirRespuesta, which maps the
 * server's error code to a panel and stores the response. The stored response is written to the
 * Bundle as JSON and replayed in onResume, so the list is rebuilt after recreation without a new
 * request.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.BuscarInfraccionesFragment;
import ar.edu.ixterio.semmobile.model.Infraccion;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

public class BuscarInfraccionesActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Panel code used by showLayout: 0 progress, 1 list, 3 connection error, 4 empty result. It
     * starts at 1, so the list panel is shown first.
     */
    private int layout = 1;
    /**
     * Last response received. It is cleared on connection errors so that those are not replayed by
     * onResume or saved to the Bundle.
     */
    private ResponseHttp response;
    private TextInputLayout editLayoutSearch;
    private TextInputEditText editTextSearch;
    private Usuario usuario;
    private Municipio municipio;

    private BuscarInfraccionesFragment mFormFragment;
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private View mDatosVaciosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_infracciones);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        editLayoutSearch = findViewById(R.id.edit_input_layout);
        editTextSearch = findViewById(R.id.editTextSearch);
        // Only the keyboard's search action triggers a search. Other actions return false so the
        // default handling still applies.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    getInfracciones();
                    return true;
                }
                return false;
            }
        });

        SharedPreference preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        //Seteo el titulo correspondiente
        if (municipio.getTextoBuscarInfracciones() != null && !municipio.getTextoBuscarInfracciones().isEmpty()) {
            // The default activity title is kept unless the municipality supplies a non-empty
            // search text.
            setTitle(municipio.getTextoBuscarInfracciones());
        }

        // The fragment is taken from the layout by id. It must be resolved before the "matricula"
        // extra below triggers a search, because getInfracciones calls into it.
        mFormFragment = (BuscarInfraccionesFragment) getSupportFragmentManager().findFragmentById(R.id.FrgListado);
        mFormView = findViewById(R.id.FrgListado);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mDatosVaciosView = findViewById(R.id.empty_layout);
        String matricula = this.getIntent().getStringExtra("matricula");
        // When the caller passes a plate, the field is filled and the search starts immediately,
        // without the user pressing search.
        if (matricula != null) {
            editTextSearch.setText(matricula);
            getInfracciones();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Se guardan los cambios en el bundle
        if (getResponse() != null) {
            // The response is stored as Gson JSON because it is restored below as a ResponseWS,
            // the type that recibirRespuesta casts to for code 62.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRestoreInstanceState runs before onResume, so a restored response is already set when
        // it is replayed here to refill the list.
        showLayout();
        if (getResponse() != null){
            recibirRespuesta(getResponse());
        }
    }

    /**
     * Realiza la busqueda y actualiza la lista de infracciones
     */
    private void getInfracciones() {
        // A search is ignored while a task is still running, which prevents two concurrent
        // requests.
        if (mFormFragment.isRunning()){
            return;
        }

        View focusFocus = null;
        boolean cancel = false;
        editLayoutSearch.setError(null);
        editLayoutSearch.setErrorEnabled(false);
        String matricula = this.editTextSearch.getText().toString();
        // An empty plate sets the field error and moves focus to the field, and no request is
        // sent.
        if (TextUtils.isEmpty(matricula)) {
            editLayoutSearch.setError(getString(R.string.error_field_required));
            focusFocus = editTextSearch;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt the search and focus the
            // form field with an error.
            focusFocus.requestFocus();
        } else {
            // Ocultamos el teclado
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            // Only the panel code changes here. The progress panel appears when the fragment calls
            // onPreExecute, which calls showLayout.
            setLayout(0);
            HashMap<String, Object> params = new HashMap<>();
            params.put("usuario", usuario);
            params.put("urlSem", municipio.getUrlSem());
            params.put("matricula", matricula);
            mFormFragment.start(Task.PAYABLE_FINES_TASK, params);
            Log.d("INFRACCIONES", "start -> " +  Task.PAYABLE_FINES_TASK);
        }
    }

    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    /**
     * Every panel is hidden first, so exactly one is visible for codes 0, 1, 3 and 4. Any other
     * code leaves all four hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        mDatosVaciosView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0:
                //Muestro el progress bar
                this.mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1:
                //Muestro el formulario
                this.mFormView.setVisibility(View.VISIBLE);
                break;
            case 3:
                //Muestro el error de conexión
                this.mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            case 4:
                //Muestro el mensaje datos vacios
                this.mDatosVaciosView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Actualiza el layout en base a la respueta
     *
     * @param response La respuesta a procesar
     */
    private void recibirRespuesta(ResponseHttp response) {
        // The list is cleared first so that replaying a saved response in onResume does not append
        // the same fines twice.
        mFormFragment.clearList();
        setResponse(response);
        // Codes 62, 11, 21, -2, -1 and 7 are handled. Any other code leaves the current panel as
        // it is, but the response is still stored.
        switch (response.getErrorCode()) {
            case 62:
                // Code 62 carries the payable fines list, so the response is expected to be a
                // ResponseWS with a non-null extra.
                ResponseWS result = (ResponseWS) response;
                List<Infraccion> infracciones = result.getExtra().getPayableFines();
                if (infracciones.isEmpty()) {
                    // An empty list selects panel 4. For example, a plate with no fines shows only
                    // the empty message.
                    setLayout(4);
                    showLayout();
                } else {
                    setLayout(1);
                    showLayout();
                    // Fines are appended after the list panel is made visible.
                    mFormFragment.addAllLast(infracciones);
                }
                break;
            case 11:
                // Code 11 hands the server message to SEMUtil.cerrarSesion.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 21:
                setLayout(1);
                showLayout();
                // Code 21 keeps the form panel visible and shows the server message as a long
                // toast.
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case -2:
            case -1:
                // Connection failures drop the stored response, so a later onResume shows the
                // error panel without rebuilding a list.
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        //si el error anterior fue de conexion se reintenta la ultima operación
        getInfracciones();
    }

    /**
     * Handler for the retry view. It only retries once the fragment has recorded a task.
     */
    public void reintentar(View view) {
        //Funcion llamada por el click de reintentar
        if (mFormFragment.getmTask() != null){
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    @Override
    public void onPreExecute() {
        // The panel code set before the task started, normally 0, determines what is shown while
        // it runs.
        showLayout();
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The activity is closed directly, and false is returned because finish has already
        // handled the up action.
        finish();
        return false;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }
}
