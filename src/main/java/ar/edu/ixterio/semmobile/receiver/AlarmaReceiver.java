/*
 * Runs when its alarm goes off and shows the alarm notification, but only while alarma_switch and
 * alarma_activada are both true in default SharedPreferences. It clears alarma_activada before
 * notifying, so a later reboot handled by AlarmaBootReceiver neither reschedules nor repeats it.
 * Tapping the notification opens MainActivity with the gcm extra Alarma_SEM.
 */
package ar.edu.ixterio.semmobile.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.MainActivity;

public class AlarmaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean switchAlarma = preferenceManager.getBoolean("alarma_switch", false);
        Boolean alarmaActivada = preferenceManager.getBoolean("alarma_activada", false);

        // If either flag is false the broadcast is dropped with no notification, so turning off
        // alarma_switch is enough to silence a pending alarm.
        if (switchAlarma && alarmaActivada) {
            // apply writes to disk asynchronously, but the in-memory value changes at once, so a
            // second delivery right after this one already reads false.
            preferenceManager.edit().putBoolean("alarma_activada", false).apply();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Build the notification.
            NotificationCompat.Builder builder;
            // Same channel id as AlarmaBootReceiver, so both notifications share one user-visible
            // channel setting. Channels exist only from Android O.
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                String id = "my_channel_id_02";
                NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.option_notificaciones_sem), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            }else{
                // old one
                builder = new NotificationCompat.Builder(context);
            }
            NotificationCompat.Builder notification = builder
                    .setSmallIcon(R.drawable.ic_notification_sem)
                    .setContentTitle(context.getString(R.string.title_notif_alarma))
                    .setContentText(context.getString(R.string.title_notif_mensaje))
                    .setStyle(  new NotificationCompat.BigTextStyle()
                            .bigText(  context.getString(R.string.title_notif_mensaje))
                            .setSummaryText(  context.getString(R.string.title_notif_summary)));
            notification.setTicker(context.getString(R.string.title_notif_mensaje));

            notification.setAutoCancel(true);
            notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("gcm", "Alarma_SEM");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT with request code 0 updates any matching PendingIntent. The
            // notification posted next uses id 1, as the other receivers do, so it replaces
            // whichever of their notifications is still shown.
            notification.setContentIntent(PendingIntent.getActivity(context, 0,
                    i, PendingIntent.FLAG_UPDATE_CURRENT));

            // Issue the notification.
            notificationManager.notify(1, notification.build());
        }
    }
}
