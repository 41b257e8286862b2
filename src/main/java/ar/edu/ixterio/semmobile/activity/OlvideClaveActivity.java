/*
 * Runs the forgot-password screen: it picks a form fragment from the municipality's username type,
 * runs the request through a task fragment, and turns the server's error code into a screen state.
 * For e-mail, text and TELG usernames, the form button or keyboard action first gets a reCAPTCHA
 * token. The form fragment then checks its field and starts Task.OLVIDE_CLAVE with the form value
 * and that token. The result comes back through the TaskCallbacks methods into recibirRespuesta.
 * For TEL usernames, no request is made. An SMS with the keyword goes to the short number, either
 * directly or through the messaging app.
 */
package ar.edu.ixterio.semmobile.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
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
 * Hosts one form fragment in R.id.content_frame plus a view-less SEMFragmentTask. It keeps layout,
 * response and tokenReCaptcha across recreation through the saved-instance bundle.
 */
public class OlvideClaveActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to find the same task fragment again after the activity is recreated, so it is not
     * added twice.
     */
    private final static String TAG_TASK_FRAGMENT = "task_fragment";
    private SEMFragmentTask mTaskFragment;
    private ResponseHttp response;
    private Municipio municipio;
    /**
     * Screen state read by showLayout: 0 shows progress, 1 shows the form, 3 shows the
     * connection-error view. It starts at 1, so the form shows first.
     */
    private int layout = 1;

    /**
     * These three views are toggled by showLayout. mFormView is not looked up here; the form
     * fragment assigns it from its own layout in onCreateView.
     */
    private View mErrorConexionView;
    private View mProgressView;
    private View mFormView;

    private Fragment mFormFragment;

    /**
     * Set from the SafetyNet reCAPTCHA result and sent with each request. It is also saved in the
     * bundle, so a retry after rotation can reuse it.
     */
    private String tokenReCaptcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olvide_clave);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() !=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The stored municipality decides which form is built, where requests go (getUrlSem) and
        // the SMS number and keyword.
        municipio = new SharedPreference(this).getMunicipio();

        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // After a configuration change the existing task fragment is found by its tag and reused,
        // so a running request keeps reporting to this activity.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            ft.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }

        // A form fragment already in the container is restored by the FragmentManager; a new one
        // is created only on first launch.
        mFormFragment = fm.findFragmentById(R.id.content_frame);

        if (mFormFragment == null) {
            // The form depends on the username type. "TEL" gets an SMS-only form, "TELG" gets a
            // phone-number field, and "TEXTO" and "MAIL" share the e-mail form.
            switch(getMunicipio().getTipoNombreUsuario()) {
                case "TEL":
                    mFormFragment = new TipoTelFragment();
                    break;
                case "TELG":
                    mFormFragment = new TipoTelGFragment();
                    break;
                case "TEXTO":
                case "MAIL":
                    mFormFragment = new TipoMailFragment();
                    break;
            }

            // This single commit also covers the task fragment added above, since both adds are in
            // the same transaction.
            ft.add(R.id.content_frame, mFormFragment).commit();
        }
    }

    @Override
    public void onCancelled() {
        // Redraws whatever layout value is current; a cancel does not reset it.
        showLayout();
    }

    @Override
    public void onPreExecute() {
        // The form fragment sets layout to 0 just before starting the task, so this shows the
        // progress view.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        // Every finished request goes through recibirRespuesta, which also stores the response for
        // later restore.
        recibirRespuesta(response);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // The response is stored as JSON and read back as ResponseWS, the concrete type used
            // for it here.
            String responseJson = savedInstanceState.getString("response");

            if (responseJson != null) {
                setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
            }

            // If the key is missing, getInt returns 0, which would show the progress view.
            setLayout(savedInstanceState.getInt("layout"));

            setTokenReCaptcha(savedInstanceState.getString("tokenrecaptcha"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLayout();

        // A response kept from before recreation is handled again here. For example, a code-131
        // response restored after rotation puts its error message back on the input field.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (getResponse() != null) {
            // The response object cannot go into the bundle directly, so it is saved as a JSON
            // string via Gson.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }

        savedInstanceState.putInt("layout", layout);

        savedInstanceState.putString("tokenrecaptcha", getTokenReCaptcha());
    }

    /**
     * Stores the response first, then acts on its error code. Codes not listed leave the layout
     * and views untouched while keeping the response stored.
     */
    private void recibirRespuesta(ResponseHttp response) {
        setResponse(response);

        switch (response.getErrorCode()) {
            // Codes 7, -2 and -1 clear the stored response so onResume will not replay it, then
            // show the connection-error view with its retry button.
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // Validation-style error: show the form again and put the server message on the input.
            // The cast follows the username type, so TELG uses the phone fragment and the rest use
            // the e-mail fragment.
            case 131:
                setLayout(1);
                showLayout();

                if (getMunicipio().getTipoNombreUsuario().equals("TELG")) {
                    ((TipoTelGFragment)mFormFragment).mLayout.setError(response.getMessageError());
                    ((TipoTelGFragment)mFormFragment).mLayout.requestFocus();
                } else {
                    ((TipoMailFragment)mFormFragment).mLayout.setError(response.getMessageError());
                    ((TipoMailFragment)mFormFragment).mLayout.requestFocus();
                }

                break;
            // Codes 132 and 140 end the screen with RESULT_OK. The server message goes back in the
            // MENSAJE_REQUEST extra on the launching intent, for the caller to display.
            case 132:
                Intent intent2 = getIntent();
                intent2.putExtra("MENSAJE_REQUEST", response.getMessageError());
                setResult(RESULT_OK, intent2);
                finish();
                break;
            // Codes 142, 143 and 175 always show their message on the e-mail fragment's field.
            case 142:
                setLayout(1);
                showLayout();
                ((TipoMailFragment)mFormFragment).mLayout.setError(response.getMessageError());
                ((TipoMailFragment)mFormFragment).mLayout.requestFocus();
                break;
            case 143:
                setLayout(1);
                showLayout();
                ((TipoMailFragment)mFormFragment).mLayout.setError(response.getMessageError());
                ((TipoMailFragment)mFormFragment).mLayout.requestFocus();
                break;
            case 140:
                Intent intent4 = getIntent();
                intent4.putExtra("MENSAJE_REQUEST", response.getMessageError());
                setResult(RESULT_OK, intent4);
                finish();
                break;
            case 175:
                setLayout(1);
                showLayout();
                ((TipoMailFragment)mFormFragment).mLayout.setError(response.getMessageError());
                ((TipoMailFragment)mFormFragment).mLayout.requestFocus();
                break;
            case 198:
                setLayout(1);
                showLayout();

                if (getMunicipio().getTipoNombreUsuario().equals("TELG")) {
                    ((TipoTelGFragment)mFormFragment).mLayout.setError(response.getMessageError());
                    ((TipoTelGFragment)mFormFragment).mLayout.requestFocus();
                } else {
                    ((TipoMailFragment)mFormFragment).mLayout.setError(response.getMessageError());
                    ((TipoMailFragment)mFormFragment).mLayout.requestFocus();
                }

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
        }
    }

    /**
     * Hides all three views, then shows the one matching layout. A value other than 0, 1 or 3
     * leaves everything hidden. It needs mFormView, so it can only work after the form fragment's
     * view exists.
     */
    private void showLayout() {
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
        }
    }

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

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public String getTokenReCaptcha() {
        return tokenReCaptcha;
    }

    public void setTokenReCaptcha(String tokenReCaptcha) {
        this.tokenReCaptcha = tokenReCaptcha;
    }

    /**
     * Retry handler for the connection-error view. It acts only if the task fragment has a
     * previous task, and it resends using the token already held rather than asking for a new
     * reCAPTCHA.
     */
    public void reintentar(View btnOlvideClave) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void masInformacion(View btnMasInformacion) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    @Override
    public void realizarOperacion(Task tarea) {
        // The Task argument is not used. The call goes to attemptOlvideClave on the current form,
        // picked by username type. TEL has no request to repeat.
        switch(getMunicipio().getTipoNombreUsuario()) {
            case "MAIL":
            case "TEXTO":
                ((TipoMailFragment) mFormFragment).attemptOlvideClave();
                break;
            case "TELG":
                ((TipoTelGFragment) mFormFragment).attemptOlvideClave();
                break;
            case "TEL":
                // Nothing
                break;
            default:
                break;
        }
    }

    /**
     * Start of every e-mail or TELG submit. It asks SafetyNet for a reCAPTCHA token, and only a
     * non-empty token leads on to the form's attemptOlvideClave. Both listeners are tied to this
     * activity, so they are removed when it stops.
     */
    public void verificarRecaptcha() {

        com.google.android.gms.tasks.Task<SafetyNetApi.RecaptchaTokenResponse> recaptchaTask = SafetyNet
                .getClient(OlvideClaveActivity.this)
                .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY");

        recaptchaTask.addOnSuccessListener(OlvideClaveActivity.this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
            @Override
            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                setTokenReCaptcha(response.getTokenResult());

                // An empty token result is treated as a failed check: a toast is shown and no
                // request is sent.
                if (!getTokenReCaptcha().isEmpty()) {

                    switch(getMunicipio().getTipoNombreUsuario()) {
                        case "MAIL":
                        case "TEXTO":
                            ((TipoMailFragment) mFormFragment).attemptOlvideClave();
                            break;
                        case "TELG":
                            ((TipoTelGFragment) mFormFragment).attemptOlvideClave();
                            break;
                        case "TEL":
                            // Nothing
                            break;
                        default:
                            break;
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad. " +
                            "Intente más tarde.", Toast.LENGTH_LONG).show();
                }

            }
        });

        // For ApiException failures, the SafetyNet status code is logged as readable text; other
        // exceptions log their message. The user sees the same toast in both cases.
        recaptchaTask.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override public void onFailure(@NonNull Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;

                    Log.d("Seguridad", "Error: " + com.google.android.gms.common.api.CommonStatusCodes
                            .getStatusCodeString(apiException.getStatusCode()));

                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad.",
                            Toast.LENGTH_LONG).show();

                } else {
                    Log.d("Seguridad", "Error: " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Ocurrió un error en la validación de seguridad.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    // FragmentTipoNombreUsuario

    public static class TipoMailFragment extends Fragment {

        /**
         * Accessed directly by the outer activity to show server errors on this field.
         */
        private TextInputLayout mLayout;
        private TextInputEditText mEditText;

        public TipoMailFragment() {
            // Do nothing
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_olvide_clave_mail, container, false);

            ((OlvideClaveActivity) getActivity()).mFormView = rootView.findViewById(R.id.form);

            mLayout = rootView.findViewById(R.id.email_input_layout);

            mEditText = rootView.findViewById(R.id.email_edit_text);

            // IME_ACTION_DONE and IME_NULL, which comes from a hardware Enter key, both submit
            // like the button. Returning true consumes the event.
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE  || id == EditorInfo.IME_NULL) {
                        ((OlvideClaveActivity) getActivity()).verificarRecaptcha();
                        return true;
                    }

                    return false;
                }
            });

            Button resetClaveGoButton = rootView.findViewById(R.id.olvide_clave_button);
            resetClaveGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OlvideClaveActivity) getActivity()).verificarRecaptcha();
                }
            });

            return rootView;
        }

        /**
         * Called only after a successful reCAPTCHA. It returns at once if the task fragment is
         * still running, so a double tap cannot start a second request.
         */
        private void attemptOlvideClave() {
            if (((OlvideClaveActivity) getActivity()).mTaskFragment.isRunning()) {
                return;
            }

            // Clears any earlier local or server error before checking the field again.
            mLayout.setError(null);
            mLayout.setErrorEnabled(false);

            String email = mEditText.getText().toString();

            boolean cancel = false;
            View focusView = null;

            // The only check on the field is that it is not empty; its format is left for the
            // server to judge.
            if (TextUtils.isEmpty(email)) {
                mLayout.setError(getString(R.string.error_field_required));
                focusView = mEditText;
                cancel = true;
            }

            // On failure, focus moves to the field with the error. On success, layout is set to 0
            // before the task starts, so onPreExecute shows the progress view.
            if (cancel) {
                focusView.requestFocus();
            } else {
                ((OlvideClaveActivity) getActivity()).setLayout(0);

                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("urlSem", ((OlvideClaveActivity) getActivity()).getMunicipio().getUrlSem());
                // The e-mail is sent under the "celular" key, the same key the phone form uses.
                parameters.put("celular", email);
                parameters.put("tokenReCaptcha", ((OlvideClaveActivity) getActivity()).getTokenReCaptcha());

                ((OlvideClaveActivity) getActivity()).mTaskFragment.start(Task.OLVIDE_CLAVE, parameters);
            }
        }

    }

    /**
     * Same flow as the e-mail form, but it reads a phone number from cel_edit_text. Its mLayout is
     * used by the activity for error codes 131 and 198.
     */
    public static class TipoTelGFragment extends Fragment {

        private TextInputLayout mLayout;
        private TextInputEditText mEditText;

        public TipoTelGFragment() {
            // Do nothing
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_olvide_clave_telg, container, false);

            ((OlvideClaveActivity) getActivity()).mFormView = rootView.findViewById(R.id.form);

            mLayout = rootView.findViewById(R.id.cel_input_layout);

            mEditText = rootView.findViewById(R.id.cel_edit_text);

            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE  || id == EditorInfo.IME_NULL) {
                        ((OlvideClaveActivity) getActivity()).verificarRecaptcha();
                        return true;
                    }

                    return false;
                }
            });

            Button resetClaveGoButton = rootView.findViewById(R.id.olvide_clave_button);
            resetClaveGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OlvideClaveActivity) getActivity()).verificarRecaptcha();
                }
            });

            return rootView;
        }

        /**
         * Same steps as TipoMailFragment.attemptOlvideClave: skip if running, clear errors,
         * require a non-empty value, set layout 0 and start OLVIDE_CLAVE.
         */
        public void attemptOlvideClave() {
            if (((OlvideClaveActivity) getActivity()).mTaskFragment.isRunning()) {
                return;
            }

            mLayout.setError(null);
            mLayout.setErrorEnabled(false);

            String cel = mEditText.getText().toString();

            boolean cancel = false;
            View focusView = null;

            if (TextUtils.isEmpty(cel)) {
                mLayout.setError(getString(R.string.error_field_required));
                focusView = mEditText;
                cancel = true;
            }

            if (cancel) {
                focusView.requestFocus();
            } else {
                ((OlvideClaveActivity) getActivity()).setLayout(0);

                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("urlSem", ((OlvideClaveActivity) getActivity()).getMunicipio().getUrlSem());
                parameters.put("celular", cel);
                parameters.put("tokenReCaptcha", ((OlvideClaveActivity) getActivity()).getTokenReCaptcha());

                ((OlvideClaveActivity) getActivity()).mTaskFragment.start(Task.OLVIDE_CLAVE, parameters);
            }
        }

    }

    /**
     * SMS-only form. It has no input field and never starts the task; its button leads to sending
     * the keyword by SMS.
     */
    public static class TipoTelFragment extends Fragment {

        public TipoTelFragment() {
            // Do nothing
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_olvide_clave_tel, container, false);

            ((OlvideClaveActivity) getActivity()).mFormView = rootView.findViewById(R.id.form);

            TextView ayuda = rootView.findViewById(R.id.ayudaOlvideClaveTextView);
            // The help text gets the municipality keyword and short number through String.format,
            // then is rendered as HTML.
            ayuda.setText(SEMUtil.fromHtml(
                    String.format(
                            getString(R.string.olvide_clave_ayuda_tel),
                            ((OlvideClaveActivity) getActivity()).getMunicipio().getKeywordUsuario(),
                            ((OlvideClaveActivity) getActivity()).getMunicipio().getNumeroCorto()
                    )
            ));

            Button resetClaveGoButton = rootView.findViewById(R.id.olvide_clave_button);
            resetClaveGoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attempOlvideClave();
                }
            });

            return rootView;
        }

        /**
         * With SEND_SMS already granted, the message is sent right away. Otherwise permission is
         * requested, and the answer arrives in the activity's onRequestPermissionsResult.
         */
        private void attempOlvideClave() {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                ((OlvideClaveActivity) getActivity()).sendSMS();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.SEND_SMS},
                        MY_PERMISSIONS_REQUEST_SEND_SMS);
            }
        }

    }

    /**
     * Request code used to match the SEND_SMS permission result.
     */
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS:
                // An empty grantResults array, for example after an interrupted request, counts as
                // a denial. A denial opens the messaging app instead of sending directly.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSMS();
                } else {
                    sendSMSIntent();
                }
                break;
        }
    }

    /**
     * Sends the municipality keyword as the SMS body to the short number through SmsManager, with
     * no sent or delivery tracking.
     */
    private void sendSMS() {
        try {
            String phoneNumber = ((OlvideClaveActivity) this).getMunicipio().getNumeroCorto();
            String palabraClave = ((OlvideClaveActivity) this).getMunicipio().getKeywordUsuario();

            SmsManager smsManager = SmsManager.getDefault();

            smsManager.sendTextMessage(phoneNumber, null, palabraClave, null, null);

            // Returns the sent-SMS string in MENSAJE_REQUEST, the same extra used for server
            // messages, so the caller handles both the same way.
            Intent intent = getIntent();
            intent.putExtra("MENSAJE_REQUEST", getString(R.string.olvide_clave_sms_enviado));
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // Any exception while sending falls back to the messaging-app intent.
            sendSMSIntent();
        }
    }

    /**
     * Opens the user's SMS app with the short number and keyword already filled in, using smsto:
     * and sms_body. The user sends it there, and this activity finishes without setting a result.
     */
    private void sendSMSIntent() {
        Uri uri = Uri.parse("smsto:" + ((OlvideClaveActivity) this).getMunicipio().getNumeroCorto());
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", ((OlvideClaveActivity) this).getMunicipio().getKeywordUsuario());
        startActivity(it);
        finish();
    }

}
