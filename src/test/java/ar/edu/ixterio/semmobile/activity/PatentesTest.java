/*
 * Exercises the plates screen: listing, adding through a dialog, deleting with confirmation, and
 * the effect on the home screen's plate spinner. openPatentes starts the backend, fixes the clock,
 * logs in, and builds PatentesActivity from the intent queued by the menu click. It keeps that
 * intent so back() can deliver a cancelled result to MainActivity. After each dialog answer, the
 * helpers drain the main looper and wait for the content view. @After restores the clock and stops
 * the backend.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.Estacionamiento;
import backend.SemBackend;

/** The plates screen, opened from the home screen's menu, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatentesTest {

    private SemBackend backend;
    /**
     * main, patentes and patentesIntent are set by openPatentes and replaced when a test reopens
     * the screen.
     */
    private MainActivity main;
    private PatentesActivity patentes;
    private Intent patentesIntent;

    @After
    public void stopBackend() {
        // The clock is static, so it is restored before anything else can fail.
        Estacionamiento.clock = Clock.systemDefaultZone();
        if (backend != null) {
            backend.stop();
        }
    }

    /** Logs in with the seed account on a Wednesday at 10:00 (metered hours) and opens "Mis patentes" from the menu. */
    private void openPatentes() {
        backend = App.startBackend();
        ZoneId zona = ZoneId.of("America/Argentina/Buenos_Aires");
        // Set after the backend starts but before login, so everything the session does uses this
        // instant.
        Estacionamiento.clock = Clock.fixed(LocalDateTime.of(2026, 3, 4, 10, 0).atZone(zona).toInstant(), zona);
        main = App.login("2974000001", "clave123");
        settle(main, R.id.main_content);
        // Clears whatever login queued, such as the intro, so the next intent read is the one the
        // menu click starts.
        shadowOf(main).clearNextStartedActivities();

        shadowOf(main).clickMenuItem(R.id.action_patentes);
        patentesIntent = shadowOf(main).getNextStartedActivity();
        // Checks that the menu item really targets PatentesActivity before building that activity
        // from the intent.
        assertEquals(PatentesActivity.class.getName(), patentesIntent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen issues its load as it would on a
        // device.
        patentes = Robolectric.buildActivity(PatentesActivity.class, patentesIntent).setup().get();
        settle(patentes, R.id.content_frame);
    }

    private static void settle(Activity activity, int content) {
        // Idling first runs the posted callbacks. Waiting then covers the answers that arrive
        // later.
        shadowOf(Looper.getMainLooper()).idle();
        App.waitUntil(() -> App.shown(activity, content));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void accept(Activity activity, int content) {
        // The positive button both confirms a deletion and submits a new plate.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity, content);
    }

    private void addPlate(String patente) {
        // The click opens the add dialog; the plate is typed into that dialog's own field.
        App.click(patentes, R.id.agregarPatenteButton);
        ((EditText) dialog().findViewById(R.id.patente_edit_text)).setText(patente);
        accept(patentes, R.id.content_frame);
    }

    private void deletePlate(String patente) {
        ListView list = patentes.findViewById(R.id.patentes_list);
        // getChildCount counts only the rows laid out, which is enough for the short lists these
        // tests build.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.patente_text)).getText().toString().equals(patente)) {
                row.findViewById(R.id.delete_patente).performClick();
                // The confirmation message names the plate, which shows that the right row's
                // delete button was pressed.
                assertEquals("¿Querés borrar la patente " + patente + "?", shadowOf(dialog()).getMessage().toString());
                accept(patentes, R.id.content_frame);
                return;
            }
        }
        // Fails when no visible row holds the plate, instead of silently deleting nothing.
        throw new AssertionError(patente + " is not listed");
    }

    private String listed() {
        ListView list = patentes.findViewById(R.id.patentes_list);
        StringBuilder out = new StringBuilder();
        // Uses the adapter items rather than views, so it includes every entry. Entries are joined
        // by spaces and trimmed: two plates give "AB123CD AAA111".
        for (int i = 0; i < list.getCount(); i++) {
            out.append(list.getItemAtPosition(i)).append(' ');
        }
        return out.toString().trim();
    }

    /** Back to the home screen, which reloads the plates. */
    private void back() {
        // Finishing does not call MainActivity back here, so the cancelled result for the saved
        // intent is delivered explicitly.
        patentes.finish();
        shadowOf(main).receiveResult(patentesIntent, Activity.RESULT_CANCELED, null);
        settle(main, R.id.main_content);
    }

    @Test
    public void listsAddsAndDeletesPlates() {
        openPatentes();
        // A new account has no plates, so the empty layout shows first.
        assertTrue(App.shown(patentes, R.id.empty_patente_layout));

        addPlate("AB123CD");
        addPlate("AAA111");
        // Plates keep the order in which they were added; they are not sorted.
        assertEquals("AB123CD AAA111", listed());
        assertTrue(App.screen(patentes).contains("AAA111\n"));
        assertFalse(App.shown(patentes, R.id.empty_patente_layout));

        deletePlate("AB123CD");
        assertEquals("AAA111", listed());

        back();
        Spinner spinner = main.findViewById(R.id.patenteSpinner);
        // After back(), the spinner holds only the plate that was not deleted.
        assertEquals(1, spinner.getCount());
        assertEquals("AAA111", spinner.getSelectedItem().toString());
    }

    @Test
    public void aWrongOrRepeatedPlateReopensTheDialogAndAParkedPlateStays() {
        openPatentes();
        // "AB-12" does not match the plate format, so the dialog stays open with an error instead
        // of closing.
        addPlate("AB-12");
        assertTrue(dialog().isShowing());
        assertEquals("La patente no es válida. Ejemplo: AB123CD",
                ((TextInputLayout) dialog().findViewById(R.id.patente_input_layout)).getError().toString());
        ((EditText) dialog().findViewById(R.id.patente_edit_text)).setText("ab 123 cd");
        accept(patentes, R.id.content_frame);
        assertEquals("AB123CD", listed());

        // A plate already on the account is refused in the same dialog, with a different error.
        addPlate("AB123CD");
        assertEquals("La patente AB123CD ya está en tu cuenta.",
                ((TextInputLayout) dialog().findViewById(R.id.patente_input_layout)).getError().toString());
        dialog().dismiss();
        // Resuming the screen must not bring back the dismissed refusal.
        getInstrumentation().callActivityOnResume(patentes);  // back on the screen, the refusal is not shown again
        assertFalse(dialog().isShowing());
        assertEquals("AB123CD", listed());

        back();
        // Starts parking with the only plate, so AB123CD now has an active parking.
        App.clickText(main, main.getString(R.string.main_iniciar));
        settle(main, R.id.main_content);
        shadowOf(main).clickMenuItem(R.id.action_patentes);
        // The screen is reopened from a fresh menu intent so it loads the plates again.
        patentesIntent = shadowOf(main).getNextStartedActivity();
        patentes = Robolectric.buildActivity(PatentesActivity.class, patentesIntent).setup().get();
        settle(patentes, R.id.content_frame);
        // Deleting a parked plate is refused by toast after confirmation, and the plate stays
        // listed.
        deletePlate("AB123CD");
        assertEquals("La patente AB123CD tiene un estacionamiento activo: finalizalo antes de borrarla.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("AB123CD", listed());
    }
}
