/*
 * Drives the login screen. On a fresh start it reads the service URLs for the configured
 * municipality from a Firestore query into SharedPreference. It then runs a parameter fetch, a
 * version check and the login through a SEMFragmentTask, and each result returns through the
 * TaskCallbacks methods into recibirRespuesta. recibirRespuesta switches on the error code to
 * choose the visible view or the next activity. The integer layout field (0 progress, 1 form, 2
 * splash, 3 connection error) is the shared view state: code sets it, then calls showLayout to
 * apply it. That field and the unconsumed response are written to the saved instance state and
 * restored on recreation.
 */
package ar.edu.ixterio.semmobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Extra;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.service.FirebaseWrapper;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.DialogUtils;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;
import ar.edu.ixterio.semmobile.utils.SEMConfig;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements TaskCallbacks, so onPreExecute, onPostExecute, onCancelled, onProgressUpdate,
 * realizarOperacion and setResponse are its entry points; reintentar also calls realizarOperacion
 * directly.
 */
public class LoginActivity extends AppCompatActivity implements TaskCallbacks {


    /**
     * Key that onActivityResult reads from the result Intent of the forgot-password and register
     * screens; its text is shown as a long toast.
     */
    public static final String MENSAJE_REQUEST = "MENSAJE_REQUEST";
    /**
     * Both request codes are handled identically in onActivityResult; they only need to differ
     * from each other and from any other code this activity uses.
     */
    private static final int OLVIDE_CONTRASENIA_REQUEST = 1;
    private static final int REGISTRAR_USUARIO_REQUEST = 2;
    /**
     * Fixed tag so onCreate finds the fragment already added before a recreation instead of adding
     * a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "login_fragment";

    private Usuario usuario;
    private Municipio municipio;
    private SEMFragmentTask mTaskFragment;
    /**
     * Last task result not yet consumed; onResume replays it and onSaveInstanceState serializes
     * it, so branches that finish with it set it back to null.
     */
    private ResponseHttp response;
    private SharedPreference preference;
    private Dialog dialog;

    //Views
    private TextInputLayout mUsuarioLayout;
    private TextInputEditText mUsuarioEditText;
    private TextInputLayout mPassLayout;
    private TextInputEditText mPassEditText;
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    private View mSplashView;
    private Button tarifasButton;
    private TextView testTextView;

    /**
     * Starts at 2 so the first showLayout call in onCreate shows the splash view.
     */
    private int layout = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(myToolbar);

        // Must run before the getPreference calls further down, which would otherwise dereference
        // null.
        setPreference(new SharedPreference(LoginActivity.this));


        // Set up the login form.
        mUsuarioLayout = (TextInputLayout) findViewById(R.id.usuario_input_layout);
        mUsuarioEditText = (TextInputEditText) findViewById(R.id.usuario_edit_text);

        mPassLayout = (TextInputLayout) findViewById(R.id.password_input_layout);
        mPassEditText = (TextInputEditText) findViewById(R.id.password_edit_text);
        mPassEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        mFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.progress_bar);
        mSplashView = findViewById(R.id.splash_layout);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        tarifasButton = (Button) findViewById(R.id.tarifas_button);

        // Reusing the fragment found by tag keeps its task state (getmTask, isRunning) across
        // recreation; a new one is created and added only when none exists.
        FragmentManager mFragmentManager = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) mFragmentManager.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            mFragmentManager.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        // Both objects come from stored preferences; municipio is replaced again when the
        // parameters arrive (code 23).
        usuario = getPreference().getUsuario();
        municipio = getPreference().getMunicipio();
        showLayout();

        // An optional "mensajeError" extra from the launching Intent is shown once as a long
        // toast.
        if (getIntent().getExtras() != null) {
            String mensajeError = getIntent().getStringExtra("mensajeError");
            if(mensajeError != null) {
                Toast.makeText(getApplicationContext(), mensajeError, Toast.LENGTH_LONG).show();
            }
        }
        this.testTextView = (TextView) findViewById(R.id.text_test);
        // The test text view is hidden unconditionally.
        this.testTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only reached when there is saved state, so both values were written by
        // onSaveInstanceState.
        if (savedInstanceState != null){
            String responseString = savedInstanceState.getString("response");
            if (responseString != null) {
                // Deserialized as the concrete ResponseWS class, since ResponseHttp is the
                // declared type and cannot be chosen by Gson on its own.
                ResponseHttp mResponse = JsonUtils.gson().fromJson(responseString, ResponseWS.class);
                setResponse(mResponse);
            }
            // onSaveInstanceState always writes "layout", so the Bundle default of 0 is not relied
            // on here.
            setLayout(savedInstanceState.getInt("layout"));
            showLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A response that was stored but not cleared, or restored from saved state, is processed
        // again on every resume.
        if(getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // No recorded task means the startup chain has not begun, so the Firestore lookup runs;
        // otherwise only the form is refreshed from the current municipio.
        if(mTaskFragment.getmTask() == null) {
            FirebaseWrapper firebase = new FirebaseWrapper();
            // Queries the "municipios-prod" collection for documents whose "codigo" equals the
            // configured municipality id as a string.
            com.google.android.gms.tasks.Task<QuerySnapshot> municipioTask = firebase.getInstance(getApplicationContext()).collection("municipios-prod").whereEqualTo("codigo", SEMConfig.ID_MUNI.toString()).get();
            municipioTask.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot querySnapshot) {
                    // Each matching document overwrites the three URLs and starts a parameter
                    // request, so two matches start two requests and no match starts none, leaving
                    // the splash showing.
                    for (QueryDocumentSnapshot document : querySnapshot) {
                        String urlSem = (String) document.getData().get("urlSem");
                        String urlMunicipio = (String) document.getData().get("urlMunicipio");
                        String urlCore = (String) document.getData().get("urlCore");

                        // getParametros reads the URL back through getPreference, so it must be
                        // stored before that call.
                        SharedPreference sharedPreference = new SharedPreference(getApplicationContext());
                        sharedPreference.setUrlSem(urlSem);
                        sharedPreference.setUrlMunicipio(urlMunicipio);
                        sharedPreference.setUrlCore(urlCore);
                        getParametros();
                    }

                }
            });
            municipioTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    e.printStackTrace();
                    // Any query failure switches to the connection-error view.
                    setLayout(3);
                    showLayout();
                }
            });
        }else{
            actualizarDatos();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save state
        if(getResponse() != null){
            // The response is stored as Gson JSON because the Bundle holds it as a String;
            // onRestoreInstanceState reads it back as ResponseWS.
            String responseString = JsonUtils.gson().toJson(getResponse());
            outState.putString("response", responseString);
        }
        outState.putInt("layout", layout);
    }

    /**
     * Only records layout 2; the view change is applied when onPreExecute calls showLayout. The
     * result comes back as code 23 in recibirRespuesta.
     */
    private void getParametros() {
        setLayout(2);
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("id", SEMConfig.ID_MUNI.toString());
        parametros.put("urlsem", getPreference().getUrlSem());
        mTaskFragment.start(Task.GET_PARAMETROS, parametros);
        Log.d("LOGIN", "start -> " + Task.GET_PARAMETROS);
    }

    private void actualizarDatos(){
        // Values other than the four handled cases leave the field's input type and hint
        // unchanged; the value must not be null, since switching on a null String throws.
        String tipoUsuario = municipio.getTipoNombreUsuario();
        switch (tipoUsuario) {
            case "TEL":
            case "TELG":
                mUsuarioEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mUsuarioEditText.setHint(R.string.text_nro_cel);
                break;
            case "MAIL":
                mUsuarioEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mUsuarioEditText.setHint(R.string.prompt_usuario);
                break;
            case "TEXTO":
                mUsuarioEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mUsuarioEditText.setHint(R.string.prompt_usuario);
                break;
        }

        if(municipio.getMostrarTarifas()) {
            tarifasButton.setVisibility(View.VISIBLE);
        }else{
            tarifasButton.setVisibility(View.GONE);
        }
    }

    /**
     * Like getParametros, it only records the splash layout; its result arrives as code 39.
     */
    private void checkVersion() {
        setLayout(2);
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("urlsem", getPreference().getUrlSem());
        mTaskFragment.start(Task.GET_VERSION, parametros);
        Log.d("LOGIN", "start -> " + Task.GET_VERSION);
    }

    /**
     * Example: version name "2.5" parses to 2.5. With minVersion 3.0 the required-update dialog is
     * shown and the new-version flag is stored as TRUE. With minVersion 2.0 and ultVersion 3.0,
     * the new-version dialog is shown only if that stored flag is TRUE.
     */
    private void processVersionResponse(Extra extra) {
        try {
            // A local instance that shadows the preference field; both are built on this activity.
            SharedPreference preference = new SharedPreference(this);
            // A version name that is not a plain decimal, such as "2.5.1", throws
            // NumberFormatException; the catch below swallows it and no dialog appears.
            Double currentVersion = Double.valueOf(SEMUtil.getVersionName(this));
            Double minVersion = extra.getMinVersion().doubleValue();
            Double ultVersion = extra.getUltVersion().doubleValue();
            if (minVersion > currentVersion) {
                // The required and the optional dialog differ only in title and in the final
                // Boolean passed to DialogUtils.
                dialog = DialogUtils.createDialogUpdateVersionRequired(this,getString(R.string.title_update_version_required), extra.getUrlDescarga(), Boolean.FALSE );
                dialog.show();
                preference.mostrarDialogoNuevaVersion(Boolean.TRUE);
            }else{
                //La version es igual o superior a la mínima permitida, si la última versión es mayor mostrar mensaje que hay
                // una nueva version
                if (currentVersion < ultVersion && preference.getMostrarDialogoNuevaVersion()) {
                    dialog = DialogUtils.createDialogUpdateVersionRequired(this,getString(R.string.new_version_available), extra.getUrlDescarga(), Boolean.TRUE );
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attemptLogin() {
        // A second tap or IME action while a task is running is ignored instead of starting a
        // parallel login.
        if (mTaskFragment.isRunning()) {
            // Login task already running
            return;
        }

        // Reset errors.
        mUsuarioLayout.setError(null);
        mUsuarioLayout.setErrorEnabled(false);

        mPassLayout.setError(null);
        mPassLayout.setErrorEnabled(false);

        // Store values at the time of the login attempt.
        String usuario2 = mUsuarioEditText.getText().toString();
        String pass = mPassEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(pass)) {
            mPassLayout.setError(getString(R.string.error_field_required));
            focusView = mPassEditText;
            cancel = true;
        }

        // Check that a username was entered.
        if (TextUtils.isEmpty(usuario2)) {
            mUsuarioLayout.setError(getString(R.string.error_field_required));
            focusView = mUsuarioEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner and kick off a background task to
            // perform the user login attempt.
            usuario.setContrasenia(pass);
            usuario.setUsuario(usuario2);
            usuario.setIdMunicipio(municipio.getId());

            // Switches to the progress view; showLayout is applied from onPreExecute. The login
            // URL comes from municipio, not from the SharedPreference URL used by the other tasks.
            setLayout(0);
            Map<String, Object> parametros = new HashMap<String, Object>();
            parametros.put("usuario", usuario);
            parametros.put("urlSem", municipio.getUrlSem());
            mTaskFragment.start(Task.LOGIN, parametros);
        }
    }

    /**
     * Takes a View parameter, the signature Android requires for onClick handlers declared in
     * layout XML.
     */
    public void olvideClave(View view) {
        Intent intent = new Intent(getApplicationContext(), OlvideClaveActivity.class);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivityForResult(intent, OLVIDE_CONTRASENIA_REQUEST);

    }

    public void registrarse(View view) {
        Intent intent = new Intent(getApplicationContext(), RegistrarActivity.class);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        startActivityForResult(intent, REGISTRAR_USUARIO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the forgot-password or register screen shows a message; a cancelled
        // result is ignored.
        if ((requestCode == OLVIDE_CONTRASENIA_REQUEST || requestCode == REGISTRAR_USUARIO_REQUEST) && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                String mensaje = data.getExtras().getString(MENSAJE_REQUEST);
                Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void masInformacion(View view) {
        //Abro Activity
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    public void verTarifas(View view) {
        //Abro Activity
        Intent intent = new Intent(this, TarifasActivity.class);
        startActivity(intent);
    }

    public void reintentar(View view){
        // Re-runs whatever task type the fragment last recorded; with none recorded the tap does
        // nothing.
        if(mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    /**
     * The response is stored first so that branches which do not clear it are replayed by
     * onResume; codes not listed here change nothing on screen.
     */
    private void recibirRespuesta(ResponseHttp mResponse) {
        setResponse(mResponse);
        switch (mResponse.getErrorCode()) {
            //ERROR COMUNICACION
            case -2:
            case -1:
            case 7:
                // Codes -2, -1 and 7 lead to the connection-error view, from which reintentar can
                // repeat the last task.
                setResponse(null);//seteo para que no vuelva a entrar
                setLayout(3);
                showLayout();
                break;
            // parámetros del municipio obtenidos
            case 23:
                // Reloads municipio because the parameters step stored a fresh one in preferences.
                // checkVersion sets layout 2, but setLayout(1) overwrites it before showLayout, so
                // the form is what appears.
                municipio = getPreference().getMunicipio();
                checkVersion();
                actualizarDatos();
                setResponse(null);//seteo para que no vuelva a entrar
                setLayout(1);
                showLayout();
                break;
            // versión de la app
            case 39:
                processVersionResponse(((ResponseWS) mResponse).getExtra());
                break;
            case 17:
                // Code 17 shows the server message under the username field and returns to the
                // form; code 20 does the same for the password field.
                mUsuarioLayout.setError(mResponse.getMessageError());
                setLayout(1);
                showLayout();
                break;
            case 15:
                // Code 15 continues with push registration instead of opening the next screen
                // directly.
                configPusher();
                break;
            case 199:
            case 1000:
            case 1005:
                // Codes 199, 1000 and 1005 open MainActivity and finish this activity, so back
                // does not return to login.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
            case 16:
                // Code 16 opens the change-password screen with extra "activity" set to 1; code
                // 182 opens CambiarCuentaActivity. Both finish this activity.
                Intent intent = new Intent(getApplicationContext(), CambiarClaveActivity.class);
                intent.putExtra("activity", 1);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case 20:
                mPassLayout.setError(mResponse.getMessageError());
                setLayout(1);
                showLayout();
                break;
            case 182:
                startActivity(new Intent(getApplicationContext(), CambiarCuentaActivity.class));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }

    }

    /**
     * Envío ID de Dispositivo al Servidor de Push Notifications para habilitar las notificaciones
     **/
    private void configPusher() {

        // getRegistrationId is assumed to return a non-null String, since length() is called on it
        // directly.
        String regId = preference.getRegistrationId();

        // With no stored id the token is requested asynchronously and saved when it arrives, while
        // MainActivity opens at once without waiting for it.
        if (regId.length() == 0) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String token = instanceIdResult.getToken();
                    preference.setRegistrationId(token);
                }
            });
            //Abro Activity
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            // With a stored id, registration runs as the CONFIG_PUSHER task using the stored user
            // and municipality URL, and its result comes back through recibirRespuesta.
            Map<String, Object> parametros = new HashMap<String, Object>();
            parametros.put("regId", regId);
            parametros.put("usuario", preference.getUsuario());
            parametros.put("urlSem", preference.getMunicipio().getUrlSem());
            parametros.put("activa", Boolean.TRUE);

            mTaskFragment.start(Task.CONFIG_PUSHER, parametros);
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        switch (task) {
            case CONFIG_PUSHER:
                configPusher();
                break;
            case GET_PARAMETROS:
                getParametros();
                break;
            case LOGIN:
                attemptLogin();
                break;
        }
    }

    @Override
    public void onCancelled() {
        // Re-applies whatever layout value was last set, since a cancelled task produces no
        // response to change it.
        showLayout();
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

    private void showLayout() {
        //valor 0 progressdialog
        //valor 1 formulario
        //valor 2 splash
        //valor 3 error de conexión
        mSplashView.setVisibility(View.GONE);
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
            case 2:
                mSplashView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }


}
