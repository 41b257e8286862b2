/*
 * Lets the signed-in user register an email address through a background task and shows whether it
 * succeeded. The activity reads the user and municipality from SharedPreference, and keeps one
 * SEMFragmentTask that it finds again by tag after recreation. The button calls registrarMail,
 * which builds the request parameters, sets layout to 0 and starts the task. The task's callbacks
 * call showLayout, and recibirRespuesta picks what to show from the response's error code. The
 * layout field is shared state: each path sets it first and then calls showLayout, which shows
 * only the view that value selects.
 */
package ar.edu.ixterio.semmobile.activity.mail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.DialogUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

public class ConfigurarMailActivity extends AppCompatActivity implements TaskCallbacks {
    // Represents a logical type of layout
    private int layout = 1;

    private Usuario usuario;
    private Municipio municipio;
    private Button mBotonSetearMail;
    private TextInputEditText mMailText;
    private Dialog dialog;

    private View mProgressView;
    private View mErrorConexionView;
    private View mFormView;
    /**
     * Holds the last response received; recibirRespuesta clears it again for the codes that switch
     * to the connection error view.
     */
    private ResponseHttp response;

    // Task instance
    private SEMFragmentTask mTaskFragment;
    /**
     * Fragment tag used both to add the task fragment and to find it again after the activity is
     * recreated.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    /**
     * Set up fragment for this activity.
     */
    private void configFragmentTask() {
        // Find the task fragment that is in charge to make the REST API calls
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change this returns the fragment added earlier, so a request
        // already running is kept rather than started twice.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the fragment is null this is the first activity instance. Otherwise the
        // activity was recreated due to some change in configuration
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            // The fragment is added without a view container; it only carries the task, and it can
            // be looked up by its tag.
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    private void configModel() {
        SharedPreference data = new SharedPreference(this);
        usuario = data.getUsuario();
        municipio = data.getMunicipio();
    }

    /**
     * Configure toolbar.
     */
    private void configToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set up views properly to starting interacting with the user.
     */
    private void configViews() {
        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mMailText = findViewById(R.id.mail_text);

        mBotonSetearMail = findViewById(R.id.boton_setear_mail);
        mBotonSetearMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            registrarMail();
            }
        });
    }

    /**
     * Show the layouts based on layout.
     */
    private void showLayout() {
        // All three views are hidden first so that at most one is visible. Any layout value other
        // than 0, 1 or 3 leaves all of them hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (layout) {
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


    //**********************************************************************************************
    //                                          OVERRIDE
    //**********************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configurar_mail);
        configToolbar();
        configViews();
        // The views must be bound before showLayout runs, and the model before registrarMail can
        // read usuario and municipio.
        configModel();
        configFragmentTask();
        showLayout();
    }

    /**
     * Stop the progress bar.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    /**
     * Called when the AsyncTask finishes.
     *
     * @param result It is the POJO that the Async Task sent.
     */
    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    /**
     * Exicute whatever needed before execution of AsyncTasks.
     */
    @Override
    public void onPreExecute() {
        // Because registrarMail sets layout to 0 before starting the task, this call shows the
        // progress bar while the request runs.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int progress) {
        // EMPTY
    }

    @Override
    public void realizarOperacion(Task task) {
        // EMPTY
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    private void recibirRespuesta(ResponseHttp response) {
        this.setResponse(response);
        // For example, code -1 clears the response and switches to the connection error view,
        // while 974 brings the form back with a dialog. Code 11 hands the message to
        // SEMUtil.cerrarSesion. Any other code leaves the layout and the views unchanged.
        switch (response.getErrorCode()) {
            case -2:
            case -1:
            case 7:
                this.setResponse(null);
                layout = 3;
                showLayout();
                break;
            case 973:
                this.mostrarDialogoRespuesta( getString(R.string.informacion), response.getMessageError(), Boolean.FALSE);
                break;
            case 974:
                this.mostrarDialogoRespuesta(getString(R.string.datos_incorrectos), response.getMessageError(), Boolean.TRUE);
                break;
            case 11:
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
        }
    }


    private void mostrarDialogoRespuesta(String title, String msg, Boolean isOk) {
        // Resets layout to 1 so the form replaces the progress bar before the dialog opens over
        // it.
        layout = 1;
        showLayout();
        dialog = DialogUtils.crearDialogo(title, msg, this, Boolean.FALSE, isOk);
        dialog.show();
    }

    /**
     * Método para registrar el mail
     */
    private void registrarMail() {
        // A second tap while a request is still in flight is ignored, so the same email is not
        // sent twice.
        if (mTaskFragment.isRunning()) {
            return;
        }

        String mail = mMailText.getText().toString();

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("email", mail);
        params.put("urlSem", municipio.getUrlSem());

        // Only the field is set here. The progress view appears later, when the task's
        // onPreExecute callback calls showLayout.
        layout = 0;
        mTaskFragment.start(Task.REGISTRAR_MAIL, params);
    }
}
