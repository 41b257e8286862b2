package ar.edu.ixterio.semmobile.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import backend.Estacionamiento;
import backend.SemBackend;

/**
 * The parking reminder and the driving-while-parked warning, armed when a parking starts. The classes that
 * read the wall clock are instrumented, so that System.currentTimeMillis() follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"ar.edu.ixterio.semmobile.activity.MainActivity", "ar.edu.ixterio.semmobile.receiver.AlarmaBootReceiver"})
public class AvisosTest {

    private SemBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Monday 1 January 2024, 10:00 in the data file's zone: the zones are metered
        Estacionamiento.clock = Clock.fixed(Instant.parse("2024-01-01T13:00:00Z"), ZoneId.of("America/Argentina/Buenos_Aires"));
        backend = App.startBackend();
        ShadowAlarmManager.setAutoSchedule(true);
        ActivityRecognition.getClient(app).pendingIntent = null;
    }

    @After
    public void stopBackend() {
        Estacionamiento.clock = Clock.systemDefaultZone();
        ShadowAlarmManager.setAutoSchedule(false);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theReminderArmedAtTheStartIsPostedAnHourLaterAndOpensTheApp() {
        estacionar();

        pasan(Duration.ofMinutes(59));
        assertNull(notificacion());
        pasan(Duration.ofMinutes(1));
        Notification aviso = notificacion();
        assertEquals(app.getString(R.string.title_notif_alarma), aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.title_notif_mensaje), aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        abre(aviso.contentIntent);
    }

    @Test
    public void afterARestartTheReminderIsArmedAgainOrPostedAtOnceWhenItsTimePassedMeanwhile() {
        ShadowSystemClock.simulateDeepSleep(Duration.ofDays(1));  // the phone has been on for a day
        MainActivity main = estacionar();
        pasan(Duration.ofMinutes(20));
        reinicio(Duration.ofMinutes(10));
        pasan(Duration.ofMinutes(29));
        assertNull(notificacion());
        pasan(Duration.ofMinutes(1));
        assertEquals(app.getString(R.string.title_notif_alarma), notificacion().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // another parking, and the phone is off when its reminder was due
        App.click(main, R.id.finalizar_button);
        App.waitUntil(() -> App.shown(main, R.id.iniciar_button));
        App.click(main, R.id.iniciar_button);
        App.waitUntil(() -> App.shown(main, R.id.finalizar_button));
        app.getSystemService(NotificationManager.class).cancelAll();
        pasan(Duration.ofMinutes(30));
        reinicio(Duration.ofMinutes(40));
        assertEquals(app.getString(R.string.title_notif_alarma), notificacion().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void drivingOffWhileParkedPostsTheWarning() throws Exception {
        estacionar();

        transicion(ActivityTransition.ACTIVITY_TRANSITION_EXIT);
        assertNull(notificacion());
        transicion(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        Notification aviso = notificacion();
        assertEquals(app.getString(R.string.title_notif_movimiento), aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notif_movimiento_mensaje, "AB123CD", "Centro"),
                aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        abre(aviso.contentIntent);
    }

    @Test
    public void stoppingTheOnlyParkingDisarmsTheReminderAndTheDrivingWarning() throws Exception {
        MainActivity main = estacionar();
        App.click(main, R.id.finalizar_button);
        App.waitUntil(() -> App.shown(main, R.id.iniciar_button));

        transicion(ActivityTransition.ACTIVITY_TRANSITION_ENTER);
        pasan(Duration.ofMinutes(60));
        assertNull(notificacion());
    }

    /** Logs in, adds the plate AB123CD from the start screen and parks it in the first zone. */
    private MainActivity estacionar() {
        MainActivity main = App.login("2974000001", "clave123");
        App.estacionar(main, "AB123CD");
        return main;
    }

    /** Lets time pass on the phone's clock: alarms due meanwhile go off. */
    private static void pasan(Duration tiempo) {
        shadowOf(Looper.getMainLooper()).idleFor(tiempo);
    }

    /**
     * The phone is off for a while, which loses its alarms, then the system announces the boot. The wall
     * clock (Robolectric's uptime clock) goes on by the time off; the clock since boot starts again, so it
     * drops back, here to the wall clock's count.
     */
    private void reinicio(Duration apagado) {
        app.getSystemService(AlarmManager.class).cancelAll();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + apagado.toMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone detects a transition into or out of a vehicle and delivers it where the app registered. */
    private void transicion(int tipo) throws PendingIntent.CanceledException {
        ActivityTransitionResult result = new ActivityTransitionResult(List.of(
                new ActivityTransitionEvent(DetectedActivity.IN_VEHICLE, tipo, SystemClock.elapsedRealtimeNanos())));
        Intent detected = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT", result);
        ActivityRecognition.getClient(app).pendingIntent.send(app, 0, detected);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notificacion() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** Touching the notification opens the home screen, which shows the active parking. */
    private void abre(PendingIntent contentIntent) {
        shadowOf(app).clearNextStartedActivities();
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alarma_SEM", intent.getStringExtra("gcm"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        App.waitUntil(() -> App.shown(main, R.id.finalizar_button));
        assertTrue(App.screen(main).contains("AB123CD"));
    }
}
