/*
 * Shows a menu of transaction options for the municipality stored in SharedPreference and sends
 * each button to its own screen. onCreate loads the Municipio once. Every handler then reads one
 * of its flags and either opens the target activity or falls back to servicioNoDisponible. The
 * handlers take a single View argument, which is the shape a layout's android:onClick attribute
 * needs.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MediosDePagoActivity;
import ar.edu.ixterio.semmobile.activity.pagovoluntario.BuscarInfraccionesActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Municipio;

public class TransaccionesActivity extends AppCompatActivity{

    private SharedPreference preference;
    /**
     * Set in onCreate from the stored preference. Every button handler reads its flags through
     * getMunicipio, so the handlers expect onCreate to have run first.
     */
    private Municipio municipio;


    /**
     * Búsqueda de infracciones para o no pagar.
     */
    public void buscarInfracciones(View v) {

        // Two flags choose among three outcomes. Voluntary payment enabled without consulta opens
        // the payment-method screen. Enabled with consulta opens the infraction search. When it is
        // disabled, the unavailable screen opens whatever the consulta flag says.
        if (getMunicipio().getPagoVoluntarioHabilitado() && !getMunicipio().getPagoVoluntarioConsulta()) {

            Intent intent = new Intent(this, MediosDePagoActivity.class);
            // Both extras are false, so MediosDePagoActivity opens in neither the credit-load mode
            // nor the start-payment mode.
            intent.putExtra("cargaCredito", Boolean.FALSE);
            intent.putExtra("iniciarPago", Boolean.FALSE);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        } else if (getMunicipio().getPagoVoluntarioHabilitado() && getMunicipio().getPagoVoluntarioConsulta()) {

            // This branch builds the intent from the application context, while the payment branch
            // above uses the activity itself.
            Intent intent = new Intent(getApplicationContext(),BuscarInfraccionesActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        } else {

            servicioNoDisponible();

        }


    }

    /**
     * Búsqueda de puntos de venta
     */
    public void buscarPuntosVenta(View v) {

        // Points of sale open only when the municipality turns them on. Otherwise the shared
        // unavailable screen opens.
        if (getMunicipio().getMostrarPuntosVenta()) {

            Intent intent = new Intent(getApplicationContext(), PuntosDeVentaActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }else{

            servicioNoDisponible();

        }
    }


    /**
     * Carga de crédito
     */
    public void comprarCredito(View v){

        if ( getMunicipio().getCargaCreditoHabilitada() ) {
            Intent intent = new Intent(this,MediosDePagoActivity.class);
            // Unlike buscarInfracciones, only cargaCredito is sent, here as true. The iniciarPago
            // extra is left out of this intent.
            intent.putExtra("cargaCredito",Boolean.TRUE);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        } else {
            servicioNoDisponible();
        }

    }

    /**
     * Returns whatever onCreate or setMunicipio stored last.
     */
    public Municipio getMunicipio() {
        return municipio;
    }


    public SharedPreference getPreference() {
        return preference;
    }



    /**
     * Redirige a la pantalla de ayuda.
     */
    public void masInformacion(View v) {

        // Opens help without the fade transition that the other navigations in this class use.
        Intent i = new Intent(this, AyudaActivity.class);
        startActivity(i);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transacciones);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        // Must run before any handler, since every handler dereferences municipio through
        // getMunicipio.
        municipio = preference.getMunicipio();

        /*
            actualizar texto de boton en caso de ser diferente al default
         */
        String textoBuscarInfracciones = municipio.getTextoBuscarInfracciones();
        // Only a non-empty custom label replaces the button text. Null or empty keeps the text
        // defined in the layout.
        if(textoBuscarInfracciones != null && !textoBuscarInfracciones.isEmpty()) {

            TextView buscarInfraccionesButton = findViewById(R.id.buscarInfraccionButton);
            buscarInfraccionesButton.setText(municipio.getTextoBuscarInfracciones());

        }
    }

    public void servicioNoDisponible(){

        // Shared fallback for every handler whose municipality flag is off.
        Intent iErrorConexion = new Intent(this,ServicioNoDisponibleActivity.class);
        startActivity(iErrorConexion);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }


    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public void transferirCredito(View v){

        // Credit transfer is gated only by the getPasameSaldo flag.
        if (getMunicipio().getPasameSaldo()){

            Intent intent = new Intent(this,TransferirCreditoActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

        } else {

            servicioNoDisponible();

        }

    }


    public void verMovimientos(View v){

        // The movements list opens only when the municipality allows showing recent transactions.
        if(getMunicipio().getMostrarUltimasTransacciones()){

            Intent intent = new Intent(this,MovimientosActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }else{
            servicioNoDisponible();
        }

    }


}
