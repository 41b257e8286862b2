/*
 * Runs a fine payment through an external web payment flow, with a retained task fragment doing
 * the network calls. On each resume with no task in the fragment, it asks the server for the state
 * of the user's last voluntary payment. The result comes back through onPostExecute into
 * recibirRespuesta, which uses the error code to choose among progress, form and connection-error
 * views. Depending on the code and the payment state, it then offers to start a new transaction,
 * or to pay or cancel a pending one. Paying or starting opens PagoUnoWebActivity with a URL and
 * finishes this screen; the layout, response and transactionId fields carry state between these
 * steps.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.PagoUnoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.pagouno.EstadoPagoUno;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class PagoInfraccionPagoUnoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to find the task fragment again after the activity is recreated, so a running
     * request is not lost.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    /**
     * Selects which view showLayout reveals: 0 is progress, 1 is the form and 3 is connection
     * error. Any other value hides all three.
     */
    private int layout = 1;
    private SharedPreference preference;
    private SEMFragmentTask mTaskFragment;
    private View mFormView;
    private View mProgressView;
    private Button mPagoButton;
    private Button mCancelarButton;
    private View mErrorConexionView;
    /**
     * Parsed from a string extra and used only for display, while montoPagar below is the long
     * value sent when a transaction starts.
     */
    private Double monto;
    private Long montoPagar;
    private Long fineId;
    private String acta;
    private Usuario usuario;
    private Municipio municipio;
    /**
     * Last response received. onResume replays it to rebuild the screen, and connection errors
     * clear it so they are not replayed.
     */
    private ResponseHttp response;
    /**
     * Filled by cargarEstado from a status response and sent by cancelarTransaccion, so it is null
     * until a status has been loaded.
     */
    private String transactionId;
    private View mFormTransaccionView;
    private CardView mCardView;

    /**
     * Redraws whatever layout is currently selected without changing it.
     */
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_pago_uno);

        acta = this.getIntent().getStringExtra("acta");
        monto = SEMUtil.stringToDouble(this.getIntent().getStringExtra("monto"));
        // Both ids default to 0 when the caller did not pass them.
        montoPagar = this.getIntent().getLongExtra("montoPagar", 0L);
        fineId = this.getIntent().getLongExtra("fineId",0L);

        Toolbar toolbar = findViewById(R.id.appbar);
        this.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        TextView montoView = findViewById(R.id.monto);
        montoView.setText(SEMUtil.fromHtml(getString(R.string.monto_double_ult_pago, SEMUtil.doubleToString(monto))));

        TextView actaView = findViewById(R.id.acta);
        actaView.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, acta)));

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormTransaccionView = findViewById(R.id.form_transaccion);
        mCardView = findViewById(R.id.cardView);
        // The last-operation card stays hidden until a status response arrives in cargarEstado.
        mCardView.setVisibility(View.GONE);

        Button btnIniciarPago = findViewById(R.id.iniciar_button);
        btnIniciarPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccionPagoUno();
            }
        });

        mPagoButton = findViewById(R.id.pago_button);
        // Pay and cancel stay hidden until habilitarIniciarPago(false) shows them for a pending
        // payment.
        mPagoButton.setVisibility(View.GONE);
        mPagoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the URL from the stored response cast to ResponseWS, so it depends on the
                // last received response being that type.
                final String preferenceUrl = ((ResponseWS) response).getExtra().getPreferenceUrl();
                transaccionIniciada(preferenceUrl);
            }
        });

        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // If the Fragment is non-null, then it is currently
        // being retained across a configuration change.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT)
                    .commit();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the UI from the saved response after returning to the screen. This is skipped
        // while a task is running, because onPostExecute will deliver its result instead.
        if (this.response != null && !mTaskFragment.isRunning()) {
            recibirRespuesta(this.response);
        }

        // The status query starts only when the fragment holds no task, so after any call has been
        // made, resuming replays the stored response instead of querying again.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }

    }



    private void consultarEstado() {
        // Ignored while another task runs. Setting layout to 0 makes onPreExecute show the
        // progress view.
        if(mTaskFragment.isRunning()) return;
        layout = 0;
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("usuario", usuario);
        keyValues.put("urlSem", municipio.getUrlSem());

        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PAGOUNO, keyValues);

        Log.d(PagoInfraccionPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PAGOUNO);
    }

    private void iniciarTransaccionPagoUno() {
        if(mTaskFragment.isRunning()) return;
        layout = 0;
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("usuario", usuario);
        keyValues.put("urlSem", municipio.getUrlSem());
        keyValues.put("monto", montoPagar);
        // Sent as text, so a missing fineId goes out as "0".
        keyValues.put("idMulta",String.valueOf(fineId));
        mTaskFragment.start(Task.INICIAR_PAGO_TRANSACCION_PAGOUNO, keyValues);

        Log.d(PagoInfraccionPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_PAGO_TRANSACCION_PAGOUNO);
    }

    private void cancelarTransaccion() {
        if(mTaskFragment.isRunning()) return;
        layout = 0;
        HashMap<String, Object> keyValues = new HashMap<>();
        keyValues.put("usuario", usuario);
        keyValues.put("urlSem", municipio.getUrlSem());
        // Sends the id loaded by cargarEstado, which is null if no status has been read yet.
        keyValues.put("transactionId",transactionId);
        mTaskFragment.start(Task.CANCELAR_TRANSACCION_PAGOUNO, keyValues);

        Log.d(PagoInfraccionPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_PAGOUNO);
    }

    public void onProgressUpdate(int percent) {
    }

    /**
     * Stores the response first so onResume can replay it. Codes not listed here, and code 0,
     * leave the screen unchanged. For example, 990 starts a new status query, 998 loads the status
     * card, 996 enables starting a payment, and 984 opens the web flow with payButtonUrl.
     */
    private void recibirRespuesta(ResponseHttp response) {
        this.setResponse(response);

        switch (response.getErrorCode()) {
            case 0:
                break;
            case 1:
                layout = 1;
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 7:
            // Falls through to the next case.
            case -1:   // Fall Through
            // Falls through to the next case.
            case -2:   // Fall Through
                // Dropped so onResume does not replay the connection error, and the retry view is
                // shown.
                this.setResponse(null);
                layout = 3;
                showLayout();
                break;
            case 11:
                // Passes the server message to SEMUtil.cerrarSesion.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 990:
                consultarEstado();
                break;
            case 998:
                layout = 1;
                showLayout();
                ResponseWS responseWS = (ResponseWS) response;
                cargarEstado(responseWS);
                break;
            case 996:
                layout = 1;
                showLayout();
                habilitarIniciarPago(true);
                break;
            case 984:
                layout = 1;
                showLayout();
                responseWS = (ResponseWS) response;
                transaccionIniciada(responseWS.getExtra().getPayButtonUrl());
                break;
            case 985:
            case 986:
            case 987:
            case 988:
            case 989:
            case 991:
            case 992:
            case 1003:
            case 1004:
            case 1005:

                // All these codes show the form again with the server message as a toast.
                layout = 1;
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;


        }
    }

    /**
     * True shows the start-transaction form and hides pay and cancel. False does the reverse, for
     * a payment still pending.
     */
    private void habilitarIniciarPago(Boolean habilita) {
        if(habilita){
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mPagoButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        }else{
            mFormTransaccionView.setVisibility(View.GONE);
            mPagoButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the last operation's state, fine and amount, and saves its transactionId for a later
     * cancel. A state other than the three compared leaves the status text and buttons as they
     * were.
     */
    private void cargarEstado(ResponseWS responseWS) {
        mCardView.setVisibility(View.VISIBLE);
        transactionId = responseWS.getExtra().getTransactionId();

        TextView montoView = findViewById(R.id.estadoUltOp);
        if (responseWS.getExtra().getEstado().equals(EstadoPagoUno.CANCELLED.getNombre())) {
            montoView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            habilitarIniciarPago(true);
        } else if(responseWS.getExtra().getEstado().equals(EstadoPagoUno.PAID.getNombre())){
            montoView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            habilitarIniciarPago(true);
        } else if(responseWS.getExtra().getEstado().equals(EstadoPagoUno.PENDING.getNombre())){
            transactionId = responseWS.getExtra().getTransactionId();
            montoView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            habilitarIniciarPago(false);
        }

        TextView actaView = findViewById(R.id.actaUltop);
        actaView.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, responseWS.getExtra().getTipoMulta() + " - " + responseWS.getExtra().getCodigoMulta())));

        montoView = findViewById(R.id.montoUltOp);
        // This local shadows the field of the same name. The server amount goes through
        // SEMUtil.convertirMonto and is then formatted with a "$" sign.
        String montoPagar = SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()), "$");
        montoView.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, montoPagar)));
    }

    /**
     * Takes a View so it can serve as a click handler. It reruns the task type the fragment last
     * ran, and does nothing if none has run.
     */
    public void reintentar(View view){
        if(mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    /**
     * Maps each task type back to its starter method; other task values are ignored.
     */
    public void realizarOperacion(Task task){
        if (task != null) {
            switch (task){
                case CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PAGOUNO:
                    consultarEstado();
                    break;
                case INICIAR_PAGO_TRANSACCION_PAGOUNO:
                    iniciarTransaccionPagoUno();
                    break;
                case CANCELAR_TRANSACCION_PAGOUNO:
                    cancelarTransaccion();
                    break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }


    private int getLayout() {
        return layout;
    }

    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    private void showLayout() {
        // Hides all three views first, so at most one is visible afterwards.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0:
                // carga de datos
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // formulario y resultado de ejecucion
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // error de conexion
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Passes the URL to the web activity as "urlPagoUno" and finishes this one, so going back from
     * the web page does not return here.
     */
    private void transaccionIniciada(String downloadLink){
        Intent intent = new Intent().setClass(this, PagoUnoWebActivity.class);
        intent.putExtra("urlPagoUno", downloadLink);
        startActivity(intent);
        finish();
    }
}
