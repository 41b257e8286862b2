/*
 * Checks the current, new and confirmed passwords on the device, then sends a CAMBIAR_CLAVE
 * request through a retained SEMFragmentTask. The fragment's callbacks show progress and pass the
 * reply to recibirRespuesta. Depending on the code, recibirRespuesta marks a field with the server
 * message, shows the connection-error panel or finishes. The reply, layout and actividad are saved
 * to the bundle so onResume can replay the reply after recreation.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class CambiarClaveActivity extends AppCompatActivity implements TaskCallbacks {

	private static final String TAG_TASK_FRAGMENT = "task_fragment";

	private TextInputLayout mPassActualLayout;
	private TextInputEditText mPassActualEditText;

	private TextInputLayout mPassNuevaLayout;
	private TextInputEditText mPassNuevaEditText;

	private TextInputLayout mPassConfirmarLayout;
	private TextInputEditText mPassConfirmarEditText;

	private View mFormView;
	private View mProgressView;
	private View mErrorConexionView;

	/**
	 * Taken from the "activity" extra, defaulting to 1 when extras exist; on success, the value 1
	 * also opens MainActivity.
	 */
	private Integer actividad;
	private int layout = 1;
	private ResponseHttp response;
	private Usuario usuario;
	private Municipio municipio;
	private SEMFragmentTask mTaskFragment;

	/**
	 * Returns early while a request is running, so repeated taps or Done presses cannot start a
	 * second one.
	 */
	private void attemptCambiarClave() {
		if (mTaskFragment.isRunning())
			return;

		// Reset errors.
		mPassActualLayout.setError(null);
		mPassActualLayout.setErrorEnabled(false);
		mPassNuevaLayout.setError(null);
		mPassNuevaLayout.setErrorEnabled(false);
		mPassConfirmarLayout.setError(null);
		mPassConfirmarLayout.setErrorEnabled(false);

		// Store values at the time of the password change attempt.
		String passActual = mPassActualEditText.getText().toString();
		String passNueva = mPassNuevaEditText.getText().toString();
		String passConfirmar = mPassConfirmarEditText.getText().toString();

		// Fields are checked bottom-up: confirm, then new, then current. Each failure overwrites
		// focusView, so focus lands on the topmost bad field; with new and confirm both empty,
		// both show errors and the new field gets focus.
		boolean cancel = false;
		View focusView = null;

		// Check the confirmation is present and matches the new password.
		if (TextUtils.isEmpty(passConfirmar)) {
			mPassConfirmarLayout.setError(getString(R.string.error_field_required));
			focusView = mPassConfirmarEditText;
			cancel = true;
		}
		else if(!passConfirmar.equals(passNueva)){
			mPassConfirmarLayout.setError(getString(R.string.error_pass_no_coincide));
			focusView = mPassConfirmarEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(passNueva)) {
			mPassNuevaLayout.setError(getString(R.string.error_field_required));
			focusView = mPassNuevaEditText;
			cancel = true;
		}

		if (TextUtils.isEmpty(passActual)) {
			mPassActualLayout.setError(getString(R.string.error_field_required));
			focusView = mPassActualEditText;
			cancel = true;
		}

		if (cancel) {
			// There was an error; focus the first form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to change the password.
			HashMap<String,Object> parametros = new HashMap<>();
			parametros.put("usuario",getUsuario());
			parametros.put("clave",passActual);
			parametros.put("claveNueva",passNueva);
			parametros.put("urlSem",municipio.getUrlSem());
			// Layout 0 is set before starting, so the progress panel appears when the fragment
			// calls onPreExecute.
			setLayout(0);
			mTaskFragment.start(Task.CAMBIAR_CLAVE,parametros);
		}
	}

	/**
	 * Stores the reply, then branches on its code. Codes 19, 24, 25 and 26 put the message on the
	 * new-password field, and 29 on the current one, with the form visible. Code 18 shows a Toast
	 * and finishes. Codes 7, -1 and -2 show the error panel, and 11 goes to SEMUtil.cerrarSesion.
	 * Unlisted codes change nothing on screen.
	 */
	private void recibirRespuesta(ResponseHttp response){
		setResponse(response);
		switch (response.getErrorCode()) {
			case 19:
			case 24:
				setLayout(1);
				showLayout();
				mPassNuevaLayout.setError(response.getMessageError());
				break;
			case 25:
				setLayout(1);
				showLayout();
				mPassNuevaLayout.setError(response.getMessageError());
				break;
			case 26:
				setLayout(1);
				showLayout();
				mPassNuevaLayout.setError(response.getMessageError());
				break;
			case 29:
				setLayout(1);
				showLayout();
				mPassActualLayout.setError(response.getMessageError());
				break;
			case 18:
				Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();

				// Only actividad 1 opens MainActivity before closing; any other value just
				// finishes.
				if (actividad == 1){
					Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(intentMain);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				finish();
				break;
			case 7:
			case -1:
			case -2:
				// Dropped so onResume does not replay the error after recreation.
				setResponse(null);
				setLayout(3);
				showLayout();
				break;
			case 11:
				SEMUtil.cerrarSesion(this, response.getMessageError());
				break;
		}
	}

	/**
	 * Opens the help screen without the fade transition the other launches use.
	 */
	public void masInformacion(View view){
		Intent intent = new Intent(this, AyudaActivity.class);
		startActivity(intent);
	}

	// Layouts: 0 progress, 1 form, 3 connection error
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cambiar_clave);

		Toolbar toolbar = findViewById(R.id.appbar);
		setSupportActionBar(toolbar);

		if (getIntent().getExtras() != null){
			setActividad(getIntent().getIntExtra("activity",1));
		}

		mPassActualLayout = findViewById(R.id.pass_actual_input_layout);
		mPassActualEditText = findViewById(R.id.pass_actual_edit_text);

		mPassNuevaLayout = findViewById(R.id.pass_nueva_input_layout);
		mPassNuevaEditText = findViewById(R.id.pass_nueva_edit_text);

		mPassConfirmarLayout = findViewById(R.id.pass_repetir_input_layout);
		mPassConfirmarEditText = findViewById(R.id.pass_repetir_edit_text);
		mPassConfirmarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// The keyboard's Done action, or IME_NULL from the Enter key, submits from the
				// last field; returning true consumes the event.
				if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
					attemptCambiarClave();
					return true;
				}
				return false;
			}
		});

		mFormView = findViewById(R.id.form);
		mProgressView = findViewById(R.id.progress_bar);
		mErrorConexionView = findViewById(R.id.error_conexion_layout);

		Button mSignInButton =  findViewById(R.id.cambiar_clave_button);
		mSignInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptCambiarClave();
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		// Reuses the fragment found under the tag so a running request survives recreation; a new
		// one is added only if none exists.
		mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

		if (mTaskFragment == null) {
			mTaskFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		SharedPreference preference = new SharedPreference(this);
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();
		// Applies the starting layout 1, so only the form is visible.
		showLayout();
	}

	/**
	 * getInt returns 0 for a missing key; both keys are always written by onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null){
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null){
				setResponse(JsonUtils.gson().fromJson(responseJson,ResponseWS.class));
			}
			setActividad(savedInstanceState.getInt("actividad"));
			setLayout(savedInstanceState.getInt("layout"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		if (getResponse() != null){
			savedInstanceState.putString("response",JsonUtils.gson().toJson(getResponse()));
		}
		savedInstanceState.putInt("actividad",actividad);
		savedInstanceState.putInt("layout",layout);
	}

	/**
	 * Retry handler: reruns the task last recorded in the fragment, if any.
	 */
	public void reintentar(View view){
		if (mTaskFragment.getmTask() != null) {
			realizarOperacion(mTaskFragment.getmTask());
		}
	}

	/**
	 * Rerunning CAMBIAR_CLAVE goes through attemptCambiarClave, so it checks and sends the fields'
	 * current contents.
	 */
	@Override
	public void realizarOperacion(Task task) {
		switch (task){
			case CAMBIAR_CLAVE:
				attemptCambiarClave();
				break;
		}
	}

	@Override
	public void onPreExecute() {
		showLayout();
	}

	@Override
	public void onProgressUpdate(int percent) {
		//no se usa
	}

	@Override
	public void onCancelled() {
		showLayout();
	}

	@Override
	public void onPostExecute(ResponseHttp response) {
		recibirRespuesta(response);
	}

	public void setActividad(Integer actividad) { this.actividad = actividad; }

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public ResponseHttp getResponse() {
		return response;
	}

	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	/**
	 * Reapplies a stored reply, so after rotation a server field error is set again on the
	 * recreated form.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getResponse() != null) {
			recibirRespuesta(getResponse());
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return false;
	}
}
