/*
 * Lets the user send part of their balance to another user, and first queries and shows the
 * current balance. Network work goes through a SEMFragmentTask kept under a fixed tag.
 * consultarEstado and attemptTransferir start tasks, and results come back through the
 * TaskCallbacks methods, mainly onPostExecute into recibirRespuesta. The layout field picks which
 * of three views showLayout makes visible: progress, form or connection error. Along with saldo
 * and any pending response, it is saved across recreation and replayed in onResume. A transfer
 * always passes the validation and confirmation dialog in confirmarTransferencia before
 * attemptTransferir runs.
 */
package ar.edu.ixterio.semmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import ar.edu.ixterio.semmobile.util.DialogUtils;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

// Implements TaskCallbacks
public class TransferirCreditoActivity extends AppCompatActivity implements TaskCallbacks {


    private TextView mSaldo;
    private TextInputLayout mUsuarioLayout;
    private TextInputEditText mUsuarioEditText;
    private TextInputLayout mMontoLayout;
    private TextInputEditText mMontoEditText;
    private Municipio municipio;
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    /**
     * Found or created in onCreate. Both tasks start through it, and onResume uses the task it
     * holds to decide whether to query the balance.
     */
    private SEMFragmentTask mTaskFragment;
    /**
     * The last response still to be acted on. It stays non-null only for the codes whose handling
     * should be replayed, so onSaveInstanceState can serialize it and onResume can apply it again.
     */
    private ResponseHttp response;
    /**
     * Holds the dialog shown last, either the confirmation or a server-message dialog, so that
     * onDestroy can dismiss it.
     */
    private Dialog dialog;
    /**
     * Balance text already formatted with the currency symbol by SEMUtil.doubleToString, or
     * restored from saved state.
     */
    private String saldo;
    private SharedPreference preference;
    private Usuario usuario;
    /**
     * Starts as the form. Only showLayout reads it, so changing it has no visible effect until
     * showLayout runs.
     */
    private int layout = TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM;
    // Layout/estado de la pantalla
    private static final int LAYOUT_ESPERAR = 0;
    private static final int LAYOUT_MOSTRAR_FORM = 1;
    /**
     * These three values are the only ones showLayout handles. Any other value leaves all three
     * views hidden.
     */
    private static final int LAYOUT_ERROR_CONEXION = 3;

    private void actualizarTipoTeclado() {

        // Fits the recipient field's keyboard and hint to the municipality's username type. TEL
        // and TELG both get a numeric keyboard and phone hint, MAIL gets an email text keyboard,
        // and TEXTO gets plain text. Any other value keeps the input type and hint from the
        // layout.
        String inputText = municipio.getTipoNombreUsuario();

        switch (inputText) {

            case "TEL":
                mUsuarioEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mUsuarioEditText.setHint(R.string.text_nro_cel);
                break;
            case "TELG":
                mUsuarioEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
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
            default:
                break;

        }

    }

    /**
     * Transfiere el monto ingresado por la persona.
     */
    private void attemptTransferir() {

        String usuario = mUsuarioEditText.getText().toString().trim();
        // Spaces are removed everywhere, not only at the ends. For example, " 11 2233 " becomes
        // "112233".
        usuario = usuario.replace(" ","");
        String monto = mMontoEditText.getText().toString().trim();
        HashMap<String,Object> parametros = new HashMap<>();
        // The usuario key carries the logged-in Usuario object from the field, which the local
        // string shadows. The typed recipient goes under userTo.
        parametros.put("usuario", this.usuario);
        parametros.put("urlSem", municipio.getUrlSem());
        parametros.put("monto", monto);
        parametros.put("userTo", usuario);
        // Only the state is set here. The progress view appears when showLayout next runs, as
        // onPreExecute does.
        setLayout(TransferirCreditoActivity.LAYOUT_ESPERAR);
        mTaskFragment.start(Task.PASAME_SALDO, parametros);
        Log.d("Transferir","start -> "+Task.PASAME_SALDO);

    }

    /**
     * Inicia la transferencia.
     */
    private void confirmarTransferencia() {

        // A second tap while a task is running is ignored, so only one request is in flight.
        if (mTaskFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mUsuarioLayout.setError(null);
        mUsuarioLayout.setErrorEnabled(false);

        mMontoLayout.setError(null);
        mMontoLayout.setErrorEnabled(false);

        // Store values at the time of the transfer attempt.
        String usuario = mUsuarioEditText.getText().toString().trim();
        usuario = usuario.replace(" ","");

        // The cleaned value is written back so the field shows exactly what will be sent.
        mUsuarioEditText.setText(usuario);

        String monto = mMontoEditText.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid monto.
        if (TextUtils.isEmpty(monto)) {

            mMontoLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoEditText;
            cancel = true;

        }

        // Check for a valid usuario.
        if (TextUtils.isEmpty(usuario)) {

            // Checked after monto, so when both fields are empty the focus ends on the usuario
            // layout.
            mUsuarioLayout.setError(getString(R.string.error_field_required));
            focusView = mUsuarioLayout;
            cancel = true;

        }

        // focusView is non-null here, because each branch that sets cancel also sets focusView.
        if (cancel) {
            // Hay errores.
            focusView.requestFocus();

        } else {

            Resources resources = getResources();

            // Mostrar dialog de aceptar o cancelar.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resources.getString(R.string.confirmacion));
            builder.setMessage(resources.getString(R.string.confirmacion_transferencia));
            builder.setCancelable(false);

            builder.setPositiveButton(resources.getString(R.string.aceptar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The transfer starts only after the user accepts, and the dialog is
                            // closed first.
                            attemptTransferir();
                        }
                    });

            builder.setNegativeButton(resources.getString(R.string.cancelar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            dialog = builder.create();
            // Back and outside touches cannot close the dialog, so only the accept or cancel
            // button ends it.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Consulta el estado del saldo.
     */
    private void consultarEstado() {

        // Queries the balance with the stored user and the municipality URL. The reply arrives
        // through onPostExecute, where codes 2, 8, 13 or 77 fill saldo.
        setLayout(TransferirCreditoActivity.LAYOUT_ESPERAR);
        HashMap<String,Object> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.GET_ESTADO_ESTACIONAMIENTO, parametros);
        Log.d(TransferirCreditoActivity.class.getCanonicalName(),"start -> "+Task.GET_ESTADO_ESTACIONAMIENTO);

    }

    private void mostrarSaldo() {
        // saldo is placed into the saldo_disponible string, so it should already be set by a
        // response or by restored state.
        mSaldo.setText(getString(R.string.saldo_disponible, saldo));
    }

    /**
     * Tratamiento de la respuesta según su código de error.
     */
    private void recibirRespuesta(ResponseHttp response) {

        // The response is stored first and cleared only in branches that finish their work. Codes
        // 11, 54, 55, 56, 57, 58 and 63 leave it set, so after recreation onResume replays it and,
        // for the field codes, the error on the field.
        setResponse(response);
        switch (response.getErrorCode()) {

            // -2, -1 and 7 all drop the response and show the connection error view, from which
            // reintentar can repeat the held task.
            case -2:
            case -1:
                setResponse(null);
                setLayout(TransferirCreditoActivity.LAYOUT_ERROR_CONEXION);
                showLayout();
                break;
            case 7:
                setResponse(null);
                setLayout(TransferirCreditoActivity.LAYOUT_ERROR_CONEXION);
                showLayout();
                break;
            case 11:
                // 11 passes the server message to SEMUtil.cerrarSesion and changes no layout here.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 2:
            case 8:
            case 13:
            case 77:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                // These codes carry a balance. The cast needs the response to be a ResponseWS,
                // which also holds for one restored in onRestoreInstanceState.
                saldo = SEMUtil.doubleToString(((ResponseWS) response).getSaldo(), getMunicipio().getSimboloMoneda());
                mostrarSaldo();
                setResponse(null);
                break;
            case 54:
            case 63:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                // 54 and 63 show the server message on the recipient field. 55 shows it on the
                // amount field.
                mUsuarioLayout.setError(response.getMessageError());
                break;
            case 55:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                mMontoLayout.setError(response.getMessageError());
                break;
            case 56:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                // The minimum from the extra data is formatted with the currency symbol and placed
                // into monto_minimo. Code 57 does the same with the maximum and monto_maximo.
                mMontoLayout.setError(String.format(getString(R.string.monto_minimo), SEMUtil.doubleToString(((ResponseWS) response).getExtra().getMinimum(), getMunicipio().getSimboloMoneda())));
                break;
            case 57:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                mMontoLayout.setError(String.format(getString(R.string.monto_maximo), SEMUtil.doubleToString(((ResponseWS) response).getExtra().getMaximum(), getMunicipio().getSimboloMoneda())));
                break;
            case 58:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                String periodoDesde = ((ResponseWS) response).getExtra().getStart();
                String periodoHasta = ((ResponseWS) response).getExtra().getEnd();
                String maximo = SEMUtil.doubleToString(((ResponseWS) response).getExtra().getMaximum(), getMunicipio().getSimboloMoneda());
                // periodo_maximo takes three arguments in this order: start, end and the formatted
                // maximum.
                mMontoLayout.setError(String.format(getString(R.string.periodo_maximo), periodoDesde, periodoHasta, maximo));
                break;
            case 59:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                // 59 and 60 show the message as a long toast, keep the form and clear the
                // response.
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            case 60:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            case 72:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                ResponseWS responseTransferenciaReciente = (ResponseWS) response;
                // 72 refreshes the balance from the extra data. It then opens a dialog titled with
                // the server message and holding the transfer date, the code and the minimum for
                // the next transfer.
                saldo = SEMUtil.doubleToString(responseTransferenciaReciente.getExtra().getBalance(), getMunicipio().getSimboloMoneda());
                mostrarSaldo();
                // Stored in the field so onDestroy can dismiss it if the activity goes away while
                // it is open.
                dialog = DialogUtils.crearDialogo(response.getMessageError(), String.format(getString(R.string.transferencia_reciente), responseTransferenciaReciente.getExtra().getTransferDate(), responseTransferenciaReciente.getExtra().getCode().toString(), responseTransferenciaReciente.getExtra().getMinNextTransfer().toString()), this, Boolean.FALSE);
                dialog.show();
                setResponse(null);
                break;
            case 61:
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                ResponseWS responseMaximoSuperado = (ResponseWS) response;
                saldo = SEMUtil.doubleToString(responseMaximoSuperado.getExtra().getBalance(), getMunicipio().getSimboloMoneda());
                mostrarSaldo();
                // 61 works like 72, but the dialog text carries only the code.
                dialog = DialogUtils.crearDialogo(response.getMessageError(), String.format(getString(R.string.code), responseMaximoSuperado.getExtra().getCode().toString()), this, Boolean.FALSE);
                dialog.show();
                setResponse(null);
                break;
            default:
                // Any unlisted code clears the response and returns to the form without a message.
                setResponse(null);
                setLayout(TransferirCreditoActivity.LAYOUT_MOSTRAR_FORM);
                showLayout();
                break;

        }

    }

    /**
     * Muestra la pantalla correcta.
     */
    private void showLayout() {

        // All three views are hidden first, so afterwards exactly one is visible, or none when
        // layout holds an unknown value.
        this.mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        int layout = getLayout();

        switch (layout) {

            case LAYOUT_ESPERAR:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_MOSTRAR_FORM:
                mFormView.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_ERROR_CONEXION:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

    }

    public int getLayout() {
        return layout;
    }

    public Municipio getMunicipio() {
        return municipio;
    }


    public SharedPreference getPreference() {
        return preference;
    }


    public ResponseHttp getResponse() {
        return response;
    }

    public String getSaldo() {
        return saldo;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Redirige a la pantalla de ayuda.
     */
    public void masInformacion(View v) {

        Intent i = new Intent(this, AyudaActivity.class);
        startActivity(i);

    }

    /**
     * Cancela la consulta.
     */
    @Override
    public void onCancelled() {
        // Redraws whatever state layout currently holds.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transferir_credito);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        // municipio and usuario are read before the views are set up, because the amount hint and
        // actualizarTipoTeclado both use municipio.
        preference = new SharedPreference(this);

        municipio = preference.getMunicipio();
        usuario = preference.getUsuario();

        // Set up the transfer form.
        mSaldo = (TextView) findViewById(R.id.saldo_text_view);

        // Usuario
        mUsuarioLayout = (TextInputLayout) findViewById(R.id.usuario_input_layout);

        mUsuarioEditText = (TextInputEditText) findViewById(R.id.usuario_edit_text);

        mMontoLayout = (TextInputLayout) findViewById(R.id.monto_input_layout);
        // monto
        mMontoEditText = (TextInputEditText) findViewById(R.id.monto_edit_text);
        // The hint includes the municipality's currency symbol through amount_hint.
        mMontoEditText.setHint(getString(R.string.amount_hint, municipio.getSimboloMoneda()));
        mMontoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action, or IME_NULL as sent by an Enter key, runs the same
                // validation as the button. Returning true consumes the event.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {

                    confirmarTransferencia();
                    return true;

                }
                return false;
            }
        });

        // Boton de transferencia
        Button mTransferirButton = (Button) findViewById(R.id.transferir_credito_button);
        mTransferirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmarTransferencia();

            }
        });

        // Must run after mUsuarioEditText is assigned, since it sets that field's input type and
        // hint.
        actualizarTipoTeclado();

        // These three views must be assigned before onResume, whose first step is showLayout.
        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        // Si no existe el fragment lo crea.
        FragmentManager fm = getSupportFragmentManager();
        // Looking up the fragment by tag reuses one the FragmentManager restored after recreation,
        // instead of adding a second one.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // Si Necesita recrear la tarea
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        /**
         * Definimos el comportamiento del botón de back del action bar.
         */
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so its window is not left attached to a destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        // Every task result, whether balance query or transfer, goes through the same code-based
        // handling.
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        // Shows the state set just before the task started, which for both tasks here is the
        // progress view.
        showLayout();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        // Runs before onResume, so the restored response, layout and saldo are in place when
        // onResume shows them.
        if (savedInstanceState != null) {

            // Recupera la respuesta pendiente, si la hay
            String jsonResponse = savedInstanceState.getString("response");

            if (jsonResponse != null) {
                // Deserialized as ResponseWS so the casts in recibirRespuesta still hold for the
                // replayed response.
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
            // If the key is absent, getInt returns 0, which is LAYOUT_ESPERAR.
            setLayout(savedInstanceState.getInt("layout"));
            setSaldo(savedInstanceState.getString("saldo"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // First shows the saved or initial state, then replays a pending response, which may
        // change the layout again.
        showLayout();
        if (getResponse() != null) {

            recibirRespuesta(getResponse());

        }

        // When the fragment holds no task, the balance query starts, as on first launch. Otherwise
        // the stored saldo is shown without a new request.
        if (mTaskFragment.getmTask() == null) {

            consultarEstado();

        } else {

            mostrarSaldo();

        }

    }

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        //Chequear response por si se rotó la pantalla
        if (getResponse() != null) {
            // Serialized with Gson because the bundle stores it as a string. A null response
            // writes no key, which onRestoreInstanceState treats as nothing pending.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        // saldo and layout are always written, even while saldo is still null.
        outState.putString("saldo", saldo);
        outState.putInt("layout", layout);
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void realizarOperacion(Task task) {
        // Maps a task back to the method that starts it. Any other Task value does nothing.
        switch (task) {
            case GET_ESTADO_ESTACIONAMIENTO:
                consultarEstado();
                break;
            case PASAME_SALDO:
                attemptTransferir();
                break;
        }

    }

    /**
     * Intenta nuevamente la operación.
     */
    public void reintentar(View v) {

        // Repeats the task the fragment holds, with parameters rebuilt from the current fields and
        // the stored user. With no task held, it does nothing.
        if ( mTaskFragment.getmTask() != null ) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }


    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    /**
     * Overrides TaskCallbacks, so it can be reached through that interface as well as from
     * recibirRespuesta.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }


}
