/*
 * Lets the user look up the subscriptions available for a license plate and lists them in a
 * fragment embedded in the layout. A search can start from the keyboard's search action, from a
 * "matricula" intent extra or from a retry. It is checked, then handed to the fragment as a
 * SUBSCRIPTION_LIST_TASK, and its result arrives through onPostExecute into recibirRespuesta. That
 * method maps the error code to one of four mutually exclusive views through the layout field and
 * showLayout, and fills the list on success. The last response is kept, serialized to JSON across
 * recreation and replayed on every onResume.
 */
package ar.edu.ixterio.semmobile.activity.comprarabono;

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
import ar.edu.ixterio.semmobile.fragment.BuscarAbonoFragment;
import ar.edu.ixterio.semmobile.model.Matricula;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class BuscarAbonoActivity extends AppCompatActivity implements TaskCallbacks {

    private Municipio municipio;
    private View mErrorConexionView;
    private View mProgressView;
    private View mFormView;
    private View mDatosVaciosView;
    private BuscarAbonoFragment mFormFragment;
    /**
     * Selects the view showLayout displays: 0 progress, 1 list, 3 connection error, 4 empty
     * result. It starts at 1 so the list area is shown first.
     */
    private int layout = 1;
    private TextInputLayout editLayoutSearch;
    private TextInputEditText editTextSearch;
    /**
     * Last response received, kept so onSaveInstanceState can serialize it and onResume can
     * rebuild the screen from it.
     */
    private ResponseHttp response;
    /**
     * Plate sent by the latest search. The 950 case pairs results with this value, not with the
     * field's current text, so editing the field while the task runs does not change which plate
     * the list is attached to.
     */
    private String matriculaBuscada;

    private void getAbonos() {
        // si el task se esta ejectuando, no hacer nada
        if (mFormFragment.isRunning()){
            return;
        }
        // Reset errors.
        editLayoutSearch.setError(null);
        editLayoutSearch.setErrorEnabled(false);
        // Store values at the time of the search attempt.
        String matricula = editTextSearch.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty license plate.
        if (TextUtils.isEmpty(matricula)) {
            // Only emptiness is checked. A single space passes TextUtils.isEmpty and is sent as
            // is, while an empty field shows the required-field error and starts no task.
            editLayoutSearch.setError(getString(R.string.error_field_required));
            focusView = editTextSearch;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the search and focus the field
            focusView.requestFocus();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            // This only records the progress state; the progress view appears when showLayout next
            // runs, for example from onPreExecute.
            setLayout(0);
            HashMap<String, Object> params = new HashMap<>();
            params.put("urlSem", municipio.getUrlSem());
            params.put("matricula", matricula);
            matriculaBuscada = matricula;
            // The task receives the municipality's service URL under urlSem and the plate under
            // matricula.
            mFormFragment.start(Task.SUBSCRIPTION_LIST_TASK, params);
            Log.d("SUBSCRIPTION_LIST_TASK", "start -> " + Task.SUBSCRIPTION_LIST_TASK);
        }
    }

    private void recibirRespuesta(ResponseHttp response) {
        // The list is emptied before any case runs, so a code not handled below leaves an empty
        // list and the current view unchanged.
        mFormFragment.clearList();
        setResponse(response);
        switch (response.getErrorCode()){
            // Codes -1, -2 and 7 drop the stored response, so nothing is saved or replayed, and
            // they show the connection-error view.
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
                // Code 11 passes the message to SEMUtil.cerrarSesion and changes no view here.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 21:
                // Codes 21, 149 and 951 keep the response and show the list area with the server
                // message as a long toast. Because the response is kept, onResume shows that toast
                // again.
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 149:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 950:
                // Code 950 is the only case that casts to ResponseWS. An empty subscription list
                // shows the empty view; otherwise every subscription is appended together with a
                // Matricula built from matriculaBuscada.
                ResponseWS res = (ResponseWS) response;
                if (res.getExtra().getAbonos().isEmpty()){
                    setLayout(4);
                    showLayout();
                }
                else{
                    setLayout(1);
                    showLayout();
                    Matricula matricula = new Matricula();
                    matricula.setNumero(matriculaBuscada);
                    mFormFragment.addAllLast(res.getExtra().getAbonos(), matricula);
                }
                break;
            case 951:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Hides all four views first, then shows the one for the layout value; any other value leaves
     * all of them hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        mDatosVaciosView.setVisibility(View.GONE);
        switch (getLayout()){
            case 0:
                mProgressView.setVisibility(View.VISIBLE);
                return;
            case 1:
                mFormView.setVisibility(View.VISIBLE);
                return;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                return;
            case 4:
                mDatosVaciosView.setVisibility(View.VISIBLE);
                return;
        }
    }

    public int getLayout() {
        return layout;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    /**
     * Click handler that opens AyudaActivity.
     */
    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_abono);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editLayoutSearch = findViewById(R.id.edit_input_layout);
        editTextSearch = findViewById(R.id.editTextSearch);

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    getAbonos();
                    return true;
                }
                return false;
            }
        });

        municipio = new SharedPreference(this).getMunicipio();
        // The list fragment is declared in the layout, and its container id doubles as the form
        // view that showLayout toggles.
        mFormFragment = (BuscarAbonoFragment) getSupportFragmentManager().findFragmentById(R.id.FrgListado);
        mFormView = findViewById(R.id.FrgListado);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mDatosVaciosView = findViewById(R.id.empty_layout);
        // A plate passed in by the caller is searched at once. The extra stays on the intent, so a
        // recreated activity searches again unless the fragment reports a running task.
        String matricula = getIntent().getStringExtra("matricula");
        if (matricula != null){
            editTextSearch.setText(matricula);
            getAbonos();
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current value if the key is missing.
            matriculaBuscada = savedInstanceState.getString("matriculaBuscada", matriculaBuscada);
            String susString = savedInstanceState.getString("response");
            // The JSON is read back as ResponseWS, the subtype the 950 case casts to.
            if (susString != null)
                setResponse(JsonUtils.gson().fromJson(susString, ResponseWS.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the view chosen before the pause, then replays the stored response, which
        // clears and refills the list. onRestoreInstanceState runs before onResume, so a restored
        // response is replayed after rotation too.
        showLayout();
        // actualizo la lista de abonos.
        if (getResponse() != null)
            recibirRespuesta(getResponse());
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("matriculaBuscada", matriculaBuscada);
        // Serializamos el objeto respuesta, para guardarlo en memoria en la rotacion de pantalla.
        if (getResponse() != null)
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void realizarOperacion(Task task) {
        // The task argument is ignored; the search is rebuilt from the field's current text, not
        // from matriculaBuscada.
        getAbonos();
    }

    public void reintentar(View view) {
        // Retry does nothing until the fragment has been given a task.
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }
}
