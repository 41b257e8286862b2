/*
 * Runs the screen for buying credit through an external payment web page. It asks the server for
 * the state of the user's last operation and shows it in a card. It then offers either a
 * data-entry form to start a new payment or Pay and Cancel buttons for a pending one. Every server
 * call goes through a retained SEMFragmentTask started with a Task constant and an argument map,
 * and each result comes back through onPostExecute to recibirRespuesta, which dispatches on the
 * error code. The layout and iniciarPago fields decide which panel and which controls are visible.
 * They, the last response, estado and personalData survive recreation through the instance state
 * as JSON strings, and onResume replays them to rebuild the screen.
 */
package ar.edu.ixterio.semmobile.activity.comprarcredito;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.TodoPagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoOperacionTodoPago;
import ar.edu.ixterio.semmobile.model.EstadoTodoPago;
import ar.edu.ixterio.semmobile.model.MetodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PersonalData;
import ar.edu.ixterio.semmobile.model.Province;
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

public class ComprarCreditoTodoPagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the task fragment is registered, so that after recreation onCreate finds the
     * same fragment and its running request instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";
    private SharedPreference preference;

    private SEMFragmentTask mFormFragment;

    /**
     * Selects the panel showLayout reveals; it starts at 1 and is saved in the instance state, so
     * after a rotation the same panel comes back.
     */
    private int layout = 1;
    private String preferenceId;
    private MetodoPago metodoPago;
    private Municipio municipio;
    private PersonalData personalData;
    private String monto;
    /**
     * True shows the data-entry form and hides Pay and Cancel; false does the opposite (see
     * habilitarIniciarPago). It is saved in the instance state and applied again in onResume.
     */
    private Boolean iniciarPago = true;
    private Usuario usuario;
    private String tipo;
    /**
     * Last operation state, copied field by field from a code 155 response; it stays null until
     * such a response arrives, and onResume re-renders it when present.
     */
    private EstadoOperacionTodoPago estado;

    // UI references.
    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;
    private TextInputEditText mMontoText;
    private View mFormTransaccion;
    private TextInputLayout mMontoInputLayout;
    private TextInputEditText mApellidoEditText;
    private TextInputLayout mApellidoInputLayout;
    private TextInputEditText mNombreEditText;
    private TextInputLayout mNombreInputLayout;
    private TextInputEditText mCalleEditText;
    private TextInputLayout mCalleInputLayout;
    private TextInputEditText mCiudadEditText;
    private TextInputLayout mCiudadInputLayout;
    private TextInputEditText mCodigoPostalEditText;
    private TextInputLayout mCodigoInputLayout;
    private TextInputEditText mNroCelularEditText;
    private TextInputLayout mNroCelularInputLayout;
    private TextInputEditText mEmailEditText;
    private TextInputLayout mEmailInputLayout;
    private Spinner mComboProvincia;

    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private CardView mCardView;

    private Button mPagarButton;
    private Button mCancelarButton;

    /**
     * Last server response. cancelarTransaccion and completarPago read the operation id and URL
     * from its extra, and onResume replays it after recreation. The connection-error codes reset
     * it to null so the error is not replayed.
     */
    private ResponseHttp response;

    /**
     * Starts the cancel request only when no task is running, so repeated taps do nothing while a
     * request is in flight. It depends on the stored response being a ResponseWS whose extra
     * carries the operation id, so it can only be used after a response with that extra has
     * arrived.
     */
    private void cancelarTransaccion() {
        if (!mFormFragment.isRunning()) {
            // Only records the progress panel; it becomes visible when showLayout runs, as it does
            // from the onPreExecute callback.
            setLayout(0);
            HashMap<String, Object> args = new HashMap<>();
            args.put("usuario", usuario);
            args.put("urlSem", municipio.getUrlSem());
            args.put("todoPagoOperationId", ((ResponseWS)getResponse()).getExtra().getTodoPagoOperationId());
            mFormFragment.start(Task.CANCELAR_TRANSACCION_TODOPAGO, args);
            Log.d(ComprarCreditoTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_TODOPAGO);
        }
    }

    /**
     * Rebuilds the province adapter first so the selection below is looked up in a fresh adapter.
     * Each field is written only when the server value is non-null, so a missing value leaves
     * whatever the field already holds.
     */
    private void cargarDatosPersonales() {
        cargarProvicias();
        if(getPersonalData() != null) {
            if (getPersonalData().getSurname() != null) {
                mApellidoEditText.setText(getPersonalData().getSurname());
            }
            if (getPersonalData().getName() != null) {
                mNombreEditText.setText(getPersonalData().getName());
            }
            if (getPersonalData().getStreet() != null) {
                mCalleEditText.setText(getPersonalData().getStreet());
            }
            if (getPersonalData().getCity() != null) {
                mCiudadEditText.setText(getPersonalData().getCity());
            }
            if (getPersonalData().getPostalCode() != null) {
                mCodigoPostalEditText.setText(getPersonalData().getPostalCode());
            }
            if (getPersonalData().getCellphoneNumber() != null) {
                mNroCelularEditText.setText(getPersonalData().getCellphoneNumber());
            }
            if (getPersonalData().getEmail() != null) {
                mEmailEditText.setText(getPersonalData().getEmail());
            }
            if (getPersonalData().getStateCode() != null) {
                // The spinner position is found by passing a Province built from the code alone to
                // the adapter's getPosition, so the lookup relies on how Province compares
                // instances.
                Province province = new Province(getPersonalData().getStateCode());
                mComboProvincia.setSelection(((ArrayAdapter)mComboProvincia.getAdapter()).getPosition(province));
            }
        }
    }

    /**
     * The four final states (user-cancelled, paid, refunded, rejected) all switch to the entry
     * form and prefill the amount from the last operation. Pending hides the form, shows Pay and
     * Cancel, and leaves the amount untouched. Any other status leaves iniciarPago as it was.
     * Amount, date and message lines are filled whatever the status.
     */
    private void cargarEstado() {
        mCardView.setVisibility(View.VISIBLE);
        TextView estadoText = findViewById(R.id.estadoUltOp);
        // The status text is compared with the name of each EstadoTodoPago constant; rejected maps
        // to the estado_cancelled string, while user cancellation has its own string.
        if(estado.getStatus().equals(EstadoTodoPago.CANCELLED.getNombre())) {
            estadoText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(estado.getMonto())));
            setIniciarPago(Boolean.TRUE);
            habilitarIniciarPago();
        } else {
            if (estado.getStatus().equals(EstadoTodoPago.PAID.getNombre())) {
                estadoText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
                setIniciarPago(Boolean.TRUE);
                habilitarIniciarPago();
                mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(estado.getMonto())));
            } else {
                if (estado.getStatus().equals(EstadoTodoPago.REFUNDED.getNombre())) {
                    estadoText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
                    setIniciarPago(Boolean.TRUE);
                    habilitarIniciarPago();
                    mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(estado.getMonto())));
                } else {
                    if (estado.getStatus().equals(EstadoTodoPago.REJECTED.getNombre())) {
                        estadoText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_cancelled))));
                        setIniciarPago(Boolean.TRUE);
                        habilitarIniciarPago();
                        mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(estado.getMonto())));
                    } else {
                        if (estado.getStatus().equals(EstadoTodoPago.PENDING.getNombre())) {
                            estadoText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
                            setIniciarPago(false);
                            habilitarIniciarPago();
                        }
                    }
                }
            }
        }
        TextView montoView = findViewById(R.id.montoUltOp);
        montoView.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(estado.getMonto()), "$"))));

        TextView fechaText = findViewById(R.id.fechaUltOp);
        fechaText.setVisibility(View.VISIBLE);
        fechaText.setText(SEMUtil.fromHtml(getString(R.string.fecha_pago, estado.getTimestamp())));

        TextView msjText = findViewById(R.id.msjUltOp);
        // The provider's status message line is shown only when the server sent one; otherwise it
        // is hidden, so no empty label remains from an earlier state.
        if(estado.getTodoPagoStatusMessage() != null) {
            msjText.setVisibility(View.VISIBLE);
            msjText.setText(SEMUtil.fromHtml(getString(R.string.mensaje_todo_pago, estado.getTodoPagoStatusMessage())));
        } else {
            msjText.setVisibility(View.GONE);
        }
        // For any non-pending status the personal data are fetched next, so the form that was just
        // enabled can be prefilled; a pending operation needs no form.
        if(!estado.getStatus().equals(EstadoTodoPago.PENDING.getNombre())) {
            obtenerDatosPersonales();
        }
    }

    /**
     * Spinner items come from the province list kept in SharedPreference; this call replaces any
     * existing adapter, which resets the selection.
     */
    private void cargarProvicias() {
        ArrayAdapter<Province> spinnerProvincias = new ArrayAdapter<Province>(this, android.R.layout.simple_spinner_item, preference.getProvicias());
        spinnerProvincias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mComboProvincia.setAdapter(spinnerProvincias);
    }

    /**
     * Hands the payment URL from the stored response extra to the web activity. finish() takes
     * this screen off the back stack, so leaving the web page does not return to it.
     */
    private void completarPago() {
        Intent intent = new Intent().setClass(this, TodoPagoWebActivity.class);
        intent.putExtra("url", ((ResponseWS)getResponse()).getExtra().getUrl());
        startActivity(intent);
        finish();
    }

    /**
     * Status query sent with the user, the municipality's service URL and a fixed type string. It
     * is skipped while another task runs, and onResume calls it when the fragment has no task yet.
     */
    private void consultarEstado() {
        if (!mFormFragment.isRunning()) {
            setLayout(0);
            HashMap<String, Object> args = new HashMap<>();
            args.put("usuario", usuario);
            args.put("urlSem", municipio.getUrlSem());
            args.put("type", "TODOPAGO_CREDIT_CHARGE");
            mFormFragment.start(Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO, args);
            Log.d(ComprarCreditoTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO);
        }
    }

    /**
     * Takes a View so its signature matches the one layout onClick attributes require; it opens
     * the help screen without finishing this one.
     */
    public void masInformacion (View view) {
        Intent intent = new Intent().setClass(this, AyudaActivity.class);
        startActivity(intent);
    }

    /**
     * Switches between the two mutually exclusive modes driven by iniciarPago; it must be called
     * after every change to that flag, because the flag alone changes nothing on screen.
     */
    private void habilitarIniciarPago() {
        if(getIniciarPago()) {
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccion.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the form and starts the payment request; it does nothing while another task is
     * running.
     */
    private void iniciarTransaccion() {
        if (!mFormFragment.isRunning()) {
            // Reset errors.
            mMontoInputLayout.setError(null);
            mMontoInputLayout.setErrorEnabled(false);

            // Store the entered values.
            String monto = mMontoText.getText().toString();

            // Reset errors.
            mApellidoEditText.setError(null);
            mApellidoInputLayout.setErrorEnabled(false);
            String apellido = mApellidoEditText.getText().toString();

            // Reset errors.
            mNombreEditText.setError(null);
            mNombreInputLayout.setErrorEnabled(false);
            String nombre = mNombreEditText.getText().toString();

            // Reset errors.
            mCalleEditText.setError(null);
            mCalleInputLayout.setErrorEnabled(false);
            String calle = mCalleEditText.getText().toString();

            // Reset errors.
            mCiudadEditText.setError(null);
            mCiudadInputLayout.setErrorEnabled(false);
            String ciudad = mCiudadEditText.getText().toString();

            // Reset errors.
            mCodigoPostalEditText.setError(null);
            mCodigoInputLayout.setErrorEnabled(false);
            String codigoPostal = mCodigoPostalEditText.getText().toString();

            // Reset errors.
            mNroCelularEditText.setError(null);
            mNroCelularInputLayout.setErrorEnabled(false);
            String nroCelular = mNroCelularEditText.getText().toString();

            // Reset errors.
            mEmailEditText.setError(null);
            mEmailInputLayout.setErrorEnabled(false);
            String email = mEmailEditText.getText().toString();

            // cancel collects whether any field failed; all fields are still checked so that every
            // empty one shows its own error at once.
            boolean cancel = false;
            View focusView = null;

            // The checks run from the bottom field up to the amount, so focusView ends on the
            // topmost empty field. For example, with both the name and the email empty, focus
            // lands on the name.
            if (TextUtils.isEmpty(email)) {
                mEmailInputLayout.setError(getString(R.string.error_field_required));
                focusView = mEmailEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(nroCelular)) {
                mNroCelularInputLayout.setError(getString(R.string.error_field_required));
                focusView = mNroCelularEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(codigoPostal)) {
                mCodigoInputLayout.setError(getString(R.string.error_field_required));
                focusView = mCodigoPostalEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(ciudad)) {
                mCiudadInputLayout.setError(getString(R.string.error_field_required));
                focusView = mCiudadEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(calle)) {
                mCalleInputLayout.setError(getString(R.string.error_field_required));
                focusView = mCalleEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(nombre)) {
                mNombreInputLayout.setError(getString(R.string.error_field_required));
                focusView = mNombreEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(apellido)) {
                mApellidoInputLayout.setError(getString(R.string.error_field_required));
                focusView = mApellidoEditText;
                cancel = true;
            }

            if (TextUtils.isEmpty(monto)) {
                mMontoInputLayout.setError(getString(R.string.error_field_required));
                focusView = mMontoText;
                cancel = true;
            }

            if (cancel) {
                // There was an error; don't attempt the operation and focus on the first form field with an error.
                focusView.requestFocus();
            } else {
                setLayout(0);
                // The amount is stored after montoSinDecimales converts it, so the value sent and
                // the value saved in the instance state are the same string.
                setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());
                HashMap<String, Object> args = new HashMap<>();
                args.put("urlSem", municipio.getUrlSem());
                args.put("usuario", usuario);
                args.put("monto", getMonto());
                args.put("email", email);
                args.put("city", ciudad);
                args.put("name", nombre);
                args.put("surname", apellido);
                args.put("cellphoneNumber", nroCelular);
                args.put("postalCode", codigoPostal);
                // The state code comes from the Province object currently selected in the spinner,
                // not from text typed by the user.
                args.put("stateCode", ((Province)mComboProvincia.getSelectedItem()).getCode());
                args.put("street", calle);
                mFormFragment.start(Task.INICIAR_TRANSACCION_TODOPAGO, args);
                Log.d(ComprarCreditoEcopagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_TRANSACCION_TODOPAGO);
            }
        }
    }

    /**
     * Fetches the user's stored personal data; the result arrives as code 152 in recibirRespuesta,
     * which fills the form only if nothing was loaded before.
     */
    private void obtenerDatosPersonales() {
        if (!mFormFragment.isRunning()) {
            setLayout(0);
            HashMap<String, Object> args = new HashMap<>();
            args.put("usuario", usuario);
            args.put("urlSem", municipio.getUrlSem());
            mFormFragment.start(Task.OBTENER_DATOS_PERSONALES, args);
            Log.d(ComprarCreditoTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_DATOS_PERSONALES);
        }
    }

    /**
     * Stores the response before the switch, because several cases read the extra through
     * getResponse. Codes not listed leave the stored response in place and change nothing else,
     * and replaying a response through onResume runs its case again.
     */
    private void recibirRespuesta(ResponseHttp responseHttp) {
        setResponse(responseHttp);
        switch (responseHttp.getErrorCode()) {
            // Codes -2, -1 and 7 are handled alike: the response is dropped so onResume will not
            // replay it, and the connection-error panel is shown, from which reintentar can retry.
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
                // Code 11 ends the session through SEMUtil with the server's message; no panel is
                // changed here.
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
            break;
            case 152:
                setLayout(1);
                showLayout();
                // Los datos del servidor se cargan una sola vez, para no pisar lo que el usuario editó
                if(getPersonalData() == null) {
                    personalData = ((ResponseWS)getResponse()).getExtra().getPersonalData();
                    cargarDatosPersonales();
                }
            break;
            case 153:
                // Codes 153, 154 and 159 all return to the form and show the server's message as a
                // long toast.
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
            break;
            case 154:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
            break;
            case 155:
                // With an extra, the state is rebuilt and rendered. Without one, no earlier
                // operation is reported, so the flow moves directly to loading personal data for a
                // new payment.
                if(((ResponseWS)getResponse()).getExtra() != null) {
                    estado = new EstadoOperacionTodoPago();
                    estado.setFineId(((ResponseWS)getResponse()).getExtra().getFineId());
                    estado.setFineType(((ResponseWS)getResponse()).getExtra().getFineType());
                    estado.setLicensePlate(((ResponseWS)getResponse()).getExtra().getLicensePlate());
                    estado.setMonto(((ResponseWS)getResponse()).getExtra().getMonto());
                    estado.setStatus(((ResponseWS)getResponse()).getExtra().getStatus());
                    estado.setTimestamp(((ResponseWS)getResponse()).getExtra().getTimestamp());
                    estado.setTodoPagoOperationId(((ResponseWS)getResponse()).getExtra().getTodoPagoOperationId());
                    estado.setTodoPagoStatusCode(((ResponseWS)getResponse()).getExtra().getTodoPagoStatusCode());
                    estado.setTodoPagoStatusMessage(((ResponseWS)getResponse()).getExtra().getTodoPagoStatusMessage());
                    estado.setUrl(((ResponseWS)getResponse()).getExtra().getUrl());
                    estado.setType(((ResponseWS)getResponse()).getExtra().getType());
                    setLayout(1);
                    showLayout();
                    cargarEstado();
                } else {
                    obtenerDatosPersonales();
                }
            break;
            case 156:
                // Code 156 opens the payment page at once, which also finishes this activity.
                completarPago();
            break;
            case 158:
                // Code 158 switches to Pay and Cancel but calls no showLayout, so the panel shown
                // stays as it was.
                setIniciarPago(Boolean.FALSE);
                habilitarIniciarPago();
            break;
            case 159:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
            break;
            case 160:
                // Code 160 starts a fresh status query, so the card and controls are rebuilt from
                // the server's latest view.
                consultarEstado();
            break;
        }
    }

    /**
     * Hides all three panels first so that exactly one, or none, is visible. Values other than
     * those handled below, such as 2, leave every panel hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        // 0: progress, 1: form, 3: connection error
        switch (getLayout()) {
            case 0:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFormView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public EstadoOperacionTodoPago getEstado() {
        return estado;
    }

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public int getLayout() {
        return layout;
    }

    public MetodoPago getMetodoPago() {
        return metodoPago;
    }

    public String getMonto() {
        return monto;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public PersonalData getPersonalData() {
        return personalData;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    public String getTipo() {
        return tipo;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Redraws the panels for the current layout value; it does not reset that value.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    /**
     * Reads the user and municipality from SharedPreference before anything uses them; most
     * request methods dereference municipio without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_credito_todo_pago);

        Toolbar myToolbar = findViewById(R.id.appbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);

        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        // Set up the transaction form.
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mApellidoEditText = findViewById(R.id.apellido_edit_text);
        mApellidoInputLayout = findViewById(R.id.apellido_input_layout);
        mNombreEditText = findViewById(R.id.nombre_edit_text);
        mNombreInputLayout = findViewById(R.id.nombre_input_layout);
        mCalleEditText = findViewById(R.id.calle_edit_text);
        mCalleInputLayout = findViewById(R.id.calle_input_layout);
        mCiudadEditText = findViewById(R.id.ciudad_edit_text);
        mCiudadInputLayout = findViewById(R.id.ciudad_input_layout);
        mCodigoPostalEditText = findViewById(R.id.cp_edit_text);
        mCodigoInputLayout = findViewById(R.id.cp_input_layout);
        mNroCelularEditText = findViewById(R.id.celular_edit_text);
        mNroCelularInputLayout = findViewById(R.id.celular_input_layout);
        mEmailEditText = findViewById(R.id.email_edit_text);
        mEmailInputLayout = findViewById(R.id.email_input_layout);
        mComboProvincia = findViewById(R.id.cmb_provincia);

        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        mCardView = findViewById(R.id.cardView);
        // The state card stays hidden until cargarEstado has an operation to show.
        mCardView.setVisibility(View.GONE);

        // The loading notice and its text come from the municipality; without a notice the text is
        // set to an empty string and the container is hidden.
        mContenedorAvisoCarga.setVisibility(municipio.tieneAvisoCarga() ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText(municipio.tieneAvisoCarga() ? municipio.getMensajeAvisoCargaCredito() : "");

        Button mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });
        mPagarButton = findViewById(R.id.pago_button);
        // Pay and Cancel start hidden; only a pending state or code 158 reveals them through
        // habilitarIniciarPago.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completarPago();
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
        // A fragment that survived recreation is reused by tag, so a request started before a
        // rotation still reports to this activity; otherwise a new one is added.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

        // Las provincias se cargan una vez: al recrearse, el combo y los campos recuperan lo que el usuario eligió
        cargarProvicias();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every task result goes through the single dispatcher, whatever task produced it.
     */
    @Override
    public void onPostExecute(ResponseHttp responseHttp) {
        recibirRespuesta(responseHttp);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * Android calls this after onCreate and before onResume, so the restored response, state and
     * personal data are in place when onResume replays them. The JSON is parsed back into
     * ResponseWS, EstadoOperacionTodoPago and PersonalData.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String responseString = savedInstanceState.getString("response");
            if(responseString != null) {
                setResponse(JsonUtils.gson().fromJson(responseString, ResponseWS.class));
            }
            setMonto(savedInstanceState.getString("monto"));
            // Saved together with the other values in onSaveInstanceState; getBoolean returns
            // false only if the key were absent.
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setLayout(savedInstanceState.getInt("layout"));
            setTipo(savedInstanceState.getString("tipo"));
            String estadoString = savedInstanceState.getString("estado");
            if(estadoString != null) {
                setEstado(JsonUtils.gson().fromJson(estadoString, EstadoOperacionTodoPago.class));
            }
            String personalDataString = savedInstanceState.getString("personalData");
            if(personalDataString != null) {
                setPersonalData(JsonUtils.gson().fromJson(personalDataString, PersonalData.class));
            }
        }
    }

    /**
     * Order matters: panel and mode are applied first, then the stored response is replayed, which
     * can start new requests or rebuild the form, then any stored state is rendered again. On a
     * first start the fragment has no task, so the status query begins the whole flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLayout();
        habilitarIniciarPago();
        if(getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        if(getEstado() != null) {
            cargarEstado();
        }
        if(mFormFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    /**
     * Stores the response, state and personal data as JSON strings and only when non-null;
     * onRestoreInstanceState treats a missing key as nothing to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(getResponse() != null) {
            String gsonResponse = JsonUtils.gson().toJson(getResponse());
            savedInstanceState.putString("response", gsonResponse);
        }
        savedInstanceState.putString("monto", getMonto());
        savedInstanceState.putBoolean("iniciarPago", getIniciarPago());
        savedInstanceState.putInt("layout", layout);
        savedInstanceState.putString("tipo", getTipo());
        if(getEstado() != null) {
            String gsonEstado = JsonUtils.gson().toJson(getEstado());
            savedInstanceState.putString("estado", gsonEstado);
        }
        if(getPersonalData() != null) {
            String gsonPersonalData = JsonUtils.gson().toJson(getPersonalData());
            savedInstanceState.putString("personalData", gsonPersonalData);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Re-runs the starting method for a task. Each of those methods checks isRunning itself, so a
     * retry during an active request is ignored. Tasks not listed, and null, do nothing.
     */
    @Override
    public void realizarOperacion(Task task) {
        if(task != null) {
            switch (task) {
                case CONSULTAR_ESTADO_TRANSACCION_TODOPAGO:
                    consultarEstado();
                break;
                case INICIAR_TRANSACCION_TODOPAGO:
                    iniciarTransaccion();
                break;
                case CANCELAR_TRANSACCION_TODOPAGO:
                    cancelarTransaccion();
                break;
                case OBTENER_DATOS_PERSONALES:
                    obtenerDatosPersonales();
                break;
            }
        }
    }

    /**
     * Retry handler for the connection-error panel; it repeats the last task recorded by the
     * fragment and does nothing if none was ever started.
     */
    public void reintentar(View view) {
        if(mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    public void setEstado(EstadoOperacionTodoPago estado) {
        this.estado = estado;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMetodoPago(MetodoPago metodoPago) {
        this.metodoPago = metodoPago;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPersonalData(PersonalData personalData) {
        this.personalData = personalData;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
