/*
 * Lists Infraccion records and, depending on the Municipio's voluntary-payment flags, shows a
 * per-row pay button that opens either a payment-method chooser or one specific payment activity.
 * Like the abono list, it is retained across configuration changes, keeps at most one SEMAsyncTask
 * guarded by mRunning, and requires a TaskCallbacks host. addAllLast and clearList edit the
 * adapter's backing list, and getView binds each row from its first expiration. pagarInfraccion
 * maps a payment-method key to an activity, packs the acta, both amounts and the fine id as
 * extras, starts that activity and finishes the host.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MediosDePagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionDecidirActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionEpagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionMercadoPagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionPIMActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionPagoUnoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.PagoInfraccionTodoPagoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Infraccion;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.VencimientoInfraccion;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuscarInfraccionesFragment extends ListFragment implements FragmentTask {

    /**
     * The task launched by start, kept so cancel can stop it; cancel resets it to null.
     */
    private SEMAsyncTask mCasquiAsyncTask;
    private Task mTask;
    /**
     * Guard flag, true from a successful start until cancel.
     */
    private boolean mRunning;
    /**
     * Loaded from SharedPreference in onCreate and read without a null check in every getView and
     * click, so it must be set before any rows are bound.
     */
    private Municipio municipio;

    private TaskCallbacks mCallbacks;

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed.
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

    public BuscarInfraccionesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement TaskCallbacks.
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
        // The retained instance keeps its municipio and adapter across rotation, because onCreate
        // is not run again.
        setRetainInstance(true);
        municipio = new SharedPreference(getActivity()).getMunicipio();
        // Starts with an empty mutable list that addAllLast and clearList modify in place, and
        // that ArrayAdapter also reads for getItem.
        setListAdapter(new BuscarInfraccionesFragment.InfraccionesAdapter(this.getActivity().getApplicationContext(), new ArrayList<Infraccion>()));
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
            mCasquiAsyncTask.executeTask(task, params);

            // While this is true, later start calls are ignored along with their parameters.
            mRunning = true;
        }
    }

    /**
     * Cancel a currently running asynchronous call.
     */
    public void cancel() {
        // A call while idle does nothing; otherwise the task is interrupted and the state is reset
        // so start can run again.
        if (mRunning) {
            mCasquiAsyncTask.cancel(true);
            mCasquiAsyncTask = null;
            mRunning = false;
        }
    }

    /**
     * Appends to the adapter's backing list; the ListView refreshes through notifyDataSetChanged.
     */
    public void addAllLast(List<Infraccion> lastInfracciones) {
        ((InfraccionesAdapter) getListAdapter()).addAllLast(lastInfracciones);
    }

    public void clearList() {
        ((InfraccionesAdapter) getListAdapter()).clearList();
    }

    /**
     * Adapter over the Infraccion list that binds the patente, date, acta, first expiration and
     * pay button for each row.
     */
    private class InfraccionesAdapter extends ArrayAdapter<Infraccion> {

        private List<Infraccion> infracciones;
        private Context context;

        public List<Infraccion> getInfracciones() { return infracciones; }
        public void setInfracciones(List<Infraccion> infracciones) { this.infracciones = infracciones; }

        /**
         * Returns the stored application context, which the click handler also uses to open the
         * default SharedPreferences.
         */
        @Override
        public Context getContext() { return context; }
        public void setContext(Context context) { this.context = context; }

        private void addAllLast(List<Infraccion> lastInfracciones) {
            infracciones.addAll(lastInfracciones);
            notifyDataSetChanged();
        }

        private void clearList() {
            infracciones.clear();
            notifyDataSetChanged();
        }

        // Caching views for performance purposes
        private class ViewHolder {
            private View mRow;
            private TextView patente = null;
            private TextView fecha = null;
            private TextView acta = null;
            private TextView fechaVencimiento = null;
            private TextView monto = null;
            private FloatingActionButton pagar = null;

            private ViewHolder(View row) {
                this.patente = null;
                this.fecha = null;
                this.acta = null;
                this.fechaVencimiento = null;
                this.monto = null;
                this.pagar = null;
                this.mRow = row;
            }

            public TextView getPatente() {
                if (this.patente == null)
                    this.patente = (TextView) mRow
                            .findViewById(R.id.valuePatente);

                return this.patente;
            }

            public TextView getFecha() {
                if (this.fecha == null)
                    this.fecha = (TextView) mRow
                            .findViewById(R.id.valueFechaInfraccion);

                return this.fecha;
            }

            public TextView getActa() {
                if (this.acta == null)
                    this.acta = (TextView) mRow
                            .findViewById(R.id.valueActa);

                return this.acta;
            }

            public TextView getFechaVencimiento() {
                if (this.fechaVencimiento == null)
                    this.fechaVencimiento = (TextView) mRow
                            .findViewById(R.id.valueFechaVencimiento);

                return this.fechaVencimiento;
            }

            public TextView getMonto() {
                if (this.monto == null)
                    this.monto = (TextView) mRow
                            .findViewById(R.id.valueMonto);

                return this.monto;
            }

            /**
             * The scale type is set only when the button is first looked up, so it is applied once
             * per inflated row.
             */
            public FloatingActionButton getBoton() {
                if (this.pagar == null) {
                    this.pagar = mRow.findViewById(R.id.buttonPagar);
                    this.pagar.setScaleType(ImageView.ScaleType.CENTER);
                }

                return this.pagar;
            }
        }

        private InfraccionesAdapter(Context context, List<Infraccion> infracciones) {
            // The layout id given to super is not used for inflation, since getView inflates rows
            // itself.
            super(context, R.layout.fragment_buscar_infracciones, infracciones);
            setContext(context);
            setInfracciones(infracciones);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuscarInfraccionesFragment.InfraccionesAdapter.ViewHolder viewHolder;

            // Item view
            View row = convertView;

            // Get row item
            final Infraccion rowData = this.getItem(position);

            // With no recycled row, a new row is inflated through the host activity's inflater and
            // gets a holder; otherwise the holder in the row's tag is reused.
            if (row == null) { // Check if row has been recycled

                // If it hasn't been recycled, inflate row from XML
                Activity activity = getActivity();
                LayoutInflater inflater = activity.getLayoutInflater();
                row = inflater.inflate(R.layout.fragment_buscar_infracciones, null);

                // Initialize the ViewHolder
                viewHolder = new BuscarInfraccionesFragment.InfraccionesAdapter.ViewHolder(row);

                // Cache the Holder
                row.setTag(viewHolder);

            } else {
                // If row has been saved in use recycling, roll in the holder
                viewHolder = (BuscarInfraccionesFragment.InfraccionesAdapter.ViewHolder) row.getTag();
            }

            // Set values
            viewHolder.getPatente().setText(rowData.getLicensePlateNumber ());
            viewHolder.getFecha().setText(rowData.getCheckDate ());
            viewHolder.getActa().setText(rowData.getActa());
            // Only the first expiration is shown; with no expirations the field is set to an empty
            // string so a recycled row does not keep its old date.
            viewHolder.getFechaVencimiento().setText(rowData.getExpirations ().size () > 0 ? rowData.getExpirations ().get (0).getExpirationDate() : "");
            // Prefixes the first expiration's computed value with the municipio's currency symbol;
            // for example, a symbol "$" and a value "150.00" give "$150.00", and an empty list
            // gives "".
            viewHolder.getMonto().setText(rowData.getExpirations ().size () > 0 ? getMunicipio ().getSimboloMoneda()+rowData.getExpirations ().get (0).getComputedValue() : "");

            FloatingActionButton boton = viewHolder.getBoton();

            // With voluntary payment enabled in consult mode the button is hidden. When it is
            // enabled without consult mode, the row's getPagar decides. When it is disabled,
            // neither branch runs, so the button keeps whatever visibility and listener the row
            // view already had.
            if (getMunicipio ().getPagoVoluntarioHabilitado () && getMunicipio ().getPagoVoluntarioConsulta ()) {
                boton.hide();
            } else if (getMunicipio ().getPagoVoluntarioHabilitado () && !getMunicipio ().getPagoVoluntarioConsulta ()) {
                if (!rowData.getPagar()) {
                    boton.hide();
                } else {
                    boton.show();
                    // The listener is set on every bind where the button is shown, so it captures
                    // the current row's rowData.
                    boton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Every path below reads expiration index 0, so a row without
                                    // expirations makes the tap do nothing.
                                    if (rowData.getExpirations ().size () == 0) return;
                                    // getMetodoPago is a comma-separated list; for example, "a,b"
                                    // splits into 2 entries, so the saved user preference decides.
                                    // A value without commas gives 1 entry and is used directly as
                                    // the key.
                                    if (getMunicipio ().getMetodoPago ().split (",").length > 1) {
                                        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getContext ());
                                        String tipoPago = prefs.getString("tipo_pago", "todos");
                                        if (tipoPago.equals("todos")) {
                                            // Opens the method chooser in payment mode rather than
                                            // credit loading, passing the formatted amount, the
                                            // raw charge value and the fine id.
                                            Intent siguiente = new Intent(getActivity(),
                                                    MediosDePagoActivity.class);
                                            siguiente.putExtra("cargaCredito", Boolean.FALSE);
                                            siguiente.putExtra("iniciarPago", Boolean.TRUE);
                                            siguiente.putExtra("acta", rowData.getActa());
                                            siguiente.putExtra("monto", SEMUtil.stringMonto(rowData.getExpirations ().get (0).getComputedValue()));
                                            siguiente.putExtra("montoPagar", rowData.getExpirations ().get (0).getComputedValueToCharge());
                                            siguiente.putExtra("fineId", rowData.getFineId());

                                            startActivity(siguiente);
                                            // The fade transition is applied right after
                                            // startActivity, and the host is then finished so it
                                            // leaves the back stack.
                                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                            getActivity().finish();
                                        } else {
                                            // A saved specific key skips the chooser; a key that
                                            // pagarInfraccion does not recognize leads to no
                                            // navigation at all.
                                            pagarInfraccion(tipoPago, rowData.getActa(), rowData.getExpirations().get(0).getComputedValue(), rowData.getExpirations().get(0).getComputedValueToCharge(), rowData.getFineId());
                                        }
                                    } else {
                                        // With a single configured method, the whole getMetodoPago
                                        // string is the key passed on.
                                        pagarInfraccion(getMunicipio ().getMetodoPago (), rowData.getActa(), rowData.getExpirations().get(0).getComputedValue(), rowData.getExpirations().get(0).getComputedValueToCharge (), rowData.getFineId());
                                    }

                                    return;

                                }
                            }
                    );
                }
            }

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
     * Selects the payment activity for the key; two keys share the same Ecopago activity. Any
     * other key returns before an Intent is created, so nothing starts and the host stays open.
     */
    private void pagarInfraccion(String tipoPago, String acta, String monto, Long montoPagar, Long fineId) {
        Intent siguiente = null;
        switch (tipoPago){
            case "mercadopago":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionMercadoPagoActivity.class);
                break;

            case "decidir":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionDecidirActivity.class);
                break;

            case "ecopago":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionEcopagoActivity.class);
                break;

            case "ecash":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionEcopagoActivity.class);
                break;

            case "todopago":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionTodoPagoActivity.class);
                break;

            case "pim":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionPIMActivity.class);
                break;

            case "epagos":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionEpagoActivity.class);
                break;

            case "pagouno":
                siguiente = new Intent().setClass(getActivity(), PagoInfraccionPagoUnoActivity.class);
                break;

            default:
                return;
        }

        // The extras are the same for every method, so each payment activity receives acta, monto,
        // montoPagar and fineId under these names.
        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", SEMUtil.stringMonto(monto));
        // When the expiration provides no charge value, it is derived from the monto string
        // through SEMUtil.stringToDouble and then SEMUtil.montoSinDecimales.
        siguiente.putExtra("montoPagar", montoPagar != null ? montoPagar : SEMUtil.montoSinDecimales(SEMUtil.stringToDouble(monto)));
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        // Finishing the host removes the infraction list from the back stack once the payment
        // screen opens.
        getActivity().finish();

        return;
    }

    /**
     * Maps a key to the per-method helpers, reading the infraccion's first expiration, so a
     * non-empty expiration list is required. Keys not listed, including "pagouno", match no case
     * and do nothing.
     */
    private void asignarMetodoPago(String tipoPago, Infraccion infraccion) {
        switch (tipoPago){
            case "mercadopago":
                // This helper receives no charge value, so the activity gets only acta, formatted
                // monto and fineId.
                pagarInfraccionMP(infraccion.getActa (), infraccion.getExpirations ().get (0).getComputedValue(), infraccion.getFineId());
                break;

            case "decidir":
                pagarInfraccionDecidir(infraccion.getActa (), infraccion.getExpirations ().get (0).getComputedValue(), infraccion.getFineId());
                break;

            case "ecopago":
                // The Ecopago helper also receives the first expiration's computed charge value.
                pagarInfraccionEcoPago(infraccion.getActa (), infraccion.getExpirations ().get (0).getComputedValue(), infraccion.getExpirations ().get (0).getComputedValueToCharge (), infraccion.getFineId());
                break;

            case "ecash":
                pagarInfraccionEcoPago(infraccion.getActa (), infraccion.getExpirations ().get (0).getComputedValue(), infraccion.getExpirations ().get (0).getComputedValueToCharge (), infraccion.getFineId());
                break;

            case "todopago":
                pagarInfraccionTodoPago(infraccion.getActa (), infraccion.getExpirations ().get (0).getComputedValue(), infraccion.getFineId());
                break;

            case "pim":
                pagarInfraccionPIM(infraccion.getActa (), infraccion.getExpirations().get(0).getComputedValue(), infraccion.getFineId());
                break;

            case "epagos":
                pagarInfraccionEPagos(infraccion.getActa(), infraccion.getExpirations ().get (0).getComputedValue (), infraccion.getExpirations().get(0).getComputedValueToCharge (), infraccion.getFineId());
                break;
        }
    }

    /**
     * Sends only acta, the formatted monto and fineId, with no montoPagar extra, and then finishes
     * the host.
     */
    private void pagarInfraccionMP(String acta, String monto, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionMercadoPagoActivity.class);
        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", SEMUtil.stringMonto(monto));
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }

    /**
     * Same extras as the helper above, but it targets the Decidir payment activity.
     */
    private void pagarInfraccionDecidir(String acta, String monto, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionDecidirActivity.class);

        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", SEMUtil.stringMonto(monto));
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }

    /**
     * Prefixes the formatted amount with a fixed "$ " rather than the municipio's currency symbol,
     * and also passes montoPagar as given, even if it is null.
     */
    private void pagarInfraccionEcoPago(String acta, String monto, Long montoPagar, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionEcopagoActivity.class);

        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", "$ " + SEMUtil.stringMonto(monto));
        siguiente.putExtra("montoPagar", montoPagar);
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }

    /**
     * Same extras and "$ " prefix as the Ecopago helper, but it targets the Epago activity.
     */
    private void pagarInfraccionEPagos(String acta, String monto, Long montoPagar, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionEpagoActivity.class);

        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", "$ " + SEMUtil.stringMonto(monto));
        siguiente.putExtra("montoPagar", montoPagar);
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }

    /**
     * Sends acta, formatted monto and fineId without montoPagar, and then finishes the host.
     */
    private void pagarInfraccionTodoPago(String acta, String monto, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionTodoPagoActivity.class);

        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", SEMUtil.stringMonto(monto));
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }

    /**
     * Same three extras as the other helpers without a charge value, but it targets the PIM
     * activity.
     */
    private void pagarInfraccionPIM(String acta, String monto, Long fineId) {
        Intent siguiente = new Intent ().setClass(getActivity(),
                PagoInfraccionPIMActivity.class);

        siguiente.putExtra("acta", acta);
        siguiente.putExtra("monto", SEMUtil.stringMonto(monto));
        siguiente.putExtra("fineId", fineId);

        startActivity(siguiente);
        getActivity().finish();

        return;
    }
}
