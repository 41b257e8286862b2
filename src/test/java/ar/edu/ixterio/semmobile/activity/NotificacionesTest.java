/*
 * Checks the municipality's message list opened from the home screen's menu. The test starts the
 * backend, logs in and drains the activities started after login. It then opens the messages
 * screen and compares the rendered text from the first message onward, in order from the later
 * message to the earlier one. @After stops the backend when the test started one.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.SemBackend;

/** The municipality's messages, from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest {

    private SemBackend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theMenuListsTheMunicipalitysMessagesNewestFirst() {
        backend = App.startBackend();
        MainActivity main = App.login("2974000001", "clave123");
        App.waitUntil(() -> App.shown(main, R.id.main_content));
        // Each call removes one queued started intent. Looping until null empties the queue, so
        // the only start left is the one the menu click adds.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the intro the first start opens
        }

        shadowOf(main).clickMenuItem(R.id.action_notificaciones);
        NotificacionesActivity notificaciones = App.next(main, NotificacionesActivity.class);
        App.waitUntil(() -> App.shown(notificaciones, R.id.content_frame));

        String screen = App.screen(notificaciones);
        // Starting at the first message text drops whatever the screen renders above the list. The
        // later-dated message must come before the earlier one.
        assertEquals("El 1 de mayo, Día del Trabajador, no se cobra el estacionamiento medido.\n25/04/2024 12:30\n"
                + "Desde el lunes 4 de marzo la zona Centro se amplía hasta la calle Belgrano.\n26/02/2024 09:00\n",
                screen.substring(screen.indexOf("El 1 de mayo")));
        // When there are messages, the empty layout stays hidden.
        assertFalse(App.shown(notificaciones, R.id.empty_layout));
    }
}
