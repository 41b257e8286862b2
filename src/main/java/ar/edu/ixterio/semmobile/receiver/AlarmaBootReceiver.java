/*
 * After a reboot, restores the alarm stored in default SharedPreferences, since alarms set through
 * AlarmManager do not survive one. When alarma_switch and alarma_activada are both true, it
 * recomputes the due time as alarma_time plus alarma_frequency minutes. A future time is scheduled
 * again for AlarmaReceiver. A past one clears alarma_activada and posts at once the same
 * notification AlarmaReceiver shows.
 */
package ar.edu.ixterio.semmobile.receiver;

import android.app.AlarmManager;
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

public class AlarmaBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only BOOT_COMPLETED is handled; any other action does nothing.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
			Boolean switchAlarma = preferenceManager.getBoolean("alarma_switch", false);
			Boolean alarmaActivada = preferenceManager.getBoolean("alarma_activada", false);

			if (switchAlarma && alarmaActivada) {
				Long alarmaTiempo = preferenceManager.getLong("alarma_time", 0);
				String alarmaFrecuenciaString = preferenceManager.getString("alarma_frequency", "0");
				// alarma_frequency is stored as a string. A non-numeric value makes parseInt throw
				// NumberFormatException.
				Integer alarmaFrecuencia = Integer.parseInt(alarmaFrecuenciaString);

				// The minute product is computed in int and widened only when it is added to the
				// Long, so it stays exact up to 35791 minutes. Example: alarma_time T with
				// frequency "30" gives T + 1,800,000 ms.
				Long targetMillis = alarmaTiempo + alarmaFrecuencia * 60 * 1000;
				// Compared on the wall clock, which alarma_time holds and RTC_WAKEUP uses below: the
				// elapsedRealtime clock starts again at boot.
				Long currentMillis = System.currentTimeMillis();
				// Still in the future: re-arm at the absolute wall-clock target, so AlarmaReceiver
				// fires at the originally planned moment, not after a fresh full interval.
				if (currentMillis < targetMillis) {
					AlarmManager alarmaAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent intentAlarma = new Intent(context, AlarmaReceiver.class);
					// Request code 0 with no flags. When it fires, AlarmaReceiver checks both
					// preference flags again before notifying.
					PendingIntent pendingIntentAlarma = PendingIntent.getBroadcast(context, 0, intentAlarma, 0);

					alarmaAlarm.set(AlarmManager.RTC_WAKEUP, targetMillis, pendingIntentAlarma);
				} else {
					// Already due: the flag is cleared first, so neither AlarmaReceiver nor a
					// later boot shows or schedules this alarm again. The notification then uses
					// the same channel, my_channel_id_02, and the same id, 1, as AlarmaReceiver.
					preferenceManager.edit().putBoolean("alarma_activada", false).apply();
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Build the notification.
					NotificationCompat.Builder builder;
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

					Intent actIntent = new Intent(context, MainActivity.class);
					actIntent.putExtra("gcm","Alarma_SEM");
					actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					notification.setContentIntent(PendingIntent.getActivity(context, 0,
							actIntent, PendingIntent.FLAG_UPDATE_CURRENT));

					// Issue the notification.
					notificationManager.notify(1, notification.build());
				}
			}
		}
	}
}
