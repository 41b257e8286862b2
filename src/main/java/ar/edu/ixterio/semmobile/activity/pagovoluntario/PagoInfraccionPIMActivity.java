/*
 * Runs the voluntary payment of one traffic fine against the municipality's service through a
 * retained task fragment, which executes one remote task at a time and reports back through the
 * TaskCallbacks methods. Four operations (status query, start with a DNI, confirm, cancel) each
 * set the progress layout, build a parameter map with the user and the municipality URL, and start
 * a task. Every result goes through recibirRespuesta, which picks the screen by error code and,
 * for status replies, lets cargarEstado fill the last-operation card and choose between the DNI
 * form and the pay/cancel buttons. The last response and the flow flags are saved to the Bundle
 * and replayed in onResume, so the screen rebuilds after recreation.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoPIM;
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

public class PagoInfraccionPIMActivity extends AppCompatActivity implements TaskCallbacks {

    private SharedPreference preference;
    /**
     * Last reply received. onResume replays it and onSaveInstanceState saves it as JSON, so
     * connection-error codes clear it to keep them from being replayed.
     */
    private ResponseHttp response;
    private Usuario usuario;
    private Municipio municipio;
    private String monto;
    private String acta;
    private String transaccionId;
    /**
     * Comes from the "fineId" intent extra, which defaults to 0 when the extra is absent. It is
     * sent to the start task as the string "idMulta".
     */
    private Long fineId;
    /**
     * True shows the DNI form to start a new payment. False hides the form and shows the Pagar and
     * Cancelar buttons for a pending transaction (see habilitarIniciarPago).
     */
    private Boolean iniciarPago;
    /**
     * Set by codes 191 and 186. When it is set, a PAGA status in cargarEstado hides the form and
     * both buttons instead of offering a new payment.
     */
    private Boolean confirmarPago;
    private TextInputLayout mDniInputLayout;
    private TextInputEditText mDniText;
    /**
     * The operations only store 0 here. The progress view appears when the fragment calls
     * onPreExecute, which runs showLayout with this value.
     */
    private int layout = 1; // 0: progress- 1 form - 2 error validacion - 3 error conexion
    private View mFormTransaccionView,mFormView, mProgressView;
    private View mErrorConexionView;
    private Button mPagarButton, mCancelarButton;
    private CardView mCardView;

    /**
     * Each operation checks isRunning() on this fragment and returns early, so a double tap never
     * starts a second request.
     */
    private SEMFragmentTask mTaskFragment;

    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    /**
     * A fresh activity starts by offering the DNI form, and a PAGA status is not treated as a
     * payment just confirmed here.
     */
    public PagoInfraccionPIMActivity() {
        this.iniciarPago = true;
        this.confirmarPago = false;
    }

    /**
     * Sends the DNI typed by the user together with the fine id. An empty DNI puts an error on the
     * input layout and focuses the field without calling the service.
     */
    private void iniciarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mDniInputLayout.setError(null);
        // Disabling the error after clearing it also removes the space reserved under the field.
        mDniInputLayout.setErrorEnabled(false);


        // Store values at the time of the attempt.
        String dni = mDniText.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a non-empty DNI.
        if (TextUtils.isEmpty(dni)) {
            mDniInputLayout.setError(getString(R.string.error_field_required));
            focusView = mDniText;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't start the payment and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // This only records layout 0. The progress view is shown later, from onPreExecute.
            setLayout(0);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("usuario", usuario);
            parameters.put("urlSem", municipio.getUrlSem());
            // fineId is never null here, since it is set from a primitive getLongExtra or getLong.
            // A missing extra is sent as "0".
            parameters.put("idMulta", getFineId().toString());
            parameters.put("dni", dni);
            mTaskFragment.start(Task.INICIAR_PAGO_VOLUNTARIO_PIM,parameters);
            Log.d(PagoInfraccionPIMActivity.class.getCanonicalName(),"start -> "+ Task.INICIAR_PAGO_VOLUNTARIO_PIM);
        }
    }

    /**
     * Asks for the user's last voluntary payment; no fine or DNI is sent. It runs automatically on
     * first resume and again after codes 187 and 191.
     */
    private void consultarEstado() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PIM,parameters);
        Log.d(PagoInfraccionPIMActivity.class.getCanonicalName(),"start -> "+ Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PIM);

    }

    /**
     * Confirms the transaction whose id cargarEstado stored from the latest status reply. If no
     * status has been loaded yet, the field is still null and null goes in the map.
     */
    private void confirmarPago() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        parameters.put("transactionId", getTransaccionId());
        mTaskFragment.start(Task.COMPLETAR_OPERACION_PIM,parameters);
        Log.d(PagoInfraccionPIMActivity.class.getCanonicalName(),"start -> "+ Task.COMPLETAR_OPERACION_PIM);
    }

    /**
     * Takes the same parameters as confirmarPago but starts the cancel task on the stored
     * transaction id.
     */
    private void cancelarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        parameters.put("transactionId", getTransaccionId());
        mTaskFragment.start(Task.CANCELAR_TRANSACCION_PIM,parameters);
        Log.d(PagoInfraccionPIMActivity.class.getCanonicalName(),"start -> "+ Task.CANCELAR_TRANSACCION_PIM);
    }

    /**
     * Opens the help screen. It takes a View so it can act as a click handler.
     */
    public void masInformacion(View view)
    {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }


    /**
     * Reads the fine data from the intent and loads the user and municipality from
     * SharedPreference, then wires the views. The card and the pay/cancel buttons stay hidden
     * until a status reply arrives. Finally it reuses the task fragment found by tag or adds a new
     * one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_pim);
        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        fineId = getIntent().getLongExtra("fineId", 0);



        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();


        TextView sumMonto = (TextView) findViewById(R.id.monto);
        // monto arrives as a string. It is parsed to a double and formatted with a "$" sign before
        // it goes into the HTML string resource.
        sumMonto.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,SEMUtil.doubleToString(SEMUtil.stringToDouble(monto),"$"))));

        TextView actaTxt = (TextView) findViewById(R.id.acta);
        actaTxt.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,acta)));

        mDniInputLayout = (TextInputLayout)findViewById(R.id.dni_input_layout);
        mDniText = (TextInputEditText) findViewById(R.id.dni_edit_text);
        mDniText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the action id reported for the Enter key, so both the soft
                // keyboard's Done and a hardware Enter start the payment.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    iniciarTransaccion();
                    return true;
                }
                return false;
            }
        });


        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = (View)findViewById(R.id.error_conexion_layout);
        mFormTransaccionView = (View)findViewById(R.id.form_transaccion);
        mCardView = findViewById(R.id.cardView);
        // The last-operation card becomes visible only in cargarEstado.
        mCardView.setVisibility(View.GONE);

        Button mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Pagar and Cancelar appear only through habilitarIniciarPago when iniciarPago is false.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmarPago();
            }
        });
        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            // Because the fragment is looked up by this tag first, a recreated activity does not
            // add a second task fragment.
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse()!=null){
            // The response is stored as a JSON string through the app's Gson.
            // onRestoreInstanceState reads it back as a ResponseWS.
            String str= JsonUtils.gson().toJson(getResponse());
            outState.putString("response", str);
        }

        //Guardo variables
        outState.putString("monto", getMonto());
        outState.putString("acta",getActa());
        // putBoolean and putLong unbox these fields. iniciarPago, confirmarPago and fineId are
        // only ever given non-null values in this class.
        outState.putBoolean("iniciarPago",getIniciarPago());
        outState.putString("transaccionId", getTransaccionId());
        outState.putLong("fineId",getFineId());
        outState.putBoolean("confirmarPago", getConfirmarPago());
    }

    /**
     * This runs after onStart and before onResume, so the restored response and flags are in place
     * when onResume replays the response.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            String json=savedInstanceState.getString("response");
            if (json != null){
                // Deserializing as ResponseWS keeps the casts in recibirRespuesta valid for
                // replayed status codes.
                setResponse(JsonUtils.gson().fromJson(json, ResponseWS.class));
            }
            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setTransaccionId(savedInstanceState.getString("transaccionId"));
            setFineId(savedInstanceState.getLong("fineId"));
            setConfirmarPago(savedInstanceState.getBoolean("confirmarPago"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the views from the stored reply after recreation. It is skipped while a task is
        // running, because that task's onPostExecute will deliver a newer reply.
        if (getResponse()!= null && !mTaskFragment.isRunning()){
            recibirRespuesta(getResponse());
        }

        // The status query starts only when the fragment has no task recorded, as on first opening
        // the screen.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Up navigation just closes this screen.
        return false;
    }

    /**
     * The reply is stored before the switch so that it can be saved and replayed. Codes -2, -1 and
     * 7 clear it and show the connection-error view, where the retry button applies. Codes 1, 187
     * and 189 show the form with the server message as a toast. Code 11 ends the session. Code 195
     * reopens the DNI form. Codes 191 and 186 mark the payment as confirmed: 191 re-queries the
     * status, while 186 loads the status from this reply. Codes 192 and 193 load the status as
     * well.
     */
    private void recibirRespuesta(ResponseHttp responseHttp) {
        setResponse(responseHttp);
        switch (responseHttp.getErrorCode()) {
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
            case 1:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 11:
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
                break;
            /** ERRORES DEL WS **/
            case 189:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 195:
                setLayout(1);
                showLayout();
                setIniciarPago(true);
                habilitarIniciarPago();
                break;
            case 187:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
                // The form is shown first, but consultarEstado sets layout 0 again, so the
                // progress view replaces it once the task's onPreExecute runs.
                consultarEstado();
                break;
            case 191:
                setLayout(1);
                showLayout();
                setConfirmarPago(true);
                consultarEstado();
                break;
            case 186:
                setLayout(1);
                showLayout();
                setConfirmarPago(true);
                // This cast requires a ResponseWS. Replies restored from the Bundle are
                // deserialized as that type.
                cargarEstado((ResponseWS) responseHttp);
                break;
            case 192:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) responseHttp);
                break;
            case 193:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) responseHttp);
                break;
        }

    }

    /**
     * Stores the transaction id that confirm and cancel will use, shows the card and prefills a
     * non-empty DNI. It then maps estado to a label and a flow flag. For example, PENDIENTE sets
     * iniciarPago to false, so the form hides and Pagar and Cancelar show. PAGA without
     * confirmarPago reopens the form for a new payment, and PAGA with it hides everything.
     */
    private void cargarEstado(ResponseWS responseWS){
        setTransaccionId(responseWS.getExtra().getTransactionId());
        // Cancelar is hidden first. Among the known states only PENDIENTE shows it again, through
        // habilitarIniciarPago, and an unmatched estado leaves it hidden.
        mCancelarButton.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);
        if (responseWS.getExtra().getNroDocumento()!=null && !responseWS.getExtra().getNroDocumento().isEmpty()){
            mDniText.setText(responseWS.getExtra().getNroDocumento());
        }
        TextView estadoUltOp = findViewById(R.id.estadoUltOp);
        // estado is compared with each EstadoPIM nombre, so it must be non-null here.
        if (responseWS.getExtra().getEstado().equals(EstadoPIM.CANCELADA.getNombre())){
            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            setIniciarPago(true);
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.DEVUELTA.getNombre())){
            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
            setIniciarPago(true);
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.PAGA.getNombre())){
            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            if (!getConfirmarPago() ){
                setIniciarPago(true);
                habilitarIniciarPago();
            } else {
                mFormTransaccionView.setVisibility(View.GONE);
                mPagarButton.setVisibility(View.GONE);
                mCancelarButton.setVisibility(View.GONE);
            }
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.PENDIENTE.getNombre())){
            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            setIniciarPago(false);
            habilitarIniciarPago();
        }

        TextView actaUltOp = findViewById(R.id.actaUltop);
        if (responseWS.getExtra().getTipoMulta()!= null){
            // The acta shows as type and code joined by a dash, e.g. tipo "A" and codigo 123 give
            // "A-123". With no tipo it is left empty.
            actaUltOp.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, responseWS.getExtra().getTipoMulta()+"-"+responseWS.getExtra().getCodigoMulta())));
        } else {
            actaUltOp.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, "")));
        }

        TextView montoUltOp = findViewById(R.id.montoUltOp);
        // This amount goes through convertirMonto, while the fine's own amount in onCreate uses
        // stringToDouble.
        montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()),"$"))));

    }

    /**
     * Switches between the DNI form and the pay/cancel buttons according to iniciarPago, and
     * always shows exactly one of the two.
     */
    private void habilitarIniciarPago(){
        if (getIniciarPago()){
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccionView.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides all three panels and then shows the one for the current code. Code 2 leaves all three
     * hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()){
            case 0: //PROGRESS
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1: //FORM
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 2: //ERROR VALIDACION
                break;
            case 3: //ERROR CONEXION
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPreExecute() {
        // Each operation sets layout 0 before it starts the task, so this shows the progress view.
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
    public void onCancelled() {
        // The layout value is still the 0 set when the task started, so the progress view stays
        // on.
        showLayout();
    }

    /**
     * Re-runs the last task kind through realizarOperacion. The operation reads the current fields
     * again, e.g. the start task re-reads the DNI text.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    /**
     * Maps each task kind to the method that starts it. Other Task values and null are ignored.
     */
    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            switch (task) {
                /*** INFRACCIONES ***/
                case CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_PIM:
                    consultarEstado();
                    break;
                case INICIAR_PAGO_VOLUNTARIO_PIM:
                    iniciarTransaccion();
                    break;
                case COMPLETAR_OPERACION_PIM:
                    confirmarPago();
                    break;
                case CANCELAR_TRANSACCION_PIM:
                    cancelarTransaccion();
                    break;
            }
        }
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

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getActa() {
        return acta;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    /**
     * Boxed Boolean, unboxed in the if of habilitarIniciarPago and in onSaveInstanceState.
     */
    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public String getTransaccionId() {
        return transaccionId;
    }

    public void setTransaccionId(String transaccionId) {
        this.transaccionId = transaccionId;
    }

    /**
     * Boxed, but never null once onCreate has run.
     */
    public Long getFineId() {
        return fineId;
    }

    public void setFineId(Long fineId) {
        this.fineId = fineId;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public Boolean getConfirmarPago() {
        return confirmarPago;
    }

    public void setConfirmarPago(Boolean confirmarPago) {
        this.confirmarPago = confirmarPago;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public ResponseHttp getResponse() {
        return response;
    }
}
