/*
 * Exercises the login screen and the session it stores, against a backend started before each test
 * and stopped after it. Tests log in through App helpers, then read the saved user and push
 * registration id through SharedPreference, or read the server's side through Cuentas. One test
 * ends the session from outside by posting to the server's login endpoint directly over HTTP. It
 * then triggers an authenticated call in the app and checks that the app returns to the login
 * screen. The tariffs test opens TarifasActivity straight from the login form without logging in.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mail.ConfigurarMailActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Usuario;
import backend.Cuentas;
import backend.SemBackend;

/** Log in and its answers, push registration, the end of a session, tariffs before logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh backend per test keeps accounts, sessions and device registrations from leaking
     * between tests.
     */
    private SemBackend backend;

    @Before
    public void startBackend() {
        backend = App.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void logInOpensTheMainScreenAndKeepsTheSession() {
        MainActivity main = App.login("2974000001", "clave123");

        // The session saved on login holds the user, a non-empty token and the remember flag.
        Usuario usuario = new SharedPreference(main).getUsuario();
        assertEquals("2974000001", usuario.getUsuario());
        assertTrue(usuario.getToken().length() > 0);
        assertTrue(usuario.getRecordar());
        assertFalse("the device got its push id", new SharedPreference(main).getRegistrationId().isEmpty());
    }

    @Test
    public void anUnknownUserOrAWrongPasswordShowsTheErrorUnderItsField() {
        LoginActivity login = App.form();
        // Submitting empty fields puts the required-field error under both inputs.
        App.click(login, R.id.sign_in_button);
        assertEquals(login.getString(R.string.error_field_required), App.error(login, R.id.usuario_input_layout));
        assertEquals(login.getString(R.string.error_field_required), App.error(login, R.id.password_input_layout));

        App.logIn(login, "2974999999", "clave123");
        assertEquals("El usuario ingresado no está registrado.", App.error(login, R.id.usuario_input_layout));

        App.logIn(login, "2974000001", "otra123");
        // With the right user and a wrong password, the user field's error clears and only the
        // password field shows one.
        assertNull(App.error(login, R.id.usuario_input_layout));
        assertEquals("La clave ingresada es incorrecta.", App.error(login, R.id.password_input_layout));
        // The failed attempt leaves nothing remembered.
        assertFalse(new SharedPreference(login).getUsuario().getRecordar());
    }

    @Test
    public void aSecondLoginRegistersTheDeviceForPushNotifications() {
        // The first login stores a registration id; Cuentas.dispositivo then reads back, by
        // session token, what the second login sent to the server.
        String regId = new SharedPreference(App.login("2974000001", "clave123")).getRegistrationId();

        LoginActivity login = App.form();
        App.logIn(login, "2974000001", "clave123");
        // Waits for the move to the main screen, so the token read next belongs to the new
        // session.
        App.next(login, MainActivity.class);

        String token = new SharedPreference(login).getUsuario().getToken();
        assertEquals(regId, Cuentas.dispositivo(backend, token));
    }

    @Test
    public void aSessionEndedElsewhereGoesBackToTheLoginWithTheMessage() throws Exception {
        MainActivity main = App.login("2974000001", "clave123");
        App.waitUntil(() -> App.shown(main, R.id.main_content));
        // Logging in from another client drops this phone's token on the server.
        logInElsewhere("2974000001", "clave123");

        shadowOf(main).clickMenuItem(R.id.action_configurar_mail);
        ConfigurarMailActivity mail = App.next(main, ConfigurarMailActivity.class);
        // Earlier started activities are cleared so that the wait below only sees the one started
        // when the call fails.
        shadowOf(mail).clearNextStartedActivities();
        App.type(mail, R.id.mail_text, "ana.perez@correo.example");
        App.click(mail, R.id.boton_setear_mail);
        // Saving a mail address is an authenticated call; this polls until its failure starts the
        // next activity.
        App.waitUntil(() -> shadowOf(mail).peekNextStartedActivity() != null);

        LoginActivity login = App.next(mail, LoginActivity.class);
        assertEquals("Tu sesión expiró. Ingresá nuevamente.", ShadowToast.getTextOfLatestToast());
        // The failure also removes the token from local storage.
        assertNull("the session was wiped", new SharedPreference(login).getUsuario().getToken());
        App.waitUntil(() -> App.shown(login, R.id.login_form));
    }

    @Test
    public void theTariffsShowBeforeLoggingIn() {
        LoginActivity login = App.form();
        App.click(login, R.id.tarifas_button);
        TarifasActivity tarifas = App.next(login, TarifasActivity.class);
        App.waitUntil(() -> App.shown(tarifas, R.id.lista_tarifas));

        ListView lista = tarifas.findViewById(R.id.lista_tarifas);
        // Six rows, with Monday at index 0 through Saturday at index 5.
        assertEquals(6, lista.getAdapter().getCount());
        String screen = App.screen(tarifas);
        // The screen text joins each row's lines with newlines: Monday's hours, then its tariff
        // line, then the next row.
        assertTrue(screen, screen.contains("Lunes de 08:00 a 20:00\nDesde 0 min: $ 60.00.- cada 30 min\nMartes"));
        // getView builds the row at position 5 directly, with no scrolling needed.
        TextView sabado = lista.getAdapter().getView(5, null, lista).findViewById(android.R.id.text1);
        assertEquals("Sábado de 08:00 a 13:00", sabado.getText().toString());
    }

    /** The same account logs in on another phone: the server drops this phone's session. */
    private void logInElsewhere(String usuario, String clave) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.urlSem() + "/login").openConnection();
        // setDoOutput makes HttpURLConnection send the form body as a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("celular=" + usuario + "&password=" + clave + "&tokenservicio=TOKEN_SERVICIO_PLACEHOLDER")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read and must contain errorCode 15; any other answer fails the helper
        // before the app is exercised.
        assertTrue(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"errorCode\":15"));
    }
}
