package ar.edu.ixterio.semmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import ar.edu.ixterio.semmobile.activity.LoginActivity;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import backend.SemBackend;

/** Drives the app as a person would: the backend stand-in on this machine, the app's launcher under Robolectric. */
public final class App {

    /** Where the Firestore stand-in's data (stubs/resources/firestore.json) points the app. */
    public static final int PORT = 8089;

    private App() {
    }

    public static SemBackend startBackend() {
        return SemBackend.start(PORT);
    }

    /** Starts the backend stand-in on a copy of its data file with the given changes. */
    public static SemBackend startBackend(Consumer<JsonObject> cambios) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/municipio.json"))).getAsJsonObject();
            cambios.accept(data);
            Path file = Files.createTempFile("municipio", ".json");
            Files.writeString(file, data.toString());
            System.setProperty("sem.backend.data", file.toString());
            try {
                return startBackend();
            } finally {
                System.clearProperty("sem.backend.data");
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Opens the app, waits for the login form, logs in with the given account and opens the screen that
     * follows, once its first call has answered (so that no answer is left for the next test).
     */
    public static MainActivity login(String usuario, String clave) {
        LoginActivity login = form();
        logIn(login, usuario, clave);
        MainActivity main = next(login, MainActivity.class);
        waitUntil(() -> shown(main, R.id.main_content));
        return main;
    }

    /** The login form once the app is done starting. */
    public static LoginActivity form() {
        LoginActivity login = launch();
        waitUntil(() -> formListo(login));
        return login;
    }

    /** Types the account and taps Ingresar, until the app leaves the form or the form shows the answer. */
    public static void logIn(LoginActivity login, String usuario, String clave) {
        type(login, R.id.usuario_edit_text, usuario);
        type(login, R.id.password_edit_text, clave);
        click(login, R.id.sign_in_button);
        waitUntil(() -> login.isFinishing() || formListo(login));
    }

    /** The form shows while the version check still runs, and a tap then does nothing. */
    private static boolean formListo(LoginActivity login) {
        return shown(login, R.id.login_form) && !((SEMFragmentTask) login.getSupportFragmentManager()
                .findFragmentByTag("login_fragment")).isRunning();
    }

    /** Adds the plate through the start screen's dialog and waits for the server's answer. */
    public static void agregarPatente(MainActivity main, String patente) {
        waitUntil(() -> shown(main, R.id.main_content));
        click(main, R.id.agregarPatenteButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.patente_edit_text)).setText(patente);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> shown(main, R.id.main_content));
    }

    /** Adds the plate, which the screen then picks, and parks it in the zone shown. */
    public static void estacionar(MainActivity main, String patente) {
        agregarPatente(main, patente);
        click(main, R.id.iniciar_button);
        waitUntil(() -> shown(main, R.id.finalizar_button));
    }

    /** Picks the spinner's entry that shows the given text. */
    public static void elegir(Activity activity, int spinnerId, String texto) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(texto)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(texto + " is not offered");
    }

    /** The error shown under a field, or null. */
    public static String error(Activity activity, int inputLayout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayout)).getError();
        return error == null ? null : error.toString();
    }

    public static String texto(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits for the screen to close and opens the one it started. */
    public static <T extends Activity> T esperar(Activity from, Class<T> screen) {
        waitUntil(from::isFinishing);
        return next(from, screen);
    }

    /** Each line shows on the screen. */
    public static void assertShows(Activity activity, String... lines) {
        String screen = screen(activity);
        for (String line : lines) {
            assertTrue("\"" + line + "\" not in:\n" + screen, screen.contains(line + "\n"));
        }
    }

    /** The gateway's page the web screen loads is the backend stand-in's checkout page. */
    public static void assertPaginaDelServidor(SemBackend backend, Activity web) {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.urlSem().replace("/sem", "/pasarela/")));
    }

    /** Runs the main looper, letting the app's background calls answer, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the visible button (or other view) that shows the given text. */
    public static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no visible \"" + text + "\" on the screen");
    }

    /** Opens the screen the given one started last, checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts a person sees on the screen, one line per visible text view (hints of empty fields too). */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shownText = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shownText != null && shownText.length() > 0) {
                out.append(view instanceof EditText ? "[" + shownText + "]" : shownText).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
