/*
 * Edits one parking alarm (plate, zona, start and end time, enabled flag and week days) and sends
 * it to the municipality's server as an add, modify or delete request through a task fragment.
 * onCreate fills the spinners from SharedPreference and, when the intent carries an alarm as JSON,
 * loads that alarm into the form; the menu then calls guardarAlarma or the delete dialog. Each
 * request sets the layout to progress before it starts, and the result returns through
 * onPostExecute to recibirRespuesta, which maps the error code to a layout, a toast, closing the
 * screen or ending the session. The last response and layout go into the instance state and are
 * replayed in onResume after recreation.
 */
package ar.edu.ixterio.semmobile.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Alarma;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.Patente;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.Zona;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Receives the task fragment's callbacks through TaskCallbacks, so the progress, form and error
 * views follow the request lifecycle.
 */
public class AlarmaConfigActivity extends AppCompatActivity implements TaskCallbacks {
    /**
     * Tag used to find the task fragment again after recreation.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    private SharedPreference preference;
    private Usuario usuario;
    private Municipio municipio;

    /**
     * Starts as an empty alarm; onCreate replaces it when the intent holds one, and guardarAlarma
     * decides between add and modify by whether its grupoId is null.
     */
    private Alarma alarma = new Alarma();
    // The days the server holds for the alarm being edited. A save that the server refuses leaves
    // them as they are.
    private ArrayList<Integer> diasGuardados;
    private Spinner patenteSpinner;
    private Spinner zonaSpinner;
    private TextView hiTextView;
    private TextView hfTextView;
    private ToggleButton estadoButton;
    private ToggleButton diaL;
    private ToggleButton diaM;
    private ToggleButton diaMi;
    private ToggleButton diaJ;
    private ToggleButton diaV;
    private ToggleButton diaS;
    private ToggleButton diaD;

    private SEMFragmentTask mTaskFragment;

    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    /**
     * Which of the three views showLayout reveals: 0 progress, 1 form, 3 connection error. It
     * starts at 1, so a fresh screen shows the form.
     */
    private int layout = 1;
    /**
     * Last server response; onSaveInstanceState saves it and onResume replays it.
     */
    private ResponseHttp response;

    /**
     * The alarm's grupoId is sent as "id". The layout is set to progress before start so that
     * onPreExecute, which only calls showLayout, shows the progress view.
     */
    private void deleteAlarma() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", getUsuario());
        params.put("urlSem", getMunicipio().getUrlSem());
        params.put("id", getAlarma().getGrupoId());
        setLayout(0);
        mTaskFragment.start(Task.DELETE_PROGRAMMING_PARKING, params);
    }

    /**
     * Both buttons call cancel() on the dialog first; only the positive one goes on to
     * deleteAlarma.
     */
    private void deleteDialog() {
        Resources res = getResources();
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(res.getString(R.string.action_delete_alarma));
        builder.setMessage(res.getString(R.string.dialog_delete_alarma));
        // The dialog is non-cancelable on both the builder and the built dialog, so back or an
        // outside tap cannot close it.
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                deleteAlarma();
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Copies the form into the alarm, rebuilds its day list from the seven toggles and starts a
     * modify request when grupoId is set, otherwise an add request.
     */
    private void guardarAlarma() {
        //armo la alarma
        getAlarma().setHabilitado(estadoButton.isChecked());
        // The selected zona and plate are read by position from the adapters filled in onCreate.
        Zona objectZona = (Zona) zonaSpinner.getItemAtPosition(zonaSpinner.getSelectedItemPosition());
        getAlarma().setZona(objectZona.getId());
        Patente objectPatente = (Patente) patenteSpinner.getItemAtPosition(patenteSpinner.getSelectedItemPosition());
        getAlarma().setMatricula(objectPatente.getPatente());
        HashMap<String, Object> params;
        // The previous days are only read when editing an existing alarm (grupoId set). For a new
        // alarm they stay empty. They are the days the alarm was opened with, not getDias(), which a
        // save trims to the added days: a second save after a refusal would diff against that.
        ArrayList<Integer> diasAnteriores = new ArrayList<>();
        if (getAlarma().getGrupoId() != null)
            diasAnteriores = diasGuardados;
        // The day list is replaced rather than cleared, so the list copied into diasGuardados in
        // onCreate keeps its contents.
        getAlarma().setDias(new ArrayList<Integer>());

        // Toggles map to day numbers 1 through 7 in the order diaL, diaM, diaMi, diaJ, diaV, diaS,
        // diaD, the same mapping onCreate uses to check them.
        if (diaL.isChecked())
            getAlarma().getDias().add(1);
        if (diaM.isChecked())
            getAlarma().getDias().add(2);
        if (diaMi.isChecked())
            getAlarma().getDias().add(3);
        if (diaJ.isChecked())
            getAlarma().getDias().add(4);
        if (diaV.isChecked())
            getAlarma().getDias().add(5);
        if (diaS.isChecked())
            getAlarma().getDias().add(6);
        if (diaD.isChecked())
            getAlarma().getDias().add(7);


        // With no day checked, a toast is shown and no request starts, so the layout stays as it
        // was.
        if (getAlarma().getDias().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Debe seleccionar al menos un día de la semana", Toast.LENGTH_LONG).show();
        } else {
            //Inicio la peticion
            if (getAlarma().getGrupoId() != null) {
                // Sends only the changes. Example: opened with [1, 3, 5] and now checked [1, 2,
                // 3]. diasQuitar = [1, 3, 5] minus [1, 2, 3] = [5], and dias becomes [1, 2, 3]
                // minus [1, 3, 5] = [2].
                ArrayList<Integer> diasQuitar = new ArrayList<>();
                diasQuitar.addAll(diasAnteriores);
                diasQuitar.removeAll(getAlarma().getDias());
                // After this line the alarm's days hold only the added days, which is why the
                // comparison uses diasGuardados and not getDias.
                getAlarma().getDias().removeAll(diasAnteriores);
                getAlarma().setDiasQuitar(diasQuitar);
                params = new HashMap<>();
                params.put("usuario", getUsuario());
                params.put("urlSem", getMunicipio().getUrlSem());
                params.put("alarma", getAlarma());
                setLayout(0);
                mTaskFragment.start(Task.MODIFY_PROGRAMMING_PARKING, params);
            } else {
                // A new alarm sends its full day list and sets no diasQuitar.
                params = new HashMap<>();
                params.put("usuario", getUsuario());
                params.put("urlSem", getMunicipio().getUrlSem());
                params.put("alarma", getAlarma());
                setLayout(0);
                mTaskFragment.start(Task.ADD_PROGRAMMING_PARKING, params);
            }
        }
    }

    /**
     * Uses today's date with the given hour and minute, then formats it with the pattern "HH:mm"
     * through SEMUtil.
     */
    private String horaString(int hour, int min) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        return SEMUtil.dateToString(c.getTime(), "HH:mm");
    }

    /**
     * Stores the response first so it survives recreation. Only the -1, -2 and 7 branches clear it
     * again. In those branches the connection error view is shown, and reintentar can retry from
     * there.
     */
    private void recibirRespuesta(ResponseHttp resp) {
        setResponse(resp);
        switch (resp.getErrorCode()) {
            case (-1):
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case (-2):
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;

            // Code 11 leaves the layout unchanged and passes the server message to
            // SEMUtil.cerrarSesion.
            case 11:
                SEMUtil.cerrarSesion(this, resp.getMessageError());
                break;
            // Code 21 returns to the form and shows the server message, so the user can correct
            // the input and save again.
            case 21:
                //se queda en el form
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;

            // Codes 300, 312 and 308 show the message and then close the screen. Codes 301, 304
            // through 307 and 309 show it and keep the form open.
            case 300:
            case 312:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                finish();

                break;
            case 301:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 304:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 305:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 306:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 307:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 308:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                finish();
                break;
            case 309:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), resp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            // Any other code changes neither the layout nor the stored response.
            default:
                break;
        }
    }

    /**
     * Searches the plate adapter in order and selects the first Patente whose text equals the
     * given value. With no match the spinner keeps its current selection.
     */
    private void selectPatente(String patente) {
        ArrayAdapter<Patente> patenteAdapter = (ArrayAdapter<Patente>) this.patenteSpinner.getAdapter();
        for (int i = 0; i < patenteAdapter.getCount(); i++) {
            Patente pa = patenteAdapter.getItem(i);
            if (pa.getPatente().equals(patente)) {
                patenteSpinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Same as selectPatente, but compares zona ids with equals, so the Long value is compared and
     * not the reference.
     */
    private void selectZona(Long zona) {
        ArrayAdapter<Zona> zonaAdapter = (ArrayAdapter<Zona>) this.zonaSpinner.getAdapter();
        for (int i = 0; i < zonaAdapter.getCount(); i++) {
            if (zonaAdapter.getItem(i).getId().equals(zona)) {
                zonaSpinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * All three views are hidden first, so at most one is visible afterwards. A layout value other
     * than 0, 1 or 3 leaves all of them hidden.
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

    public Alarma getAlarma() {
        return alarma;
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

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Opens a 24-hour picker preset to the alarm's end time when one is stored, otherwise to the
     * current time.
     */
    public void horaFin(View view) {
        Calendar mcurrentTime = Calendar.getInstance();
        // The null or empty check avoids parsing a missing time; in that case the current hour and
        // minute are used.
        if (getAlarma().getFin() != null && !getAlarma().getFin().isEmpty())
            mcurrentTime.setTime(SEMUtil.stringToDate(getAlarma().getFin(), "HH:mm"));
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AlarmaConfigActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The clicked view is cast to TextView and shows the same string that is stored in
                // the alarm.
                String hora = horaString(selectedHour, selectedMinute);
                ((TextView) view).setText(hora);
                alarma.setFin(hora);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    /**
     * Works like horaFin, but for the start time and the alarm's inicio field.
     */
    public void horaInicio(View view) {
        Calendar mcurrentTime = Calendar.getInstance();
        if (getAlarma().getInicio() != null && !getAlarma().getInicio().isEmpty())
            mcurrentTime.setTime(SEMUtil.stringToDate(getAlarma().getInicio(), "HH:mm"));
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AlarmaConfigActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String hora = horaString(selectedHour, selectedMinute);
                ((TextView) view).setText(hora);
                alarma.setInicio(hora);
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    @Override
    public void onCancelled() {
        // Shows whatever layout was last set; nothing is reset on cancel.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarma_config);
        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is looked up by tag before a new one is created, so a recreated activity
        // reuses the one the FragmentManager restored instead of adding a second one.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        hiTextView = (TextView) findViewById(R.id.hiTextView);
        hfTextView = (TextView) findViewById(R.id.hfTextView);
        estadoButton = (ToggleButton) findViewById(R.id.estadoButton);
        diaD = (ToggleButton) findViewById(R.id.diaD);
        diaL = (ToggleButton) findViewById(R.id.diaL);
        diaM = (ToggleButton) findViewById(R.id.diaM);
        diaMi = (ToggleButton) findViewById(R.id.diaMi);
        diaJ = (ToggleButton) findViewById(R.id.diaJ);
        diaV = (ToggleButton) findViewById(R.id.diaV);
        diaS = (ToggleButton) findViewById(R.id.diaS);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
        }
        // Usuario and municipio are read once here and later sent with every request.
        this.preference = new SharedPreference(this);
        this.usuario = this.preference.getUsuario();
        this.municipio = this.preference.getMunicipio();
        this.patenteSpinner = (Spinner) findViewById(R.id.patenteSpinner);
        // Plates and zonas come from SharedPreference. The adapters must be set before
        // selectPatente and selectZona run below.
        ArrayAdapter<Patente> patenteAdapter = new ArrayAdapter<>(this.getApplicationContext(), android.R.layout.simple_spinner_item, this.preference.getPatentes());
        patenteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.patenteSpinner.setAdapter(patenteAdapter);

        TextView horarioTextView = (TextView) findViewById(R.id.horarioTextView);
        // Shows the municipality's operable days and hours next to the form.
        horarioTextView.setText(this.preference.getMunicipio().getDiasHorariosOperables());

        this.zonaSpinner = (Spinner) findViewById(R.id.zonaSpinner);
        ArrayAdapter<Zona> zonaAdapter = new ArrayAdapter<>(this.getApplicationContext(), android.R.layout.simple_spinner_item, this.preference.getZonas());
        zonaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.zonaSpinner.setAdapter(zonaAdapter);

        // An "alarma" extra means edit mode. Without it the form stays empty, diasGuardados stays
        // null, and guardarAlarma does not read it because grupoId is unset.
        String alarmaJson = getIntent().getStringExtra("alarma");

        if (alarmaJson != null) {
            setAlarma(JsonUtils.gson().fromJson(alarmaJson, Alarma.class));
            // A copy of the loaded days, separate from the list guardarAlarma later replaces.
            diasGuardados = new ArrayList<>(getAlarma().getDias());

            hiTextView.setText(this.getAlarma().getInicio());
            hfTextView.setText(this.getAlarma().getFin());
            // The plate is matched by text, the zona by id.
            estadoButton.setChecked(alarma.getHabilitado());
            selectPatente(this.getAlarma().getMatricula());
            selectZona(this.getAlarma().getZona());
            // Checks the toggle for each stored day number; numbers outside 1 through 7 are
            // ignored.
            for (Integer dia : this.getAlarma().getDias()) {
                switch (dia) {
                    case 1:
                        diaL.setChecked(true);
                        break;
                    case 2:
                        diaM.setChecked(true);
                        break;
                    case 3:
                        diaMi.setChecked(true);
                        break;
                    case 4:
                        diaJ.setChecked(true);
                        break;
                    case 5:
                        diaV.setChecked(true);
                        break;
                    case 6:
                        diaS.setChecked(true);
                        break;
                    case 7:
                        diaD.setChecked(true);
                        break;
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarma_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // Save and delete are handled here; any other item, including home, goes to the
        // superclass.
        if (itemId == R.id.action_guardar) {
            guardarAlarma();
            return true;
        }
        if (itemId == R.id.action_borrar) {
            deleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostExecute(ResponseHttp resp) {
        recibirRespuesta(resp);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String resp = savedInstanceState.getString("response");

            if (resp != null)
                setResponse(JsonUtils.gson().fromJson(resp, ResponseWS.class));
            // Bundle.getInt returns 0 when the key is missing, which is the progress layout.
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a response kept across recreation. On a first start the field is null and
        // nothing happens.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The response is saved as JSON, and only when one is held; the layout is always saved.
        if (getResponse() != null)
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        savedInstanceState.putInt("layout", layout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    public void realizarOperacion(Task task) {
        switch (task) {
            case ADD_PROGRAMMING_PARKING:
                guardarAlarma();
                break;
            default:
                break;
        }
    }

    /**
     * Handler for the retry view. It asks the fragment for its last task and does nothing when
     * none is recorded.
     */
    public void reintentar(View vi) {
        if (mTaskFragment.getmTask() != null) {
            this.realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setAlarma(Alarma alarma) {
        this.alarma = alarma;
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

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
