/*
 * Runs self-registration of a user for the municipality stored in SharedPreference. onCreate picks
 * one of three form fragments from Municipio.getTipoNombreUsuario(). For the TELG, TEXTO and MAIL
 * forms, the button first goes through verificarRecaptcha, which stores a SafetyNet reCAPTCHA
 * token and then calls that fragment's attemptRegistrar. attemptRegistrar validates the input,
 * sets the shared layout state to 0 and gives a parameter map to SEMFragmentTask, whose
 * TaskCallbacks (onPreExecute, onPostExecute) drive showLayout and recibirRespuesta. The fields
 * layout, response and tokenReCaptcha are shared by the fragments and the activity and go through
 * the instance-state Bundle, so a result that was pending when the activity was recreated is
 * replayed in onResume. The TEL form sends no request and opens the SMS app instead.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Carrier;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.common.api.ApiException;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Implements TaskCallbacks so that SEMFragmentTask can report each stage of a background request
 * back to this activity.
 */
public class RegistrarActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Lets onCreate find the task fragment the FragmentManager already holds after recreation,
     * instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    /**
     * These three views are mutually exclusive: showLayout hides all of them and then shows at
     * most one, chosen by layout.
     */
    private View mProgressView;
    /**
     * Assigned only in a form fragment's onCreateView, so showLayout depends on the form
     * fragment's view having been created.
     */
    private View mFormView;
    private View mErrorConexionView;
    /**
     * Runs the network tasks; attemptRegistrar checks isRunning on it so that repeated taps don't
     * start a second registration.
     */
    private SEMFragmentTask mTaskFragment;

    private SharedPreference preference;
    /**
     * Last task result; while it is non-null it is saved to the Bundle and replayed by onResume,
     * so branches that must not repeat clear it.
     */
    private ResponseHttp response;
    /**
     * View state read by showLayout: 0 is progress, 1 is the form, 3 is the connection error; it
     * starts at 1 so the form shows first.
     */
    private int layout = 1;
    private Municipio municipio;
    /**
     * Holds one of the three nested fragments; recibirRespuesta and realizarOperacion cast it to
     * the type implied by getTipoNombreUsuario().
     */
    private Fragment mFormFragment;

    /**
     * Set by verificarRecaptcha's success listener and read by both attemptRegistrar methods when
     * they build the request map.
     */
    private String tokenReCaptcha;

    /**
     * Full registration form used when the municipality's username type is MAIL.
     */
    public static class TipoMailFragment extends Fragment{

        private TextInputLayout mUsuarioLayout;
        private TextInputEditText mUsuarioEditText;
        private TextInputLayout mNombreLayout;
        private TextInputEditText mNombreEditText;
        private TextInputLayout mApellidoLayout;
        private TextInputEditText mApellidoEditText;

        private Spinner mComboTiposDni;
        private TextInputLayout mDniLayout;
        private TextInputEditText mDniEditText;

        private TextInputLayout mTelefonoLayout;
        private TextInputEditText mTelefonoEditText;
        private TextInputLayout mCelularLayout;
        private TextInputEditText mCelularEditText;

        private TextInputLayout mEmailLayout;
        private TextInputEditText mEmailEditText;
        private TextInputLayout mEmailConfirmarLayout;
        private TextInputEditText mEmailConfirmarEditText;

        private TextInputLayout mPassLayout;
        private TextInputEditText mPassEditText;
        private TextInputLayout mPassConfirmarLayout;
        private TextInputEditText mPassConfirmarEditText;

        public TipoMailFragment() {}

        /**
         * Publishes its form root as the activity's mFormView so the activity can swap it with the
         * progress and error views.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_registrar_mail, container, false);
            ((RegistrarActivity)getActivity()).mFormView = view.findViewById(R.id.form);

            mUsuarioLayout = view.findViewById(R.id.usuario_input_layout);
            mUsuarioEditText = view.findViewById(R.id.usuario_edit_text);

            mNombreLayout = view.findViewById(R.id.nombre_input_layout);
            mNombreEditText = view.findViewById(R.id.nombre_edit_text);

            mApellidoLayout = view.findViewById(R.id.apellido_input_layout);
            mApellidoEditText = view.findViewById(R.id.apellido_edit_text);

            mComboTiposDni = view.findViewById(R.id.listTipos);

            mDniLayout = view.findViewById(R.id.dni_input_layout);
            mDniEditText = view.findViewById(R.id.dni_edit_text);

            mTelefonoLayout = view.findViewById(R.id.telefono_input_layout);
            mTelefonoEditText = view.findViewById(R.id.telefono_edit_text);

            mCelularLayout = view.findViewById(R.id.celular_input_layout);
            mCelularEditText = view.findViewById(R.id.celular_edit_text);

            mEmailLayout = view.findViewById(R.id.email_input_layout);
            mEmailEditText = view.findViewById(R.id.email_edit_text);
            mEmailConfirmarLayout = view.findViewById(R.id.email_repetir_input_layout);
            mEmailConfirmarEditText = view.findViewById(R.id.email_repetir_edit_text);

            mPassLayout = view.findViewById(R.id.pass_input_layout);
            mPassEditText = view.findViewById(R.id.pass_edit_text);
            mPassConfirmarLayout = view.findViewById(R.id.pass_repetir_input_layout);
            mPassConfirmarEditText = view.findViewById(R.id.pass_repetir_edit_text);
            // The editor action on the last field starts the same reCAPTCHA-then-register flow as
            // the button.
            mPassConfirmarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // IME_NULL is the action id delivered for the Enter key of a hardware
                    // keyboard; returning true consumes the event.
                    if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        ((RegistrarActivity)getActivity()).verificarRecaptcha();
                        return true;
                    }
                    return false;
                }
            });

            Button btVerificar = view.findViewById(R.id.registrar_button);
            btVerificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RegistrarActivity)getActivity()).verificarRecaptcha();
                }
            });

            return view;
        }

        /**
         * Reached only after a reCAPTCHA success or through realizarOperacion on retry, so
         * getTokenReCaptcha already holds a token.
         */
        public void attemptRegistrar() {

            if (((RegistrarActivity)getActivity()).mTaskFragment.isRunning()) {
                return;
            }

            // Old errors are cleared first, so a field the user has since corrected does not keep
            // its previous message.
            mUsuarioLayout.setError(null);
            mUsuarioLayout.setErrorEnabled(false);

            mNombreLayout.setError(null);
            mNombreLayout.setErrorEnabled(false);

            mApellidoLayout.setError(null);
            mApellidoLayout.setErrorEnabled(false);

            mDniLayout.setError(null);
            mDniLayout.setErrorEnabled(false);

            mEmailLayout.setError(null);
            mEmailLayout.setErrorEnabled(false);
            mEmailConfirmarLayout.setError(null);
            mEmailConfirmarLayout.setErrorEnabled(false);

            mPassLayout.setError(null);
            mPassLayout.setErrorEnabled(false);
            mPassConfirmarLayout.setError(null);
            mPassConfirmarLayout.setErrorEnabled(false);

            String usuario = mUsuarioEditText.getText().toString();
            String apellido = mApellidoEditText.getText().toString();
            String nombre = mNombreEditText.getText().toString();
            String tipoDni = (String)mComboTiposDni.getItemAtPosition(mComboTiposDni.getSelectedItemPosition());
            String dni = mDniEditText.getText().toString();
            String telefono = mTelefonoEditText.getText().toString();
            String celular = mCelularEditText.getText().toString();
            String email = mEmailEditText.getText().toString();
            String emailConfirmar = mEmailConfirmarEditText.getText().toString();
            String pass = mPassEditText.getText().toString();
            String passConfirmar = mPassConfirmarEditText.getText().toString();

            // Checks run from the last field upward and each failure overwrites focusView, so
            // focus ends on the field checked last; with usuario and pass both empty, focus lands
            // on usuario.
            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(passConfirmar)) {
                mPassConfirmarLayout.setError(getString(R.string.error_field_required));
                focusView = mPassConfirmarEditText;
                cancel = true;
            }else if (!passConfirmar.equals(pass)){
                mPassConfirmarLayout.setError(getString(R.string.error_pass_registro_no_coincide));
                focusView = mPassConfirmarEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(pass)) {
                mPassLayout.setError(getString(R.string.error_field_required));
                focusView = mPassEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(email)) {
                mEmailLayout.setError(getString(R.string.error_field_required));
                focusView = mEmailEditText;
                cancel = true;
            }else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                mEmailLayout.setError(getString(R.string.error_field_email));
                focusView = mEmailEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(emailConfirmar)) {
                mEmailConfirmarLayout.setError(getString(R.string.error_field_required));
                focusView = mEmailConfirmarEditText;
                cancel = true;
            }else if (!Patterns.EMAIL_ADDRESS.matcher(emailConfirmar).matches()) {
                mEmailConfirmarLayout.setError(getString(R.string.error_field_email));
                focusView = mEmailConfirmarEditText;
                cancel = true;
            }else if (!emailConfirmar.equals(email)) {
                mEmailConfirmarLayout.setError(getString(R.string.error_email_registro_no_coincide));
                focusView = mEmailConfirmarEditText;
                cancel = true;
            }

            // The document number is required only when the municipality asks for it; telefono and
            // celular are never validated.
            if (((RegistrarActivity)getActivity()).getMunicipio().getRequiereDocumento()) {
                if (TextUtils.isEmpty(dni)) {
                    mDniLayout.setError(getString(R.string.error_field_required));
                    focusView = mDniEditText;
                    cancel = true;
                }
            }

            if (TextUtils.isEmpty(nombre)) {
                mNombreLayout.setError(getString(R.string.error_field_required));
                focusView = mNombreEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(apellido)) {
                mApellidoLayout.setError(getString(R.string.error_field_required));
                focusView = mApellidoEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(usuario)) {
                mUsuarioLayout.setError(getString(R.string.error_field_required));
                focusView = mUsuarioEditText;
                cancel = true;
            }

            // Every branch that sets cancel also sets focusView, so it is non-null here.
            if (cancel) {

                focusView.requestFocus();

            } else {

                ((RegistrarActivity)getActivity()).setLayout(0);
                // layout is set to 0 before the start, so the showLayout called from onPreExecute
                // displays the progress view.
                HashMap<String, Object> map = new HashMap<>();
                map.put("urlSem", ((RegistrarActivity)getActivity()).getMunicipio().getUrlSem());
                // The username goes under the key "celular" and the mobile field under
                // "telefonoCelular"; usaCel false marks this request as the email variant.
                map.put("celular", usuario);
                map.put("apellido", apellido);
                map.put("nombre", nombre);
                map.put("tipoDni", tipoDni);
                map.put("telefono", telefono);
                map.put("telefonoCelular", celular);
                map.put("pass", pass);
                map.put("email", email);
                map.put("numeroDocumento", dni);
                map.put("usaCel", false);
                // The token comes from the verificarRecaptcha call that led here; on a retry the
                // same stored token is sent again.
                map.put("tokenReCaptcha", ((RegistrarActivity)getActivity()).getTokenReCaptcha());

                ((RegistrarActivity)getActivity()).mTaskFragment.start(Task.REGISTRAR_USUARIO_TASK, map);

            }
        }
    }

    /**
     * Form for the TELG and TEXTO username types: a mobile number plus a carrier chosen from a
     * spinner.
     */
    public static class TipoTelGFragment extends Fragment {

        private TextInputLayout mCelularLayout;
        private TextInputEditText mCelularEditText;
        private Spinner mComboCarries;

        public TipoTelGFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_registrar_telg, container, false);
            ((RegistrarActivity)getActivity()).mFormView = view.findViewById(R.id.form);

            mCelularLayout = view.findViewById(R.id.celular_input_layout);
            mCelularEditText = view.findViewById(R.id.celular_edit_text);
            mComboCarries = view.findViewById(R.id.listCarriers);

            // With no stored carriers the activity starts GET_CARRIERS_TASK; recibirRespuesta's
            // branch for code 81 later calls cargarCarriers to fill the spinner.
            if (((RegistrarActivity)getActivity()).getPreference().getCarriers().isEmpty()) {
                ((RegistrarActivity)getActivity()).getCarries();
            } else {
                cargarCarriers();
            }

            Button btVerificar = view.findViewById(R.id.registrar_button);
            btVerificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RegistrarActivity)getActivity()).verificarRecaptcha();
                }
            });

            return view;
        }

        /**
         * Reads the carrier list again from preference each time; ArrayAdapter labels each Carrier
         * with its toString().
         */
        public void cargarCarriers() {
            // creo la lista a mostrar
            ArrayAdapter<Carrier> comboAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ((RegistrarActivity)getActivity()).getPreference().getCarriers());
            comboAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mComboCarries.setAdapter(comboAdapter);
        }

        /**
         * Only the mobile number is validated; the carrier is whatever item the spinner has
         * selected.
         */
        public void attemptRegistrar() {

            if (((RegistrarActivity)getActivity()).mTaskFragment.isRunning()) {
                return;
            }

            mCelularLayout.setError(null);
            mCelularLayout.setErrorEnabled(false);

            String celular = mCelularEditText.getText().toString();

            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(celular)) {
                mCelularLayout.setError(getString(R.string.error_field_required));
                focusView = mCelularEditText;
                cancel = true;
            }

            if (cancel) {

                focusView.requestFocus();

            } else {

                ((RegistrarActivity)getActivity()).setLayout(0);
                HashMap<String, Object> map = new HashMap<>();
                map.put("urlSem", ((RegistrarActivity)getActivity()).getMunicipio().getUrlSem());
                map.put("celular", celular);
                // Sends only the selected carrier's id; usaCel true tells this request apart from
                // the email variant.
                map.put("idCarrier", ((Carrier)mComboCarries.getItemAtPosition(mComboCarries.getSelectedItemPosition())).getId());
                map.put("usaCel", true);
                map.put("tokenReCaptcha", ((RegistrarActivity)getActivity()).getTokenReCaptcha());

                ((RegistrarActivity)getActivity()).mTaskFragment.start(Task.REGISTRAR_USUARIO_TASK, map);
            }
        }

    }

    public static class TipoTelFragment extends Fragment {

        public TipoTelFragment() {}

        /**
         * TEL variant: shows instructions and a button that hands off to the SMS app, with no form
         * submission.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_registrar_tel, container, false);
            ((RegistrarActivity)getActivity()).mFormView = view.findViewById(R.id.form);

            TextView tvAyuda = view.findViewById(R.id.ayudaTelTextView);
            // The string resource is filled in this order: first the municipality keyword, then
            // its short number. The result goes through SEMUtil.fromHtml before it is shown.
            tvAyuda.setText(SEMUtil.fromHtml(String.format(getString(R.string.registrar_ayuda_tel)
                    , ((RegistrarActivity)getActivity()).getMunicipio().getKeyword()
                    , ((RegistrarActivity)getActivity()).getMunicipio().getNumeroCorto())));

            // Calls the outer class's private sendSMSIntent, which a nested class may access.
            Button btVerificar = view.findViewById(R.id.registrar_clave_button);
            btVerificar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((RegistrarActivity)getActivity()).sendSMSIntent();
                }
            });

            return view;
        }

    }

    /**
     * Asks SafetyNet for a reCAPTCHA token asynchronously; the registration request is sent only
     * from the success callback.
     */
    public void verificarRecaptcha(){

        com.google.android.gms.tasks.Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(this).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");

        // Listeners registered with the activity are removed when it stops, so a result that
        // arrives later does not reach a stopped screen.
        task.addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
            @Override
            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                // The token is stored before dispatch because attemptRegistrar reads it through
                // getTokenReCaptcha.
                setTokenReCaptcha(response.getTokenResult());
                // An empty token result shows a toast and sends nothing.
                if(!getTokenReCaptcha().isEmpty()){
                    // The TEL form never reaches here because its button calls sendSMSIntent, so
                    // only the TELG, TEXTO and MAIL forms are dispatched.
                    if (getMunicipio().getTipoNombreUsuario().equals("TELG") || getMunicipio().getTipoNombreUsuario().equals("TEXTO")) {
                        Log.i("tipo usuario",getMunicipio().getTipoNombreUsuario());
                        ((TipoTelGFragment) mFormFragment).attemptRegistrar();
                    } else if (getMunicipio().getTipoNombreUsuario().equals("MAIL")) {
                        ((TipoMailFragment) mFormFragment).attemptRegistrar();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad. Intente más tarde." , Toast.LENGTH_LONG).show();
                }
            }
        });

        // On failure the token is left unchanged and no request is made; ApiException status codes
        // are logged by their CommonStatusCodes name.
        task.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log.d("Seguridad", "Error: " + com.google.android.gms.common.api.CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad.", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("Seguridad", "Error: " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Sets up the views, then the preferences, then both fragments. The form fragment is created
     * only when none is already attached to content_frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registrar);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        // The municipality is read once here; every later branch on getTipoNombreUsuario() uses
        // this copy.
        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();

        // Obtengo un manejador para interactuar con los fragments asociados a la activity
        FragmentManager fm = getSupportFragmentManager();
        // Comienzo una nueva transaccion para poder asociar fragments
        FragmentTransaction ft = fm.beginTransaction();

        // A task fragment found by tag after recreation is reused, so a task started before
        // rotation keeps reporting to this activity.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // Si no esta asociado el fragment de tarea en background
        if (mTaskFragment == null) {
            // Creo el fragment
            mTaskFragment = new SEMFragmentTask();
            // Añado el fragment a la lista de fragments de la activity
            ft.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }

        // Obtenemos el fragment asociado al contenedor del fragment de la vista
        mFormFragment = fm.findFragmentById(R.id.content_frame);
        // Si no esta asociado todavia un fragment a la vista
        if (mFormFragment == null) {

            // TEL maps to TipoTelFragment, TELG and TEXTO share TipoTelGFragment, and MAIL maps to
            // TipoMailFragment.
            switch (getMunicipio().getTipoNombreUsuario()){
                case "TEL":
                    mFormFragment = new TipoTelFragment();
                    break;
                case "TELG":
                case "TEXTO":
                    mFormFragment = new TipoTelGFragment();
                    break;
                case "MAIL":
                    mFormFragment = new TipoMailFragment();
                    break;
            }

            // Asocia el fragment al contenedor del fragment de la vista
            ft.add(R.id.content_frame, mFormFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLayout();
        // A response restored from the Bundle is replayed here; for example, code 95 saved before
        // a rotation still returns RESULT_OK and finishes.
        if (getResponse()!=null) {
            recibirRespuesta(getResponse());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState!=null) {
            // The response is read back as ResponseWS through Gson. This runs before onResume, so
            // the replay there sees the restored values.
            String strResponse = savedInstanceState.getString("response");
            if (strResponse!=null) {
                setResponse(JsonUtils.gson().fromJson(strResponse, ResponseWS.class));
            }
            // getInt returns 0 when the key is missing, but onSaveInstanceState always writes it.
            setLayout(savedInstanceState.getInt("layout"));
            setTokenReCaptcha(savedInstanceState.getString("tokenrecaptcha"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The response is written only when non-null, which is why the restore path checks the
        // string for null.
        if (this.getResponse()!=null) {
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        savedInstanceState.putInt("layout", layout);
        savedInstanceState.putString("tokenrecaptcha", getTokenReCaptcha());
    }

    public int getLayout() { return layout; }

    public void setLayout(int layout) { this.layout = layout; }

    public Municipio getMunicipio() { return municipio; }

    public void setMunicipio(Municipio municipio) { this.municipio = municipio; }

    public SharedPreference getPreference() { return preference; }

    public void setPreference(SharedPreference preference) { this.preference = preference; }

    public ResponseHttp getResponse() { return response; }

    @Override
    public void setResponse(ResponseHttp response) { this.response = response; }

    public String getTokenReCaptcha() { return tokenReCaptcha;}

    public void setTokenReCaptcha(String tokenReCaptcha) { this.tokenReCaptcha = tokenReCaptcha; }

    /**
     * Takes a View so that it matches the android:onClick handler signature.
     */
    public void masInformacion(View view) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    /**
     * Reruns the task the task fragment last held through realizarOperacion; with no stored task
     * it does nothing.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask()!=null) {
            this.realizarOperacion(mTaskFragment.getmTask());
        }
    }

    /**
     * Hides all three views and then shows one; for layout 3 only the connection-error view is
     * visible, and for any value other than 0, 1 or 3 all stay hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        // 0: progreso, 1: formulario, 3: error de conexion
        switch (this.getLayout()) {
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

    /*
    * Metodos de TaskCallbacks
    * */
    @Override
    public void onPreExecute() {
        // Draws the progress view, because layout was set to 0 just before the task started.
        this.showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    /**
     * Redraws from the current layout value without changing it.
     */
    @Override
    public void onCancelled() {
        this.showLayout();
    }

    /**
     * Every completed task, registration or carriers, goes through the same dispatcher.
     */
    @Override
    public void onPostExecute(ResponseHttp response) {
        this.recibirRespuesta(response);
    }

    /********************
     * Metodos privados *
     ********************/

    private void recibirRespuesta(ResponseHttp response) {
        // The response is stored first so it survives recreation; the branches that must not
        // replay clear it again.
        this.setResponse(response);
        // Each code group selects which view to show and where the server's message goes.
        switch (response.getErrorCode()){
            // For -2, -1 and 7 the response is dropped and the connection-error view is shown,
            // from which reintentar can rerun the task.
            case -2:
            case -1:
            case 7:
                this.setResponse(null);
                setLayout(3);
                this.showLayout();
                break;
            // Back to the form with the carrier spinner refilled from preference; this branch
            // casts to TipoTelGFragment.
            case 81:
                this.setLayout(1);
                this.showLayout();
                ((TipoTelGFragment)mFormFragment).cargarCarriers();
                break;
            // The server message is shown as a toast and the response is cleared, so onResume does
            // not show it again.
            case 103:
                this.setLayout(1);
                this.showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError() , Toast.LENGTH_LONG).show();
                this.setResponse(null);
                break;
            // The message is added as MENSAJE_REQUEST to this activity's own launch intent, which
            // is returned to the caller with RESULT_OK before finishing.
            case 95:
            case 102:
                Intent data = this.getIntent();
                data.putExtra("MENSAJE_REQUEST", response.getMessageError());
                this.setResult(RESULT_OK, data);
                this.finish();
                break;
            // The message goes to the user-identifier field: celular for TELG and TEXTO, usuario
            // for MAIL.
            case 94:
            case 100:
            case 101:
            case 198:
                this.setLayout(1);
                this.showLayout();
                if (getMunicipio().getTipoNombreUsuario().equals("TELG") || getMunicipio().getTipoNombreUsuario().equals("TEXTO")) {
                    ((TipoTelGFragment)mFormFragment).mCelularLayout.setError(response.getMessageError());
                    ((TipoTelGFragment)mFormFragment).mCelularEditText.requestFocus();
                } else if (getMunicipio().getTipoNombreUsuario().equals("MAIL")) {
                    ((TipoMailFragment)mFormFragment).mUsuarioLayout.setError(response.getMessageError());
                    ((TipoMailFragment)mFormFragment).mUsuarioEditText.requestFocus();
                }
                break;
            // The message goes to the password field; any type other than TELG or TEXTO falls
            // through to the MAIL form's cast.
            case 96:
            case 99:
            case 105:
                this.setLayout(1);
                this.showLayout();
                if (getMunicipio().getTipoNombreUsuario().equals("TELG") || getMunicipio().getTipoNombreUsuario().equals("TEXTO")) {
                    ((TipoTelGFragment)mFormFragment).mCelularLayout.setError(response.getMessageError());
                    ((TipoTelGFragment)mFormFragment).mCelularEditText.requestFocus();
                } else {
                    ((TipoMailFragment)mFormFragment).mPassLayout.setError(response.getMessageError());
                    ((TipoMailFragment)mFormFragment).mPassEditText.requestFocus();
                }
                break;
            // These codes set the error on the email field and always cast to the MAIL form.
            case 97:
            case 98:
                this.setLayout(1);
                this.showLayout();
                ((TipoMailFragment)mFormFragment).mEmailLayout.setError(response.getMessageError());
                ((TipoMailFragment)mFormFragment).mEmailEditText.requestFocus();
                break;
            // These codes set the error on the document-number field of the MAIL form.
            case 106:
            case 107:
                this.setLayout(1);
                this.showLayout();
                ((TipoMailFragment)mFormFragment).mDniLayout.setError(response.getMessageError());
                ((TipoMailFragment)mFormFragment).mDniEditText.requestFocus();
                break;
            // This code sets the error on the mobile field of the TELG/TEXTO form.
            case 104:
                this.setLayout(1);
                this.showLayout();
                ((TipoTelGFragment)mFormFragment).mCelularLayout.setError(response.getMessageError());
                ((TipoTelGFragment)mFormFragment).mCelularEditText.requestFocus();
                break;
            // Other codes change nothing, so the progress view set before the request stays shown.
            default:
                break;
        }

    }

    @Override
    public void realizarOperacion(Task task) {
        // Retry dispatcher: carriers are fetched again, and registration reruns attemptRegistrar
        // with the stored token instead of a new reCAPTCHA.
        switch (task) {
            case GET_CARRIERS_TASK:
                this.getCarries();
                break;
            case REGISTRAR_USUARIO_TASK:
                if (getMunicipio().getTipoNombreUsuario().equals("TELG") || getMunicipio().getTipoNombreUsuario().equals("TEXTO")) {
                    ((TipoTelGFragment)mFormFragment).attemptRegistrar();
                } else if (getMunicipio().getTipoNombreUsuario().equals("MAIL")) {
                    ((TipoMailFragment)mFormFragment).attemptRegistrar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inicia la tarea que obtiene la lista de carriers
     */
    private void getCarries() {
        // guardo los datos de la consulta en un hashmap
        HashMap<String, Object> map = new HashMap<>();
        // Only the municipality's base URL is needed; the result comes back through onPostExecute
        // and recibirRespuesta.
        map.put("urlSem", this.getMunicipio().getUrlSem());
        mTaskFragment.start(Task.GET_CARRIERS_TASK, map);
        Log.d(RegistrarActivity.class.getCanonicalName(), "start -> " + Task.GET_CARRIERS_TASK);
    }

    private void sendSMSIntent() {
        // The smsto URI addresses the municipality's short number, and the keyword is pre-filled
        // through the sms_body extra.
        Uri smsUri = Uri.parse("smsto:" + this.getMunicipio().getNumeroCorto());
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", this.getMunicipio().getKeyword());
        startActivity(smsIntent);
        // The activity finishes right after handing off, so going back from the SMS app does not
        // show this screen again.
        this.finish();
    }
}
