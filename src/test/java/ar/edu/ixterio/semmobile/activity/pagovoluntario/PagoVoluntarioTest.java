/*
 * Tests the voluntary fine-payment flow from the account hub, driving the real screens against the
 * backend started before each test. The flow runs from the picker to the plate search and a row's
 * "Pagar" button, then through the gateway choice to the gateway's own screen. From there the
 * gateway's page opens, or the payment shows as pending. pagarYCancelar and pagarEM20817 chain
 * these steps, and the small helpers each wait until a screen has settled. The backend's ledger,
 * read with the session token, is then checked against what the screens show. The gateways chosen
 * with "remember" change where "Pagar infracciones" lands next, so the order of steps inside a
 * test matters.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.activity.TransaccionesActivity;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.DecidirWebActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EcopagoWebActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EpagoWebActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MediosDePagoActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MercadoPagoWebActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.PagoUnoWebActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.TodoPagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.BuscarInfraccionesFragment;
import backend.Infracciones;
import backend.SemBackend;

/**
 * Voluntary payment of fines, from a logged-in session: "Pagar infracciones" opens
 * MediosDePagoActivity as the account hub (TransaccionesActivity.buscarInfracciones) does, with
 * cargaCredito=false and iniciarPago=false. The backend stand-in holds three fines of AB123CD
 * (EM-20817 and EM-20955 payable, TR-4410 not on line) and offers all seven gateways.
 */
@RunWith(RobolectricTestRunner.class)
public class PagoVoluntarioTest {

    /**
     * Reassigned before each test and stopped after it.
     */
    private SemBackend backend;

    /**
     * Static so that the static helpers can reach it; each test replaces it with a fresh login.
     */
    private static MainActivity main;

    @Before
    public void login() {
        // The backend must be up before login, because login talks to it.
        backend = App.startBackend();
        main = App.login("2974000001", "clave123");
    }

    @After
    public void stopBackend() {
        // The null check covers a failure in startBackend before any backend was assigned.
        if (backend != null) backend.stop();
    }

    @Test
    public void theSearchShowsThePlatesFinesAndWhichCanBePaid() {
        // Nothing is pending yet, so the picker forwards by itself to the search screen.
        BuscarInfraccionesActivity buscar = App.esperar(pagarInfracciones(), BuscarInfraccionesActivity.class);
        // An empty plate is not searched; the error appears on the input layout instead.
        buscarPatente(buscar, "");
        assertEquals(buscar.getString(R.string.error_field_required),
                String.valueOf(((TextInputLayout) buscar.findViewById(R.id.edit_input_layout)).getError()));
        // A plate that is too short is rejected with a toast rather than a field error.
        buscarPatente(buscar, "AB12");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no es válida"));

        // Lower case with spaces still finds AB123CD, so the plate is normalized before the
        // search.
        buscarPatente(buscar, "ab 123 cd");
        assertTrue(App.shown(buscar, R.id.FrgListado));
        assertEquals(3, lista(buscar).getAdapter().getCount());
        View fila = fila(buscar, 0);
        // The five fields of the first row are joined with spaces so that one assertion checks
        // them all.
        assertEquals("AB123CD 14/10/2026 10:42 EM-20817 13/11/2026 $1.837,50", App.texto(fila.findViewById(R.id.valuePatente)) + " "
                + App.texto(fila.findViewById(R.id.valueFechaInfraccion)) + " " + App.texto(fila.findViewById(R.id.valueActa)) + " "
                + App.texto(fila.findViewById(R.id.valueFechaVencimiento)) + " " + App.texto(fila.findViewById(R.id.valueMonto)));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.buttonPagar).getVisibility());
        assertEquals("EM-20955", App.texto(fila(buscar, 1).findViewById(R.id.valueActa)));
        assertEquals(View.VISIBLE, fila(buscar, 1).findViewById(R.id.buttonPagar).getVisibility());
        assertEquals("TR-4410", App.texto(fila(buscar, 2).findViewById(R.id.valueActa)));
        // assertFalse on VISIBLE accepts either GONE or INVISIBLE for the fine that cannot be
        // paid.
        assertFalse("not payable on line", fila(buscar, 2).findViewById(R.id.buttonPagar).getVisibility() == View.VISIBLE);

        // A plate with no fines shows the empty layout and hides the list fragment.
        buscarPatente(buscar, "AD789FG");
        assertTrue(App.shown(buscar, R.id.empty_layout));
        assertFalse(App.shown(buscar, R.id.FrgListado));
    }

    @Test
    public void aPaidFineLeavesTheListAndTheRememberedMethodIsUsedStraightAway() {
        Activity pagoUno = pagarEM20817(R.id.pagouno, PagoInfraccionPagoUnoActivity.class);
        // Reaching the gateway's web screen shows that the payment was started.
        App.next(iniciar(pagoUno), PagoUnoWebActivity.class);
        // Marks the started payment as paid on the backend, for the user the token identifies.
        Infracciones.pagar(backend, token());

        // Nothing pending: the remembered gateway's status screen finds the payment done and opens the search.
        MediosDePagoActivity medios = pagarInfracciones();
        // Because this gateway was remembered, the picker opens its status screen; that screen
        // finds the payment done and moves on to the search.
        BuscarInfraccionesActivity buscar = App.esperar(App.esperar(medios, EstadoInfraccionPagoUnoActivity.class), BuscarInfraccionesActivity.class);
        buscarPatente(buscar, "AB123CD");
        // The paid fine EM-20817 is gone, so the other two move up to rows 0 and 1.
        assertEquals(2, lista(buscar).getAdapter().getCount());
        assertEquals("EM-20955", App.texto(fila(buscar, 0).findViewById(R.id.valueActa)));
        assertEquals("TR-4410", App.texto(fila(buscar, 1).findViewById(R.id.valueActa)));

        fila(buscar, 0).findViewById(R.id.buttonPagar).performClick();
        PagoInfraccionPagoUnoActivity otra = listo(App.next(buscar, PagoInfraccionPagoUnoActivity.class));
        String shown = App.screen(otra);
        assertTrue(shown, shown.contains(otra.getString(R.string.acta_ult_pago, "EM-20955")));
        // EM-20955's amount is shown as 2250.00, with a point and no thousands separator.
        assertTrue(shown, shown.contains(otra.getString(R.string.monto_double_ult_pago, "2250.00")));
        iniciar(otra);
        // The ledger holds the amount without its decimal point: 2250.00 is recorded as 225000.
        assertEquals("PagoUno pendiente 225000 70012", Infracciones.ultimoPago(backend, token()));
    }

    @Test
    public void mercadoPago() {
        // This gateway's form needs an email before it can start.
        pagarYCancelar(R.id.mercadopago, PagoInfraccionMercadoPagoActivity.class,
                mp -> App.type(mp, R.id.email_edit_text, "ana@correo.example"),
                MercadoPagoWebActivity.class, null, EstadoInfraccionMPActivity.class, "MercadoPago");
    }

    @Test
    public void ecash() {
        pagarYCancelar(R.id.ecopago, PagoInfraccionEcopagoActivity.class, ecash -> { },
                EcopagoWebActivity.class, null, EstadoInfraccionEcopagoActivity.class, "Ecash");
    }

    @Test
    public void decidir() {
        // This gateway's page is loaded from data rather than from a URL, so the posted form must
        // carry MONTO 183750, which is 1837.50 without its point.
        pagarYCancelar(R.id.decidirpago, PagoInfraccionDecidirActivity.class, decidir -> { },
                DecidirWebActivity.class, "name=\"MONTO\" value=\"183750\"", EstadoInfraccionDecidirActivity.class, "Decidir");
    }

    @Test
    public void aPendingDecidirPaymentIsPaidOnItsPageFromTheStatusScreen() {
        // The payment is left pending. The next "Pagar infracciones" goes to the status screen,
        // which reopens the gateway's screen in its pending state.
        iniciar(pagarEM20817(R.id.decidirpago, PagoInfraccionDecidirActivity.class));
        PagoInfraccionDecidirActivity otraVez = listo(App.esperar(App.esperar(pagarInfracciones(),
                EstadoInfraccionDecidirActivity.class), PagoInfraccionDecidirActivity.class));
        // On the pending screen, "Pagar" reopens the gateway's page for the same amount.
        App.click(otraVez, R.id.pago_button);
        WebView pagina = App.next(otraVez, DecidirWebActivity.class).findViewById(R.id.webview);
        assertTrue(shadowOf(pagina).getLastLoadData().data.contains("name=\"MONTO\" value=\"183750\""));
    }

    @Test
    public void ePagos() {
        pagarYCancelar(R.id.epagos, PagoInfraccionEpagoActivity.class, epagos -> { },
                EpagoWebActivity.class, "name=\"monto_operacion\" value=\"1837.50\"", EstadoInfraccionEpagoActivity.class, "ePagos");
    }

    @Test
    public void pim() {
        // This gateway opens no web page, so web is null, and its form needs a DNI.
        pagarYCancelar(R.id.pim, PagoInfraccionPIMActivity.class, pim -> App.type(pim, R.id.dni_edit_text, "30123456"),
                null, null, EstadoInfraccionPIMActivity.class, "PIM");
    }

    @Test
    public void pagoUno() {
        pagarYCancelar(R.id.pagouno, PagoInfraccionPagoUnoActivity.class, pagoUno -> { },
                PagoUnoWebActivity.class, null, EstadoInfraccionPagoUnoActivity.class, "PagoUno");
    }

    @Test
    public void todoPago() {
        // This gateway needs a billing address before the payment can start.
        pagarYCancelar(R.id.todopago, PagoInfraccionTodoPagoActivity.class, todoPago -> {
            App.type(todoPago, R.id.calle_edit_text, "San Martín 123");
            App.type(todoPago, R.id.ciudad_edit_text, "Comodoro Rivadavia");
            App.type(todoPago, R.id.cp_edit_text, "U9000");
        }, TodoPagoWebActivity.class, null, EstadoInfraccionTodoPagoActivity.class, "TodoPago");
    }

    @Test
    public void todoPagoKeepsTheBillingDataTypedWhenTheScreenComesBackOrTurns() {
        // the screen opened again from the same intent, held so that it can be turned
        Intent abierta = pagarEM20817(R.id.todopago, PagoInfraccionTodoPagoActivity.class).getIntent();
        // A second instance built from the same intent, under a controller, so that its lifecycle
        // can be stepped by hand.
        ActivityController<PagoInfraccionTodoPagoActivity> pantalla = Robolectric.buildActivity(PagoInfraccionTodoPagoActivity.class, abierta).setup();
        listo(pantalla.get());
        App.type(pantalla.get(), R.id.nombre_edit_text, "Ana María");
        App.elegir(pantalla.get(), R.id.cmb_provincia, "Chubut");

        // Stop and restart without destroying the instance: the typed data must survive in the
        // live views.
        pantalla.pause().stop().restart().start().resume();  // back from another screen
        // Runs whatever the lifecycle calls posted to the main looper before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana María Chubut", App.texto(pantalla.get().findViewById(R.id.nombre_edit_text)) + " "
                + ((Spinner) pantalla.get().findViewById(R.id.cmb_provincia)).getSelectedItem());
        // Recreating destroys the instance, so the name and the province must come back through
        // saved instance state.
        pantalla.recreate();  // the phone turns
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana María Chubut", App.texto(pantalla.get().findViewById(R.id.nombre_edit_text)) + " "
                + ((Spinner) pantalla.get().findViewById(R.id.cmb_provincia)).getSelectedItem());
    }

    // ------------------------------------------------------------------ the common path

    /**
     * Pays EM-20817 ($ 1.837,50) with a gateway: its screen, filled by completar, starts the payment and
     * opens the gateway's page (web; its form holds enLaPagina, or null: its address is the stand-in's
     * checkout page) or, for PIM, shows it pending, where "Pagar" asks the wallet and it stays pending.
     * "Pagar infracciones" again: the pending scan (or the remembered method) opens the status screen,
     * which opens the gateway's screen with the payment pending; it is cancelled there, and a new start
     * names the same fine.
     */
    private <T extends Activity> void pagarYCancelar(int boton, Class<T> pantalla, Consumer<T> completar,
                                                     Class<? extends Activity> web, String enLaPagina,
                                                     Class<? extends Activity> estado, String pasarela) {
        // Only the first fine, EM-20817, is paid, so every ledger check below expects 183750.
        T pago = pagarEM20817(boton, pantalla);
        completar.accept(pago);
        iniciar(pago);
        if (web == null) {
            assertPendiente(pago);
            App.click(pago, R.id.pago_button);
            // The wallet query runs asynchronously; the button shows again once it has answered,
            // and the payment must still be pending.
            App.waitUntil(() -> App.shown(pago, R.id.pago_button));
            assertPendiente(pago);
        } else {
            WebView pagina = App.next(pago, web).findViewById(R.id.webview);
            String url = shadowOf(pagina).getLastLoadedUrl();
            // With no page content given, the loaded URL must start at the backend's gateway path.
            // For example, if urlSem is X/sem, the URL must start with X/pasarela/. String.replace
            // changes every "/sem" it finds.
            if (enLaPagina == null) assertTrue(url, url.startsWith(backend.urlSem().replace("/sem", "/pasarela/")));
            else assertTrue(shadowOf(pagina).getLastLoadData().data.contains(enLaPagina));
        }
        // The ledger line has the form: gateway, state, amount without its point, then a number
        // the backend assigns.
        assertEquals(pasarela + " pendiente 183750 70011", Infracciones.ultimoPago(backend, token()));

        // The payment is pending, so the hub picker first opens this gateway's status screen, and
        // that screen opens the gateway's screen again.
        T otraVez = listo(App.esperar(App.esperar(pagarInfracciones(), estado), pantalla));
        assertPendiente(otraVez);
        // (?s) lets .* cross line breaks, and the optional spaces accept the fine's number written
        // with or without spaces around the hyphen.
        assertTrue(App.screen(otraVez), App.screen(otraVez).matches("(?s).*EM ?- ?20817.*"));
        App.click(otraVez, R.id.cancelar_button);
        // Cancelling is asynchronous; the start button shows again once the form is back.
        App.waitUntil(() -> App.shown(otraVez, R.id.iniciar_button));
        String shown = App.screen(otraVez);
        assertTrue(shown, shown.contains(otraVez.getString(R.string.estado_ult_pago, otraVez.getString(R.string.estado_user_cancelled))));
        assertEquals(pasarela + " cancelada 183750 70011", Infracciones.ultimoPago(backend, token()));

        // The form is filled again before the payment is restarted, and the new pending entry must
        // name the same fine and amount.
        completar.accept(otraVez);
        iniciar(otraVez);
        assertEquals(pasarela + " pendiente 183750 70011", Infracciones.ultimoPago(backend, token()));
    }

    /**
     * "Pagar infracciones" with nothing pending: the search; AB123CD, the button of EM-20817, the
     * gateway in the picker. The pending scan asks MercadoPago, Ecash, Decidir and TodoPago; for the
     * other gateways "remember this method?" is answered yes, so "Pagar infracciones" finds them.
     */
    private <T extends Activity> T pagarEM20817(int boton, Class<T> pantalla) {
        BuscarInfraccionesActivity buscar = App.esperar(pagarInfracciones(), BuscarInfraccionesActivity.class);
        buscarPatente(buscar, "AB123CD");
        fila(buscar, 0).findViewById(R.id.buttonPagar).performClick();
        MediosDePagoActivity medios = App.next(buscar, MediosDePagoActivity.class);
        App.waitUntil(() -> App.shown(medios, R.id.form));
        App.click(medios, boton);
        // Only three gateways are answered yes. The other four are found by the pending scan, so
        // remembering them is not needed.
        boolean recordar = boton == R.id.pim || boton == R.id.epagos || boton == R.id.pagouno;
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(recordar ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's answer take effect before the next screen is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        T pago = listo(App.next(medios, pantalla));
        String shown = App.screen(pago);
        assertTrue(shown, shown.contains(pago.getString(R.string.acta_ult_pago, "EM-20817")));
        // On the gateway screen the amount appears as 1837.50, not in the list's $1.837,50 form.
        assertTrue(shown, shown.contains("1837.50"));
        return pago;
    }

    /** "Buscar infracciones" in the account hub: the fine-payment picker, no payment started yet. */
    private static MediosDePagoActivity pagarInfracciones() {
        // The menu item opens the hub, whose fine button then opens the picker.
        shadowOf(main).clickMenuItem(R.id.action_transacciones);
        TransaccionesActivity hub = App.next(main, TransaccionesActivity.class);
        App.click(hub, R.id.buscarInfraccionButton);
        return App.next(hub, MediosDePagoActivity.class);
    }

    private static void buscarPatente(BuscarInfraccionesActivity buscar, String patente) {
        App.type(buscar, R.id.editTextSearch, patente);
        ((TextView) buscar.findViewById(R.id.editTextSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BuscarInfraccionesFragment lista = (BuscarInfraccionesFragment) buscar.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
        // Waits for the fragment's search to finish; reading the adapter earlier could show the
        // rows of the previous search.
        App.waitUntil(() -> !lista.isRunning());
    }

    private static ListView lista(BuscarInfraccionesActivity buscar) {
        return ((BuscarInfraccionesFragment) buscar.getSupportFragmentManager().findFragmentById(R.id.FrgListado)).getListView();
    }

    /** The row the list shows for the i-th fine. */
    private static View fila(BuscarInfraccionesActivity buscar, int i) {
        ListView lista = lista(buscar);
        // Passing a null convertView makes the adapter build a new row view. The row is not
        // attached to the list, but its fields and buttons work.
        return lista.getAdapter().getView(i, null, lista);
    }

    /** A gateway screen once its queries have answered: the form, or the pending payment. */
    private static <T extends Activity> T listo(T pago) {
        // Either the start button (a blank form) or the cancel button (a pending payment) means
        // the gateway's queries have answered.
        App.waitUntil(() -> App.shown(pago, R.id.iniciar_button) || App.shown(pago, R.id.cancelar_button));
        return pago;
    }

    /** "Iniciar el pago", until the screen goes to the gateway's page, shows the payment pending or a message. */
    private static <T extends Activity> T iniciar(T pago) {
        // The toast count is taken before the click, so that any newer toast counts as a result.
        int mensajes = ShadowToast.shownToastCount();
        App.click(pago, R.id.iniciar_button);
        // There are three outcomes: the screen finishes and a page opens, the payment shows as
        // pending, or a message appears.
        App.waitUntil(() -> pago.isFinishing() || App.shown(pago, R.id.cancelar_button) || ShadowToast.shownToastCount() > mensajes);
        return pago;
    }

    private static void assertPendiente(Activity pago) {
        String shown = App.screen(pago);
        assertTrue(shown, shown.contains(pago.getString(R.string.estado_ult_pago, pago.getString(R.string.estado_pending))));
        // Here the amount is formatted as "$ 1837.50", unlike the row's "$1.837,50".
        assertTrue(shown, shown.contains(pago.getString(R.string.monto_ult_pago, "$ 1837.50")));
        assertTrue(App.shown(pago, R.id.cancelar_button));
        // While a payment is pending, the transaction form is hidden and only cancelling is
        // offered.
        assertFalse(App.shown(pago, R.id.form_transaccion));
    }

    private static String token() {
        // Reads the token of the stored user, which the login before each test saved.
        return new SharedPreference(RuntimeEnvironment.getApplication()).getUsuario().getToken();
    }
}
