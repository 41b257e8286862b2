/*
 * Lets the user pick a payment provider, either to buy credit or to pay a fine, and opens the
 * screen for that provider. onCreate reads the intent flags, the stored municipio and the user,
 * and attaches the task fragment. onResume then goes straight to the only allowed provider, or,
 * when several are allowed, shows the choice form or asks the server through the task fragment
 * which one was used last. Task results come back through the TaskCallbacks methods into
 * recibirRespuesta, which maps each error code to a screen. A provider picked in the dialog can be
 * remembered under the tipo_pago preference.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoDecidirActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoEpagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoMercadoPagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoPIMActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoPagoUnoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoTodoPagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.BuscarInfraccionesActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionDecidirActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionEpagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionMPActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionPIMActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionPagoUnoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.EstadoInfraccionTodoPagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionDecidirActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEpagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionMercadoPagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionPIMActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionPagoUnoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionTodoPagoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MediosDePagoActivity extends AppCompatActivity implements
        TaskCallbacks {

    /**
     * Loaded from SharedPreference in onCreate; usuario is only sent as a query parameter, while
     * municipio supplies the allowed providers and the server URL.
     */
    private Usuario usuario;
    private Municipio municipio;
    private SharedPreference preference;
    /**
     * Most recent provider dialog, kept so onPause can dismiss it.
     */
    private Dialog dialog;
    /**
     * Runs the server queries and reports back through the TaskCallbacks methods of this activity.
     */
    private SEMFragmentTask mTaskFragment;
    private static final String TAG_TASK_FRAGMENT = "pagos_fragment";
    /**
     * True means buying credit and false means paying a fine; it defaults to true when the intent
     * lacks the extra and is restored from saved state after recreation.
     */
    private Boolean cargaCredito;
    /**
     * Only consulted when paying a fine with several providers: true shows the choice form at once
     * instead of asking the server for the last payment.
     */
    private Boolean iniciarPago;
    /**
     * acta, monto and fineId are fine data forwarded unchanged to the payment screens; fineId is 0
     * when the extra is missing.
     */
    private String acta;
    private String monto;
    private Long fineId;
    /**
     * Selects the view showLayout makes visible: 0 progress, 1 provider form, 3 connection error,
     * and any other value hides all three. It starts at 1, so the form shows on creation.
     */
    private int layout = 1;
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    /**
     * Last task result, kept so onResume can replay it after recreation; cleared on the connection
     * error codes so the error is not replayed.
     */
    private ResponseHttp response;

    /**
     * Wires each provider button to its dialog and shows only the providers listed in the
     * municipio's metodoPago, so municipio must already be loaded.
     */
    private void configViews(){
        View mercadopago = findViewById(R.id.mercadopago);
        View todopago = findViewById(R.id.todopago);
        View ecopago = findViewById(R.id.ecopago);
        View linkpago = findViewById(R.id.linkpago);
        View decidir = findViewById(R.id.decidirpago);
        View pim = findViewById(R.id.pim);
        View epagos = findViewById(R.id.epagos);
        View pagouno = findViewById(R.id.pagouno);

        mercadopago.setOnClickListener(v -> {
            mercadoPago();
        });

        todopago.setOnClickListener(v ->{
            todoPago();
        });

        ecopago.setOnClickListener(v -> {
            ecoPago();
        });

        linkpago.setOnClickListener(v -> {
            linkPago();
        });

        decidir.setOnClickListener(v -> {
            decidirSPS();
        });

        pim.setOnClickListener(v -> {
            pim();
        });

        epagos.setOnClickListener(v -> {
            epagos();
        });

        pagouno.setOnClickListener(v -> {
            pagouno();
        });

        // The split does not trim, so entries must match the literals below exactly:
        // "mercadopago,pim" shows those two buttons and hides the rest, while "mercadopago, pim"
        // would miss pim because of the space.
        List<String> MediosDePagoPermitidos = Arrays.asList(municipio.getMetodoPago().split(","));


        if(MediosDePagoPermitidos.contains("mercadopago")){
            mercadopago.setVisibility(View.VISIBLE);
        } else {
            mercadopago.setVisibility(View.GONE);
        }

        if(MediosDePagoPermitidos.contains("todopago")){
            todopago.setVisibility(View.VISIBLE);
        } else {
            todopago.setVisibility(View.GONE);
        }

        // One button serves both names, and every routing switch treats "ecash" and "ecopago"
        // alike.
        if(MediosDePagoPermitidos.contains("ecash") || MediosDePagoPermitidos.contains("ecopago")){
            ecopago.setVisibility(View.VISIBLE);
        } else {
            ecopago.setVisibility(View.GONE);
        }

        if(MediosDePagoPermitidos.contains("linkpago")){
            linkpago.setVisibility(View.VISIBLE);
        } else {
            linkpago.setVisibility(View.GONE);
        }
        if(MediosDePagoPermitidos.contains("decidir")){
            decidir.setVisibility(View.VISIBLE);
        } else {
            decidir.setVisibility(View.GONE);
        }
        if(MediosDePagoPermitidos.contains("pim")){
            pim.setVisibility(View.VISIBLE);
        } else {
            pim.setVisibility(View.GONE);
        }
        if(MediosDePagoPermitidos.contains("epagos")){
            epagos.setVisibility(View.VISIBLE);
        } else {
            epagos.setVisibility(View.GONE);
        }
        if(MediosDePagoPermitidos.contains("pagouno")){
            pagouno.setVisibility(View.VISIBLE);
        } else {
            pagouno.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server, through the task fragment, for the user's last credit purchase.
     * setLayout(0) only records the progress state; it becomes visible when showLayout next runs,
     * such as from onPreExecute.
     */
    private void consultarUltimaCarga(){
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMA_CARGA, params);
        Log.d("ULTIMA CARGA", "start -> " + Task.CONSULTAR_ULTIMA_CARGA);
    }


    /**
     * Fine-payment counterpart of consultarUltimaCarga, started as CONSULTAR_ULTIMO_PAGO so that
     * realizarOperacion can repeat it.
     */
    private void consultarUltimoPago(){
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO, params);
        Log.d("ULTIMO PAGO", "start -> " + Task.CONSULTAR_ULTIMO_PAGO);
    }

    /**
     * Opens the credit purchase screen for the given provider name and then finishes this
     * activity; "linkpago" and any unlisted name start nothing, so the activity just closes.
     */
    private void iniciarCarga(String carga){
        switch (carga){
            case "todopago":
                startActivity(new Intent(this, ComprarCreditoTodoPagoActivity.class));
                // Replaces the default screen transition with a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "mercadopago":
                startActivity(new Intent(this, ComprarCreditoMercadoPagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "decidir":
                startActivity(new Intent(this, ComprarCreditoDecidirActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pim":
                startActivity(new Intent(this, ComprarCreditoPIMActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "epagos":
                startActivity(new Intent(this, ComprarCreditoEpagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pagouno":
                startActivity(new Intent(this, ComprarCreditoPagoUnoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "ecash":
            case "ecopago":
                startActivity(new Intent(this, ComprarCreditoEcopagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "linkpago":
                break;
        }
        finish();
    }

    /**
     * Opens the fine payment screen for the provider with acta, monto and fineId. epagos, pagouno
     * and ecash/ecopago also get montoPagar copied from this activity's own intent, 0 when absent.
     * The activity finishes afterwards, also for linkpago or unknown names.
     */
    private void iniciarPago(String tipo_pago){
        Intent intent;
        switch (tipo_pago){
            case "todopago":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionTodoPagoActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "mercadopago":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionMercadoPagoActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "decidir":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionDecidirActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "epagos":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionEpagoActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                intent.putExtra("montoPagar", getIntent().getLongExtra("montoPagar", 0));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pim":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionPIMActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pagouno":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionPagoUnoActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                intent.putExtra("montoPagar", getIntent().getLongExtra("montoPagar", 0));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "ecash":
            case "ecopago":
                intent = new Intent().setClass(getApplicationContext(), PagoInfraccionEcopagoActivity.class);
                intent.putExtra("acta", acta);
                intent.putExtra("monto", monto);
                intent.putExtra("fineId", fineId);
                intent.putExtra("montoPagar", getIntent().getLongExtra("montoPagar", 0));
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "linkpago":
                break;
        }
        finish();
    }

    /**
     * Opens the provider's fine status screen with no extras and then finishes; linkpago has no
     * case here, so it, like any unknown name, only closes the activity.
     */
    private void iniciarPagoEstado(String tipo_pago){
        switch (tipo_pago){
            case "todopago":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionTodoPagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "mercadopago":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionMPActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "decidir":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionDecidirActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pim":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionPIMActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "epagos":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionEpagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "pagouno":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionPagoUnoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case "ecash":
            case "ecopago":
                startActivity(new Intent().setClass(getApplicationContext(), EstadoInfraccionEcopagoActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        finish();
    }

    /**
     * Chooses credit purchase or fine payment by the cargaCredito flag; the Boolean is unboxed
     * here, so it must be set, which onCreate does.
     */
    private void iniciarTransaccion(String tipo_pago){
        if(getCargaCredito()){
            iniciarCarga(tipo_pago);
        } else {
            iniciarPago(tipo_pago);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and asks whether to remember the chosen provider;
     * both buttons go on with the transaction, and only the positive one stores the choice.
     */
    private void medioPagoDialog(String tipo_pago){
        Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.action_tipo_pago));
        builder.setMessage(res.getString(R.string.dialog_tipo_pago));
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.dialog_aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                // Saved in the default SharedPreferences under tipo_pago, which recibirRespuesta
                // reads for codes 501 and 503 to skip the choice next time.
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                sharedPreferences.edit()
                        .putString("tipo_pago", tipo_pago)
                        .apply();
                iniciarTransaccion(tipo_pago);
                finish();
            }
        });
        builder.setNegativeButton(res.getString(R.string.dialog_ahora_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                iniciarTransaccion(tipo_pago);
                finish();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses only when a dialog exists and is on screen, so calling it before any dialog was
     * built or after it closed does nothing.
     */
    private void ocultarDialogo(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Routes a task result by its error code. The result is stored first so onSaveInstanceState
     * can persist it, and dropped again for connection errors. Codes not listed are stored but
     * change nothing on screen.
     */
    private void recibirRespuesta(ResponseHttp result){
        setResponse(result);
        switch (result.getErrorCode()){
            // These codes show the connection error view, from which reintentar can repeat the
            // task.
            case -2:
            case -1:
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 500:
                // Uses the provider named in the response's extra, so the result must be a
                // ResponseWS for this cast to succeed.
                iniciarCarga(((ResponseWS) result).getExtra().getMetodoPago());
                break;
            case 501:
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String tipo_pago = sharedPreferences.getString("tipo_pago", "todos");
                if(tipo_pago.equals("todos")){
                    setLayout(1);
                    showLayout();
                } else {
                    iniciarCarga(tipo_pago);
                }
                break;
            case 502:
                // Same cast as code 500, but opens the status screen of the provider the server
                // named.
                iniciarPagoEstado(((ResponseWS) result).getExtra().getMetodoPago());
                break;
            case 503:
                // With nothing remembered, the fine search screen opens instead of a status
                // screen.
                SharedPreferences sharedPreferences2 =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String tipoPago = sharedPreferences2.getString("tipo_pago", "todos");
                if(tipoPago.equals("todos")){
                    startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                } else {
                    iniciarPagoEstado(tipoPago);
                }
                break;
        }
    }

    /**
     * Hides all three views and then shows the one chosen by layout; layout 2, or any other
     * unlisted value, leaves the screen blank.
     */
    private void showLayout(){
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
        }
    }

    /**
     * Each provider handler opens the dialog with the name the routing switches expect; ecoPago
     * passes "ecash".
     */
    public void decidirSPS(){
        medioPagoDialog("decidir");
    }

    public void ecoPago(){
        medioPagoDialog("ecash");
    }

    public void epagos(){
        medioPagoDialog("epagos");
    }

    public String getActa() {
        return acta;
    }

    /**
     * getCargaCredito and getIniciarPago are unboxed in conditions, so the fields must not be null
     * when they are read.
     */
    public Boolean getCargaCredito() {
        return cargaCredito;
    }

    public Long getFineId() {
        return fineId;
    }

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public int getLayout() {
        return layout;
    }

    public String getMonto() {
        return monto;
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

    public void linkPago(){
        medioPagoDialog("linkpago");
    }

    /**
     * Opens the help screen without finishing, so going back returns here.
     */
    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    public void mercadoPago(){
        medioPagoDialog("mercadopago");
    }

    /**
     * Redraws whichever layout is current when the task is cancelled.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medios_de_pago);

        Intent intent = getIntent();
        // Missing extras mean credit purchase, no direct form, null acta and monto, and fineId 0.
        cargaCredito = intent.getBooleanExtra("cargaCredito", true);
        iniciarPago = intent.getBooleanExtra("iniciarPago", false);
        acta = intent.getStringExtra("acta");
        monto = intent.getStringExtra("monto");
        fineId = intent.getLongExtra("fineId", 0);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // municipio must be loaded before configViews and onResume, which both read its
        // metodoPago.
        preference = new SharedPreference(this);
        municipio = preference.getMunicipio();
        usuario = preference.getUsuario();

        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager restored under the tag after recreation, so a
        // second one is not added.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        // layout is still 1 here, so the form shows until onResume decides otherwise.
        showLayout();

        configViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an open provider dialog whenever the activity pauses; after returning, the user
        // must tap a provider again.
        ocultarDialogo();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        // Every finished task ends up in the error-code routing.
        recibirRespuesta(result);
    }

    @Override
    public void onPreExecute() {
        // Shows the layout the consultar methods recorded, normally the progress view.
        showLayout();
    }

    /**
     * Progress percentages are ignored.
     */
    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * Restores the flags, the fine data and the last result. The result is read back as
     * ResponseWS, the type recibirRespuesta casts to for codes 500 and 502. Missing keys read as
     * false, null or 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
            setCargaCredito(savedInstanceState.getBoolean("cargaCredito"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setActa(savedInstanceState.getString("acta"));
            setMonto(savedInstanceState.getString("monto"));
            setFineId(savedInstanceState.getLong("fineId"));
        }
    }

    /**
     * Replays a saved result first; then, only when the task fragment reports no task, picks the
     * flow from the flags and the number of allowed providers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        if (mTaskFragment.getmTask() == null) {
            String[] metodoPago = getMunicipio().getMetodoPago().split(",");

            if(getCargaCredito()){
                if(metodoPago.length > 1){
                    consultarUltimaCarga();
                } else {
                    // The single provider is passed whole, so it must be one of the names the
                    // routing switches know, or the activity just closes.
                    iniciarCarga(getMunicipio().getMetodoPago());
                }
            } else {
                if (metodoPago.length > 1) {
                    // Paying with several providers: iniciarPago true shows the form right away,
                    // and false asks the server for the last payment first.
                    if (getIniciarPago()) {
                        setLayout(1);
                        showLayout();
                    } else {
                        consultarUltimoPago();
                    }
                } else {
                    iniciarPagoEstado(getMunicipio().getMetodoPago());
                }
            }
        }
    }

    /**
     * Saves the flags and fine data, plus the result as Gson JSON when there is one; the Boolean
     * and Long fields are unboxed here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("cargaCredito", cargaCredito);
        outState.putBoolean("iniciarPago", iniciarPago);
        outState.putString("acta", acta);
        outState.putString("monto", monto);
        outState.putLong("fineId", fineId);
        if(getResponse() != null){
            String jsonResponse = JsonUtils.gson().toJson(getResponse());
            outState.putString("response", jsonResponse);
        }
    }

    /**
     * Up navigation only closes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    public void pagouno(){
        medioPagoDialog("pagouno");
    }

    public void pim(){
        medioPagoDialog("pim");
    }

    /**
     * Starts the query that matches the task; any other task value is ignored.
     */
    @Override
    public void realizarOperacion(Task task) {
        switch (task) {
            case CONSULTAR_ULTIMA_CARGA:
                consultarUltimaCarga();
                break;
            case CONSULTAR_ULTIMO_PAGO:
                consultarUltimoPago();
                break;
        }
    }

    /**
     * Retry from the error view: repeats the task the fragment reports, and does nothing when it
     * reports none.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public void setCargaCredito(Boolean cargaCredito) {
        this.cargaCredito = cargaCredito;
    }

    public void setFineId(Long fineId) {
        this.fineId = fineId;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    /**
     * Required by TaskCallbacks; recibirRespuesta and onRestoreInstanceState also set the result
     * through it.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void todoPago(){
        medioPagoDialog("todopago");
    }

}
