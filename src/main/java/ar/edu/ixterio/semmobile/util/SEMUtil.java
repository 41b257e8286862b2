/*
 * Static helpers shared across the app: constants for contact types, payment methods, screen
 * states and wallet operations, plus conversions between amounts, dates and text. Money moves
 * either as a double in currency units or as a long in cents, and montoSinDecimales and
 * convertirMonto convert between the two by a factor of 100. Formatting goes through a
 * DecimalFormat or SimpleDateFormat built on each call with the default locale and time zone, so
 * separators follow the device settings. Other helpers end the session, read the installed version
 * and map sensor status strings to labels and colors.
 */
package ar.edu.ixterio.semmobile.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.LoginActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.model.Sensor;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SEMUtil {

    public final static String TIPO_TEL = "TEL";
    public final static String TIPO_TEL_G = "TELG";
    public final static String TIPO_MAIL = "MAIL";
    public final static String TIPO_TEXTO = "TEXTO";
    public final static String MENSAJE_ERROR = "mensajeError";
    public final static String METODO_PAGO_TODO_PAGO = "todopago";
    public final static String METODO_PAGO_DECIDIR = "decidir";
    public final static String METODO_PAGO_ECASH = "ecash";
    public final static String METODO_PAGO_PIM = "pim";
    public final static String METODO_PAGO_EPAGOS = "epagos";
    public final static String METODO_PAGO_LINK = "linkpago";
    public final static String METODO_PAGO_ECOPAGO = "ecopago";
    public final static String METODO_PAGO_MP = "mercadopago";
    public final static String METODO_PAGOUNO = "pagouno";
    public final static String AGENTE = "8";
    public final static int LAYOUT_PROGRESS_BAR = 0;
    public final static int LAYOUT_FORM = 1;
    public final static int LAYOUT_SPLASH = 2;
    public final static int LAYOUT_ERROR_CONEXION = 3;
    public final static int LAYOUT_DATOS_VACIOS = 4;
    public final static String TOKEN_SERVICIO = "YOUR_SERVICE_TOKEN";
    public final static String VERSION_WS = "1.17";
    private final static Integer HORAS_SESION = 1;//Especifca cuántas horas temporales cada sesión iniciada
    public static final String TOKEN = "YOUR_API_TOKEN";

    public static final String GCM_NOTIFICACION_SEM = "GCM_SEM";
    public static final String GCM_NOTIFICACION_KEY = "gcm";

    public static final String ANDROID_PLATFORM = "android";

    //NOTIFICACION ALARMAS SEM
    public static final String GCM_NOTIFICACION_ALARMA_SEM = "Alarma_SEM";

    //OPERACIONES DE BILLETERA
    public final static String OP_CARGA_CREDITO_DECIDIR = "DECIDIR_CREDIT_CHARGE";
    public final static String OP_DECIDIR_FINE_VOLUNTARY_PAYMENT = "DECIDIR_FINE_VOLUNTARY_PAYMENT";
    public final static String OP_TODOPAGO_CARGA_CREDITO = "TODOPAGO_CREDIT_CHARGE";
    public final static String OP_TODOPAGO_PAGO_VOLUNTARIO = "TODOPAGO_FINE_VOLUNTARY_PAYMENT";

    public static Spanned fromHtml(String html) {
        // API 24 and later need a mode flag; FROM_HTML_MODE_LEGACY keeps the same behaviour as the
        // older single-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    public static void cerrarSesion(Context context, String error) {
        SharedPreference pref = new SharedPreference(context);
        // Preferences are reset, given the current version code, before LoginActivity starts.
        pref.reset(getVersionCode(context));
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so back from login
        // cannot return to an earlier screen; the cast after startActivity means context must be
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (error != null) {
            intent.putExtra(MENSAJE_ERROR , error);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up a fixed package name; when it is not found, the empty string is returned.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("ar.edu.ixterio.semmobile.comodororivadavia", 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static Integer getVersionCode(Context context) {
        // Integer.MIN_VALUE is returned when the package lookup fails, so callers can tell it
        // apart from any real version code.
        Integer version = Integer.MIN_VALUE;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("ar.edu.ixterio.semmobile.comodororivadavia", 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getDate() {
        Date todayCalendar = Calendar.getInstance().getTime();
        return dateToString(todayCalendar, "dd/MM/yyyy");
    }

    public static String getTime() {
        Date todayCalendar = Calendar.getInstance().getTime();
        return dateToString(todayCalendar, "HH:mm");
    }

    public static String dateToString(Date date, String format) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static Date stringToDate(String fecha, String formato) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(formato);
        // Stays null when parsing fails, so callers must check the result for null.
        Date date = null;

        try {
            date = formatter.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String doubleToString(Double monto) {
        // The pattern 0.00 rounds half-even to two places, so 3.456 gives 3.46; the decimal
        // separator follows the default locale and may be a comma.
        DecimalFormat formatter = new DecimalFormat("0.00");
        return formatter.format(monto);
    }

    public static String doubleToString(Double monto, String signo) {
        String resultado = "";

        if (monto != null) {
            // The sign becomes a literal prefix, so 12.5 with $ yields "$ 12.50.-"; a null amount
            // gives 0.00.- with no sign.
            DecimalFormat formatter = new DecimalFormat(signo + " 0.00");
            resultado = formatter.format(monto);
            resultado += ".-";
        } else {
            String decimales = "0.00";
            resultado = decimales + ".-";
        }
        return resultado;
    }

    public static String doubleToStringSaldo(Double monto, String signo) {
        String resultado = "";

        if (monto != null) {
            resultado = signo + " " + SEMUtil.doubleToString(monto);
        } else {
            // Unlike doubleToString with a sign, null yields plain 0.00 with no sign and no .-
            // suffix; 5.0 with $ yields $ 5.00.
            resultado = "0.00";
        }
        return resultado;
    }

    public static Double stringToDouble(String monto) {
        DecimalFormat formatter = new DecimalFormat("0.00");
        Double valor = null;
        try {
            // Parsing follows the default locale's decimal separator, and on failure null is
            // returned.
            valor = formatter.parse(monto).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valor;
    }

    public static String stringMonto(String monto) {
        // Turns an amount like 1.234,56 into 1234.56 by dropping the dot grouping first and then
        // swapping the comma; this order matters, or the new dot would also be removed.
        return monto.replace(".", "").replace(",", ".");
    }

    public static String doubleToStringSinDecimales(Double monto) {
        // Rounds half-even with no decimals, so 2.5 gives 2 and 3.5 gives 4.
        DecimalFormat formatter = new DecimalFormat("0");
        return formatter.format(monto);
    }

    public static Long montoSinDecimales(Double monto) {
        // Converts units to cents, so 12.34 becomes 1234; rounding to the nearest long absorbs
        // products that land just off a whole number.
        return Math.round(monto * 100);
    }

    public static Double convertirMonto(Long monto) {
        // Inverse of montoSinDecimales: 1234 cents becomes 12.34.
        return ((double) monto.longValue()) / 100d;
    }

    public static String convertirMontoEpago(String monto) {
        Long montoLong = Long.valueOf(monto);
        // Reads the string as cents and moves the point two digits left, so 1234 gives 12.34,
        // always with a dot; a non-numeric string throws NumberFormatException.
        return BigDecimal.valueOf(montoLong, 2).toPlainString();
    }

    public static ShapeDrawable drawCircle(int width, int height, int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // The intrinsic size lets views without explicit bounds lay the circle out at width by
        // height.
        circle.setIntrinsicHeight(height);
        circle.setIntrinsicWidth(width);
        circle.getPaint().setColor(color);
        return circle;
    }

    public static String getAnioActual() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return Integer.toString(year);
    }

    public static String translateStatus(String status) {
        // Unknown states map to S/D; a null status throws NullPointerException from the string
        // switch.
        String resultado = "S/D";
        switch (status) {
            case "FREE":
                resultado = "LIBRE";
                break;
            case "OCCUPIED":
                resultado = "OCUPADO";
                break;
        }

        return resultado;
    }

    public static int statusColor(Context context, String status) {
        // Black is the fallback for any state other than FREE or OCCUPIED.
        int color = ContextCompat.getColor(context, R.color.black);
        switch (status) {
            case "FREE":
                color = ContextCompat.getColor(context, R.color.colorButtonGreen);
                break;
            case "OCCUPIED":
                color = ContextCompat.getColor(context, R.color.colorButtonRed);
                break;
        }
        return color;
    }

    public static Integer minuteToHour(Integer minutes) {
        // Integer division truncates, so 90 minutes gives 1.
        return minutes / 60;
    }

    public static Integer hourToMinute(Integer hours) {
        return hours * 60;
    }

    /**
     * Devuelve true si se superaron los minutos que se le pasan como parametro
     */
    public static Boolean superoMinutos(Date horaLimite, Integer minutos) {
        Calendar fechaLimite = Calendar.getInstance();
        fechaLimite.setTime(horaLimite);

        Calendar fechaConTiempo = Calendar.getInstance();
        // The deadline is a calendar for now with the day of month, month, hour and minute of
        // horaLimite copied in; minutos is added afterwards, so the total rolls over, and 23:50
        // plus 20 gives 00:10 of the next day.
        fechaConTiempo.set(Calendar.DAY_OF_MONTH, fechaLimite.get(Calendar.DAY_OF_MONTH));
        fechaConTiempo.set(Calendar.MONTH, fechaLimite.get(Calendar.MONTH));
        fechaConTiempo.set(Calendar.HOUR_OF_DAY, fechaLimite.get(Calendar.HOUR_OF_DAY));
        fechaConTiempo.set(Calendar.MINUTE, fechaLimite.get(Calendar.MINUTE));
        fechaConTiempo.add(Calendar.MINUTE, minutos);

        Calendar ahora = Calendar.getInstance();
        // Reaching the deadline exactly counts as exceeded.
        if (fechaConTiempo.getTimeInMillis() <= ahora.getTimeInMillis()) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    public static Date hoy() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    public static long hoyInMillis() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    public static Date hoyConHora(String hora) {
        // Expects text like 08:30; without a colon the second index throws, and the seconds and
        // milliseconds stay those of the current time.
        String[] horaMinutos = hora.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(horaMinutos[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(horaMinutos[1]));

        return calendar.getTime();
    }

    public static boolean superoTiempo(Long tiempoInicial, Long tiempoFinal) {
        Long diffence = tiempoFinal - tiempoInicial;
        // True only when more than HORAS_SESION hours have passed: with 1 hour the limit is
        // 3,600,000 ms, and an exact hour returns false; the long literals keep the product in
        // long arithmetic.
        return diffence > HORAS_SESION * 60L * 60L * 1000L;
    }

    public static int cantFreeSensors(List<Sensor> sensors) {
        int free = 0;

        // An empty list yields 0.
        for (Sensor sensor : sensors) {
            if (sensor.isFree()) {
                free++;
            }
        }

        return free;
    }
}
