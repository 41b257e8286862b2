/*
 * Reacts to activity-transition results from the Google Play services location API and may post a
 * warning notification while a parking session is stored. For each ENTER event it reloads the
 * municipio and the active parking from SharedPreference. It notifies only if the municipio
 * enables the warning, the stored movement flag is set, and SEMUtil.superoMinutos returns true for
 * the parking time and 3. The notification uses channel my_channel_id_03 and id 1, so it replaces
 * any alarm notification posted by AlarmaReceiver or AlarmaBootReceiver.
 */
package ar.edu.ixterio.semmobile.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.EstacionamientoActivo;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import java.util.Date;

public class ActivityTransitionReceiver extends BroadcastReceiver {

    /**
     * The only action this receiver accepts; a null intent, or a broadcast with any other action,
     * is ignored.
     */
    public final static String INTENT_ACTION = "ar.edu.ixterio.semmobile.ACTION_PROCESS_ACTIVITY_TRANSITIONS";

    @Override
    public void onReceive(Context context, Intent intent) {

        //Verifica el Intent action
        if (intent != null) {
            String action = intent.getAction();
            if (INTENT_ACTION.equals(action)) {
                // ActivityTransitionResult
                if (ActivityTransitionResult.hasResult(intent)) {
                    // ActivityTransitionResult
                    ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
                    // obtener lista de ActivityTransitionEvents.. (eventos de transición)
                    for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                        //  tipo de transicion 0: "ENTER"
                        if(event.getTransitionType() == 0){
                            SharedPreference pref;
                            pref = new SharedPreference(context);
                            Municipio municipio = pref.getMunicipio();
                            // Both values are read fresh for each ENTER event and used without
                            // null checks, so a municipio and an estacionamientoActivo must
                            // already be stored before transitions arrive.
                            EstacionamientoActivo estacionamientoActivo = pref.getEstacionamientoActivo();

                            // The stored hora is parsed with a day/month pattern that carries no
                            // year, and the result feeds the minute check below.
                            Date horaEstacionamiento = SEMUtil.stringToDate(estacionamientoActivo.getHora(), "dd/MM HH:mm");

                            // All three conditions must hold. && short-circuits, so superoMinutos
                            // runs only when the warning is enabled and getMovimientoAuto is true.
                            if(municipio.getWarningDrivingWhileParkingOn() && pref.getMovimientoAuto() && SEMUtil.superoMinutos(horaEstacionamiento, 3)){ //Solo notifico si esta configurado asi e ya se habia disparado movimiento propio
                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // Build the notification.
                                NotificationCompat.Builder builder;
                                // Channels exist only from Android O. Creating a channel whose id
                                // already exists does not duplicate it, so this runs on every
                                // qualifying event.
                                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                                    String id = "my_channel_id_03";
                                    NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.option_notificaciones_sem), NotificationManager.IMPORTANCE_HIGH);
                                    notificationManager.createNotificationChannel(channel);
                                    builder = new NotificationCompat.Builder(context, channel.getId());
                                }else{
                                    // old one
                                    builder = new NotificationCompat.Builder(context);
                                }
                                // The same formatted message, built from the matricula and the
                                // zone's name, fills the content text, the expanded text and the
                                // ticker.
                                NotificationCompat.Builder notification = builder
                                        .setSmallIcon(R.drawable.ic_notification_sem)
                                        .setContentTitle(context.getString(R.string.title_notif_movimiento))
                                        .setContentText(context.getString(R.string.notif_movimiento_mensaje, estacionamientoActivo.getMatricula(), estacionamientoActivo.getZona().getName()))
                                        .setStyle(  new NotificationCompat.BigTextStyle()
                                                .bigText(  context.getString(R.string.notif_movimiento_mensaje, estacionamientoActivo.getMatricula(), estacionamientoActivo.getZona().getName()))
                                                .setSummaryText(  context.getString(R.string.title_notif_summary)));
                                notification.setTicker(context.getString(R.string.notif_movimiento_mensaje, estacionamientoActivo.getMatricula(), estacionamientoActivo.getZona().getName()));
                                notification.setAutoCancel(true);
                                notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                                // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity instead
                                // of stacking a new one, and NEW_TASK is needed to start an
                                // activity from a receiver context. MainActivity receives the gcm
                                // extra Alarma_SEM.
                                Intent actIntent = new Intent(context, MainActivity.class);
                                actIntent.putExtra("gcm","Alarma_SEM");
                                actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Request code 0 with FLAG_UPDATE_CURRENT matches the
                                // PendingIntent the alarm receivers build for the same
                                // MainActivity intent, so whichever receiver posts last sets its
                                // extras.
                                notification.setContentIntent(PendingIntent.getActivity(context, 0,
                                        actIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                                // Issue the notification.
                                notificationManager.notify(1, notification.build());
                            }
                        }
                    }
                }
            }
        }

    }
}
