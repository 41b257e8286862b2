/*
 * Shows a list of Abono entries and, when a row's pay button is tapped, sends that Abono and the
 * stored Matricula to ComprarAbonoActivity as Gson JSON. The fragment is retained across
 * configuration changes and keeps at most one SEMAsyncTask: start launches one only while mRunning
 * is false, and cancel stops it and clears the flag. addAllLast appends rows to the adapter's
 * backing list and records the Matricula the buttons later send, while clearList empties the rows.
 * The host activity must implement TaskCallbacks, or attaching throws IllegalStateException.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.comprarabono.ComprarAbonoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Abono;
import ar.edu.ixterio.semmobile.model.Matricula;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuscarAbonoFragment extends ListFragment implements FragmentTask {

    /**
     * The task currently launched by start, kept so cancel can stop it; cancel sets it back to
     * null.
     */
    private SEMAsyncTask mCasquiAsyncTask;
    private Task mTask;
    /**
     * Guard flag, true from a successful start until cancel; setRunning can also change it
     * directly.
     */
    private boolean mRunning;
    /**
     * Set by addAllLast and read by every row's pay button at click time, so all rows send the
     * most recently stored Matricula.
     */
    private Matricula matricula;
    private Municipio municipio;

    /**
     * The host activity, cast in onAttach and handed to each new SEMAsyncTask.
     */
    private TaskCallbacks mCallbacks;

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed into the primitive field.
     */
    public void setRunning(Boolean running) {
        mRunning = running;
    }

    public Task getmTask() {
        return mTask;
    }

    public void setmTask(Task mTask) {
        this.mTask = mTask;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public Matricula getMatricula() {
        return matricula;
    }

    public void setMatricula(Matricula matricula) {
        this.matricula = matricula;
    }

    public BuscarAbonoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host that does not implement TaskCallbacks crashes
        // immediately instead of when a task starts.
        if (!(context instanceof TaskCallbacks)) {
            throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
        }
        mCallbacks = (TaskCallbacks) context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this repeats the Context overload's check and assignment; from 23 up it
        // only calls super.
        if (Build.VERSION.SDK_INT < 23) {
            if (!(activity instanceof TaskCallbacks)) {
                throw new IllegalStateException("Activity must implement the TaskCallbacks interface.");
            }
            mCallbacks = (TaskCallbacks) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this Fragment across configuration changes in the host Activity.
        setRetainInstance(true);
        // Because the instance is retained, onCreate runs once per fragment, so this preference
        // read is not repeated on rotation.
        municipio = new SharedPreference(getActivity()).getMunicipio();
        // The adapter starts empty with a mutable ArrayList; addAllLast and clearList modify this
        // same list, which ArrayAdapter also uses for getCount and getItem.
        setListAdapter(new AbonoAdapter(this.getActivity().getApplicationContext(), new ArrayList<Abono>()));
    }

    /**
     * Starts the given task asynchronously.
     */
    public void start(Task task, HashMap<String, Object> params) {
        // Kick off the process only if it isn't already running
        if (!mRunning) {

            mTask = task;

            // Kick off the process
            mCasquiAsyncTask = new SEMAsyncTask(mCallbacks, this);
            // mTask is stored before execution so getmTask reflects the task now in flight.
            mCasquiAsyncTask.executeTask(task, params);

            // While this is true, later start calls are ignored along with their task and params.
            mRunning = true;
        }
    }

    /**
     * Cancel a currently running asynchronous call.
     */
    public void cancel() {
        // Calling cancel while idle does nothing; otherwise the task is interrupted and both the
        // reference and the flag are reset so start can run again.
        if (mRunning) {
            mCasquiAsyncTask.cancel(true);
            mCasquiAsyncTask = null;
            mRunning = false;
        }
    }

    /**
     * Rows already shown will also use this new Matricula, because the buttons read it when
     * clicked, not when bound.
     */
    public void addAllLast(List<Abono> lastAbonos, Matricula matricula) {
        ((AbonoAdapter) getListAdapter()).addAllLast(lastAbonos);
        setMatricula(matricula);
    }

    /**
     * Only the rows are cleared; the stored Matricula is kept.
     */
    public void clearList() {
        ((AbonoAdapter) getListAdapter()).clearList();
    }

    /**
     * Adapter over the fragment's Abono list; it binds each row through a ViewHolder cached in the
     * row's tag.
     */
    private class AbonoAdapter extends ArrayAdapter<Abono> {

        private List<Abono> abonos;
        private Context context;

        public List<Abono> getAbonos() { return abonos; }
        public void setAbonos(List<Abono> abonos) { this.abonos = abonos; }

        /**
         * Returns the context passed to the constructor, which is the application context supplied
         * in onCreate.
         */
        @Override
        public Context getContext() { return context; }
        public void setContext(Context context) { this.context = context; }

        private void addAllLast(List<Abono> lastAbonos) {
            abonos.addAll(lastAbonos);
            // Tells the ListView to rebind, so the appended rows appear.
            notifyDataSetChanged();
        }

        private void clearList() {
            abonos.clear();
            notifyDataSetChanged();
        }

        // Caching views for performance purposes
        private class ViewHolder {
            private View mRow;
            private TextView nombre;
            private TextView zona ;
            private TextView tipo;
            private TextView monto;
            private FloatingActionButton pagar;

            private ViewHolder(View row) {
                this.nombre = null;
                this.zona = null;
                this.tipo = null;
                this.monto = null;
                this.pagar = null;
                this.mRow = row;
            }

            public TextView getNombre() {
                if (this.nombre == null)
                    this.nombre = (TextView) mRow
                            .findViewById(R.id.valueNombre);

                return this.nombre;
            }

            public TextView getZona() {
                if (this.zona == null)
                    this.zona = (TextView) mRow
                            .findViewById(R.id.valueZona);

                return this.zona;
            }

            public TextView getTipo() {
                if (this.tipo == null)
                    this.tipo = (TextView) mRow
                            .findViewById(R.id.valueTipo);

                return this.tipo;
            }

            public TextView getMonto() {
                if (this.monto == null)
                    this.monto = (TextView) mRow
                            .findViewById(R.id.valueMonto);

                return this.monto;
            }

            public FloatingActionButton getBoton() {
                if (this.pagar == null)
                    this.pagar = mRow.findViewById(R.id.buttonPagar);

                return this.pagar;
            }
        }

        /**
         * The layout id given to super is not used for inflation, since getView inflates rows
         * itself.
         */
        private AbonoAdapter(Context context, List<Abono> abonos) {
            super(context, R.layout.fragment_buscar_abono, abonos);
            setContext(context);
            setAbonos(abonos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Item view
            View row = convertView;

            // Get row item
            final Abono rowData = this.getItem(position);

            // A null convertView means no recycled row is available, so a new one is inflated and
            // given a holder; otherwise the holder stored in its tag is reused.
            if (row == null) { // Check if row has been recycled

                // If it hasn't been recycled, inflate row from XML
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflates with a null parent, so the layout's root layout parameters are not
                // applied.
                row = inflater.inflate(R.layout.fragment_buscar_abono, null);

                // Initialize the ViewHolder
                viewHolder = new ViewHolder(row);

                // Cache the Holder
                row.setTag(viewHolder);

            } else {
                // If row has been saved in use recycling, roll in the holder
                viewHolder = (ViewHolder) row.getTag();
            }

            // Set values
            viewHolder.getNombre().setText(rowData.getNombre());
            // Requires each Abono to have a non-null zona, because its nombre is read without a
            // check.
            viewHolder.getZona().setText(rowData.getZona().getNombre());
            viewHolder.getTipo().setText(rowData.getTipo());
            viewHolder.getMonto().setText(rowData.getMontoTotal());

            FloatingActionButton boton = viewHolder.getBoton();
            // The listener is replaced on every bind, so a recycled button always refers to the
            // rowData of its current position.
            boton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            comprarAbono(getMatricula(), rowData);

                            return;

                        }
                    }
            );


            // Striping is reapplied on every bind because a recycled row may still carry the other
            // color: positions 0 and 2 are white, positions 1 and 3 get colorButtonOption.
            RelativeLayout rv = (RelativeLayout) viewHolder.mRow.findViewById(R.id.comercio);
            if (position % 2 == 1) {
                rv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButtonOption));
            } else {
                rv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            return row;
        }
    }

    /**
     * Serializes both objects with Gson into the "matricula" and "abono" extras, starts the
     * purchase screen, and then finishes the host activity so it is no longer on the back stack.
     */
    private void comprarAbono(Matricula matricula, Abono abono) {

        // Iniciar siguiente activity
        Intent siguiente = new Intent ().setClass(getActivity(),
                ComprarAbonoActivity.class);

        siguiente.putExtra("matricula", JsonUtils.gson().toJson(matricula));
        siguiente.putExtra("abono", JsonUtils.gson().toJson(abono));
        startActivity(siguiente);
        getActivity().finish();

        return;
    }
}
