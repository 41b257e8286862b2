/*
 * Exercises the subscription and one-off parking purchases end to end under Robolectric, against a
 * local SemBackend started fresh for each test. Tests reach their screens through private helpers
 * that log in, use the home menu, and chain screens with App.next, which consumes the intent a
 * screen started. For that reason helpers wait with a peek before taking it. Purchases are checked
 * on the backend through Compras, and their effect is checked by parking the plate from the home
 * screen. Tests that depend on the hour fix the static Estacionamiento.clock, and stopBackend puts
 * it back.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mercadopago.core.MercadoPagoCheckout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.comprapuntual.ComprarPuntualActivity;
import ar.edu.ixterio.semmobile.activity.comprapuntual.ConfirmarCompraPuntualActivity;
import ar.edu.ixterio.semmobile.activity.comprarabono.BuscarAbonoActivity;
import ar.edu.ixterio.semmobile.activity.comprarabono.ComprarAbonoActivity;
import ar.edu.ixterio.semmobile.activity.comprarabono.ConfirmarCompraAbonoActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EcopagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.BuscarAbonoFragment;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import backend.Compras;
import backend.Estacionamiento;
import backend.SemBackend;

/**
 * Subscriptions and the one-off parking purchase, from the home screen's menu,
 * on the backend stand-in. Its catalogue: a weekly ($ 3500) and a monthly ($ 12000) subscription in
 * Centro, a monthly one ($ 8000) in Barrio Norte; Centro charges $ 50 per 15 minutes in the first
 * hour, $ 75 after. The app dates a purchase by the phone's today: the tests fix the stand-in's clock
 * on that day when it matters, and let every tariff meter all week so that they run alike any day.
 */
@RunWith(RobolectricTestRunner.class)
public class AbonosTest {

    /**
     * The zone in which the tests compute today and fix the backend's clock.
     */
    private static final ZoneId ZONA = ZoneId.of("America/Argentina/Buenos_Aires");
    /**
     * The date format the app's date fields take and show.
     */
    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * A new backend for each test, stopped in stopBackend.
     */
    private SemBackend backend;
    /**
     * Set by login(). Most helpers start from this home screen.
     */
    private MainActivity main;

    @Before
    public void startBackend() {
        backend = App.startBackend();
        // Tariffs metered every day keep the tests independent of the weekday they run on.
        Compras.medidoTodaLaSemana(backend);
    }

    @After
    public void stopBackend() {
        // The clock is static, so a fixed time set with a() would otherwise carry into the next
        // test.
        Estacionamiento.clock = Clock.systemDefaultZone();
        backend.stop();
    }

    // ------------------------------------------------------------------ subscriptions

    @Test
    public void findsTheSubscriptionsOfferedForTheCurrentPlateOrATypedOne() {
        login();
        // At 10:00 Centro is metered, so parking there starts.
        a(LocalDate.now(ZONA), "10:00");
        estacionar("AB123CD", "Centro");
        BuscarAbonoActivity buscar = abonos();
        // The whole catalogue is shown: two subscriptions in Centro and one in Barrio Norte.
        assertEquals(3, lista(buscar).getCount());
        // The search field holds the plate being parked, shown in brackets because it is an
        // EditText.
        App.assertShows(buscar, "[AB123CD]", "Abono semanal", "Semanal", "Centro", "$ 3500.00", "Abono mensual", "Mensual", "$ 12000.00");

        // An empty search is stopped at the field, before any call.
        buscar(buscar, "");
        assertEquals(buscar.getString(R.string.error_field_required), App.error(buscar, R.id.edit_input_layout));
        // A malformed plate is refused with a toast, not a field error.
        buscar(buscar, "A1");
        assertEquals("La patente no es válida. Ejemplo: AB123CD", ShadowToast.getTextOfLatestToast());
        // Lower case is accepted, and the same three offers come back.
        assertEquals(3, buscar(buscar, "aa111aa").getCount());
    }

    @Test
    public void aPlateTypedAfterTheSearchDoesNotTakeOverTheSubscriptionsFound() {
        login();
        BuscarAbonoActivity buscar = abonos();
        ListView lista = buscar(buscar, "AB123CD");
        // Typing a new plate without searching must leave the list as it is.
        App.type(buscar, R.id.editTextSearch, "ZZ999ZZ");
        getInstrumentation().callActivityOnResume(buscar);  // back on the screen, the answer is shown again
        lista.getChildAt(0).findViewById(R.id.buttonPagar).performClick();
        // The purchase carries the searched plate, not the one typed afterwards.
        App.assertShows(App.next(buscar, ComprarAbonoActivity.class), "Patente: AB123CD");
    }

    @Test
    public void picksOneAndSeesItsDatesAndTotal() {
        // Row 1 is the monthly Centro subscription at $ 12000.
        ComprarAbonoActivity comprar = elegirAbono(1);
        App.assertShows(comprar, "Patente: AB123CD", "Abono: Abono mensual - Mensual - Centro");
        App.clickText(comprar, "Ver zonas");
        // Ver zonas only opens the zone map screen.
        assertEquals(ZonaEMActivity.class.getName(), shadowOf(comprar).getNextStartedActivity().getComponent().getClassName());
        App.clickText(comprar, "Continuar");
        // Without an e-mail, Continuar shows the field error and stays on the screen.
        assertEquals(comprar.getString(R.string.error_field_required), App.error(comprar, R.id.email_input_layout));

        App.type(comprar, R.id.email_edit_text, "ana@correo.example");
        App.type(comprar, R.id.fecha_edit_text, LocalDate.now(ZONA).minusDays(1).format(DIA));
        App.clickText(comprar, "Continuar");
        // The form shows again once the date check answers.
        App.waitUntil(() -> App.shown(comprar, R.id.form));
        assertEquals("La fecha de inicio no puede ser anterior a hoy.", ShadowToast.getTextOfLatestToast());

        LocalDate inicio = LocalDate.now(ZONA).plusDays(3);
        // The end date is the start plus one month minus one day. For example, a start of
        // 10/03/2025 ends on 09/04/2025.
        ConfirmarCompraAbonoActivity confirmar = continuar(comprar, inicio);
        App.assertShows(confirmar, "Patente: AB123CD", "Desde: " + inicio.format(DIA),
                "Hasta: " + inicio.plusMonths(1).minusDays(1).format(DIA), "Total: $ 12000.00",
                "Comprobante a: ana@correo.example");
    }

    @Test
    public void paysWithEcashOnItsPageAndOncePaidThePlateNeedsNoParking() {
        // Parking at 10:00 today falls inside the subscription, which starts today.
        a(LocalDate.now(ZONA), "10:00");
        ConfirmarCompraAbonoActivity confirmar = continuar(elegirAbono(1), LocalDate.now(ZONA));
        App.clickText(confirmar, "Confirmar y pagar");
        // Choosing ecash closes the summary and opens the web screen with the backend's checkout
        // page.
        App.waitUntil(confirmar::isFinishing);
        App.assertPaginaDelServidor(backend, App.next(confirmar, EcopagoWebActivity.class));
        Map<String, String> compra = Compras.de(backend, "AB123CD");
        // 1200000 cents is the $ 12000.00 total times 100. The purchase stays pending until paid.
        assertEquals("ABONO ECASH PENDIENTE 1200000 ana@correo.example", compra.get("tipo") + " " + compra.get("pasarela")
                + " " + compra.get("estado") + " " + compra.get("centavos") + " " + compra.get("email"));

        // While the subscription is unpaid, parking still starts and is charged.
        estacionar("AB123CD", "Centro");
        assertTrue("unpaid, it covers nothing", ShadowToast.getTextOfLatestToast().startsWith("Estacionamiento iniciado"));
        // Parking is ended so that the plate can be parked again below.
        App.click(main, R.id.finalizar_button);
        App.waitUntil(() -> App.shown(main, R.id.main_content));

        Compras.pagar(backend, "AB123CD");
        estacionar("AB123CD", "Centro");
        // Once paid, parking in the covered zone is refused up to the subscription's last day.
        assertEquals("La patente AB123CD tiene un abono vigente en Centro hasta el "
                + LocalDate.now(ZONA).plusMonths(1).minusDays(1).format(DIA) + ".", ShadowToast.getTextOfLatestToast());
        // The subscription covers only Centro.
        estacionar("AB123CD", "Barrio Norte");
        assertTrue("in another zone it is metered", ShadowToast.getTextOfLatestToast().startsWith("Estacionamiento iniciado"));
    }

    @Test
    public void whereOnlyMercadoPagoIsOfferedItsCheckoutIsAskedAndItsPaymentReported() {
        // The municipality now offers only MercadoPago, so the purchase goes through it instead of
        // ecash.
        Compras.municipio(backend, "metodoPago", "mercadopago");
        // Row 0 is the weekly subscription: $ 3500 is 350000 cents.
        ConfirmarCompraAbonoActivity confirmar = continuar(elegirAbono(0), LocalDate.now(ZONA));
        App.clickText(confirmar, "Confirmar y pagar");
        App.waitUntil(() -> App.shown(confirmar, R.id.form));
        // the SDK cannot read the checkout preference here: the summary stays, the purchase is pending
        Map<String, String> compra = Compras.de(backend, "AB123CD");
        assertEquals("MERCADOPAGO PENDIENTE 350000 ana@correo.example",
                compra.get("pasarela") + " " + compra.get("estado") + " " + compra.get("centavos") + " " + compra.get("email"));

        // MercadoPago's checkout reports an approved payment: the app reports it as the logged-in user
        shadowOf(confirmar).callOnActivityResult(MercadoPagoCheckout.CHECKOUT_REQUEST_CODE, MercadoPagoCheckout.PAYMENT_RESULT_CODE,
                new Intent().putExtra("payment", "{\"id\": 987654, \"status\": \"approved\"}"));
        SEMFragmentTask tarea = (SEMFragmentTask) confirmar.getSupportFragmentManager().findFragmentByTag("fragment");
        // Waits for the payment report sent by the confirmation screen's task to answer.
        App.waitUntil(() -> !tarea.isRunning());
        // The reported payment's id is kept in the app's preferences.
        assertEquals("987654", new SharedPreference(confirmar).getIdPagoMp());
        assertFalse(App.shown(confirmar, R.id.error_conexion_layout));
    }

    // ------------------------------------------------------------------ one-off parking

    @Test
    public void pricesAOneOffParkingByTheZonesTariffAndTheHours() {
        // Each one-off test logs in and opens the purchase from the home menu.
        ComprarPuntualActivity comprar = compraPuntual();
        App.click(comprar, R.id.zonaFabButton);
        // The zone button only opens the zone map screen.
        assertEquals(ZonaEMActivity.class.getName(), shadowOf(comprar).getNextStartedActivity().getComponent().getClassName());
        App.type(comprar, R.id.horas_edit_text, "");
        App.click(comprar, R.id.aumentarHoraButton);  // an emptied hours field is left as it is
        App.click(comprar, R.id.disminuirHoraButton);
        App.type(comprar, R.id.horas_edit_text, "1");
        App.clickText(comprar, "Calcular el precio");
        // Without a plate or an e-mail, both fields show the required error and no price is asked
        // for.
        assertEquals(comprar.getString(R.string.error_field_required), App.error(comprar, R.id.patente_input_layout));
        assertEquals(comprar.getString(R.string.error_field_required), App.error(comprar, R.id.email_input_layout));

        completar(comprar, "22:00");
        App.clickText(comprar, "Calcular el precio");
        App.waitUntil(() -> App.shown(comprar, R.id.form));
        // At 22:00 Centro is not metered, so the price call is refused and the form returns.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La zona Centro no tiene estacionamiento medido en ese horario"));

        completar(comprar, "10:00");
        // One hour from 10:00 is 4 quarters at $ 50, which is $ 200.
        App.assertShows(calcular(comprar), "Patente: AB123CD", "Zona: Centro", "Horas: 1", "Total: $ 200.00.-");
        App.click(comprar, R.id.aumentarHoraButton);
        // Two hours cost 4 × $ 50 plus 4 × $ 75 for the second hour, which is $ 500.
        App.assertShows(calcular(comprar), "Horas: 2", "Total: $ 500.00.-");
    }

    @Test
    public void paysWithEcashOnItsPageAndOncePaidThePlateIsParked() {
        ComprarPuntualActivity comprar = compraPuntual();
        completar(comprar, "10:00");
        ConfirmarCompraPuntualActivity confirmar = calcular(comprar);
        App.clickText(confirmar, "Confirmar y pagar");
        App.waitUntil(confirmar::isFinishing);
        App.assertPaginaDelServidor(backend, App.next(confirmar, EcopagoWebActivity.class));
        Map<String, String> compra = Compras.de(backend, "AB123CD");
        // The one-hour $ 200 purchase is 20000 cents and stays pending until paid.
        assertEquals("PUNTUAL PENDIENTE 20000 ana@correo.example", compra.get("tipo") + " " + compra.get("estado") + " "
                + compra.get("centavos") + " " + compra.get("email"));
        assertNotEquals("the reCAPTCHA token, not the e-mail", compra.get("email"), compra.get("captcha"));
        // A reCAPTCHA token is sent with the one-off purchase.
        assertFalse(compra.get("captcha").isEmpty());

        Compras.pagar(backend, "AB123CD");
        a(LocalDate.now(), "10:30");  // the phone's today, as the purchase
        estacionar("AB123CD", "Centro");
        // 10:30 falls within the paid hour from 10:00, so parking is refused until 11:00.
        assertEquals("La patente AB123CD tiene un estacionamiento puntual pago en Centro hasta las 11:00.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOneOffPurchaseIsOfferedWhereTheMunicipalityEnablesIt() {
        // The entry is shown by default.
        assertTrue(menu().findItem(R.id.action_compra_puntual).isVisible());
        Compras.municipio(backend, "estacionamientoPuntualHabilitado", "false");
        // menu() logs in again, so a new MainActivity builds its menu with the changed setting.
        assertFalse(menu().findItem(R.id.action_compra_puntual).isVisible());
        // Switching off one-off purchases leaves the subscriptions entry.
        assertTrue(menu().findItem(R.id.action_abonos).isVisible());
    }

    // ------------------------------------------------------------------ the paths

    private void login() {
        // Logs in with the backend's test account.
        main = App.login("2974000001", "clave123");
        App.waitUntil(() -> App.shown(main, R.id.main_content));
        // Taking every started intent clears the queue, so a later App.next sees only screens
        // started after this point.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first-time introduction, not followed here
        }
    }

    private RoboMenu menu() {
        login();
        RoboMenu menu = new RoboMenu(main);
        // Visibility of the entries is decided as the menu is built here.
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    private BuscarAbonoActivity abonos() {
        // clickMenuItem returns true only when the activity handles the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_abonos));
        return App.next(main, BuscarAbonoActivity.class);
    }

    /** Types a plate and searches. */
    private static ListView buscar(BuscarAbonoActivity buscar, String patente) {
        App.type(buscar, R.id.editTextSearch, patente);
        ((TextView) buscar.findViewById(R.id.editTextSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The returned list is only read once its search has answered.
        return lista(buscar);
    }

    /** The list once the search answered. */
    private static ListView lista(BuscarAbonoActivity buscar) {
        BuscarAbonoFragment lista = (BuscarAbonoFragment) buscar.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
        // The list is filled only when the fragment's task has stopped running.
        App.waitUntil(() -> !lista.isRunning());
        return lista.getListView();
    }

    /** Searches the plate's subscriptions and taps the buy button of one. */
    private ComprarAbonoActivity elegirAbono(int fila) {
        login();
        BuscarAbonoActivity buscar = abonos();
        ListView lista = buscar(buscar, "AB123CD");
        // Rows follow the backend's catalogue order.
        lista.getChildAt(fila).findViewById(R.id.buttonPagar).performClick();
        // Choosing an offer closes the search screen.
        assertTrue(buscar.isFinishing());
        return App.next(buscar, ComprarAbonoActivity.class);
    }

    private static ConfirmarCompraAbonoActivity continuar(ComprarAbonoActivity comprar, LocalDate inicio) {
        App.type(comprar, R.id.email_edit_text, "ana@correo.example");
        App.type(comprar, R.id.fecha_edit_text, inicio.format(DIA));
        App.clickText(comprar, "Continuar");
        // A peek does not consume the intent, so App.next can still take it.
        App.waitUntil(() -> shadowOf(comprar).peekNextStartedActivity() != null);
        return App.next(comprar, ConfirmarCompraAbonoActivity.class);
    }

    /** The stand-in's clock at an hour of the given day. */
    private static void a(LocalDate dia, String hora) {
        // Fixes the backend's clock at that hour in ZONA. For example, a(today, "10:00") is 10:00
        // Buenos Aires time today.
        Estacionamiento.clock = Clock.fixed(dia.atTime(LocalTime.parse(hora)).atZone(ZONA).toInstant(), ZONA);
    }

    private ComprarPuntualActivity compraPuntual() {
        login();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_compra_puntual));
        return App.next(main, ComprarPuntualActivity.class);
    }

    private static void completar(ComprarPuntualActivity comprar, String hora) {
        App.type(comprar, R.id.patente_edit_text, "AB123CD");
        App.type(comprar, R.id.hi_edit_text, hora);
        App.type(comprar, R.id.email_edit_text, "ana@correo.example");
        // All the one-off tests park in Centro, whose tariff the prices assume.
        App.elegir(comprar, R.id.zonaSpinner, "Centro");
    }

    private static ConfirmarCompraPuntualActivity calcular(ComprarPuntualActivity comprar) {
        App.clickText(comprar, "Calcular el precio");
        // Waits for the price to come back, shown as the confirmation screen being started.
        App.waitUntil(() -> shadowOf(comprar).peekNextStartedActivity() != null);
        return App.next(comprar, ConfirmarCompraPuntualActivity.class);
    }

    /** From the home screen: the plate (added to the account the first time) parked in the zone. */
    private void estacionar(String patente, String zona) {
        // The plate is added only while the account has none, so later calls park the same plate
        // again.
        if (((Spinner) main.findViewById(R.id.patenteSpinner)).getCount() == 0) {
            App.agregarPatente(main, patente);
        }
        App.elegir(main, R.id.zonaSpinner, zona);
        App.click(main, R.id.iniciar_button);
        // Returns once the home screen shows again after the server's answer to Iniciar.
        App.waitUntil(() -> App.shown(main, R.id.main_content));
    }
}
