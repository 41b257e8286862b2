/*
 * Shows the account number and balance card plus three linked spinners (patente, zona, sensor)
 * used to start a parking session, all fed from SharedPreference. onCreate loads the stored state
 * into the m-fields through updateEstado. onCreateView binds the views, builds one adapter per
 * spinner, and then calls updateUI, which refills each adapter and reselects the saved values.
 * Choosing a zona calls updateSensores, which narrows the sensor list to that zona. The
 * getXSeleccionada methods read the spinners and write the result back into the fields, so they
 * need the view to exist.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.EstadoEstacionamiento;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.Patente;
import ar.edu.ixterio.semmobile.model.Sensor;
import ar.edu.ixterio.semmobile.model.Zona;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class InicioEstacionamientoFragment extends Fragment {

    private static final String ARG_PARAM1 = "nroCuenta";
    private static final String ARG_PARAM2 = "saldo";
    private static final String ARG_PARAM3 = "patente";
    private static final String ARG_PARAM4 = "zona";

    private TextView mNroCuentaTextView;
    private TextView mSaldoTextView;
    private CardView cardView;
    private Spinner patenteSpinner;
    private Spinner zonaSpinner;
    private Spinner sensorSpinner;
    private LinearLayout sensorContainerView;

    /**
     * Created in onCreate; every update method reads from it, so none of them may run before
     * onCreate.
     */
    private SharedPreference preference;

    /**
     * Selection state that outlives the views: filled by updateEstado, changed by the spinner
     * listeners, setters and getXSeleccionada, and used by updateUI to restore each spinner's
     * selection.
     */
    private String mNroCuenta;
    private String mSaldo;
    private String mPatente;
    private Zona mZona;
    private Sensor mSensor;

    /**
     * Each call builds a fresh adapter over the patentes stored at that moment; later changes
     * reach the spinner only through updatePatentes, which refills this same adapter.
     */
    private void configUIPatente(View view) {
        patenteSpinner = (Spinner) view.findViewById(R.id.patenteSpinner);
        ArrayAdapter<Patente> adaptadorPatentes = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                preference.getPatentes());

        adaptadorPatentes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        patenteSpinner.setAdapter(adaptadorPatentes);

        // Without any patente loaded, touching the spinner opens the dialog to add one
        patenteSpinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (patenteSpinner.getAdapter().isEmpty()) {
                    // The cast requires the host activity to be a MainActivity; any other host
                    // throws ClassCastException here.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.mostrarDialogPatente();
                }
            }
            // Returning false leaves the touch to the spinner, so its normal dropdown still opens
            // when it has items.
            return false;
        });

        patenteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the text form is kept; selectPatente later rebuilds a Patente from this
                // text to find its position again.
                mPatente = ((ArrayAdapter<Patente>) patenteSpinner.getAdapter()).getItem(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The adapter starts with every stored sensor, unfiltered; filtering by zona happens only in
     * updateSensores. The container is kept so updateSensores can hide the whole sensor section.
     */
    private void configUISensores(View view) {
        sensorContainerView = (LinearLayout)view.findViewById(R.id.sensor_container);
        sensorSpinner = (Spinner) view.findViewById(R.id.sensorSpinner);
        ArrayAdapter<Sensor> adaptadorSensores = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                preference.getSensores());

        adaptadorSensores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sensorSpinner.setAdapter(adaptadorSensores);

        sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the patente listener, this keeps the Sensor object itself, which
                // selectSensor can later look up directly.
                mSensor = ((ArrayAdapter<Sensor>) sensorSpinner.getAdapter()).getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void configUIZonas(View view) {
        zonaSpinner = (Spinner) view.findViewById(R.id.zonaSpinner);
        ArrayAdapter<Zona> adaptadorZonas = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                preference.getZonas());

        adaptadorZonas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zonaSpinner.setAdapter(adaptadorZonas);

        zonaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a zona refreshes the sensor list at once, so the sensor spinner only
                // offers sensors that match the new zona.
                mZona = ((ArrayAdapter<Zona>) zonaSpinner.getAdapter()).getItem(i);
                updateSensores();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

     /**
      * Returns a new list holding, in their original order, the sensors whose aplicaFiltroPorZona
      * accepts the zona; the input list is not changed, and an empty input gives an empty result.
      */
     private List<Sensor> filtrarSensores(List<Sensor> sensores, Zona zona) {
        List<Sensor> resultado = new ArrayList<>();

        for (Sensor sensor : sensores) {
            if (sensor.aplicaFiltroPorZona(zona)) {
                resultado.add(sensor);
            }
        }

        return  resultado;
     }


    public InicioEstacionamientoFragment() {
        // Required empty public constructor
    }

    /**
     * A negative position, as on an empty spinner, returns null and also clears mPatente;
     * otherwise mPatente is resynced to the chosen item's text. Needs onCreateView to have run.
     */
    public Patente getPatenteSeleccionada() {
        Patente resultado = null;
        if (patenteSpinner.getSelectedItemPosition() < 0) {
            mPatente = null;
        } else {
            resultado = (Patente) patenteSpinner.getItemAtPosition(patenteSpinner.getSelectedItemPosition());
            mPatente = resultado.toString();
        }
        return resultado;
    }

    public Sensor getSensorSeleccionado() {
        // Also overwrites mSensor; with nothing selected, AdapterView.getItemAtPosition returns
        // null for the negative position, so mSensor becomes null.
        return mSensor = (Sensor) sensorSpinner.getItemAtPosition(sensorSpinner.getSelectedItemPosition());
    }

    public Zona getZonaSeleccionada() {
        // Same pattern as getSensorSeleccionado: the result is also stored in mZona and is null
        // when no zona is selected.
        return mZona = (Zona) zonaSpinner.getItemAtPosition(zonaSpinner.getSelectedItemPosition());
    }

    public String getmNroCuenta() {
        return mNroCuenta;
    }

    public String getmPatente() {
        return mPatente;
    }

    public String getmSaldo() {
        return mSaldo;
    }

    public Sensor getmSensor() {
        return mSensor;
    }

    public Zona getmZona() {
        return mZona;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across activity re-creation, so the m-fields survive while
        // onCreateView rebuilds the views.
        setRetainInstance(true);
        preference = new SharedPreference(getActivity());
        // Runs before any view exists so that the first updateUI in onCreateView has stored values
        // to show and select.
        updateEstado();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inicio_estacionamiento, container, false);
        cardView = (CardView) view.findViewById(R.id.cardSaldo);
        mNroCuentaTextView = (TextView) view.findViewById(R.id.nroCuentaTextView);
        mSaldoTextView = (TextView) view.findViewById(R.id.saldoTextView);
        ImageButton zonaButton = (FloatingActionButton) view.findViewById(R.id.zonaButton);
        ImageButton agregarPatenteButton = (FloatingActionButton) view.findViewById(R.id.agregarPatenteButton);
        // CENTER draws the icon at its own size without scaling it to the button.
        zonaButton.setScaleType(ImageView.ScaleType.CENTER);
        agregarPatenteButton.setScaleType(ImageView.ScaleType.CENTER);
        // The adapters must exist before updateUI, because the update methods skip a spinner
        // without an adapter and the select methods cast it.
        configUIPatente(view);
        configUIZonas(view);
        configUISensores(view);
        updateUI();
        return view;
    }

    /**
     * ArrayAdapter.getPosition matches with equals, so finding the item depends on Patente.equals
     * over the rebuilt object; null or empty text, or a result of -1 when not found, leaves the
     * current selection unchanged.
     */
    public void selectPatente(String patente) {
        if (patente != null && !patente.isEmpty()) {
            Patente p = new Patente(patente);
            ArrayAdapter adapter = (ArrayAdapter)patenteSpinner.getAdapter();
            final int position = adapter.getPosition(p);
            if (position >= 0) {
                patenteSpinner.setSelection(position);
            }
        }
    }

    /**
     * A sensor not in the current, possibly zona-filtered, list gives position -1 and the
     * selection stays as it was.
     */
    public void selectSensor(Sensor sensor) {
        if (sensor != null) {
            ArrayAdapter adapter = (ArrayAdapter)sensorSpinner.getAdapter();
            final int position = adapter.getPosition(sensor);
            if (position >= 0) {
                sensorSpinner.setSelection(position);
            }
        }
    }

    /**
     * Setting the zona here goes through the zona listener, which refreshes the sensor list for
     * that zona.
     */
    public void selectZona(Zona zona) {
        if (zona != null) {
            ArrayAdapter adapter = (ArrayAdapter)zonaSpinner.getAdapter();
            final int position = adapter.getPosition(zona);
            if (position >= 0) {
                zonaSpinner.setSelection(position);
            }
        }
    }

    public void setmNroCuenta(String mNroCuenta) {
        this.mNroCuenta = mNroCuenta;
    }

    public void setmPatente(String mPatente) {
        this.mPatente = mPatente;
    }

    public void setmSaldo(String mSaldo) {
        this.mSaldo = mSaldo;
    }

    public void setmSensor(Sensor mSensor) {
        this.mSensor = mSensor;
    }

    public void setmZona(Zona mZona) {
        this.mZona = mZona;
    }

    /**
     * Reloads account, balance, patente and zona from stored state but leaves mSensor untouched;
     * views are not updated, so call updateUI afterwards to show the new values.
     */
    public void updateEstado() {
        EstadoEstacionamiento estado = preference.getEstadoEstacionamiento();
        mNroCuenta = preference.getUsuario().getNroCuenta();
        mSaldo = estado.getSaldo();
        mPatente = estado.getPatente();
        mZona = estado.getZona();
    }

    /**
     * Replaces the adapter contents in place with the stored list; does nothing before
     * onCreateView has built the adapter.
     */
    public void updatePatentes() {
        if (patenteSpinner != null && patenteSpinner.getAdapter() != null) {
            ((ArrayAdapter<Patente>) patenteSpinner.getAdapter()).clear();
            ((ArrayAdapter<Patente>) patenteSpinner.getAdapter()).addAll(preference.getPatentes());
            ((ArrayAdapter<Patente>) patenteSpinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Needs onCreateView to have run, because sensorContainerView is used before the spinner check
     * below.
     */
    public void updateSensores() {

        final Municipio municipio = preference.getMunicipio();
        // GONE removes the sensor section from the layout entirely when the municipio has sensors
        // turned off.
        sensorContainerView.setVisibility(
                (municipio.sensorEnabled() ? View.VISIBLE : View.GONE)
        );

        // With a zona chosen, only that zona's sensors are listed; with mZona null, all stored
        // sensors are listed.
        List<Sensor> sensores =
                (mZona != null
                    ? filtrarSensores(preference.getSensores(), mZona)
                    : preference.getSensores()
                );

        if (
                sensorSpinner != null
                && sensorSpinner.getAdapter() != null
        ) {
            ArrayAdapter<Sensor> adapter = (ArrayAdapter<Sensor>)sensorSpinner.getAdapter();
            adapter.clear();
            adapter.addAll(sensores);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateUI() {
        // A failure while setting texts or colours is logged and the method goes on, so the lists
        // below are still refreshed.
        try {
            mNroCuentaTextView.setText(getString(R.string.em_nro_cuenta, getmNroCuenta() == null ? "" : getmNroCuenta()));
            mSaldoTextView.setText(getString(R.string.em_saldo, getmSaldo() != null ? getmSaldo() : ""));
            // Any balance text containing a minus sign, such as "-150", paints the card red; other
            // text, or a null balance, gets the normal account colour.
            if (getmSaldo() != null && getmSaldo().contains("-")) {
                if (getActivity() != null && getActivity().getResources() != null) {
                    cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.colorButtonRed));
                }
            } else {
                if (getActivity() != null && getActivity().getResources() != null) {
                    cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.colorCardCuenta));
                }
            }
        } catch (Exception e) {
            Log.d("updateUI", e.getMessage());
        }

        // Lists are refilled before selecting, because each select method looks the saved value up
        // in the adapter's current contents.
        this.updatePatentes();
        this.updateZonas();
        this.updateSensores();

        this.selectPatente(this.getmPatente());
        // The zona is selected before the sensor, so the sensor lookup runs against a list already
        // filtered by mZona.
        this.selectZona(this.getmZona());
        this.selectSensor(this.getmSensor());
    }

    /**
     * Replaces the zona list in place; does nothing before onCreateView.
     */
    public void updateZonas() {
        if (zonaSpinner != null && zonaSpinner.getAdapter() != null) {
            ((ArrayAdapter<Zona>) zonaSpinner.getAdapter()).clear();
            ((ArrayAdapter<Zona>) zonaSpinner.getAdapter()).addAll(preference.getZonas());
            ((ArrayAdapter<Zona>) zonaSpinner.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
