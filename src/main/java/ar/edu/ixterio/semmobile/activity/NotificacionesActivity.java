/*
 * Lists the user's mobile notifications, fetched through a task fragment and shown in a nested
 * list fragment. onCreate loads municipio and usuario from SharedPreference and finds or adds the
 * task fragment and NotificacionFragment. onResume redraws the current panel, replays a stored
 * response, and starts the NOTIFICACIONES_MOBILE task if the task fragment holds none. Results
 * arrive through the TaskCallbacks methods. recibirRespuesta maps the error code to one of four
 * panels drawn by showLayout and passes the notifications to the fragment's adapter. The response,
 * as JSON, and the panel code are kept in the saved-instance Bundle across recreation.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.NotificacionMobile;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ACTIVIDAD CON LISTADO DE NOTIFICACIONES
 */
public class NotificacionesActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Loaded in onCreate; its getUrlSem value is sent as "urlSem", so getNotificaciones needs it
     * non-null.
     */
    private Municipio municipio;

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    /**
     * Sent unchanged as the "usuario" request parameter.
     */
    private Usuario usuario;

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Last result, replayed by onResume and serialized by onSaveInstanceState; reset to null on
     * codes -1, -2 and 7.
     */
    private ResponseHttp response = null;

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Panel code for showLayout; the initial 1 shows the list frame until getNotificaciones sets
     * 0.
     */
    private int layout = 1;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Tag used to find the existing task fragment after recreation.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    private SEMFragmentTask mTaskFragment;

    /**
     * The fragment in content_frame; recibirRespuesta casts it to NotificacionFragment.
     */
    private Fragment notificacionFragment;

    // VISTAS
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private View mDatosVaciosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        // get toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        // enable back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // VISTAS
        mFormView = findViewById(R.id.content_frame);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mDatosVaciosView = findViewById(R.id.empty_layout);
        // Read only here, so later SharedPreference changes are seen only after recreation.
        SharedPreference sp = new SharedPreference(this);
        municipio = sp.getMunicipio();
        usuario = sp.getUsuario();
        // tasks
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment already present under the tag is reused; a new one is added only when the
        // lookup returns null.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            ft.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }
        // configuracion fragment
        notificacionFragment = fm.findFragmentById(R.id.content_frame);
        if (notificacionFragment == null) {
            notificacionFragment = new NotificacionFragment();
            ft.add(R.id.content_frame, notificacionFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the restored or initial panel first.
        showLayout();
        // After recreation, a stored code-197 response refills the list here; addAllLast ignores
        // it if rows already exist.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // notificaciones
        if (mTaskFragment.getmTask() == null) {
            getNotificaciones();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate and before onResume, so onResume sees the values restored here.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String sData = savedInstanceState.getString("response");
            if (sData != null) {
                // Deserialized as ResponseWS, the type the code-197 branch casts to.
                setResponse(JsonUtils.gson().fromJson(sData, ResponseWS.class));
            }
            // A missing key yields 0, the progress panel.
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null) {
            // Saved as JSON text; nothing is written when the response is null.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putInt("layout", layout);
    }

    /**
     * Usable as a layout onClick handler; retries only if the task fragment still has a task.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        // The task argument is ignored; every retry refetches notifications.
        getNotificaciones();
    }

    private void getNotificaciones() {
        // Selects the progress panel, which is drawn once onPreExecute calls showLayout.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.NOTIFICACIONES_MOBILE, params);
        Log.d(NotificacionesActivity.class.getCanonicalName(), "start -> " + Task.NOTIFICACIONES_MOBILE);
    }

    @Override
    public void onPreExecute() {
        // Draws the panel chosen by getNotificaciones.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        // Redraws without changing the panel code.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    private void recibirRespuesta(ResponseHttp responseHttp) {
        // Saved first, so code 197, code 11 and any unlisted code keep it for replay and for the
        // Bundle.
        setResponse(responseHttp);
        switch (responseHttp.getErrorCode()) {
            // Codes -1, -2 and 7 take the same path: the response is cleared and the error panel
            // is shown.
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7: // sin conexion
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // The cast assumes code 197 arrives as a ResponseWS; the list comes from
            // getNotificationList.
            case 197: { // notificaciones obtenidas
                // json a ResponseWS
                ResponseWS responseWS = (ResponseWS) responseHttp;
                // obtener la lista
                List<NotificacionMobile> notificaciones = responseWS.getExtra().getNotificationList();
                // No notifications gives panel 4; otherwise panel 1 is shown before the rows are
                // added.
                if (notificaciones.isEmpty()) {
                    setLayout(4);
                    showLayout();
                } else {
                    setLayout(1);
                    showLayout();
                    ((NotificacionFragment) notificacionFragment).addAllLast(notificaciones);
                }
                break;
            }
            case 11: // sesion invalida
                // Hands the server message to SEMUtil.cerrarSesion; the panel and the stored
                // response stay as they were.
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
                break;
        }
    }

    /*
        muestra un unico layout
        0 - progress
        1 - form
        3 - error
        4 - no hay datos
    */
    private void showLayout() {
        // Everything is hidden first, then at most one panel is shown; an unhandled code such as 2
        // leaves all four hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        mDatosVaciosView.setVisibility(View.GONE);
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
            case 4:
                mDatosVaciosView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fragment que contiene una lista (ListView) de NotificacionAdapter
     */
    public static class NotificacionFragment extends ListFragment {

        /**
         * Binds each NotificacionMobile to a row with a message and a date, reusing rows through a
         * ViewHolder.
         */
        private class NotificacionAdapter extends ArrayAdapter<NotificacionMobile> {

            /**
             * The same list object given to the ArrayAdapter constructor, so adding to it changes
             * the adapter's items.
             */
            private List<NotificacionMobile> notificaciones;

            public List<NotificacionMobile> getNotificaciones() {
                return notificaciones;
            }

            public void setNotificaciones(List<NotificacionMobile> notificaciones) {
                this.notificaciones = notificaciones;
            }

            /**
             * Returned by the getContext override and used for inflation and colors.
             */
            private Context context;

            @Override
            public Context getContext() {
                return context;
            }

            public void setContext(Context context) {
                this.context = context;
            }

            // Constructor de NotificacionAdapter
            private NotificacionAdapter(Context context, List<NotificacionMobile> notificaciones) {
                super(context, R.layout.msj_notificacion_row, notificaciones);
                setContext(context);
                setNotificaciones(notificaciones);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // getItem reads from the same list that addAllLast fills.
                NotificacionMobile item = getItem(position);
                View view = convertView;
                ViewHolder viewHolder;
                // Rows have a fixed layout, so a recycled convertView is reused and a row is
                // inflated only when it is null, with its ViewHolder stored as the tag.
                if (view == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.msj_notificacion_row, null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }
                // Works for both fresh and recycled rows, since each carries its holder in the
                // tag.
                viewHolder = (ViewHolder) view.getTag();
                // vistas
                TextView detail = viewHolder.getdetail();
                TextView date = viewHolder.getDate();
                // seteo valores
                detail.setText(item.getMessage());
                // Pattern dd/MM/yyyy HH:mm gives a two-digit day and month, a four-digit year,
                // then 24-hour hour and minute.
                date.setText(SEMUtil.dateToString(item.getTimestamp(), "dd/MM/yyyy HH:mm"));
                // linearlayout
                LinearLayout linearLayout = viewHolder.getLinearLayout();
                // Odd positions get colorButtonOption and even ones white. Because rows are
                // recycled, both branches must set a color, or a previous item's background would
                // remain.
                if ((position % 2) == 1) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorButtonOption));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
                return view;
            }

            /**
             * Accepts a batch only while empty, so a replayed response adds nothing; later batches
             * are dropped once rows exist.
             */
            private void addAllLast(List<NotificacionMobile> notificaciones) {
                if (getNotificaciones().isEmpty()) {
                    getNotificaciones().addAll(notificaciones);
                    this.notifyDataSetChanged();
                }
            }

            // Guarda las vistas de una fila del listado para no buscarlas de nuevo.
            private class ViewHolder {
                /**
                 * The row root; each lookup below searches inside it.
                 */
                private View mRow;
                /**
                 * Both text views are cached by their getters on first lookup.
                 */
                private TextView detail = null;
                private TextView date = null;

                private ViewHolder(View row) {
                    mRow = row;
                }

                /**
                 * Unlike the text getters, this looks up R.id.evento again on every call without
                 * caching.
                 */
                private LinearLayout getLinearLayout() {
                    return (LinearLayout) mRow.findViewById(R.id.evento);
                }

                private TextView getdetail() {
                    if (detail == null) {
                        detail = (TextView) mRow.findViewById(R.id.detalle_value);
                    }
                    return detail;
                }

                public TextView getDate() {
                    if (date == null) {
                        date = (TextView) mRow.findViewById(R.id.fecha);
                    }
                    return date;
                }

            }

        }

        /**
         * The adapter starts on an empty ArrayList, so the first addAllLast call is accepted.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // adaptador
            setListAdapter(new NotificacionAdapter(getActivity(), new ArrayList<NotificacionMobile>()));
        }

        /**
         * Entry point for the activity; it relies on the adapter set in onCreate.
         */
        public void addAllLast(List<NotificacionMobile> notificaciones) {
            ((NotificacionAdapter) getListAdapter()).addAllLast(notificaciones);
        }

    }

}
