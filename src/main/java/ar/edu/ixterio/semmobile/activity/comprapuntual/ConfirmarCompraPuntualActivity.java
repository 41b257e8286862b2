/*
 * Shows a priced one-off parking payment received as JSON and, after a reCAPTCHA check, asks the
 * server to start the payment. Tapping confirm runs verificarRecaptcha, whose success listener
 * calls iniciarPago with the token. iniciarPago launches INIT_PUNCTUAL_PARKING_TASK on a retained
 * SEMFragmentTask. recibirRespuesta routes the reply: code 982 opens EcopagoWebActivity at the URL
 * the server returned and closes this screen, while the other codes switch views or show messages.
 */
package ar.edu.ixterio.semmobile.activity.comprapuntual;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EcopagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PagoPuntual;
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

import java.util.HashMap;

public class ConfirmarCompraPuntualActivity extends AppCompatActivity implements TaskCallbacks {

    private static final String TAG_TASK_FRAGMENT = "fragment";
    private SEMFragmentTask mFormFragment;

    private SharedPreference preference;
    private Municipio municipio;

    private PagoPuntual pagoPuntual;
    private ResponseHttp response;

    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;

    private TextView mPatenteTextView;
    private TextView mZonaTextView;
    private TextView mHoraInicioTextView;
    private TextView mCantHorasTextView;
    private TextView mEmailTextView;
    private TextView mTotalTextView;
    /**
     * Token from the last successful reCAPTCHA check, sent to the server as the "captcha"
     * parameter.
     */
    private String tokenReCaptcha;

    /**
     * View selector for showLayout, with the same values as in ComprarPuntualActivity: 0 is
     * progress, 1 is the form, 3 is the error view.
     */
    private int layout = 1;

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public String getTokenReCaptcha() {
        return tokenReCaptcha;
    }

    public void setTokenReCaptcha(String tokenReCaptcha) {
        this.tokenReCaptcha = tokenReCaptcha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmar_compra);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);

        municipio = preference.getMunicipio();

        FragmentManager fm = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

        // Set up the form.
        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        mPatenteTextView = (TextView) findViewById(R.id.patenteTextView);
        mZonaTextView = (TextView) findViewById(R.id.zonaTextView);
        mHoraInicioTextView = (TextView) findViewById(R.id.horaInicioTextView);
        mCantHorasTextView = (TextView) findViewById(R.id.cantHoras);
        mEmailTextView = (TextView) findViewById(R.id.email);
        mTotalTextView = (TextView) findViewById(R.id.total);

        Intent intent = getIntent();

        // The payment arrives as JSON under "pago". Without it the text views stay blank and
        // pagoPuntual stays null.
        String datos = intent.getStringExtra("pago");

        if (datos != null) {

            pagoPuntual = JsonUtils.gson().fromJson(datos, PagoPuntual.class);

            mPatenteTextView.setText(SEMUtil.fromHtml(getString(R.string.em_patente_inicio, pagoPuntual.getLicensePlateNumber())));
            mZonaTextView.setText(SEMUtil.fromHtml(getString(R.string.em_zona_inicio, pagoPuntual.getZone().getName())));
            mHoraInicioTextView.setText(SEMUtil.fromHtml(getString(R.string.em_hora_inicio, pagoPuntual.getStartTimestamp())));
            // The stored minutes are turned back into hours for display by SEMUtil.minuteToHour.
            mCantHorasTextView.setText(SEMUtil.fromHtml(getString(R.string.cantidad_de_horas, SEMUtil.minuteToHour(pagoPuntual.getMinutes()).toString())));
            mEmailTextView.setText(SEMUtil.fromHtml(getString(R.string.comprobate, pagoPuntual.getEmail())));
            // The stored amount is converted by SEMUtil.convertirMonto and then formatted with a
            // "$" symbol for the total line.
            mTotalTextView.setText(SEMUtil.fromHtml(getString(R.string.total, SEMUtil.doubleToString(SEMUtil.convertirMonto(pagoPuntual.getMonto()), "$"))));


        }
    }

    public PagoPuntual getPagoPuntual() {
        return pagoPuntual;
    }

    public void setPagoPuntual(PagoPuntual pagoPuntual) {
        this.pagoPuntual = pagoPuntual;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * View de Progreso hasta obtener la respuesta del ws.
     * */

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
            default:
                break;
        }
    }


    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void confirmarCompra(View view) {

        // Confirm-button handler. The payment request is not sent here; it starts only from the
        // reCAPTCHA success listener.
        verificarRecaptcha();
    }


    public void verificarRecaptcha() {

        String siteKey = "YOUR_RECAPTCHA_SITE_KEY";

        // Asks the SafetyNet reCAPTCHA API for a token; the result arrives asynchronously through
        // the listeners attached below.
        com.google.android.gms.tasks.Task<SafetyNetApi.RecaptchaTokenResponse> recaptchaResponseSecurityTask = SafetyNet.getClient(this).verifyWithRecaptcha(siteKey);

        recaptchaResponseSecurityTask
                .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {

                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse result) {

                        setTokenReCaptcha(result.getTokenResult());

                        // The request is sent only when a non-empty token came back; an empty
                        // token just shows an error toast.
                        if (!getTokenReCaptcha().isEmpty()) {
                            iniciarPago();
                        }
                        else {

                            // Show a generic error message when no token has been generated.
                            String errorMessage = "Ocurrió un error en la validación de seguridad. Intente más tarde.";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        recaptchaResponseSecurityTask
                .addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Both failure branches show the same message. They differ only in what is
                        // logged: the status-code name for an ApiException, otherwise the
                        // exception message.
                        if (e instanceof ApiException) {
                            // An error occurred when communicating with the reCAPTCHA service.
                            ApiException exception = (ApiException) e;

                            Log.d("Seguridad", "Error: " + com.google.android.gms.common.api.CommonStatusCodes.getStatusCodeString(exception.getStatusCode()));

                            String errorMessage;

                            errorMessage = "Ocurrió un error en la validación de seguridad.";

                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();

                        } else {
                            // A different, unknown error occurred.
                            Log.d("Seguridad", "Error: " + e.getMessage());
                            String errorMessage = "Ocurrió un error en la validación de seguridad.";
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void iniciarPago() {

        // Chooses the progress view, which the onPreExecute callback then shows.
        setLayout(0);

        HashMap<String,Object> params = new HashMap<>();

        params.put("urlSem", municipio.getUrlSem());
        params.put("zoneId", pagoPuntual.getZone().getId().toString());
        params.put("startTimestamp", pagoPuntual.getStartTimestamp());
        params.put("minutes", pagoPuntual.getMinutes().toString());
        params.put("patente", pagoPuntual.getLicensePlateNumber());
        params.put("email", pagoPuntual.getEmail());

        // The payment method is always sent as "ecash", and the captcha token goes with the
        // request.
        params.put("metodo", "ecash");

        params.put("captcha", getTokenReCaptcha());

        mFormFragment.start(Task.INIT_PUNCTUAL_PARKING_TASK, params);
        Log.d(MainActivity.class.getCanonicalName(), "start -> " + Task.INIT_PUNCTUAL_PARKING_TASK);

    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    private void recibirRespuesta(ResponseHttp response) {

        setResponse(response);

        // Dispatches on the reply code. Unlike the price screen, any code not listed returns to
        // the form and shows the server's message.
        switch (response.getErrorCode()) {
            // Codes -1, -2 and 7 drop the response and show the connection-error view.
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
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 980:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 982:
                // Code 982 means the server started the transaction; the flow continues in
                // transaccionIniciada.
                transaccionIniciada(response);
                break;

            default:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        // Re-runs the start request for INIT_PUNCTUAL_PARKING_TASK, using the token already held;
        // null and other tasks are ignored.
        if (task == null)
            return;

        switch (task) {
            case INIT_PUNCTUAL_PARKING_TASK:
                iniciarPago();
                break;
            default:
                break;
        }
    }

    private void transaccionIniciada(ResponseHttp response) {

        Intent intent = new Intent().setClass(this, EcopagoWebActivity.class);
        // The web payment screen is opened at the request URL, which is read through the
        // ResponseWS cast.
        intent.putExtra("url", ((ResponseWS)response).getExtra().getRequestUrl());
        startActivity(intent);
        // Finishing here means Back from the payment page does not return to this confirmation
        // screen.
        this.finish();
    }

}
