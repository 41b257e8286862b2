package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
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
import java.util.Map;

public class ActivarCuentaActivity extends AppCompatActivity implements TaskCallbacks{

    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    // Referencia al fragmento que se encarga de realizar la tarea
    private SEMFragmentTask mTaskFragment;

    //Identifica el layout que se esta mostrando (0: cargando, 1: formulario, 3: error de conexion)
    private int layout = 1;

    //La respuesta recibida al ejecutarse la operacion asincronica
    private ResponseHttp response;

    private Usuario usuario;
    private Municipio municipio;

    // UI references.
    private TextInputEditText mNumeroEditText;
    private TextInputLayout mNumeroLayout;
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;

    private String celular;
    private Integer idCarrier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activar_cuenta);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getIntent().getExtras()!= null){
            celular = getIntent().getStringExtra("celular");
            idCarrier = getIntent().getIntExtra("idcarrier",0);
        }

        // Set up the form.
        mNumeroLayout = findViewById(R.id.cod_input_layout);
        mNumeroEditText = findViewById(R.id.cod_edit_text);

        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        //Defino la accion al dar click en el boton
        Button botonLogin = findViewById(R.id.activar_cuenta_button);
        botonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptActivarCuenta();
            }
        });

        // Buscar el fragmento del resultado en caso que exista
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Si el fragmento es la primera vez que se solicita hay que crearlo, sino surge del recreado
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        SharedPreference preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        //Muestro el layout correspondiente (formulario, cargando,error)
        showLayout();

    }

    /**
     * Muesta el layout segun corresponda (cargando,form,error)
     */
    private void showLayout(){

        //Seteo todo como invisible
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()){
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


    /**
     * Este metodo se llama cuando vuelve el callback de la tarea. respuesta Respuesta de la tarea.
     */
    private void recibirRespuesta(ResponseHttp respuesta) {

        //Guardo la respuesta recibida
        setResponse(respuesta);

        switch (respuesta.getErrorCode()){

            case 50:
                Toast.makeText(getApplicationContext(), respuesta.getMessageError(),Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            //Error en el codigo ingresado, vuelvo a mostrar el formulario
            case 179:
                mNumeroLayout.setError(respuesta.getMessageError());
                mNumeroEditText.requestFocus();
                setLayout(1);
                showLayout();
                break;

            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;

            case -1:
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
                SEMUtil.cerrarSesion(this, respuesta.getMessageError());
                break;

            default:
                break;
        }
    }

    /**
     * Intenta activar la cuenta en el servidor.
     */
    public void attemptActivarCuenta() {

        if (mTaskFragment.isRunning()) {

            // If the task is already running, don't do anything
            return;
        }

        //Clean errors
        mNumeroLayout.setError(null);
        mNumeroLayout.setErrorEnabled(false);

        // Store values at the time of the attempt.
        String numero = mNumeroEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a code was entered.
        if (TextUtils.isEmpty(numero)) {
            mNumeroLayout.setError(getString(R.string.error_field_required));
            focusView = mNumeroEditText;
            cancel = true;
        }

        if (cancel) {

            // There was an error; don't attempt activarCuenta and focus the first
            // form field with an error.
            focusView.requestFocus();

        } else {

            // Muestro la barra de carga
            setLayout(0);

            //Establezco los parametros a utilizar en la tarea
            Map<String,Object> params = new HashMap<>();
            params.put("usuario",getUsuario());
            params.put("urlSem",municipio.getUrlSem());

            params.put("codigo",numero);
            params.put("celular",celular);
            params.put("idCarrier",idCarrier);

            //Ejecuto el proceso de activar la cuenta
            mTaskFragment.start(Task.ACTIVAR_USUARIO, params);

            // loggeamos un acontecimiento
            Log.d(CambiarCuentaActivity.class.getCanonicalName(),"start -> "+Task.ACTIVAR_USUARIO);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Salva el estado del layout
     */
    @Override
    public void onSaveInstanceState(Bundle lastInstanceState) {

        super.onSaveInstanceState(lastInstanceState);

        // Salvo la ultima respuesta
        if (getResponse()!=null){
            String jsonBody = JsonUtils.gson().toJson(getResponse());
            lastInstanceState.putString("response",jsonBody);
        }

        lastInstanceState.putString("celular",celular);
        lastInstanceState.putInt("layout",layout);
        lastInstanceState.putInt("idcarrier",idCarrier);

    }

    @Override
    protected void onRestoreInstanceState(Bundle SavedInstanceState) {

        super.onRestoreInstanceState(SavedInstanceState);

        // Recupero el ultimo estado
        if (SavedInstanceState != null) {
            //recupero ultima respuesta
            String jsonbody = SavedInstanceState.getString("response");
            if (jsonbody!=null){
                setResponse(JsonUtils.gson().fromJson(jsonbody, ResponseWS.class));
            }

            celular = SavedInstanceState.getString("celular");
            idCarrier = SavedInstanceState.getInt("idcarrier");

            setLayout(SavedInstanceState.getInt("layout"));
        }
    }

    //region implements TaskCallbacks
    @Override
    public void onPreExecute() {

        showLayout();

    }

    @Override
    public void realizarOperacion(Task tarea){

        switch (tarea){

            case ACTIVAR_USUARIO:
                attemptActivarCuenta();
                break;

            default:
                break;
        }
    }
    @Override
    public void onProgressUpdate(int progress) {

    }

    @Override
    public void onCancelled() {

        showLayout();

    }

    @Override
    public void onPostExecute(ResponseHttp response) {

        recibirRespuesta(response);

    }

    //endregion


    //region GETTERS Y SETTERS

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

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }


    /**
     * Este metodo vuelve a pedir la ultima accion que se estaba realizando y que fallo
     * @param view
     */
    public void reintentar(View view){

        if (mTaskFragment.getmTask()!= null){
            realizarOperacion(mTaskFragment.getmTask());
        }

    }
    //endregion

}//Fin
