/*
 * Robolectric tests for the account flows, run against a local backend started before each test
 * and stopped after it: forgotten password, registration, password change, moving an account to a
 * new phone and setting an e-mail. `Cuentas.tipoNombreUsuario` switches the backend between phone
 * users, mail users and phones without a carrier before the login form is opened, and the forms
 * change with it. Screens are opened from the login form or the home menu, submitted with `send`,
 * and a closing screen hands its result back through `backTo`. Passwords and codes the backend
 * sends are read from its message log with `clave`.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mail.ConfigurarMailActivity;
import backend.Cuentas;
import backend.SemBackend;

/** The account jobs: forgot password, register, change password, phone and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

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
    public void aForgottenPasswordComesBySmsAndMustBeChanged() {
        LoginActivity login = App.form();
        OlvideClaveActivity olvide = open(login, R.string.action_olvide_clave, OlvideClaveActivity.class);
        // An empty phone fails on the device with the required-field error; the next try reaches
        // the server and gets its answer.
        send(olvide, R.id.cel_edit_text, "", R.id.olvide_clave_button, R.id.cel_input_layout);
        assertEquals(olvide.getString(R.string.error_field_required), App.error(olvide, R.id.cel_input_layout));
        send(olvide, R.id.cel_edit_text, "2974999999", R.id.olvide_clave_button, R.id.cel_input_layout);
        assertEquals("El celular ingresado no está registrado.", App.error(olvide, R.id.cel_input_layout));

        // A registered phone succeeds, the screen closes, and the login form shows the toast only
        // after it receives the result.
        send(olvide, R.id.cel_edit_text, "2974000001", R.id.olvide_clave_button, R.id.cel_input_layout);
        backTo(login, olvide);
        assertEquals("Te enviamos un SMS con una clave provisoria.", ShadowToast.getTextOfLatestToast());

        // Logging in with the provisional password sent by SMS forces a change, and the change
        // screen receives 1 in its "activity" extra.
        App.logIn(login, "2974000001", clave(backend.messagesTo("2974000001")));
        assertEquals(1, App.next(login, CambiarClaveActivity.class).getIntent().getIntExtra("activity", 0));
    }

    @Test
    public void aForgottenPasswordComesByMailWhereUsersAreMailAddresses() {
        // With mail users the forgot-password form asks for an e-mail, so the e-mail field and
        // layout are used instead of the phone ones.
        Cuentas.tipoNombreUsuario(backend, "MAIL");
        LoginActivity login = App.form();
        OlvideClaveActivity olvide = open(login, R.string.action_olvide_clave, OlvideClaveActivity.class);
        send(olvide, R.id.email_edit_text, "nadie@correo.example", R.id.olvide_clave_button, R.id.email_input_layout);
        assertEquals("No hay ninguna cuenta con ese e-mail.", App.error(olvide, R.id.email_input_layout));

        send(olvide, R.id.email_edit_text, "ana@correo.example", R.id.olvide_clave_button, R.id.email_input_layout);
        backTo(login, olvide);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Te enviamos un e-mail a ana@correo.example"));
        // The first message sent to that address carries the provisional password.
        assertTrue(backend.messagesTo("ana@correo.example").get(0).contains("clave provisoria"));
    }

    @Test
    public void whereUsersArePhonesWithoutCarrierBothFormsSendTheKeywordBySms() {
        // In this mode the account is requested by texting a keyword to a short number, shown on
        // the screen.
        Cuentas.tipoNombreUsuario(backend, "TEL");
        LoginActivity login = App.form();
        OlvideClaveActivity olvide = open(login, R.string.action_olvide_clave, OlvideClaveActivity.class);
        assertTrue(App.screen(olvide).contains("enviá un SMS con la palabra CLAVE al 22622"));
        // With SEND_SMS granted the app sends the text itself, and `ShadowSmsManager` records the
        // destination and body.
        shadowOf(olvide.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        App.click(olvide, R.id.olvide_clave_button);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("22622", sms.getDestinationAddress());
        assertEquals("CLAVE", sms.getText());
        backTo(login, olvide);
        assertEquals(login.getString(R.string.olvide_clave_sms_enviado), ShadowToast.getTextOfLatestToast());

        RegistrarActivity registrar = open(login, R.string.action_registrarse, RegistrarActivity.class);
        App.click(registrar, R.id.registrar_clave_button);
        // Registration does not send the text itself; it opens an SMS app through an ACTION_SENDTO
        // intent with the body preset to "SEM".
        Intent sms2 = shadowOf(registrar).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms2.getAction());
        assertEquals("smsto:22622", sms2.getDataString());
        assertEquals("SEM", sms2.getStringExtra("sms_body"));
    }

    @Test
    public void registerAPhoneWithItsCarrier() {
        LoginActivity login = App.form();
        RegistrarActivity registrar = open(login, R.string.action_registrarse, RegistrarActivity.class);
        Spinner carriers = registrar.findViewById(R.id.listCarriers);
        // The carriers load from the server, so the test waits for all 3 before picking the one at
        // index 2.
        App.waitUntil(() -> carriers.getCount() == 3);
        carriers.setSelection(2);
        send(registrar, R.id.celular_edit_text, "", R.id.registrar_button, R.id.celular_input_layout);
        assertEquals(registrar.getString(R.string.error_field_required), App.error(registrar, R.id.celular_input_layout));
        send(registrar, R.id.celular_edit_text, "2974000002", R.id.registrar_button, R.id.celular_input_layout);
        // 2974000002 already belongs to an account in the backend's data, so registering it again
        // is refused.
        assertEquals("El celular ya está registrado.", App.error(registrar, R.id.celular_input_layout));

        send(registrar, R.id.celular_edit_text, "2974555555", R.id.registrar_button, R.id.celular_input_layout);
        backTo(login, registrar);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registramos el celular 2974555555"));

        // The password comes by SMS to the new number, and the first login with it goes to the
        // change screen.
        App.logIn(login, "2974555555", clave(backend.messagesTo("2974555555")));
        App.next(login, CambiarClaveActivity.class);
    }

    @Test
    public void registerAUserWithMailAndPassword() {
        Cuentas.tipoNombreUsuario(backend, "MAIL");
        LoginActivity login = App.form();
        RegistrarActivity registrar = open(login, R.string.action_registrarse, RegistrarActivity.class);
        // Registering a mail user fills user name, name, surname, e-mail twice and password twice;
        // no phone is involved.
        fillMailForm(registrar, "juanp", "juan@correo.example", "juan2024");
        App.click(registrar, R.id.registrar_button);
        backTo(login, registrar);
        assertEquals("Tu cuenta fue creada. Ya podés ingresar con tu usuario y clave.", ShadowToast.getTextOfLatestToast());

        App.logIn(login, "juanp", "juan2024");
        App.next(login, MainActivity.class);
    }

    @Test
    public void theRegistrationFormShowsEachFieldsError() {
        Cuentas.tipoNombreUsuario(backend, "MAIL");
        RegistrarActivity registrar = open(App.form(), R.string.action_registrarse, RegistrarActivity.class);
        // Submitting the empty form marks every required field at once, seven layouts in all.
        App.click(registrar, R.id.registrar_button);
        String required = registrar.getString(R.string.error_field_required);
        for (int field : new int[]{R.id.usuario_input_layout, R.id.nombre_input_layout, R.id.apellido_input_layout,
                R.id.email_input_layout, R.id.email_repetir_input_layout, R.id.pass_input_layout, R.id.pass_repetir_input_layout}) {
            assertEquals(required, App.error(registrar, field));
        }

        // A mail without a domain ending and a repeated password that differs give two local
        // errors from one press.
        fillMailForm(registrar, "juanp", "juan@correo", "juan2024");
        App.type(registrar, R.id.pass_repetir_edit_text, "juan2025");
        App.click(registrar, R.id.registrar_button);
        assertEquals(registrar.getString(R.string.error_field_email), App.error(registrar, R.id.email_input_layout));
        assertEquals(registrar.getString(R.string.error_pass_registro_no_coincide), App.error(registrar, R.id.pass_repetir_input_layout));

        fillMailForm(registrar, "2974000001", "juan@correo.example", "juan2024");
        // Field 0 types nothing, since `fillMailForm` has already filled the form; only the press
        // and the wait happen.
        send(registrar, 0, null, R.id.registrar_button, R.id.usuario_input_layout);
        // The user name "2974000001" is already taken by an existing account.
        assertEquals("El usuario ingresado ya existe.", App.error(registrar, R.id.usuario_input_layout));

        fillMailForm(registrar, "juanp", "ana@correo.example", "juan2024");
        send(registrar, 0, null, R.id.registrar_button, R.id.email_input_layout);
        assertEquals("El e-mail ya está utilizado por otra cuenta.", App.error(registrar, R.id.email_input_layout));

        // "juanperez" has no digits, so the server rejects it.
        fillMailForm(registrar, "juanp", "juan@correo.example", "juanperez");
        send(registrar, 0, null, R.id.registrar_button, R.id.pass_input_layout);
        assertEquals("La clave debe tener letras y números.", App.error(registrar, R.id.pass_input_layout));

        fillMailForm(registrar, "juanp", "juan@correo.example", "juan2024");
        // 5 digits fall short of the 7 or 8 a document must have.
        send(registrar, R.id.dni_edit_text, "12345", R.id.registrar_button, R.id.dni_input_layout);
        assertEquals("El documento debe tener 7 u 8 dígitos.", App.error(registrar, R.id.dni_input_layout));
    }

    @Test
    public void aForcedPasswordChangeGoesOnToTheMainScreen() {
        LoginActivity login = App.form();
        // This account in the backend's data holds a temporary password, so logging in goes to the
        // forced change.
        App.logIn(login, "2974000002", "temporal1");
        CambiarClaveActivity cambiar = App.next(login, CambiarClaveActivity.class);
        changePassword(cambiar, "temporal1", "nueva456");
        App.waitUntil(cambiar::isFinishing);
        assertEquals("Tu clave fue modificada.", ShadowToast.getTextOfLatestToast());
        // After a forced change the app continues to the main screen, and the new password works
        // on the next login.
        App.next(cambiar, MainActivity.class);

        App.login("2974000002", "nueva456");
    }

    @Test
    public void theNewPasswordMustFollowTheRules() {
        MainActivity main = App.login("2974000001", "clave123");
        shadowOf(main).clickMenuItem(R.id.action_cambiar_clave);
        CambiarClaveActivity cambiar = App.next(main, CambiarClaveActivity.class);
        App.click(cambiar, R.id.cambiar_clave_button);
        assertEquals(cambiar.getString(R.string.error_field_required), App.error(cambiar, R.id.pass_actual_input_layout));
        App.type(cambiar, R.id.pass_actual_edit_text, "clave123");
        App.type(cambiar, R.id.pass_nueva_edit_text, "nueva456");
        // The repeated password differs in its last digit, so the mismatch is caught before
        // anything is sent.
        App.type(cambiar, R.id.pass_repetir_edit_text, "nueva457");
        App.click(cambiar, R.id.cambiar_clave_button);
        assertEquals(cambiar.getString(R.string.error_pass_no_coincide), App.error(cambiar, R.id.pass_repetir_input_layout));

        changePassword(cambiar, "clave123", "abcdefg");
        // The letters-and-digits rule is checked by the server, so the test waits for its error to
        // appear.
        App.waitUntil(() -> App.error(cambiar, R.id.pass_nueva_input_layout) != null);
        assertEquals("La clave debe tener letras y números.", App.error(cambiar, R.id.pass_nueva_input_layout));

        // Clears what was started earlier so that the null check below covers only what the
        // successful change starts.
        shadowOf(cambiar).clearNextStartedActivities();
        changePassword(cambiar, "clave123", "nueva456");
        App.waitUntil(cambiar::isFinishing);
        assertNull("from the menu it only closes", shadowOf(cambiar).getNextStartedActivity());
    }

    @Test
    public void aMovedAccountGetsItsNewPhoneActivatedWithTheSmsCode() {
        LoginActivity login = App.form();
        // This account is marked as moved, so logging in opens the screen to give it a new phone.
        App.logIn(login, "2974000003", "clave123");
        CambiarCuentaActivity cuenta = App.next(login, CambiarCuentaActivity.class);
        Spinner carriers = cuenta.findViewById(R.id.listCarriers);
        App.waitUntil(() -> carriers.getCount() == 3);
        carriers.setSelection(1);
        App.type(cuenta, R.id.cel_edit_text, "2974777777");
        App.click(cuenta, R.id.olvide_clave_button);
        App.waitUntil(cuenta::isFinishing);
        ActivarCuentaActivity activar = App.next(cuenta, ActivarCuentaActivity.class);

        // The activation code is sent by SMS to the new phone; appending "1" to it makes a code
        // that cannot match.
        String codigo = clave(backend.messagesTo("2974777777"));
        send(activar, R.id.cod_edit_text, "", R.id.activar_cuenta_button, R.id.cod_input_layout);
        assertEquals(activar.getString(R.string.error_field_required), App.error(activar, R.id.cod_input_layout));
        send(activar, R.id.cod_edit_text, codigo + "1", R.id.activar_cuenta_button, R.id.cod_input_layout);
        assertEquals("El código ingresado no es correcto.", App.error(activar, R.id.cod_input_layout));
        App.type(activar, R.id.cod_edit_text, codigo);
        App.click(activar, R.id.activar_cuenta_button);
        App.waitUntil(activar::isFinishing);
        assertEquals("Tu cuenta fue activada.", ShadowToast.getTextOfLatestToast());
        App.next(activar, MainActivity.class);

        // The account now answers to the new phone number with its old password.
        App.login("2974777777", "clave123");
    }

    @Test
    public void aNewPhoneMustBeValidAndFree() {
        MainActivity main = App.login("2974000001", "clave123");
        shadowOf(main).clickMenuItem(R.id.action_cambiar_cuenta);
        CambiarCuentaActivity cuenta = App.next(main, CambiarCuentaActivity.class);
        App.waitUntil(() -> ((Spinner) cuenta.findViewById(R.id.listCarriers)).getCount() == 3);
        App.click(cuenta, R.id.olvide_clave_button);
        assertEquals(cuenta.getString(R.string.error_field_required), App.error(cuenta, R.id.cel_input_layout));

        // "297400" has too few digits for a phone number, and "2974000002" belongs to another
        // account.
        send(cuenta, R.id.cel_edit_text, "297400", R.id.olvide_clave_button, R.id.cel_input_layout);
        assertEquals("El número de celular no es válido. Ejemplo: 2974123456", App.error(cuenta, R.id.cel_input_layout));
        send(cuenta, R.id.cel_edit_text, "2974000002", R.id.olvide_clave_button, R.id.cel_input_layout);
        assertEquals("El celular ya está registrado en otra cuenta.", App.error(cuenta, R.id.cel_input_layout));
    }

    @Test
    public void setTheMailAndSeeWhatTheServerSays() {
        MainActivity main = App.login("2974000001", "clave123");
        shadowOf(main).clickMenuItem(R.id.action_configurar_mail);
        ConfigurarMailActivity mail = App.next(main, ConfigurarMailActivity.class);
        // A valid address gets an information dialog and exactly one message sent to it; an
        // invalid one gets a dialog titled as wrong data.
        assertEquals("Te enviamos un e-mail a ana.perez@correo.example para confirmarlo.", sendMail(mail, "ana.perez@correo.example"));
        assertEquals(mail.getString(R.string.informacion), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(1, backend.messagesTo("ana.perez@correo.example").size());

        assertEquals("El e-mail ingresado no es válido.", sendMail(mail, "ana.perez"));
        assertEquals(mail.getString(R.string.datos_incorrectos), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    // ------------------------------------------------------------------ a person's steps

    private static <T extends Activity> T open(LoginActivity login, int button, Class<T> screen) {
        // Clicks the button's text on the login form, then waits until the opened screen shows its
        // form, since it may still be loading.
        App.clickText(login, login.getString(button));
        T opened = App.next(login, screen);
        App.waitUntil(() -> App.shown(opened, R.id.form));
        return opened;
    }

    /** Types into the field (if any), presses the button and waits for the form again with the field's error, or the end. */
    private static void send(Activity activity, int field, String text, int button, int layout) {
        if (field != 0) App.type(activity, field, text);
        App.click(activity, button);
        // `&&` binds tighter than `||`: the wait ends when the screen closes, or when the layout
        // has an error while the form is shown.
        App.waitUntil(() -> activity.isFinishing() || App.error(activity, layout) != null && App.shown(activity, R.id.form));
    }

    /** The screen closed with a result: the login form gets it, as Android hands it back. */
    private static void backTo(LoginActivity login, Activity closed) {
        // The result is delivered by hand, with the closed screen's own intent as the request, its
        // result code and its data, because the two screens are built separately.
        App.waitUntil(closed::isFinishing);
        shadowOf(login).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    private static void fillMailForm(Activity registrar, String usuario, String email, String clave) {
        // Both e-mail fields get the same address and both password fields the same password, so
        // tests change only what they need afterwards.
        App.type(registrar, R.id.usuario_edit_text, usuario);
        App.type(registrar, R.id.nombre_edit_text, "Juan");
        App.type(registrar, R.id.apellido_edit_text, "Pérez");
        App.type(registrar, R.id.email_edit_text, email);
        App.type(registrar, R.id.email_repetir_edit_text, email);
        App.type(registrar, R.id.pass_edit_text, clave);
        App.type(registrar, R.id.pass_repetir_edit_text, clave);
    }

    private static void changePassword(CambiarClaveActivity cambiar, String actual, String nueva) {
        App.type(cambiar, R.id.pass_actual_edit_text, actual);
        App.type(cambiar, R.id.pass_nueva_edit_text, nueva);
        App.type(cambiar, R.id.pass_repetir_edit_text, nueva);
        App.click(cambiar, R.id.cambiar_clave_button);
    }

    /** Sets the address and returns the message of the dialog that answers. */
    private static String sendMail(ConfigurarMailActivity mail, String address) {
        // Remembers the dialog shown before, so the wait ends only on a new one that is showing.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        App.type(mail, R.id.mail_text, address);
        App.click(mail, R.id.boton_setear_mail);
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** The digits of the last SMS or e-mail: a password or a code. */
    private static String clave(List<String> messages) {
        // Keeps only the digits of the last message, so "Tu clave provisoria es 4821." gives
        // "4821".
        return messages.get(messages.size() - 1).replaceAll("\\D", "");
    }
}
