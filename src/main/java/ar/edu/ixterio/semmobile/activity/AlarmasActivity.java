/*
 * Shows the user's Alarma list, fetched from the server, and opens AlarmaConfigActivity either for
 * one alarm or for a new one. Each onResume starts a GET_PROGRAMMING_PARKING request through a
 * retained SEMFragmentTask. That fragment's callbacks switch the visible panel and pass the reply
 * to recibirRespuesta. recibirRespuesta keeps the last reply and a layout number.
 * onSaveInstanceState writes both to the bundle, as JSON and an int, so a recreated activity can
 * replay them. Each successful reply replaces the rows held by AlarmaAdapter.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Alarma;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmasActivity extends AppCompatActivity implements TaskCallbacks{
	/**
	 * Tag for the headless task fragment, so onCreate can find the existing instance after
	 * recreation instead of adding a second one.
	 */
	private static final String TAG_TASK_FRAGMENT = "task_fragment";
	private View mFormView;
	private View mProgressView;
	private View mErrorConexionView;
	/**
	 * Panel number read by showLayout; it starts at 1, so the form is the default.
	 */
	private int layout = 1;
	private ListView list;
	private Municipio municipio;
	private Usuario usuario;
	private SharedPreference preference;
	private AlarmaAdapter adaptador;
	private FloatingActionButton agregarAlarmaButton;
	private SEMFragmentTask mTaskFragment;
	/**
	 * Last reply handled, kept so onResume can reapply it and onSaveInstanceState can store it; it
	 * is null after a connection-error code.
	 */
	private ResponseHttp response;

	/**
	 * Stores the reply first, then branches on its code. Codes -2, -1 and 7 drop it again and show
	 * the error panel. Code 310 shows the form and replaces the rows with the ResponseWS extra's
	 * programmed entries, so it requires a ResponseWS. Code 11 passes the message to
	 * SEMUtil.cerrarSesion. Any other code leaves the panels unchanged.
	 */
	private void recibirRespuesta(ResponseHttp response){
		setResponse(response);
		switch (response.getErrorCode()) {
			case -2:
			case -1:
			case 7:
				// Clearing it means a later onResume or recreation does not replay this error.
				setResponse(null);
				setLayout(3);
				showLayout();
				break;
			case 310:
				setLayout(1);
				showLayout();
				adaptador.addInit(((ResponseWS)response).getExtra().getEstacionamientoProgramado());
				break;
			case 11:
				SEMUtil.cerrarSesion(this, response.getMessageError());
				break;
		}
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

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public Municipio getMunicipio(){
		return municipio;
	}

	public void setMunicipio(Municipio municipio){
		this.municipio = municipio;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public ResponseHttp getResponse() {
		return response;
	}

	@Override
	public void setResponse(ResponseHttp response) {
		this.response = response;
	}

	/**
	 * Its alarmas field is the list passed to the ArrayAdapter constructor, so addInit and
	 * addAllLast edit it in place and then call notifyDataSetChanged to redraw.
	 */
	private class AlarmaAdapter extends ArrayAdapter<Alarma> {
		private List<Alarma> alarmas;
		private Context context;

		/**
		 * Kept as the row view's tag; each TextView is looked up on first access and reused when
		 * the row is recycled.
		 */
		private class ViewHolder {
			private TextView horas = null;
			private TextView estado = null;
			private TextView dias = null;
			private View mRow;

			private ViewHolder(View row) {
				mRow = row;
			}

			private TextView getHoras(){
				if (horas == null)
					horas = (TextView) mRow.findViewById(R.id.horas);
				return horas;
			}

			/**
			 * Not cached: each call runs a fresh findViewById for the row container.
			 */
			private LinearLayout getLinearLayout(){
				return (LinearLayout) mRow.findViewById(R.id.alarma);
			}

			public TextView getDias() {
				if (dias == null)
					dias = (TextView) mRow.findViewById(R.id.dias);
				return dias;
			}

			public TextView getEstado() {
				if (estado == null)
					estado = (TextView) mRow.findViewById(R.id.estado);
				return estado;
			}
		}

		private AlarmaAdapter(Context context, List<Alarma> alarmas){
			super(context, R.layout.alarma_row, alarmas);
			setContext(context);
			setAlarmas(alarmas);
		}

		@Override
		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public List<Alarma> getAlarmas() {
			return alarmas;
		}

		public void setAlarmas(List<Alarma> alarmas) {
			this.alarmas = alarmas;
		}

		/**
		 * Appends only when the adapter is empty; with 3 rows shown, a call with 5 alarmas changes
		 * nothing.
		 */
		private void addAllLast(List<Alarma> alarmas){
			if (this.alarmas.isEmpty()){
				this.alarmas.addAll(alarmas);
				notifyDataSetChanged();
			}
		}

		/**
		 * Clears before adding so repeated fetches don't pile up: two replies of 4 alarmas each
		 * still show 4 rows.
		 */
		private void addInit(List<Alarma> alarmas){
			this.alarmas.clear();
			this.alarmas.addAll(alarmas);
			notifyDataSetChanged();
		}

		/**
		 * Inflates alarma_row only when no recycled view is given. It then always reads the holder
		 * from the tag and rebinds text, colour and click handler for this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Alarma rowData = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.alarma_row, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder)convertView.getTag();
			TextView horas = viewHolder.getHoras();
			TextView estado = viewHolder.getEstado();
			TextView dias = viewHolder.getDias();
			horas.setText(rowData.toString());
			estado.setText(rowData.getHabilitado() ?
					"Activada" : "Desactivada");
			dias.setText(rowData.dias());
			LinearLayout row = viewHolder.getLinearLayout();
			// Odd positions get colorButtonOption and even ones white, so row 0 is white and row 1
			// tinted; both branches set a colour because a recycled view keeps its old one.
			if ((position % 2) == 1)
				row.setBackgroundColor(ContextCompat.getColor(context, R.color.colorButtonOption));
			else
				row.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
			// Set again on every bind so a recycled row opens the alarm it now shows; the Alarma
			// is sent as Gson JSON under the "alarma" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AlarmasActivity.this,AlarmaConfigActivity.class);
					intent.putExtra("alarma",JsonUtils.gson().toJson(rowData));
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			});
			return convertView;
		}
	}


	/**
	 * Add-button handler: opens AlarmaConfigActivity with no "alarma" extra.
	 */
	public void addAlarma(View view){
		Intent intent = new Intent(this, AlarmaConfigActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmas);
		Toolbar toolbar = findViewById(R.id.appbar);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mFormView = findViewById(R.id.content_frame);
		mProgressView = findViewById(R.id.progress_bar);
		mErrorConexionView = findViewById(R.id.error_conexion_layout);

		FragmentManager fm = getSupportFragmentManager();
		// Looked up first so a request already running survives recreation; a new fragment is
		// added only when none exists under the tag.
		mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

		if (mTaskFragment == null) {
			mTaskFragment = new SEMFragmentTask();
			fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		preference = new SharedPreference(this);
		usuario = preference.getUsuario();
		municipio = preference.getMunicipio();
		list = findViewById(R.id.alarmas_list);
		list.setEmptyView(findViewById(R.id.empty_alarma_layout));
		// Starts empty; until addInit fills it, the ListView shows empty_alarma_layout.
		adaptador = new AlarmaAdapter(AlarmasActivity.this, new ArrayList<Alarma>());
		list.setAdapter(adaptador);
		agregarAlarmaButton = findViewById(R.id.agregarAlarmaButton);
		agregarAlarmaButton.setScaleType(ImageView.ScaleType.CENTER);
	}

	/**
	 * The bundle holds only JSON, so the reply comes back as a ResponseWS; onResume then replays
	 * it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null){
			String responseJson = savedInstanceState.getString("response");
			if (responseJson != null){
				setResponse(JsonUtils.gson().fromJson(responseJson,ResponseWS.class));
			}
			setLayout(savedInstanceState.getInt("layout"));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		if (getResponse() != null){
			savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
		}
		savedInstanceState.putInt("layout", layout);
	}

	/**
	 * Retry handler: reruns the last task recorded in the fragment, and does nothing if none was
	 * started.
	 */
	public void reintentar(View view){
		if (mTaskFragment.getmTask() != null) {
			realizarOperacion(mTaskFragment.getmTask());
		}
	}

	/**
	 * Only GET_PROGRAMMING_PARKING is handled; other Task values are ignored.
	 */
	@Override
	public void realizarOperacion(Task task) {
		switch (task){
			case GET_PROGRAMMING_PARKING:
				getEstacionamientosProgramados();
				break;
		}
	}

	/**
	 * Sets layout 0 before starting the task, so the progress panel shows once the fragment calls
	 * onPreExecute.
	 */
	public void getEstacionamientosProgramados(){
		HashMap<String,Object> parametros = new HashMap<>();
		parametros.put("usuario",getUsuario());
		parametros.put("urlSem",municipio.getUrlSem());
		setLayout(0);
		mTaskFragment.start(Task.GET_PROGRAMMING_PARKING,parametros);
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

	/**
	 * Reapplies any stored reply first, then always starts a fresh fetch, which shows progress
	 * until the new reply arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getResponse() != null) {
			recibirRespuesta(getResponse());
		}
		getEstacionamientosProgramados();
	}
}
