/*
 * Robolectric tests that drive the scheduled-parking list and its form against a local backend,
 * the way a person would tap through them. The list screen's controller is kept in a field and
 * shared by the helpers: opening a form pauses and stops it, and `volver` brings it back before
 * the rows are read. So every form opened with `agregar` or `abrirFila` must be followed by
 * `guardar`, `volver`, or a close plus `volver` before `filas` is called again. Rows are compared
 * as one string of hours, days and state.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.SemBackend;

/** Scheduled parkings, from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class AlarmasTest {

    /**
     * Started fresh before each test and stopped after it, so every test begins with the backend's
     * own starting data.
     */
    private SemBackend backend;
    /**
     * Controller of the list screen, set by `abrirLista` and reused by `abrirForm` and `volver` to
     * move that screen through pause, stop and resume.
     */
    private ActivityController<AlarmasActivity> lista;

    @Before
    public void startBackend() {
        backend = App.startBackend();
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void createTwoOnDifferentDaysEditOneDeleteTheOther() {
        AlarmasActivity alarmas = abrirLista();
        // A newly logged-in account has no schedules, so the list shows its empty-state text.
        assertTrue(App.screen(alarmas).contains(alarmas.getString(R.string.alarma_sin_programados)));

        // lunes, con el horario que propone el formulario
        AlarmaConfigActivity nueva = agregar(alarmas);
        App.click(nueva, R.id.diaL);
        ((Spinner) nueva.findViewById(R.id.zonaSpinner)).setSelection(1);
        guardar(nueva, "Estacionamiento programado creado.");
        // miércoles de 9 a 12, con los selectores de hora
        nueva = agregar(alarmas);
        App.click(nueva, R.id.diaMi);
        elegirHora(nueva, R.id.hiTextView, 9, 0);
        elegirHora(nueva, R.id.hfTextView, 12, 0);
        guardar(nueva, "Estacionamiento programado creado.");
        // The first row keeps the hours the form proposed (08:00 - 20:00), the second the picked
        // 09:00 - 12:00. Each row adds hours, days and state, each followed by '|'.
        assertEquals("08:00 - 20:00|lun.|Activada|09:00 - 12:00|mié.|Activada|", filas(alarmas));

        // el del lunes pasa al viernes, desactivado, tras un rechazo del horario
        AlarmaConfigActivity edicion = abrirFila(alarmas, 0);
        // The edit form is filled from the saved schedule, so Monday comes back checked.
        assertTrue(((ToggleButton) edicion.findViewById(R.id.diaL)).isChecked());
        assertEquals("Barrio Norte", ((Spinner) edicion.findViewById(R.id.zonaSpinner)).getSelectedItem().toString());
        // Toggling Monday off and Friday on moves the day; pressing the state button turns the
        // schedule off.
        App.click(edicion, R.id.diaL);
        App.click(edicion, R.id.diaV);
        App.click(edicion, R.id.estadoButton);
        // An end of 07:00 lies before the kept start of 08:00, so saving is refused and the form
        // stays open for the next try.
        elegirHora(edicion, R.id.hfTextView, 7, 0);
        rechazado(edicion, "La hora de fin debe ser posterior a la de inicio.");
        elegirHora(edicion, R.id.hfTextView, 20, 0);
        guardar(edicion, "Estacionamiento programado modificado.");
        assertEquals("08:00 - 20:00|vie.|Desactivada|09:00 - 12:00|mié.|Activada|", filas(alarmas));

        // el del miércoles se borra
        AlarmaConfigActivity borrar = abrirFila(alarmas, 1);
        // Deleting asks for confirmation, and only the dialog's positive button goes on with it.
        shadowOf(borrar).clickMenuItem(R.id.action_borrar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion's answer arrives asynchronously, so the test waits for the form to close
        // before reading the toast.
        App.waitUntil(borrar::isFinishing);
        assertEquals("Estacionamiento programado borrado.", ShadowToast.getTextOfLatestToast());
        volver();
        assertEquals("08:00 - 20:00|vie.|Desactivada|", filas(alarmas));
    }

    @Test
    public void aRefusedScheduleStaysOnTheFormWithTheReason() {
        AlarmasActivity alarmas = abrirLista();
        AlarmaConfigActivity nueva = agregar(alarmas);

        // With no day picked, saving only shows a toast, and the test reads it at once.
        shadowOf(nueva).clickMenuItem(R.id.action_guardar);
        assertEquals("Debe seleccionar al menos un día de la semana", ShadowToast.getTextOfLatestToast());
        // domingo: sin estacionamiento medido
        App.click(nueva, R.id.diaD);
        rechazado(nueva, "El horario está fuera del estacionamiento medido de la zona Centro: "
                + "Lunes a viernes de 8 a 20 hs - Sábados de 8 a 13 hs");
        // Unchecking Sunday and checking Monday makes the days valid, so the next refusal comes
        // from the hours alone.
        App.click(nueva, R.id.diaD);
        App.click(nueva, R.id.diaL);
        elegirHora(nueva, R.id.hfTextView, 7, 0);
        rechazado(nueva, "La hora de fin debe ser posterior a la de inicio.");

        // The up button closes the form without saving, so the list stays empty.
        shadowOf(nueva).clickMenuItem(android.R.id.home);
        assertTrue(nueva.isFinishing());
        volver();
        assertEquals("", filas(alarmas));
    }

    private static void rechazado(AlarmaConfigActivity form, String motivo) {
        // Unlike `guardar`, this waits for the refusal toast and then checks that the form is
        // still open and shown.
        shadowOf(form).clickMenuItem(R.id.action_guardar);
        App.waitUntil(() -> motivo.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertTrue(App.shown(form, R.id.form));
    }

    /** Logs in, adds the plate AB123CD from the start screen and opens the list from the menu. */
    private AlarmasActivity abrirLista() {
        // Drains every started activity so that the next one read is the list that the menu click
        // starts.
        MainActivity main = App.login("2974000001", "clave123");
        App.agregarPatente(main, "AB123CD");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the intro the first start opens
        }
        shadowOf(main).clickMenuItem(R.id.action_alarmas);
        // The list is built from the intent the menu actually started, after checking that it
        // targets `AlarmasActivity`.
        lista = Robolectric.buildActivity(AlarmasActivity.class, iniciada(main, AlarmasActivity.class)).setup();
        App.waitUntil(() -> App.shown(lista.get(), R.id.content_frame));
        return lista.get();
    }

    private static Intent iniciada(Activity from, Class<?> screen) {
        // Pops the next started intent, so each call consumes one start; calling it with none
        // pending fails on the null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AlarmaConfigActivity agregar(AlarmasActivity alarmas) {
        App.click(alarmas, R.id.agregarAlarmaButton);
        return abrirForm(alarmas);
    }

    private AlarmaConfigActivity abrirFila(AlarmasActivity alarmas, int fila) {
        ListView list = alarmas.findViewById(R.id.alarmas_list);
        // Clicking the row at that position opens the form for that schedule; rows count from 0 in
        // list order.
        list.getChildAt(fila).performClick();
        return abrirForm(alarmas);
    }

    private AlarmaConfigActivity abrirForm(AlarmasActivity alarmas) {
        Intent intent = iniciada(alarmas, AlarmaConfigActivity.class);
        // The list goes to the background as it would under the form, so `volver` can later
        // restart it and make it show current rows.
        lista.pause().stop();
        return Robolectric.buildActivity(AlarmaConfigActivity.class, intent).setup().get();
    }

    private static void elegirHora(AlarmaConfigActivity form, int id, int hora, int minuto) {
        // Tapping the hour text opens a `TimePickerDialog`; the new time only applies once its
        // positive button is pressed.
        App.click(form, id);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hora, minuto);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Saves from the menu and, once the form closes with the server's answer, goes back to the list. */
    private void guardar(AlarmaConfigActivity form, String respuesta) {
        shadowOf(form).clickMenuItem(R.id.action_guardar);
        // Saving goes through the server, so the form closes only after the answer, and the toast
        // is read after that.
        App.waitUntil(form::isFinishing);
        assertEquals(respuesta, ShadowToast.getTextOfLatestToast());
        volver();
    }

    private void volver() {
        // Restart, start and resume bring the list back to the foreground; the wait lets it show
        // its content frame before rows are read.
        lista.restart().start().resume();
        App.waitUntil(() -> App.shown(lista.get(), R.id.content_frame));
    }

    /** The rows of the list as a person reads them: hours, days, state. */
    private static String filas(AlarmasActivity alarmas) {
        ListView list = alarmas.findViewById(R.id.alarmas_list);
        StringBuilder out = new StringBuilder();
        // Reads only the rows the `ListView` has as children, so an empty list gives "" and one
        // row gives something like "08:00 - 20:00|vie.|Desactivada|".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[]{R.id.horas, R.id.dias, R.id.estado}) {
                out.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        return out.toString();
    }
}
