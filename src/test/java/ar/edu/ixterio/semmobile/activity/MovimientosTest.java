/*
 * Drives the movements list and the credit-transfer screen through Robolectric against a backend
 * started fresh for each test. Every test pins the static Estacionamiento.clock to a fixed
 * instant, so parking charges and the times shown in the list are predictable, and @After puts the
 * system clock back. Screens are reached through the account hub opened from the menu (abrir), and
 * transfers go through the form and its confirmation dialog (transferir). otraCuenta logs out and
 * back in so the receiving account can be checked too. Assertions read the rendered view tree as
 * plain text (lista, textos) and compare the colour of the amount text.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.Estacionamiento;
import backend.SemBackend;

/** Movements, credit transfer (and its refusals) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MovimientosTest {

    /** A Wednesday at 10:00 where the data file's zones are: they are metered. */
    private static final ZonedDateTime MIERCOLES =
            ZonedDateTime.of(2025, 3, 12, 10, 0, 0, 0, ZoneId.of("America/Argentina/Buenos_Aires"));
    private static final String RECEPTOR = "2974000009";

    private SemBackend backend;

    @Before
    public void startBackend() {
        // The clock is fixed before the backend starts and before any login, so every timestamp a
        // test produces comes from the fixed Wednesday unless reloj moves it.
        reloj(0);
        backend = App.startBackend();
        // The 0 here matches the "$ 0.00" balance and "Saldo previo" that the tests later expect
        // for this account.
        backend.addUser(RECEPTOR, "clave456", 0);
    }

    @After
    public void stopBackend() {
        // The clock is static and shared, so a fixed instant left here would leak into every later
        // test in the same JVM.
        Estacionamiento.clock = Clock.systemDefaultZone();
        // The null check keeps the teardown from throwing when @Before failed before the backend
        // was assigned.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void losMovimientosMuestranElEstacionamientoYLaTransferencia() {
        MainActivity main = App.login("2974000001", "clave123");
        MovimientosActivity sinMovimientos = abrir(main, MovimientosActivity.class);
        // Before any operation, the list shows its empty layout instead of rows.
        App.waitUntil(() -> App.shown(sinMovimientos, R.id.empty_layout));

        // The stay starts at 10:00. Moving the clock to 10:30 before finishing makes a 30-minute
        // stay, which the list later shows as "-$ 100.00".
        App.estacionar(main, "AB123CD");
        reloj(30);
        App.click(main, R.id.finalizar_button);
        App.waitUntil(() -> App.shown(main, R.id.iniciar_button));
        // The transfer happens after the parking charge, so its previous balance is 500 - 100 =
        // 400, as the expected text shows.
        transferir(abrir(main, TransferirCreditoActivity.class), RECEPTOR, "150");

        MovimientosActivity movimientos = abrir(main, MovimientosActivity.class);
        App.waitUntil(() -> App.shown(movimientos, R.id.content_frame));
        // Rows are newest first: the transfer (500002) comes before the parking (500001). The
        // parking row has extra visible lines (Patente and two Operación lines) that the transfer
        // row does not.
        assertEquals("Código\n500002\nMonto\n-$ 150.00.-\nSaldo previo\n$ 400.00.-\n"
                + "Operación\nTransferencia enviada - 12/03/2025 10:30\nDescripción\nTransferencia a 2974000009\n"
                + "Código\n500001\nPatente\nAB123CD\nMonto\n-$ 100.00.-\nSaldo previo\n$ 500.00.-\n"
                + "Operación\nInicio - 12/03/2025 10:00\nOperación\nFin - 12/03/2025 10:30\n"
                + "Descripción\nEstacionamiento en Centro, 30 min. Nro. de control: 100001.\n", lista(movimientos));
        // The first row is the outgoing transfer, and its negative amount is drawn in
        // colorButtonRed.
        assertEquals(rojo(movimientos), montoColor(movimientos));

        MainActivity receptor = otraCuenta(main, RECEPTOR, "clave456");
        MovimientosActivity credito = abrir(receptor, MovimientosActivity.class);
        App.waitUntil(() -> App.shown(credito, R.id.content_frame));
        // The receiver's row shows the same 150 as a credit, starting from 0. The list text is
        // passed as the failure message so a mismatch shows the whole list.
        assertTrue(lista(credito), lista(credito).contains("Monto\n$ 150.00.-\nSaldo previo\n$ 0.00.-\n"));
        // An incoming amount is not drawn in red.
        assertNotEquals(rojo(credito), montoColor(credito));
    }

    @Test
    public void transferirCreditoAOtraCuenta() {
        MainActivity main = App.login("2974000001", "clave123");
        TransferirCreditoActivity transferir = abrir(main, TransferirCreditoActivity.class);
        App.waitUntil(() -> App.shown(transferir, R.id.form));
        assertEquals("Saldo disponible: $ 500.00.-", saldo(transferir));

        transferir(transferir, RECEPTOR, "150");
        // After transferir, the latest dialog is the result dialog, not the confirmation that
        // transferir already accepted.
        AlertDialog hecha = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Transferencia realizada", shadowOf(hecha).getTitle().toString());
        // This is the first operation in a fresh backend, so it gets 500001, the same code the
        // parking got in the movements test. Codes are counted per backend across both kinds of
        // operation.
        assertEquals("Código de la transferencia: 500001", shadowOf(hecha).getMessage().toString());
        // The balance on the same screen refreshes after the transfer: 500 - 150 = 350.
        assertEquals("Saldo disponible: $ 350.00.-", saldo(transferir));

        TransferirCreditoActivity receptor = abrir(otraCuenta(main, RECEPTOR, "clave456"), TransferirCreditoActivity.class);
        App.waitUntil(() -> App.shown(receptor, R.id.form));
        assertEquals("Saldo disponible: $ 150.00.-", saldo(receptor));
    }

    @Test
    public void losMontosFueraDeLosLimitesSeMarcanEnElMonto() {
        MainActivity main = App.login("2974000001", "clave123");
        TransferirCreditoActivity transferir = abrir(main, TransferirCreditoActivity.class);
        // 300.01 is one cent over the 300.00 limit. The refusal appears as an error on the amount
        // field, not as a dialog.
        transferir(transferir, RECEPTOR, "300.01");
        assertEquals("El monto máximo a transferir es $ 300.00.-", App.error(transferir, R.id.monto_input_layout));

        // Reopening the screen reloads the balance from the backend, which shows that the refused
        // transfer did not change it.
        TransferirCreditoActivity otraVez = abrir(main, TransferirCreditoActivity.class);
        App.waitUntil(() -> App.shown(otraVez, R.id.form));
        assertEquals("nothing moved", "Saldo disponible: $ 500.00.-", saldo(otraVez));
    }

    @Test
    public void sinSaldoNoSeTransfiere() {
        // Logs in as the zero-balance account, so any amount fails the balance check.
        MainActivity main = App.login(RECEPTOR, "clave456");
        transferir(abrir(main, TransferirCreditoActivity.class), "2974000001", "50");
        // Unlike the limit check, the insufficient-balance refusal arrives as a toast.
        assertEquals("Saldo insuficiente: tenés $ 0.00.", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private static void reloj(long minutos) {
        // The fixed instant keeps the Buenos Aires zone, so reloj(30) shows as 10:30 local time in
        // the list.
        Estacionamiento.clock = Clock.fixed(MIERCOLES.plusMinutes(minutos).toInstant(), MIERCOLES.getZone());
    }

    /** Opens the account hub from the menu and, from it, the given screen by its button. */
    private static <T extends Activity> T abrir(Activity desde, Class<T> pantalla) {
        // Each call opens a new hub from the menu, so abrir works from any activity that has this
        // menu item.
        shadowOf(desde).clickMenuItem(R.id.action_transacciones);
        TransaccionesActivity hub = App.next(desde, TransaccionesActivity.class);
        // Only two targets are mapped: any class other than MovimientosActivity gets the transfer
        // button's text.
        App.clickText(hub, hub.getString(pantalla == MovimientosActivity.class
                ? R.string.transacciones_ver_movimientos : R.string.transferir_credito));
        return App.next(hub, pantalla);
    }

    /** Logs out through the menu and logs in with another account. */
    private static MainActivity otraCuenta(MainActivity main, String usuario, String clave) {
        shadowOf(main).clickMenuItem(R.id.action_cerrar_sesion);
        return App.login(usuario, clave);
    }

    /** Fills the form, confirms, and waits for the answer. */
    private static void transferir(TransferirCreditoActivity transferir, String usuario, String monto) {
        // Waits for the form first, because it appears only after the screen's own loading has
        // finished.
        App.waitUntil(() -> App.shown(transferir, R.id.form));
        App.type(transferir, R.id.usuario_edit_text, usuario);
        App.type(transferir, R.id.monto_edit_text, monto);
        App.click(transferir, R.id.transferir_credito_button);
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks that the confirmation dialog is the one about to be accepted, not a stale dialog
        // from an earlier step.
        assertEquals(transferir.getString(R.string.confirmacion_transferencia), shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click on the main looper before polling for the form.
        shadowOf(Looper.getMainLooper()).idle();
        // The form comes back both after a successful transfer and after a refusal, so this wait
        // suits every test.
        App.waitUntil(() -> App.shown(transferir, R.id.form));
    }

    private static String saldo(TransferirCreditoActivity transferir) {
        return ((TextView) transferir.findViewById(R.id.saldo_text_view)).getText().toString();
    }

    /** The texts the movements list shows, one a line. */
    private static String lista(MovimientosActivity movimientos) {
        StringBuilder out = new StringBuilder();
        // android.R.id.list is the activity's list view; the walk starts there, so the rest of the
        // screen is left out.
        textos(movimientos.findViewById(android.R.id.list), out);
        return out.toString();
    }

    private static void textos(View view, StringBuilder out) {
        // Hidden TextViews are skipped, so a row yields only its visible labels and values. For
        // example, a transfer row has no Patente line.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            // The walk is depth-first in child order, so the output follows the layout order:
            // label, then value, row after row.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int rojo(Activity activity) {
        return activity.getColor(R.color.colorButtonRed);
    }

    /** The colour of the first row's amount. */
    private static int montoColor(MovimientosActivity movimientos) {
        // Child 0 is the first row laid out, which is the newest movement because the list is
        // ordered newest first.
        ViewGroup fila = (ViewGroup) ((ListView) movimientos.findViewById(android.R.id.list)).getChildAt(0);
        for (int i = 0; i < fila.getChildCount(); i++) {
            // Each line of a row is taken as a ViewGroup whose child 0 is the label and child 1 is
            // the value.
            ViewGroup linea = (ViewGroup) fila.getChildAt(i);
            if (((TextView) linea.getChildAt(0)).getText().toString().equals("Monto")) {
                return ((TextView) linea.getChildAt(1)).getCurrentTextColor();
            }
        }
        // Fails the test when the first row has no Monto line, instead of returning a colour that
        // would make the assertion meaningless.
        throw new AssertionError("no amount in the first row");
    }
}
