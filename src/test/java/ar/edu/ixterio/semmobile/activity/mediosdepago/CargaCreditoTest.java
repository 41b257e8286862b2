/*
 * Drives the credit top-up flow from the account hub through the payment-method picker to each
 * gateway screen. @Before starts the backend and logs in. cargarCredito opens the picker, which
 * may finish at once and forward to a gateway when a method is remembered or a top-up is pending.
 * elegir taps a method and answers the "remember" dialog, and pantalla waits for the gateway's
 * account form. Each gateway test checks an empty amount and a too-small one, starts a top-up of
 * 150, and checks what the gateway's web screen received. cancelarAlVolver then reopens the flow
 * and cancels the pending top-up.
 */
package ar.edu.ixterio.semmobile.activity.mediosdepago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.activity.TransaccionesActivity;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoDecidirActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoEcopagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoEpagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoMercadoPagoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoPIMActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoPagoUnoActivity;
import ar.edu.ixterio.semmobile.activity.comprarcredito.ComprarCreditoTodoPagoActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import backend.SemBackend;

/**
 * Credit top-up, from a logged-in session: "Cargar crédito" opens MediosDePagoActivity as the
 * account hub (TransaccionesActivity.comprarCredito) does, with cargaCredito=true; the municipality of
 * the backend stand-in offers all seven gateways.
 */
@RunWith(RobolectricTestRunner.class)
public class CargaCreditoTest {

    private SemBackend backend;

    private MainActivity main;

    @Before
    public void login() {
        backend = App.startBackend();
        main = App.login("2974000001", "clave123");
    }

    @After
    public void stopBackend() {
        // The null check keeps the teardown quiet when startBackend failed.
        if (backend != null) backend.stop();
    }

    @Test
    public void thePickerOffersTheMunicipalityMethodsAndRemembersTheChosenOne() {
        MediosDePagoActivity medios = cargarCredito();
        // Each of the seven gateways offered by the municipality has its button visible.
        for (int boton : new int[]{R.id.mercadopago, R.id.ecopago, R.id.decidirpago, R.id.todopago, R.id.pagouno, R.id.pim, R.id.epagos}) {
            assertTrue(App.shown(medios, boton));
        }
        assertFalse("linkpago is not offered", App.shown(medios, R.id.linkpago));

        pantalla(elegir(medios, R.id.pagouno, false, ComprarCreditoPagoUnoActivity.class));
        assertEquals("todos", tipoPago());
        // Remembering the second method stores "ecash", so the next cargarCredito skips the
        // picker.
        pantalla(elegir(cargarCredito(), R.id.ecopago, true, ComprarCreditoEcopagoActivity.class));
        assertEquals("ecash", tipoPago());

        MediosDePagoActivity otraVez = cargarCredito();
        assertTrue("no picker: straight to the remembered method", otraVez.isFinishing());
        // The finished picker still started the remembered gateway, which App.next picks up.
        pantalla(App.next(otraVez, ComprarCreditoEcopagoActivity.class));
    }

    @Test
    public void aPendingTopUpInAnyGatewayOpensItsScreenBeforeTheRememberedMethod() {
        // Remembers this method, so the next test step shows that a pending top-up takes priority
        // over it.
        pantalla(elegir(cargarCredito(), R.id.mercadopago, true, ComprarCreditoMercadoPagoActivity.class));
        // The same account starts an Ecash top-up elsewhere (another phone, the web).
        SharedPreference prefs = new SharedPreference(RuntimeEnvironment.getApplication());
        // Starts a top-up for the same user and municipality directly through the web-service
        // client, bypassing the screens.
        new WebServiceClient(RuntimeEnvironment.getApplication())
                .iniciarCargaCreditoEcopago(prefs.getUsuario(), prefs.getMunicipio().getUrlSem(), "20000");

        MediosDePagoActivity medios = cargarCredito();
        // The picker finishes at once and opens the pending gateway, not the remembered one.
        assertTrue(medios.isFinishing());
        Activity ecash = pantalla(App.next(medios, ComprarCreditoEcopagoActivity.class));
        assertPendiente(ecash, "$ 200.00");
    }

    @Test
    public void mercadoPago() {
        Activity mp = pantalla(elegir(cargarCredito(), R.id.mercadopago, false, ComprarCreditoMercadoPagoActivity.class));
        // This gateway's form also needs an email address before its amount is checked.
        App.type(mp, R.id.email_edit_text, "ana@correo.example");
        montoVacioYChico(mp);
        // For this gateway, the server's minimum refusal appears on the amount field. The other
        // gateways show it as a toast.
        assertTrue(App.error(mp, R.id.monto_input_layout).contains("mínimo"));

        App.type(mp, R.id.monto_edit_text, "150");
        App.click(mp, R.id.iniciar_button);
        App.assertPaginaDelServidor(backend, App.esperar(mp, MercadoPagoWebActivity.class));

        // boton 0: the pending top-up sends cargarCredito straight to this gateway without the
        // picker.
        cancelarAlVolver(ComprarCreditoMercadoPagoActivity.class, 0);
    }

    @Test
    public void ecash() {
        Activity ecash = pantalla(elegir(cargarCredito(), R.id.ecopago, false, ComprarCreditoEcopagoActivity.class));
        montoVacioYChico(ecash);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(ecash, R.id.monto_edit_text, "150");
        App.click(ecash, R.id.iniciar_button);
        App.assertPaginaDelServidor(backend, App.esperar(ecash, EcopagoWebActivity.class));

        cancelarAlVolver(ComprarCreditoEcopagoActivity.class, 0);
    }

    @Test
    public void decidir() {
        Activity decidir = pantalla(elegir(cargarCredito(), R.id.decidirpago, false, ComprarCreditoDecidirActivity.class));
        montoVacioYChico(decidir);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(decidir, R.id.monto_edit_text, "150");
        App.click(decidir, R.id.iniciar_button);
        // After starting, the gateway shows a pay button, with the top-up already pending.
        App.waitUntil(() -> App.shown(decidir, R.id.pago_button));
        assertPendiente(decidir, "$ 150.00");
        App.click(decidir, R.id.pago_button);
        String form = shadowOf((WebView) App.next(decidir, DecidirWebActivity.class).findViewById(R.id.webview)).getLastLoadData().data;
        // The form posts to the backend URL with "/sem" swapped for "/pasarela/decidir".
        assertTrue(form, form.contains("action=\"" + backend.urlSem().replace("/sem", "/pasarela/decidir") + "\""));
        // The typed 150 is sent in this form as 15000.
        assertTrue(form, form.contains("name=\"MONTO\" value=\"15000\""));

        cancelarAlVolver(ComprarCreditoDecidirActivity.class, 0);
    }

    @Test
    public void ePagos() {
        Activity epagos = pantalla(elegir(cargarCredito(), R.id.epagos, false, ComprarCreditoEpagoActivity.class));
        montoVacioYChico(epagos);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(epagos, R.id.monto_edit_text, "150");
        App.click(epagos, R.id.iniciar_button);
        String form = shadowOf((WebView) App.esperar(epagos, EpagoWebActivity.class).findViewById(R.id.webview)).getLastLoadData().data;
        // This gateway's form carries the amount as "150.00", with two decimals.
        assertTrue(form, form.contains("name=\"monto_operacion\" value=\"150.00\""));
        assertTrue(form, form.contains("name=\"convenio\" value=\"100102\""));

        // A nonzero boton: the pending top-up does not redirect to this gateway, so the method is
        // picked again in the picker.
        cancelarAlVolver(ComprarCreditoEpagoActivity.class, R.id.epagos);
    }

    @Test
    public void pim() {
        Activity pim = pantalla(elegir(cargarCredito(), R.id.pim, false, ComprarCreditoPIMActivity.class));
        // This gateway needs a document number before the amount.
        App.type(pim, R.id.dni_edit_text, "30123456");
        montoVacioYChico(pim);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(pim, R.id.monto_edit_text, "150");
        App.click(pim, R.id.iniciar_button);
        App.waitUntil(() -> App.shown(pim, R.id.pago_button));
        App.click(pim, R.id.pago_button);
        // After paying, the screen reloads its account form, where the pending top-up is shown.
        App.waitUntil(() -> App.shown(pim, R.id.cta_cte_form));
        assertPendiente(pim, "$ 150.00");

        cancelarAlVolver(ComprarCreditoPIMActivity.class, R.id.pim);
    }

    @Test
    public void pagoUno() {
        Activity pagoUno = pantalla(elegir(cargarCredito(), R.id.pagouno, false, ComprarCreditoPagoUnoActivity.class));
        montoVacioYChico(pagoUno);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(pagoUno, R.id.monto_edit_text, "150");
        App.click(pagoUno, R.id.iniciar_button);
        Activity web = App.esperar(pagoUno, PagoUnoWebActivity.class);
        App.assertPaginaDelServidor(backend, web);

        cancelarAlVolver(ComprarCreditoPagoUnoActivity.class, R.id.pagouno);
    }

    @Test
    public void todoPago() {
        Activity todoPago = pantalla(elegir(cargarCredito(), R.id.todopago, false, ComprarCreditoTodoPagoActivity.class));
        // The surname field comes filled from the account's data before anything is typed.
        assertEquals("the billing data comes filled from the account", "Pérez", App.texto(todoPago.findViewById(R.id.apellido_edit_text)));
        App.type(todoPago, R.id.calle_edit_text, "San Martín 123");
        App.type(todoPago, R.id.ciudad_edit_text, "Comodoro Rivadavia");
        App.type(todoPago, R.id.cp_edit_text, "U9000");
        App.type(todoPago, R.id.apellido_edit_text, "Pérez Gómez");
        App.elegir(todoPago, R.id.cmb_provincia, "Chubut");
        // A pause and resume must keep the edited surname and the chosen province.
        getInstrumentation().callActivityOnPause(todoPago);  // away to another screen and back
        getInstrumentation().callActivityOnResume(todoPago);
        assertEquals("Pérez Gómez Chubut", App.texto(todoPago.findViewById(R.id.apellido_edit_text)) + " "
                + ((Spinner) todoPago.findViewById(R.id.cmb_provincia)).getSelectedItem());
        montoVacioYChico(todoPago);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("mínimo"));

        App.type(todoPago, R.id.monto_edit_text, "150");
        App.click(todoPago, R.id.iniciar_button);
        App.assertPaginaDelServidor(backend, App.esperar(todoPago, TodoPagoWebActivity.class));

        Activity otraVez = cancelarAlVolver(ComprarCreditoTodoPagoActivity.class, 0);
        // After the cancel, the street typed earlier comes back in the form.
        App.waitUntil(() -> "San Martín 123".equals(App.texto(otraVez.findViewById(R.id.calle_edit_text))));
    }

    // ------------------------------------------------------------------ the common path

    /** "Cargar crédito" from the account hub: the picker shown, or already gone to a gateway. */
    private MediosDePagoActivity cargarCredito() {
        shadowOf(main).clickMenuItem(R.id.action_transacciones);
        TransaccionesActivity hub = App.next(main, TransaccionesActivity.class);
        App.clickText(hub, hub.getString(R.string.transacciones_cargar_credito));
        MediosDePagoActivity medios = App.next(hub, MediosDePagoActivity.class);
        // Waits for either outcome: the picker finishing because it forwarded, or its form being
        // shown.
        App.waitUntil(() -> medios.isFinishing() || App.shown(medios, R.id.form));
        return medios;
    }

    /** Taps a method in the picker and answers "remember this method?". */
    private <T extends Activity> T elegir(MediosDePagoActivity medios, int boton, boolean recordar, Class<T> screen) {
        App.click(medios, boton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive means "remember this method"; negative means use it this once.
        dialog.getButton(recordar ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's click handler so the picker has started the gateway and finished
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(medios.isFinishing());
        return App.next(medios, screen);
    }

    /** A gateway screen once its first queries have answered. */
    private static <T extends Activity> T pantalla(T gateway) {
        App.waitUntil(() -> App.shown(gateway, R.id.cta_cte_form));
        return gateway;
    }

    private static String tipoPago() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("tipo_pago", "todos");
    }

    /** An empty amount is refused on the spot; 50 (under the municipality's 100) by the server, then the form is back. */
    private static void montoVacioYChico(Activity gateway) {
        App.click(gateway, R.id.iniciar_button);
        // An empty amount is refused locally with the required-field error, before any request is
        // made.
        assertEquals(gateway.getString(R.string.error_field_required), App.error(gateway, R.id.monto_input_layout));
        App.type(gateway, R.id.monto_edit_text, "50");
        App.click(gateway, R.id.iniciar_button);
        // After the server's refusal of 50, both the form and the start button must be visible
        // again.
        App.waitUntil(() -> App.shown(gateway, R.id.form_transaccion) && App.shown(gateway, R.id.iniciar_button));
    }

    private static void assertPendiente(Activity gateway, String monto) {
        String screen = App.screen(gateway);
        // The status line is the pending label formatted into estado_ult_pago, so the check
        // follows the string resources.
        assertTrue(screen, screen.contains(gateway.getString(R.string.estado_ult_pago, gateway.getString(R.string.estado_pending))));
        assertTrue(screen, screen.contains(gateway.getString(R.string.monto_ult_pago, monto)));
        // While a top-up is pending, the form for starting a new one is hidden.
        assertFalse(App.shown(gateway, R.id.form_transaccion));
    }

    /**
     * Back from the gateway's page, "Cargar crédito" again: straight to the gateway with the pending
     * top-up, or (boton != 0, a gateway the pending scan does not ask) through the picker. The
     * pending top-up of $150 is shown; cancelling it brings back the form with its amount.
     */
    private <T extends Activity> T cancelarAlVolver(Class<T> screen, int boton) {
        MediosDePagoActivity medios = cargarCredito();
        // boton 0 expects cargarCredito to have forwarded already; otherwise the method is picked
        // again without remembering it.
        T gateway = pantalla(boton == 0 ? App.next(medios, screen) : elegir(medios, boton, false, screen));
        assertPendiente(gateway, "$ 150.00");

        App.click(gateway, R.id.cancelar_button);
        // The cancel request returns asynchronously, so the test waits for the form to reappear.
        App.waitUntil(() -> App.shown(gateway, R.id.form_transaccion));
        String shown = App.screen(gateway);
        assertTrue(shown, shown.contains(gateway.getString(R.string.estado_ult_pago, gateway.getString(R.string.estado_user_cancelled))));
        // The cancelled top-up's amount is put back into the amount field as "150".
        assertEquals("150", App.texto(gateway.findViewById(R.id.monto_edit_text)));
        // With nothing pending, the cancel button is hidden.
        assertFalse(App.shown(gateway, R.id.cancelar_button));
        return gateway;
    }
}
