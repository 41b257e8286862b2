/*
 * Lists the user's patentes and lets the user add or delete one, sending each request through a
 * retained SEMFragmentTask and reacting to its callbacks. The user, the municipio and the starting
 * list come from SharedPreference. Each request carries the user and the municipio's urlSem, plus
 * mPatente for add and delete. Before a task starts, the layout code is set to 0 so onPreExecute
 * shows the progress view. onPostExecute passes the reply to recibirRespuesta, which picks a view,
 * dialog or toast from the reply's error code. The last reply, the layout code and mPatente are
 * saved in the Bundle and replayed in onResume, so a recreated activity shows the same state.
 */
package ar.edu.ixterio.semmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.Patente;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class PatentesActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to find the task fragment again after recreation; it must match the tag used when
     * onCreate adds the fragment.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    // UI members
    private View mProgressView;
    /**
     * These views and mProgressView are switched by showLayout: layout code 0 shows progress, 1
     * shows this form and 3 shows the connection error view.
     */
    private View mFormView;
    private View mErrorConexionView;
    private ListView patentesList;
    private FloatingActionButton agregarPatenteButton;
    /**
     * Both are reassigned each time getDialogAddPatente inflates a dialog, so setText and setError
     * always reach the newest add dialog.
     */
    private TextInputEditText mPatenteEditText;
    private TextInputLayout mPatenteLayout;
    // patente menu options
    private String mPatente;
    private Usuario usuario;
    private Municipio municipio;
    // Task fragments
    private SEMFragmentTask mTaskFragment;
    private SharedPreference preference;
    /**
     * One slot shared by the add and delete dialogs; mostrarDialogPatente and ocultarDialogo check
     * it, and mostrarPatenteDialog replaces it.
     */
    private Dialog dialog;
    /**
     * View state code read by showLayout; it starts at 1 so the form is shown until a request sets
     * 0.
     */
    private int layout = 1;
    /**
     * Last server reply still held; it is saved to the Bundle and handled again by onResume until
     * a case in recibirRespuesta clears it.
     */
    private ResponseHttp response;

    /**
     * Añade la patente ingresada por el usuario
     */
    private void addPatenteTask() {
        // The trimmed value is written back so the field shows what will be sent; for example, "
        // AB123 " becomes "AB123".
        mPatente = mPatenteEditText.getText().toString().trim();
        mPatenteEditText.setText(mPatente);
        if (TextUtils.isEmpty(mPatente)) {
            // Empty input reopens the add dialog, and the error is set afterwards because
            // mostrarDialogPatente inflates a new layout and rebinds mPatenteLayout.
            mostrarDialogPatente();
            mPatenteLayout.setError(getString(R.string.error_field_required));
        } else {
            // Layout 0 makes onPreExecute show the progress view while the task runs.
            setLayout(0);
            HashMap<String, Object> params = new HashMap<>();
            params.put("usuario", usuario);
            params.put("patente", mPatente);
            params.put("urlSem", municipio.getUrlSem());
            mTaskFragment.start(Task.ADD_PATENTE, params);
            Log.d(PatentesActivity.class.getCanonicalName(), "start -> " + Task.ADD_PATENTE);
        }
    }

    /**
     * Dialogo para elegir patente a borrar
     * @param patente el nombre de la patente a borrar
     * @return el dialogo para elegir patente a borrar
     */
    private Dialog deleteDialog(String patente) {
        // Kept in the field so that deletePatente, run from the positive button, and
        // onSaveInstanceState both use this patente.
        mPatente = patente;
        Resources res = this.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(PatentesActivity.this);
        builder.setTitle(res.getString(R.string.action_delete_patente));
        builder.setMessage(res.getString(R.string.dialog_delete_patente, mPatente));
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.aceptar),
                (dialog, id) -> {
                    dialog.cancel();
                    deletePatente();
                });
        builder.setNegativeButton(res.getString(R.string.cancelar),
                (dialog, id) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Borra la patente seleccionada
     */
    private void deletePatente() {
        setLayout(0);
        // Uses the mPatente stored by deleteDialog, with the same parameters as an add but
        // Task.DELETE_PATENTE.
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("patente", mPatente);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.DELETE_PATENTE, params);
        Log.d("Patentes", "start -> " + Task.DELETE_PATENTE);
    }

    /**
     * Retorna el dialogo para agregar una patente
     * @return el dialogo para agregar a patente
     */
    private Dialog getDialogAddPatente() {
        View dialogView = LayoutInflater.from(this).
                inflate(R.layout.add_patente_dialog, null);
        // Bound on every call, so the fields always point at this dialog's widgets.
        mPatenteLayout = dialogView.findViewById(R.id.patente_input_layout);
        mPatenteEditText = dialogView.findViewById(R.id.patente_edit_text);
        mPatenteLayout.setError(null);
        mPatenteLayout.setErrorEnabled(false);
        mPatenteEditText.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(PatentesActivity.this);
        builder.setView(dialogView);
        builder.setTitle(R.string.em_add_patente).setCancelable(false)
                .setPositiveButton(getString(R.string.aceptar),
                        (dialog, id) -> {
                            // Cancelling first leaves the dialog not showing, so
                            // mostrarDialogPatente, called from addPatenteTask or from an error
                            // reply, can open a fresh one.
                            dialog.cancel();
                            addPatenteTask();
                        })
                .setNegativeButton(getString(R.string.cancelar),
                        (dialog, id) -> dialog.cancel());
        return builder.create();
    }

    /**
     * Recupera desde el servidor las patentes del usuario
     */
    private void getPatentes() {
        // A fetch needs no patente, only the user and urlSem.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.GET_PATENTES, params);
        Log.d("Patentes", "start -> " + Task.GET_PATENTES);
    }

    /**
     * Muestra el dialogo para borrar una patente
     * @param patente la patente
     */
    private void mostrarPatenteDialog(String patente) {
        // Stored in the shared slot so ocultarDialogo can dismiss this delete dialog on pause.
        dialog = deleteDialog(patente);
        dialog.show();
    }

    /**
     * En caso de haber un dialogo visible, lo oculta
     */
    private void ocultarDialogo() {
        // The isShowing check skips a dialog that a button has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Realiza las operaciones necesarias luego de obtener la respuesta del servidor
     * @param response la respuesta
     */
    private void recibirRespuesta(ResponseHttp response) {
        // Stored first so the error cases below can read getResponse. Cases that fully handle a
        // reply clear it, while the list cases keep it so onResume applies the list again.
        setResponse(response);
        // evaluar código de error
        int errorCode = response.getErrorCode();
        // Codes not listed below leave the view unchanged and the reply stored.
        switch (errorCode) {
            // Codes -2, -1 and 7 switch to the connection error view and drop the reply.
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
            // Code 11 ends the session through SEMUtil, passing the server message.
            case 11:
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            // Codes 21 and 145 reopen the add dialog with the last patente and show the server
            // message as the field error. The message is read before the reply is cleared.
            case 21:
                setLayout(1);
                showLayout();
                mostrarDialogPatente();
                mPatenteEditText.setText(mPatente);
                mPatenteLayout.setError(getResponse().getMessageError());
                setResponse(null);
                break;
            // Codes 144, 146 and 148 carry a patente list that replaces the adapter contents. The
            // cast also holds for replies restored from the Bundle, because those are parsed as
            // ResponseWS.
            case 144:
                List<Patente> patentess = ((ResponseWS) response).getExtra().getPatentes();
                setLayout(1);
                showLayout();
                ((AdaptadorPatentes) patentesList.getAdapter()).addAllLast(patentess);
                break;
            case 145:
                setLayout(1);
                showLayout();
                mostrarDialogPatente();
                mPatenteEditText.setText(mPatente);
                mPatenteLayout.setError(getResponse().getMessageError());
                setResponse(null);
                break;
            case 146:
                List<Patente> patentes = ((ResponseWS) response).getExtra().getPatentes();
                setLayout(1);
                showLayout();
                ((AdaptadorPatentes) patentesList.getAdapter()).addAllLast(patentes);
                break;
            // Codes 147, 149 and 150 return to the list and show the server message as a long
            // toast.
            case 147:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            case 148:
                List<Patente> patentesList = ((ResponseWS) response).getExtra().getPatentes();
                setLayout(1);
                showLayout();
                ((AdaptadorPatentes) this.patentesList.getAdapter()).addAllLast(patentesList);
                break;
            case 149:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            case 150:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
        }
    }

    /**
     * Muestra la vista correspondiente al estado actual
     */
    private void showLayout() {
        // All three views are hidden first, so any code other than 0, 1 or 3 leaves none of them
        // visible.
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

    /**
     * Evento click para botón agregar patente
     *
     */
    @SuppressWarnings("unused")
    public void addPatente(View view) {
        // Does nothing if a dialog is already showing.
        mostrarDialogPatente();
    }

    /**
     * Retorna el identificador de la vista correspondiente
     * @return el identificador de la vista correspondiente
     */
    public int getLayout() {
        return layout;
    }

    /**
     * Retorna el municipio seleccionado por el usuario
     * @return el municipio seleccionado por el usuario
     */
    public Municipio getMunicipio() {
        return municipio;
    }

    /**
     * Retorna las preferencias compartidas
     * @return las preferencias compartidas
     */
    public SharedPreference getPreference() {
        return preference;
    }

    /**
     * Retorna la respuesta del servidor
     * @return la respuesta del servidor
     */
    public ResponseHttp getResponse() {
        return response;
    }

    /**
     * Retorna el usuario
     * @return el usuario
     */
    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Retorna la patente actual
     * @return la patente actual
     */
    public String getmPatente() {
        return mPatente;
    }

    /**
     * Muestra el dialogo para agregar una patente
     */
    public void mostrarDialogPatente() {
        // Opens only when no dialog is showing; for example, while the delete dialog is up,
        // pressing add opens nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = getDialogAddPatente();
            dialog.show();
        }
    }

    @Override
    public void onCancelled() {
        // Redraws whichever view the current layout code selects.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // corresponds to activity_patentes.xml
        setContentView(R.layout.activity_patentes);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // set main layout fields
        mFormView = findViewById(R.id.content_frame);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        // Check to see if we have retained the worker fragment.
        FragmentManager fm = getSupportFragmentManager();
        // A fragment found by tag is reused; otherwise a new one is created and added once under
        // that tag.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // If not retained (or first time running), create a new one
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        preference = new SharedPreference(this);
        // get municipio
        municipio = preference.getMunicipio();
        // get usuario
        usuario = preference.getUsuario();
        // patentes list
        patentesList = findViewById(R.id.patentes_list);
        patentesList.setEmptyView(findViewById(R.id.empty_patente_layout));
        // Starts from the patentes stored in preferences; addAllLast later replaces the contents
        // of this same list.
        AdaptadorPatentes adaptador = new AdaptadorPatentes(this, preference.getPatentes());
        patentesList.setAdapter(adaptador);
        // agregarPatente button
        agregarPatenteButton = findViewById(R.id.agregarPatenteButton);
        agregarPatenteButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    protected void onPause() {
        // Any open dialog is dismissed when the activity pauses.
        super.onPause();
        // dismiss dialog
        ocultarDialogo();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
        //nothing
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores what onSaveInstanceState wrote, parsing the reply back as ResponseWS.
        if (savedInstanceState != null) {
            // get response
            String response = savedInstanceState.getString("response");
            if (response != null) {
                setResponse(JsonUtils.gson().fromJson(response, ResponseWS.class));
            }
            // get layout
            setLayout(savedInstanceState.getInt("layout"));
            // get patente
            setmPatente(savedInstanceState.getString("patente"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the restored layout, then handles any stored reply, and loads the list from the
        // server only when the fragment has no task.
        showLayout();
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        if (mTaskFragment.getmTask() == null) {
            getPatentes();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // respuesta
        if (getResponse() != null) {
            // Stored as a JSON string and parsed back in onRestoreInstanceState.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        // estado de la vista
        outState.putInt("layout", layout);
        // save patente
        outState.putString("patente", mPatente);
    }

    @Override
    public void realizarOperacion(Task taskName) {
        // The list is reloaded whatever task name is passed.
        getPatentes();
    }

    /**
     * Metodo por defecto para el botón reintentar
     * @param view la vista
     */
    public void reintentar(View view) {
        // A retry happens only when the fragment holds a task.
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    /**
     * Establece el identificador de la vista
     * @param layout el identificador de la vista
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Establece el municipio actual
     * @param municipio el municipio actual
     */
    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    /**
     * Establece las preferencias compartidas
     * @param preference las preferencias compartidas
     */
    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    /**
     * Establece la respuesta del servidor
     * @param response la respuesta del servidor
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Establece el usuario
     * @param usuario el usuario
     */
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Establece la patente
     * @param mPatente la patente
     */
    public void setmPatente(String mPatente) {
        this.mPatente = mPatente;
    }

    /**
     * Keeps a row's views in its tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView patente;
        ImageView delete;
    }

    //  inner class
    private class AdaptadorPatentes extends ArrayAdapter<Patente> {

        /**
         * The same list passed to ArrayAdapter, so refilling it changes what the adapter shows.
         */
        private List<Patente> patentes;

        AdaptadorPatentes(Context ctx, List<Patente> patentes) {
            super(ctx, R.layout.patentes_list_view, patentes);
            this.patentes = patentes;
        }

        private void addAllLast(List<Patente> patentes) {
            // Replaces rather than appends: old [A, B] with new [C] leaves [C].
            this.patentes.clear();
            this.patentes.addAll(patentes);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            // Inflo la vista desde el layout xml
            View itemView = view;
            final ViewHolder holder;
            // Only a new row is inflated and given a ViewHolder; a recycled view reuses the holder
            // from its tag.
            if (itemView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.patentes_list_view,
                        null);
                holder = new ViewHolder();
                holder.patente = itemView.findViewById(R.id.patente_text);
                holder.delete = itemView.findViewById(R.id.delete_patente);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            holder.patente.setText(patentes.get(position).getPatente());
            // The listener is reset on every bind, so a recycled row deletes the patente it now
            // shows, read from its text.
            holder.delete.setOnClickListener(view1 -> mostrarPatenteDialog(holder.patente.
                    getText().toString()));
            // Devuelvo la vista para que se muestre en el ListView.
            return itemView;
        }
    }

}
