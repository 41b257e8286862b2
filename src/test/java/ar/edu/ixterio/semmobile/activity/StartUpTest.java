/*
 * Covers app start-up: the splash loads the municipality and reaches the login form, a
 * forced-update dialog appears when the backend publishes a higher version, and a connection error
 * offers a retry. The first two tests start the backend before launching. The third starts it only
 * after the error shows, and the retry then reaches the form. @After stops the backend only when a
 * test started one.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import backend.SemBackend;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private SemBackend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void splashLoadsTheMunicipalityAndShowsTheLoginForm() {
        backend = App.startBackend();
        LoginActivity login = App.launch();

        App.waitUntil(() -> App.shown(login, R.id.login_form));

        // The municipality saved in SharedPreference carries the backend's URL, which shows the
        // splash stored what it loaded.
        assertEquals(backend.urlSem(), new SharedPreference(login).getMunicipio().getUrlSem());
        EditText usuario = login.findViewById(R.id.usuario_edit_text);
        assertEquals(login.getString(R.string.text_nro_cel), usuario.getHint().toString());
        // The user field expects a phone number, matching the phone-number hint.
        assertEquals(InputType.TYPE_CLASS_PHONE, usuario.getInputType());
        assertTrue(App.shown(login, R.id.tarifas_button));
        // Passes whether no dialog was ever created or the last one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVersionBelowTheMinimumMustUpdate() {
        backend = App.startBackend();
        // These published versions put the running app below the minimum, which forces the update.
        backend.publishVersion(8.0, 8.0);
        LoginActivity login = App.launch();

        // Waits for any dialog, because the version check answers asynchronously.
        App.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        // The latest dialog is expected to be the update dialog, since nothing else opens one
        // here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.title_update_version_required), shadowOf(dialog).getTitle().toString());
        assertFalse("the update cannot be put off", shadowOf(dialog).isCancelable());
    }

    @Test
    public void withTheServerDownRetryReachesTheFormOnceItIsBack() {
        // No backend is running yet, so the splash's request fails.
        LoginActivity login = App.launch();

        App.waitUntil(() -> App.shown(login, R.id.error_conexion_layout));
        // The form stays hidden while the error layout is shown.
        assertFalse(App.shown(login, R.id.login_form));

        // Only once the backend is up does the retry load the municipality and reach the form.
        backend = App.startBackend();
        App.clickText(login, login.getString(R.string.reintentar));
        App.waitUntil(() -> App.shown(login, R.id.login_form));
    }
}
