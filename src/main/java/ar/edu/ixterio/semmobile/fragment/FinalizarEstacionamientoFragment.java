/*
 * Shows the current active parking: account, balance, plate, zone, sensor, start time, control
 * number, infraction count and an elapsed-time chronometer. onCreate copies the stored state from
 * SharedPreference into string fields through updateEstado. onCreateView binds the views and calls
 * updateUI, which writes those fields to the screen and starts the chronometer. updateEstado must
 * run before updateUI, because updateUI unboxes mInicioNuevo. Callers can change the fields with
 * the setters and then call updateUI to redraw.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.EstacionamientoActivo;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.util.SEMUtil;

public class FinalizarEstacionamientoFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores its flag.
     */
    private static final String ARG_PARAM = "inicioNuevo";

    private TextView mInfraccionesTextView;
    private TextView mHoraInicioTextView;
    private TextView mZonaTextView;
    private TextView mSaldoTextView;
    private TextView mSensorTextView;

    private TextView mPatenteTextView;
    private CardView cardView;
    private TextView mNroCuentaTextView;
    private TextView mNroCtrlTextView;
    /**
     * Filled by updateEstado from the stored parking; updateUI unboxes it once the municipio
     * allows more than one parking.
     */
    private Boolean mInicioNuevo;

    private Button mInicioMultipleButton;

    private String mNroCuenta;
    private String mSaldo;
    private String mPatente;
    private String mZona;
    private String mExternalDeviceId;
    private String mHoraInicio;
    private String mNroCtrl;
    private String mInfracciones;
    private SharedPreference preference;
    private Chronometer chronometer;
    /**
     * Elapsed seconds used to back-date the chronometer base; when null, updateUI leaves the base
     * unchanged.
     */
    private Long progresoEnSegundos;

    /**
     * The sensor line is hidden when the municipio has no sensor support, but its text is still
     * set, using "S/D" when no device id is stored.
     */
    private void configSensorUI(Municipio m) {
        mSensorTextView.setVisibility(m.sensorEnabled() ? View.VISIBLE : View.GONE);
        String serial = getmExternalDeviceId() != null ? getmExternalDeviceId() : "S/D";
        mSensorTextView.setText(SEMUtil.fromHtml(getString(R.string.em_sensor_inicio, serial)));
    }

    public static FinalizarEstacionamientoFragment newInstance(Boolean inicioNuevo) {
        FinalizarEstacionamientoFragment fragment = new FinalizarEstacionamientoFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM, inicioNuevo);
        fragment.setArguments(args);
        return fragment;
    }

    public Long getProgresoEnSegundos() {
        return progresoEnSegundos;
    }

    public String getmExternalDeviceId() {
        return mExternalDeviceId;
    }

    public String getmHoraInicio() {
        return mHoraInicio;
    }

    public String getmInfracciones() {
        return mInfracciones;
    }

    public String getmNroCtrl() {
        return mNroCtrl;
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

    public String getmZona() {
        return mZona;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded fields across rotation; onCreate and
        // updateEstado do not run again.
        setRetainInstance(true);
        this.preference = new SharedPreference(getActivity());
        // Runs before any view exists, so it only fills fields; onCreateView shows them later.
        updateEstado();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_finalizar_estacionamiento, container, false);

        cardView = v.findViewById(R.id.cardSaldo);
        mNroCuentaTextView = v.findViewById(R.id.nroCuentaTextView);
        mSaldoTextView = v.findViewById(R.id.saldoTextView);
        mPatenteTextView = v.findViewById(R.id.patenteTextView);
        mZonaTextView = v.findViewById(R.id.zonaTextView);
        mSensorTextView = v.findViewById(R.id.sensorTextView);
        mHoraInicioTextView = v.findViewById(R.id.horaInicioTextView);
        mNroCtrlTextView = v.findViewById(R.id.nroCtrlTextView);
        mInfraccionesTextView = v.findViewById(R.id.infraccionesTextView);

        mInicioMultipleButton = v.findViewById(R.id.inicio_multiple_button);

        chronometer = v.findViewById(R.id.tiempo);
        // Chronometer prints MM:SS under an hour and H:MM:SS after it; the prefix makes both read
        // HH:MM:SS. For example, 5 minutes gives "05:00", shown as "00:05:00", and 1h 2m 3s gives
        // "1:02:03", shown as "01:02:03".
        chronometer.setFormat("00:%s"); // Set formatted chronometer.
        // Checked on every tick, so the format switches at the moment elapsed time passes one
        // hour.
        chronometer.setOnChronometerTickListener(chronometer -> {
            if ((SystemClock.elapsedRealtime() - chronometer.getBase()) > 3600000) {
                chronometer.setFormat("0%s");
            } // Over 1 hour (3,600,000 ms): the base text already includes the hours
            else {
                chronometer.setFormat("00:%s");
            } // Under 1 hour, keep counting...
        });

        updateUI();
        return v;
    }

    public void setProgresoEnSegundos(Long progresoEnSegundos) {
        this.progresoEnSegundos = progresoEnSegundos;
    }

    public void setmExternalDeviceId(String externalDeviceId) {
        this.mExternalDeviceId = externalDeviceId;
    }

    public void setmHoraInicio(String horaInicio) {
        this.mHoraInicio = horaInicio;
    }

    public void setmInfracciones(String infracciones) {
        this.mInfracciones = infracciones;
    }

    public void setmNroCtrl(String nroCtrl) {
        this.mNroCtrl = nroCtrl;
    }

    public void setmNroCuenta(String nroCuenta) {
        this.mNroCuenta = nroCuenta;
    }

    public void setmPatente(String patente) {
        this.mPatente = patente;
    }

    public void setmSaldo(String saldo) {
        this.mSaldo = saldo;
    }

    public void setmZona(String zona) {
        this.mZona = zona;
    }

    public void updateEstado() {
        // Requires a stored active parking; every field below reads from it.
        EstacionamientoActivo ea = this.preference.getEstacionamientoActivo();

        this.mNroCuenta = this.preference.getUsuario().getNroCuenta();
        this.mSaldo = this.preference.getEstadoEstacionamiento().getSaldo();
        this.mPatente = ea.getMatricula();
        // Missing values get fallbacks: an empty zone name, "0000" for the control number and "0"
        // for infractions, so the views never receive null for them.
        this.mZona = ea.getZona() != null ? ea.getZona().getName() : "";
        this.mExternalDeviceId = ea.getExternalDeviceId();
        this.mHoraInicio = ea.getHora();
        this.mNroCtrl = ea.getNroCtrl() != null ? ea.getNroCtrl().toString() : "0000";
        this.mInfracciones = ea.getCantidadInfracciones() != null ? ea.getCantidadInfracciones().toString() : "0";
        this.mInicioNuevo = ea.getInicioNuevo();
        this.progresoEnSegundos = ea.getProgresoEnSegundos();

    }

    public void updateUI() {
        // An exception partway through is only logged, so the later views keep their old text and
        // the chronometer is not started.
        try {
            Municipio m = this.preference.getMunicipio();

            // The multiple-start button appears only when the municipio allows more than one
            // parking and this parking is a new start.
            if (m.getEstacionamientoMax() > 1 && mInicioNuevo) {
                mInicioMultipleButton.setVisibility(View.VISIBLE);
            } else {
                mInicioMultipleButton.setVisibility(View.GONE);
            }

            mNroCuentaTextView.setText(getString(R.string.em_nro_cuenta, getmNroCuenta()));
            mSaldoTextView.setText(getString(R.string.em_saldo, getmSaldo() == null ? "" : getmSaldo()));
            // A negative balance is detected by a "-" anywhere in the balance string and turns the
            // card red; a null or non-negative balance uses the account colour.
            if (getmSaldo() != null && getmSaldo().contains("-")) {
                // getActivity can be null when the fragment is detached, so the colour is skipped
                // then.
                if (getActivity() != null && getActivity().getResources() != null) {
                    cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.colorButtonRed));
                }
            } else {
                if (getActivity() != null && getActivity().getResources() != null) {
                    cardView.setCardBackgroundColor(getActivity().getResources().getColor(R.color.colorCardCuenta));
                }
            }
            mPatenteTextView.setText(SEMUtil.fromHtml(getString(R.string.em_patente_inicio, getmPatente())));
            mZonaTextView.setText(SEMUtil.fromHtml(getString(R.string.em_zona_inicio, getmZona())));
            configSensorUI(m);
            mHoraInicioTextView.setText(SEMUtil.fromHtml(getString(R.string.em_hora_inicio, getmHoraInicio())));
            mNroCtrlTextView.setText(SEMUtil.fromHtml(getString(R.string.em_nro_control_inicio, getmNroCtrl())));
            mInfraccionesTextView.setText(SEMUtil.fromHtml(getString(R.string.em_estacionamiento_infracciones_inicio, getmInfracciones())));

            if (getProgresoEnSegundos() != null) {
                // Base is now minus the elapsed milliseconds. For example, 90 seconds sets the
                // base 90,000 ms in the past, so the display reads 00:01:30.
                chronometer.setBase(SystemClock.elapsedRealtime() - (getProgresoEnSegundos() * 1000));
            }
            // Starts even when no progress is stored, counting from the current base.
            chronometer.start();
        } catch (Exception e) {
            Log.e("FE Frag - Error", e.getMessage());
        }
    }
}
