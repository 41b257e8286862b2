/*
 * Builds Android dialogs for an Activity: a one-button message or error dialog that can close its
 * Activity, a login prompt whose button opens LoginActivity, and an app-update prompt that sends
 * the user to the store listing. Each method only builds and returns the Dialog, and the caller
 * must show it. The message dialog needs its TaskCallbacks argument to also be an Activity,
 * because it casts it to get the theme context, the resources and finish().
 */
package ar.edu.ixterio.semmobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.LoginActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;

public class DialogUtils {

    /**
     * Delegates with errorMessage false, so the dialog uses the Activity's default theme.
     */
    public static Dialog crearDialogo(String titulo, String mensaje, TaskCallbacks c, Boolean finalizar) {
        return crearDialogo(titulo, mensaje, c, finalizar, false);
    }

    public static Dialog crearDialogo(final String titulo, String mensaje, TaskCallbacks c, final Boolean finalizar, Boolean errorMessage) {
        // Kept as a final local so the click listener below can call finish() on it; c must be an
        // Activity, or the casts throw ClassCastException.
        final TaskCallbacks context = c;

        AlertDialog.Builder builder;
        if (errorMessage) {
            builder = new AlertDialog.Builder((Activity) c, R.style.DialogErrorTheme);
        } else {
            builder = new AlertDialog.Builder((Activity) c);
        }

        final Resources recursos = ((Activity) c).getResources();

        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setPositiveButton(recursos.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (finalizar) {
                    ((Activity) context).finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        // The dialog is not cancelable, so back press and outside touch cannot close it; the
        // accept button is the only exit, which makes sure finalizar is honoured.
        alert.setCancelable(false);
        return alert;
    }


    public static Dialog createLoginDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.login_dialog, null);

        // The dialog is not dismissed here; it stays open until the caller dismisses it.
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.startActivity(intent);
            }
        });

        builder.setView(view);

        return builder.create();
    }

    public static Dialog createDialogUpdateVersionRequired(final Activity activity, String message, final String url, final Boolean opcional) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.update_version_dialog, null);

        view.findViewById(R.id.image_playstore).setOnClickListener(v -> {

            final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
            try {
                // Tries the store app through the market scheme first; if no app handles it,
                // ActivityNotFoundException falls back to opening url, and in both cases the
                // Activity then finishes.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            activity.finish();
        });

        builder.setView(view);
        // Without opcional the dialog gets no buttons and is not cancelable, so the store image,
        // which finishes the Activity, is the only way out.
        if (opcional) {
            builder.setNegativeButton(activity.getString(R.string.cerrar_no_mostrar_mas), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Passes false to the preference before dismissing; the plain close button
                    // below skips this step.
                    new SharedPreference(activity).mostrarDialogoNuevaVersion(false);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(activity.getString(R.string.cerrar), (dialog, which) -> dialog.dismiss());
        }

        AlertDialog alert = builder.create();
        // The message becomes the dialog title and is set on the created AlertDialog rather than
        // on the builder.
        alert.setTitle(message);
        alert.setCancelable(opcional);

        return alert;
    }
}
