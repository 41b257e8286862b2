/*
 * Drives the home screen through whole user flows against a backend started in-process. Before
 * each time-dependent step it pins the time the backend reads by assigning the static
 * Estacionamiento.clock. Each test calls open, which starts the backend once per test, fixes the
 * clock, logs in and waits for the main content. Helpers then add plates, pick spinner entries and
 * press buttons, and each one settles the main looper so the server's answer lands before anything
 * is asserted. Expected balances and toasts follow from the server's seed account and tariff data,
 * so changing that data changes these checks.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.util.SEMUtil;
import backend.Estacionamiento;
import backend.SemBackend;

/**
 * Balance, parking, stopping, picking one of several parkings and quick-adding a plate, from the
 * app's start, on the backend stand-in, with its clock fixed.
 */
@RunWith(RobolectricTestRunner.class)
public class EstacionamientoTest {

    /** The data file's zone; 2026-03-04 is a Wednesday (metered 8 to 20 hs). */
    private static final ZoneId ZONA = ZoneId.of("America/Argentina/Buenos_Aires");
    /**
     * Every test runs on this weekday; at() combines it with an hour in ZONA, so the backend sees
     * local metered time whatever the machine's default zone is.
     */
    private static final LocalDate MIERCOLES = LocalDate.of(2026, 3, 4);

    /**
     * Either open starts it lazily, or a test starts it first to seed users or data. It stays null
     * until then, which is why stopBackend checks it.
     */
    private SemBackend backend;
    /**
     * Home screen returned by the latest login; press, park and reopenFromNotification all act on
     * it, so open must run before them.
     */
    private MainActivity main;

    @After
    public void stopBackend() {
        // The clock is reset even when no backend was started, because Estacionamiento.clock is
        // static and would otherwise keep the fixed instant for later test classes.
        Estacionamiento.clock = Clock.systemDefaultZone();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * hora is parsed as an ISO local time, for example "10:40", placed on the given day in ZONA
     * and frozen there; the resulting clock also reports ZONA as its zone.
     */
    private static void at(LocalDate day, String hora) {
        Estacionamiento.clock = Clock.fixed(day.atTime(LocalTime.parse(hora)).atZone(ZONA).toInstant(), ZONA);
    }

    /** Opens the app at the given time on Wednesday and logs in with the seed account (balance 500). */
    private void open(String hora) {
        open(hora, "2974000001");
    }

    /**
     * A backend that is already running is reused, so a test can add users before logging in. The
     * clock is fixed before login so that everything the login fetches is evaluated at hora.
     */
    private void open(String hora, String usuario) {
        if (backend == null) {
            backend = App.startBackend();
        }
        at(MIERCOLES, hora);
        main = App.login(usuario, "clave123");
        settle();
    }

    /** Lets the running call answer and the screen show its content. */
    private void settle() {
        // Pending main-looper tasks run first, then the helper polls until the main content is
        // visible, because the server's answer can arrive after that first idle.
        shadowOf(Looper.getMainLooper()).idle();
        App.waitUntil(() -> App.shown(main, R.id.main_content));
    }

    /** Later, the parking reminder's notification brings the running home screen back (as AlarmaReceiver sends it). */
    private void reopenFromNotification(String hora) {
        // The clock moves before the intent is delivered, so the status fetched on return uses the
        // later time: a 10:00 start seen at 10:20 shows 00:20:00 elapsed.
        at(MIERCOLES, hora);
        // onNewIntent is called directly on the running activity with the alarm extra, instead of
        // starting a new activity.
        main.onNewIntent(new Intent(main, MainActivity.class)
                .putExtra(SEMUtil.GCM_NOTIFICACION_KEY, SEMUtil.GCM_NOTIFICACION_ALARMA_SEM));
        settle();
    }

    private void press(String text) {
        App.clickText(main, text);
        // Always settles after the click, so callers can assert right away on the screen the
        // server's answer produced.
        settle();
    }

    private String selected(int spinnerId) {
        Object item = ((Spinner) main.findViewById(spinnerId)).getSelectedItem();
        // An empty spinner has no selected item, so null is returned instead of calling toString
        // on it.
        return item == null ? null : item.toString();
    }

    private void park(String patente, String zona) {
        // The plate is chosen before the zone, then start is pressed; both entries must already be
        // in their spinners, for example a plate added with App.agregarPatente.
        App.elegir(main, R.id.patenteSpinner, patente);
        App.elegir(main, R.id.zonaSpinner, zona);
        press(main.getString(R.string.main_iniciar));
    }

    private static String toast() {
        // Only the latest toast is read, so each check must follow the action that raised it, with
        // no other toast in between.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheAccountBalanceAndStatus() {
        open("10:00");
        App.assertShows(main, "Cuenta N° 100001", "Saldo: $ 500.00", "Iniciar estacionamiento");
        // The zone spinner defaults to the first of its two zones.
        assertEquals("Centro", selected(R.id.zonaSpinner));
        assertEquals(2, ((Spinner) main.findViewById(R.id.zonaSpinner)).getCount());

        App.agregarPatente(main, "AB123CD");
        park("AB123CD", "Centro");
        // away from the parking's screen, the notification brings back the status the server holds
        App.clickText(main, main.getString(R.string.main_inicio_multiple));
        // A parking started at 10:00 and reopened at 10:20 shows 00:20:00, and the balance is
        // still 500 because nothing is charged before the stop.
        reopenFromNotification("10:20");

        App.assertShows(main, "Saldo: $ 500.00", "Patente: AB123CD", "Zona: Centro", "Inicio: 04/03 10:00",
                "00:20:00", "Finalizar estacionamiento");
    }

    @Test
    public void startsParkingAPlateInAZone() {
        open("10:00");
        App.agregarPatente(main, "AB123CD");
        App.agregarPatente(main, "AAA111");
        park("AAA111", "Barrio Norte");

        // The toast is passed as the failure message so a mismatch prints what was actually shown;
        // only its start is checked.
        assertTrue(toast(), toast().startsWith("Estacionamiento iniciado: AAA111 en Barrio Norte a las 10:00."));
        App.assertShows(main, "Patente: AAA111", "Zona: Barrio Norte", "Inicio: 04/03 10:00", "Nro. de control: 100001",
                "Finalizar estacionamiento");
        // While a parking is active, the start button is hidden.
        assertFalse(App.shown(main, R.id.iniciar_button));
    }

    @Test
    public void stopDebitsTheTariffForTheTimeParked() {
        open("10:00");
        App.agregarPatente(main, "AB123CD");
        park("AB123CD", "Centro");
        // The clock moves 40 minutes past the start before stop is pressed, and the charge is
        // computed over that span.
        at(MIERCOLES, "10:40");
        press(main.getString(R.string.main_finalizar));

        // Centro: $ 50 per started 15 minutes in the first hour
        assertEquals("Estacionamiento finalizado: AB123CD, 40 min, $ 150.00. Saldo: $ 350.00.", toast());
        // 40 minutes touches three started 15-minute blocks (0–15, 15–30, 30–40), so the charge is
        // 3 × $50 = $150, and 500 − 150 = 350.
        App.assertShows(main, "Saldo: $ 350.00", "Iniciar estacionamiento");
    }

    @Test
    public void choosesOneOfSeveralActiveParkings() {
        open("10:00");
        App.agregarPatente(main, "AB123CD");
        App.agregarPatente(main, "AAA111");
        park("AB123CD", "Centro");
        // With one parking active, the button that starts another one is offered.
        assertTrue(App.shown(main, R.id.inicio_multiple_button));
        press(main.getString(R.string.main_inicio_multiple));
        park("AAA111", "Barrio Norte");
        // estacionamientoMax is 2: no third one
        assertFalse(App.shown(main, R.id.inicio_multiple_button));

        // With two parkings active, the reopened screen lists them instead of showing a single
        // card.
        reopenFromNotification("10:30");
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        App.assertShows(main, "Patente: AB123CD", "Zona: Centro", "Patente: AAA111", "Zona: Barrio Norte", "Inicio: 04/03 10:00");
        // Taps row 1, the AAA111 parking, and idles so that its detail replaces the list.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        App.assertShows(main, "Patente: AAA111", "00:30:00");

        press(main.getString(R.string.main_finalizar));
        // Barrio Norte: $ 60 per started 30 minutes; the other parking is shown, and another may start
        App.assertShows(main, "Saldo: $ 440.00", "Patente: AB123CD", "Zona: Centro");
        // 30 minutes is one started 30-minute block in Barrio Norte, $60, so 500 − 60 = 440; the
        // freed slot makes the multiple-start button visible again.
        assertTrue(App.shown(main, R.id.inicio_multiple_button));
    }

    @Test
    public void quickAddsAPlateFromTheStartScreen() {
        open("10:00");
        // The seed account has no plates, so the plate spinner starts empty.
        assertEquals(0, ((Spinner) main.findViewById(R.id.patenteSpinner)).getCount());
        App.agregarPatente(main, "AB123CD");
        App.agregarPatente(main, "AAA111");
        assertEquals(2, ((Spinner) main.findViewById(R.id.patenteSpinner)).getCount());
        // The plate added last becomes the selected one.
        assertEquals("AAA111", selected(R.id.patenteSpinner));

        // The server rejects this plate: the add dialog shows again with the server's message
        // under its field, and the spinner keeps only the two earlier entries.
        App.agregarPatente(main, "A1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("the dialog opens again with the server's reason", dialog.isShowing());
        assertEquals("La patente no es válida. Ejemplo: AB123CD",
                ((TextInputLayout) dialog.findViewById(R.id.patente_input_layout))
                        .getError().toString());
        assertEquals(2, ((Spinner) main.findViewById(R.id.patenteSpinner)).getCount());
    }

    @Test
    public void aStartRefusedShowsTheServersReasonAndParksNothing() {
        // Started here so that a user with balance 55 exists before open, which then reuses this
        // backend.
        backend = App.startBackend();
        backend.addUser("2974000009", "clave123", 55.0);
        open("10:00", "2974000009");
        App.agregarPatente(main, "AB123CD");
        park("AB123CD", "Barrio Norte");
        // Barrio Norte needs $60 for its first block, which is more than 55, so the start is
        // refused and the balance is unchanged.
        assertEquals("Saldo insuficiente: necesitás al menos $ 60.00.", toast());
        App.assertShows(main, "Saldo: $ 55.00", "Iniciar estacionamiento");
    }

    @Test
    public void outsideTheMeteredHoursParkingIsRefused() {
        // 20:00 already counts as outside the metered hours, so the warning toast appears right
        // after login.
        open("20:00");
        assertTrue(toast(), toast().startsWith("Fuera del horario de estacionamiento medido"));
        App.agregarPatente(main, "AB123CD");
        park("AB123CD", "Centro");
        assertTrue(toast(), toast().startsWith("La zona Centro está fuera del horario"));
        App.assertShows(main, "Iniciar estacionamiento");

        // At 08:00 the next day the same plate and zone are still selected, so pressing start
        // alone now succeeds.
        at(MIERCOLES.plusDays(1), "08:00");
        press(main.getString(R.string.main_iniciar));
        App.assertShows(main, "Patente: AB123CD", "Inicio: 05/03 08:00");
    }

    @Test
    public void withSensorsTheStartTakesAFreeSensorOfTheZone() {
        // The backend data is edited before it starts: sensors are switched on for the
        // municipality and there is one sensor per zone id, S-01 for zone 1 and S-02 for zone 2.
        backend = App.startBackend(data -> {
            data.getAsJsonObject("municipio").addProperty("sensorEnabled", true);
            data.add("sensores", JsonParser.parseString("[{\"id\": 1, \"externalDeviceId\": \"S-01\", \"zona\": {\"idZona\": 1}},"
                    + "{\"id\": 2, \"externalDeviceId\": \"S-02\", \"zona\": {\"idZona\": 2}}]"));
        });
        open("10:00");
        App.agregarPatente(main, "AB123CD");
        App.agregarPatente(main, "AAA111");
        App.elegir(main, R.id.zonaSpinner, "Barrio Norte");
        // The sensor spinner lists only the chosen zone's sensors: one entry, S-02.
        assertEquals(1, ((Spinner) main.findViewById(R.id.sensorSpinner)).getCount());
        assertEquals("S-02", selected(R.id.sensorSpinner));

        park("AB123CD", "Barrio Norte");
        App.assertShows(main, "Patente: AB123CD", "Sensor: S-02");

        // A second parking in the same zone finds its only sensor taken and is refused with the
        // server's message.
        press(main.getString(R.string.main_inicio_multiple));
        park("AAA111", "Barrio Norte");
        assertEquals("El sensor S-02 está ocupado.", toast());
    }
}
