/*
 * Shows a summary of a subscription purchase, read as JSON from the "pago" extra, and starts
 * payment through either an ecash web page or the Mercado Pago checkout, depending on the
 * municipality's payment methods. Server requests run through a SEMFragmentTask that is found by
 * tag or added once. That task calls back onPreExecute and onPostExecute, and recibirRespuesta
 * then routes each reply by its error code. The int field layout chooses which of three views
 * showLayout displays. For Mercado Pago, the server reply carries a preference id, the preference
 * is fetched, and checkout is launched; an approved result then stores the payment id and starts a
 * completion task.
 */
package ar.edu.ixterio.semmobile.activity.comprarabono;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoMPActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EcopagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PagoAbono;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.mercadopago.callbacks.Callback;
import com.mercadopago.core.MercadoPagoCheckout;
import com.mercadopago.core.MercadoPagoServicesAdapter;
import com.mercadopago.model.ApiException;
import com.mercadopago.model.Payment;
import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.DecorationPreference;
import com.mercadopago.util.JsonUtil;

import java.util.HashMap;

public class ConfirmarCompraAbonoActivity extends AppCompatActivity implements TaskCallbacks {

	/**
	 * Tag used to find the task fragment again when the activity is recreated, so a second one is
	 * not added.
	 */
	private static final String TAG_TASK_FRAGMENT = "fragment";

	private SharedPreference preference;

	private SEMFragmentTask mFormFragment;

	// UI references.
	private View mFormView;
	private View mProgressView;
	private View mErrorConexionView;
	private ResponseHttp response;
	/**
	 * View that showLayout makes visible: 0 is the progress bar, 1 the form, 3 the
	 * connection-error view, and any other value hides all three. It starts at 1, so the form
	 * shows first.
	 */
	private int layout = 1;
	private Municipio municipio;
	private PagoAbono pagoAbono;
	/**
	 * Mercado Pago payment id taken from the checkout result and sent by confirmarPago.
	 */
	private String idPago;

	/**
	 * Only an "approved" status stores the id in preferences and confirms the payment; any other
	 * status leaves the screen unchanged. If the payment has no id, idPago keeps its previous
	 * value.
	 */
	private void cargarEstadoMP(Payment payment) {
		if (payment.getId() != null)
			setIdPago(payment.getId().toString());
		if (payment.getStatus().equals("approved")) {
			getPreference().setIdPagoMp(getIdPago());
			confirmarPago();
		}
	}

	/**
	 * Establece los cambios necesarios para el registro de una transaccion iniciada
	 */
	private void confirmarPago() {
		// Does nothing while a task is already running, so a second completion request never
		// overlaps the first; it also does nothing without a payment id.
		if (!mFormFragment.isRunning() && getIdPago() != null) {

			// The progress layout is only selected here; it becomes visible when the task calls
			// onPreExecute.
			setLayout(0);
			HashMap<String, Object> objects = new HashMap<>();
			objects.put("usuario", getPreference().getUsuario());
			objects.put("urlSem", municipio.getUrlSem());
			objects.put("idPago", getIdPago());

			mFormFragment.start(Task.COMPLETAR_CARGA_TRANSACCION_MP, objects);
			Log.d(ComprarCreditoMPActivity.class.getCanonicalName(),"start -> "+Task.COMPLETAR_CARGA_TRANSACCION_MP);
		}
	}

	/**
	 * Looks up the checkout preference with the municipality's public key. On success it opens
	 * checkout, and on failure it shows the connection-error view.
	 */
	private void getCheckoutPreference(String preferenceId) {

		MercadoPagoServicesAdapter servicesAdapter = new MercadoPagoServicesAdapter.Builder().setContext(this)
				.setPublicKey(getMunicipio().getClavePublica()).build();

		servicesAdapter.getPreference(preferenceId, new Callback<CheckoutPreference>() {
			@Override
			public void success(CheckoutPreference checkoutPreference) {
				startMercadoPagoCheckout(checkoutPreference);
			}

			@Override
			public void failure(ApiException apiException) {
				Log.e("Error - Mercado Pago", apiException.getMessage());
				setLayout(3);
				showLayout();
			}
		});
	}

	/**
	 * Inicia una transaccion de ecash para comprar el abono
	 */
	private void iniciarPagoEcash() {
		setLayout(0);
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("urlSem", municipio.getUrlSem());
		// Same keys and values as iniciarPagoMP; only the task that is started differs.
		objects.put("matricula",pagoAbono.getMatricula().getNumero());
		objects.put("abono", pagoAbono.getAbono().getId().toString());
		objects.put("inicio",pagoAbono.getInicio());
		objects.put("email", pagoAbono.getEmail());
		mFormFragment.start(Task.SUBSCRIPTION_START_ECASH_TASK, objects);
		Log.d(MainActivity.class.getCanonicalName(),"start -> "+Task.SUBSCRIPTION_START_ECASH_TASK);
	}

	/**
	 * Inicia una transaccion de mercado pago
	 */
	private void iniciarPagoMP() {
		setLayout(0);
		HashMap<String, Object> objects = new HashMap<>();
		objects.put("urlSem", municipio.getUrlSem());
		objects.put("matricula",pagoAbono.getMatricula().getNumero());
		objects.put("abono", pagoAbono.getAbono().getId().toString());
		objects.put("inicio",pagoAbono.getInicio());
		objects.put("email", pagoAbono.getEmail());
		mFormFragment.start(Task.SUBSCRIPTION_START_MP_TASK, objects);
		Log.d(MainActivity.class.getCanonicalName(),"start -> "+Task.SUBSCRIPTION_START_MP_TASK);
	}

	/**
	 * Procesa la respuesta a un inicio de transaccion
	 *
	 * @param response
	 */
	private void recibirRespuesta(ResponseHttp response) {
		setResponse(response);

		// 950 opens the returned URL in a web activity; 966 fetches the Mercado Pago preference;
		// -2, -1 and 7 show the error view; 11 ends the session; 951 shows the server message over
		// the form. Any other code changes nothing on screen, though the response stays stored.
		switch (response.getErrorCode()) {
			case 950:
				transaccionIniciada(response);
				break;

			case 966:
				// The form is shown again right away while the preference loads asynchronously; if
				// that load fails, the callback switches to the error view afterwards.
				getCheckoutPreference(((ResponseWS) response).getExtra().getPreferenceId());
				setLayout(1);
				showLayout();
				break;

			case -2:
			case -1:
			case 7:
				setResponse(null);
				setLayout(3);
				showLayout();
				break;

			case 11:
				SEMUtil.cerrarSesion(this, response.getMessageError());
				break;

			case 951:
				setLayout(1);
				showLayout();
				Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
				break;
		}
	}

	private void showLayout() {
		// All three views are hidden first, so at most one ends up visible.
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

	private void startMercadoPagoCheckout(CheckoutPreference checkoutPreference) {

		DecorationPreference decorationPreference = new DecorationPreference.Builder()
				.setBaseColor(ContextCompat.getColor(this, R.color.colorPrimary)).build();

		JsonUtils.gson().toJson(checkoutPreference);

		// The checkout result comes back through onActivityResult under CHECKOUT_REQUEST_CODE.
		new MercadoPagoCheckout.Builder().setActivity(this).setPublicKey(getMunicipio().getClavePublica())
				.setCheckoutPreference(checkoutPreference).setDecorationPreference(decorationPreference)
				.startForPayment();
	}

	/**
	 * Inicia una actividad con un WebView con la pagina de inicio de compra creada en SEM.
	 *
	 * @param response la respuesta a una transacción iniciada.
	 */
	private void transaccionIniciada(ResponseHttp response) {

		// Calling finish after startActivity removes this screen from the back stack, so leaving
		// the web page does not return here.
		Intent intent = new Intent().setClass(this, EcopagoWebActivity.class);

		intent.putExtra("url", ((ResponseWS) response).getExtra().getPreferenceUrl());
		startActivity(intent);

		this.finish();
	}


	public void confirmarCompra(View view) {

		// When both methods are listed, ecash wins; when neither is listed, tapping confirm does
		// nothing.
		if (municipio.getMetodoPago().contains("ecash"))
			iniciarPagoEcash();
		else
			if (municipio.getMetodoPago().contains("mercadopago"))
				iniciarPagoMP();

	}

	public String getIdPago() {
		return idPago;
	}

	public int getLayout() {
		return layout;
	}

	public Municipio getMunicipio() {
		return municipio;
	}

	public PagoAbono getPagoAbono() {
		return pagoAbono;
	}

	public SharedPreference getPreference() {
		return preference;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished payment result is handled; other result codes, such as a cancelled
		// checkout, are ignored.
		if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE && resultCode == MercadoPagoCheckout.PAYMENT_RESULT_CODE) {
			String paymentJson = data.getStringExtra("payment");
			Payment payment = JsonUtil.getInstance().fromJson(paymentJson, Payment.class);
			cargarEstadoMP(payment);
		}
	}

	@Override
	public void onCancelled() {
		// Redraws whatever layout value is current; the value is not reset first, so a 0 keeps the
		// progress bar showing.
		showLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmar_compra_abono);

		Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setPreference(new SharedPreference(this));
		// The municipality supplies the server URL, the payment methods and the Mercado Pago
		// public key used by every payment step.
		municipio = getPreference().getMunicipio();

		// find the retained fragment on activity restarts
		FragmentManager fm = getSupportFragmentManager();
		// Looks up the fragment by tag so that an existing instance is reused and a new one is
		// added only when none is found.
		mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

		// create the fragment and data the first time
		if (mFormFragment == null) {
			// add the fragment
			mFormFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
		}

		// Set up the form.
		mFormView = findViewById(R.id.form);
		mProgressView = findViewById(R.id.progress_bar);
		mErrorConexionView = findViewById(R.id.error_conexion_layout);

		TextView patente = (TextView) findViewById(R.id.patenteTextView);
		TextView abono = (TextView) findViewById(R.id.abonoTextView);
		TextView inicio = (TextView) findViewById(R.id.inicioTextView);
		TextView fin = (TextView) findViewById(R.id.finTextView);
		TextView email = (TextView) findViewById(R.id.email);
		TextView total = (TextView) findViewById(R.id.total);

		// Without a "pago" extra, pagoAbono stays null and the summary views keep the text defined
		// in the layout.
		String pago = getIntent().getStringExtra("pago");
		if(pago != null) {

			// Each summary line formats a string resource with one purchase field and renders it
			// as HTML through SEMUtil.fromHtml.
			pagoAbono = JsonUtils.gson().fromJson(pago,PagoAbono.class);
			patente.setText(SEMUtil.fromHtml(getString(R.string.patente_abono, pagoAbono.getMatricula().getNumero())));
			abono.setText(SEMUtil.fromHtml(getString(R.string.nombre_abono, pagoAbono.getAbono().toString())));
			inicio.setText(SEMUtil.fromHtml(getString(R.string.inicia_abono, pagoAbono.getInicio())));
			fin.setText(SEMUtil.fromHtml(getString(R.string.fin_abono, pagoAbono.getFin())));
			email.setText(SEMUtil.fromHtml(getString(R.string.comprobate, pagoAbono.getEmail())));
			total.setText(SEMUtil.fromHtml(getString(R.string.total_abono, pagoAbono.getMonto())));
		}
	}

	@Override
	public void onPostExecute(ResponseHttp response) {
		recibirRespuesta(response);
	}

	@Override
	public void onPreExecute() {
		showLayout();
	}

	/**
	 * Progress is not shown; the progress view only toggles through showLayout.
	 */
	@Override
	public void onProgressUpdate(int percent) {

	}

	@Override
	public void realizarOperacion(Task task) {
		// Re-runs the matching start method for the two subscription start tasks; any other task,
		// or null, is ignored.
		if(task != null)
		switch (task) {
			case SUBSCRIPTION_START_ECASH_TASK:
				iniciarPagoEcash();
				break;
			case SUBSCRIPTION_START_MP_TASK:
				iniciarPagoMP();
				break;
		}

	}

	public void setIdPago(String idPago) {
		this.idPago = idPago;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

	public void setPagoAbono(PagoAbono pagoAbono) {
		this.pagoAbono = pagoAbono;
	}

	public void setPreference(SharedPreference preference) {
		this.preference = preference;
	}

	/**
	 * Required by TaskCallbacks; recibirRespuesta also uses it to keep the latest reply, and to
	 * clear it on connection errors.
	 */
	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}
}
