/*
 * Turns each backend operation into one HTTP request and hands back the server's reply as a
 * ResponseWS. Every public endpoint method builds a WebServiceHttpURL whose path is the given
 * prefix plus a fixed endpoint name, adds form parameters and an Accept-Language header, then
 * passes it to a private executor. The executor checks connectivity, runs the request and parses
 * the JSON body with Gson; in the usual path it repeats the request while the server answers -2.
 * No connection and an unparsable body are reported as error codes inside the ResponseWS (-1 and
 * -2), not thrown. The only shared state is the Android Context, which is used for string
 * resources, the connectivity service and building each request.
 */
package ar.edu.ixterio.semmobile.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.Alarma;
import ar.edu.ixterio.semmobile.model.Extra;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.pagouno.TipoMovimientoPagoUno;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.gson.JsonSyntaxException;

import java.util.Locale;

/**
 * An instance keeps no per-request data; its only mutable field is the context, so it can serve
 * any number of endpoint calls one after another.
 */
public class WebServiceClient {

  /**
   * Upper bound on the requests ejecutarMetodo sends for one call while the server keeps replying
   * -2. The counter is incremented before the check, so 15 allows at most 15 requests in total,
   * not 15 retries after a first one.
   */
  private static final Integer CANT_INTENTOS = 15;
  public static final String MUNICIPIOS = "municipios-prod";

  /**
   * Read through getContext by every request builder, by the error message lookup and by
   * hayConexion, so replacing it with setContext affects every later call.
   */
  private Context context;

  /**
   * Goes through setContext rather than assigning the field directly, so construction and later
   * replacement store the context the same way.
   */
  public WebServiceClient(Context cntxt) {
    super();
    setContext(cntxt);
  }

  /**
   * Shared executor for nearly every endpoint method: it returns a -1 response when offline,
   * otherwise it sends the request and parses the body, resending while the server's code is -2.
   * Only JsonSyntaxException is caught, so any other unchecked exception from execute or from
   * parsing reaches the caller.
   */
  private ResponseWS ejecutarMetodo(WebServiceHttpURL webServiceHttpURL) {
    // The empty object is what gets filled in on the offline and parse-failure paths; on a
    // successful parse it is replaced by the object Gson builds.
    ResponseWS responseWS = new ResponseWS();
    try {
      // Connectivity is checked once, before the first attempt; if the network drops between
      // attempts, the loop does not notice it.
      if (hayConexion()) {
        // Counts the requests made during this call; the loop condition compares it against
        // CANT_INTENTOS.
        int intento = 0;
        // Reintenta mientras el servidor responda con el codigo -2
        do {
          // Incremented before the request so the loop check sees the number already sent. If the
          // server answers -2 every time, intento runs 1 through 15, the check 15 < 15 fails, and
          // the fifteenth -2 reply is returned.
          intento += 1;
          // Each pass re-sends the same WebServiceHttpURL with identical parameters and headers,
          // and there is no pause between passes, so all 15 attempts may happen back to back.
          String jsonData = webServiceHttpURL.execute();
          // The URL and the raw body are logged at info level on every attempt, including the
          // retried ones.
          Log.i("url", webServiceHttpURL.getUrl());
          Log.i("json", jsonData);
          // Each successful parse overwrites responseWS, so after the loop ends it holds only the
          // last reply; earlier -2 replies are discarded.
          responseWS = JsonUtils.gson().fromJson(jsonData, ResponseWS.class);
        } while (responseWS.getErrorCode().equals(-2) && intento < CANT_INTENTOS);
      } else {
        // -1 is set only on this branch and in postDecidir, so callers can read it as "no request
        // was sent".
        responseWS.setErrorCode(-1);
        responseWS.setMessageError(getContext().getString(R.string.error_conexion));
      }
    } catch (JsonSyntaxException ex) {
      // Only the parser's exception message is logged here; the raw body was already logged just
      // before the parse attempt.
      Log.i("json error", ex.getMessage());
      // A body that is not valid JSON is reported with the same -2 code the server uses to ask for
      // a retry, but the catch sits outside the loop, so no further attempt is made. If an earlier
      // pass had parsed a -2 reply, that object is the one reused here, with its message replaced.
      responseWS.setErrorCode(-2);
      // Unlike the server's own -2 replies, which keep the server's message, this path always uses
      // the local connection error text.
      responseWS.setMessageError(getContext().getString(R.string.error_conexion));
    }
    // The result is never null on the handled paths: it is either the starting object or a parsed
    // one.
    return responseWS;
  }

  /**
   * Same offline and parse-failure handling as ejecutarMetodo, but with exactly one request and no
   * logging. In this class only creditTransfer uses it, so a -2 reply from that endpoint is
   * returned after a single request instead of causing repeats.
   */
  private ResponseWS ejecutarMetodo2(WebServiceHttpURL webServiceHttpURL) {
    ResponseWS responseWS = new ResponseWS();
    try {
      if (hayConexion()) {
        // The body goes straight to Gson; whatever code the server returns, including -2, is
        // passed back unchanged.
        String jsonData = webServiceHttpURL.execute();
        responseWS = JsonUtils.gson().fromJson(jsonData, ResponseWS.class);
      } else {
        // Same -1 code and message as the retrying executor, so callers can treat both executors
        // alike.
        responseWS.setErrorCode(-1);
        responseWS.setMessageError(getContext().getString(R.string.error_conexion));
      }
    } catch (JsonSyntaxException ex) {
      // A malformed body yields -2 with the local connection message, which the caller cannot tell
      // apart by code from a server-sent -2.
      responseWS.setErrorCode(-2);
      responseWS.setMessageError(getContext().getString(R.string.error_conexion));
    }
    return responseWS;
  }

  /**
   * Decides whether a request should be attempted at all. It returns false when the connectivity
   * service or the active network info is unavailable, true when the active network is connected
   * or still connecting, and true when the check itself throws.
   */
  private boolean hayConexion() {
    try {
      //Get a reference to the ConnectivityManager to check state of network connectivity
      ConnectivityManager connectivityManager =
              (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

      //Get details on the currently active default data network
      if (connectivityManager != null) {
        // The platform returns null here when there is no active default network, which the next
        // check turns into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        //If there is no network info return false
        if (networkInfo == null) {
          return false;
        }
        // isConnectedOrConnecting also reports true while the link is still being set up, so a
        // request can be attempted before traffic actually flows; the request's own outcome then
        // decides the result.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
      }
      // Reached only when the system returns no ConnectivityManager, which counts as offline.
      return false;
    } catch (Exception ex) {
      // Any exception during the check, for example from the context, is treated as connected, so
      // the request is still attempted and its own result decides what the caller sees.
      return true;
    }
  }

  /**
   * Sends the phone number, activation code, carrier id and the user's token to the activation
   * endpoint. idCarrier and user must be non-null, since toString and getToken are called on them
   * directly.
   */
  public ResponseWS activarUsuarioPorCodigo(Usuario user, String celular, Integer idCarrier, String codigoActivacion, String municipio) {
    // The path is plain concatenation: passing the MUNICIPIOS constant gives
    // "municipios-prod/activarUsuarioPorCodigo", with no slash or escaping added here.
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/activarUsuarioPorCodigo", getContext());
    webServiceHttpURL.addParam("celular", celular);
    webServiceHttpURL.addParam("codigoActivacion", codigoActivacion);
    webServiceHttpURL.addParam("idCarrier", idCarrier.toString());
    // Every method that sends agente and version repeats the same two literals ("8" and "1.17")
    // inline, so changing either means editing each method separately.
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    // The same tokenservicio literal is added by every request builder in this class except
    // postDecidir.
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("token", user.getToken());
    // The header carries only the language code of the device's default locale, for example "es"
    // for a Spanish locale, with no country part. Every method except postDecidir adds it.
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same parameters as the activation call minus the activation code; carrier id and user token
   * are required, since idCarrier.toString() and user.getToken() are called without checks.
   */
  public ResponseWS actualizarUsuario(Usuario user, String celular, Integer idCarrier, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/actualizarUsuario", getContext());
    webServiceHttpURL.addParam("celular", celular);
    webServiceHttpURL.addParam("idCarrier", idCarrier.toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("token", user.getToken());
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The user's getUsuario value is sent under the celular key, as in most user-bound methods here,
   * together with the plate text exactly as given.
   */
  public ResponseWS addPatente(Usuario usuario, String patente, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/addPatente", getContext());
    webServiceHttpURL.addParam("patente", patente);
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Copies the Alarma's start and end hours, enabled flag, zone, plate and selected days into
   * separate parameters. getHabilitado() and getZona() must not return null, because toString is
   * called on them.
   */
  public ResponseWS addProgrammingParking(Usuario usuario, String municipio, Alarma alarma) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/addProgrammingParking", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("horaInicio", alarma.getInicio());
    webServiceHttpURL.addParam("horaFin", alarma.getFin());
    webServiceHttpURL.addParam("estado", alarma.getHabilitado().toString());
    webServiceHttpURL.addParam("zona", alarma.getZona().toString());
    webServiceHttpURL.addParam("patente", alarma.getMatricula());
    // The selected days go out as the single string Alarma builds; no splitting or validation
    // happens here.
    webServiceHttpURL.addParam("dias", alarma.getDiasSeleccionados());
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends no user credentials, only zone, start timestamp and duration, so it can be called before
   * login.
   */
  public ResponseWS calculatePrice(String municipio, String zoneId, String startTimestamp, String minutes) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/calculatePrice", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("zoneId", zoneId);
    webServiceHttpURL.addParam("startTimestamp", startTimestamp);
    // minutes is already a String, so String.valueOf only changes the null case: a null value is
    // sent as the four-letter text "null" instead of failing.
    webServiceHttpURL.addParam("minutes", String.valueOf(minutes));
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Takes the new password first and the old one second and maps them to newPassword and
   * lastPassword; swapping the arguments at a call site would silently swap the two values sent.
   */
  public ResponseWS cambiarClave(String claveNueva, String claveVieja, Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/changePassword", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("lastPassword", claveVieja);
    webServiceHttpURL.addParam("newPassword", claveNueva);
    webServiceHttpURL.addParam("token", usuario.getToken());
    // getIdMunicipio() must return a non-null value; its toString() result becomes
    // codigoMunicipio.
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Cancels a pending credit top-up identified by preferenceId; besides that id it sends only the
   * user's credentials, and the server decides what the id refers to.
   */
  public ResponseWS cancelarCargaCreditoEcopago(Usuario usuario, String municipio, String preferenceId) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarCargaCreditoEcash", getContext());
    webServiceHttpURL.addParam("preferenceId", preferenceId);
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same parameters as the other preferenceId cancellation, only the endpoint differs;
   * preferenceId is passed through unchanged, null included.
   */
  public ResponseWS cancelarCargaCreditoMercadoPago(Usuario usuario, String municipio, String preferenceId) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarCargaCreditoMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("preferenceId", preferenceId);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The caller's idPago is sent under the key transactionId, not idPago.
   */
  public ResponseWS cancelarOperacionPendienteEPagos(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarOperacionPendienteEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("transactionId", idPago);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same shape as the other pending-operation cancellations: user credentials plus the caller's
   * idPago under transactionId.
   */
  public ResponseWS cancelarOperacionPendientePagoUno(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarOperacionPendientePagoUno", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("transactionId", idPago);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Uses the same transactionId key as the two methods above; only the endpoint path differs.
   */
  public ResponseWS cancelarOperacionPendientePim(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarOperacionPendientePim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("transactionId", idPago);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  public ResponseWS cancelarOperacionPendienteTodoPago(Usuario usuario, String municipio, Long transactionId) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarOperacionPendienteTodoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("todoPagoOperationId", transactionId.toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The uuid argument is sent under the preferenceId key.
   */
  public ResponseWS cancelarPagoVoluntarioEcopago(Usuario usuario, String municipio, String uuid) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarPagoVoluntarioEcash", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("preferenceId", uuid);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Here idPago is sent as preferenceId, while completarPagoVoluntarioMercadoPago sends the same
   * kind of argument under idPago.
   */
  public ResponseWS cancelarPagoVoluntarioMercadoPago(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarPagoVoluntarioMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("preferenceId", idPago);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Also sends the user's municipio id as codigoMunicipio, and the transaction under
   * codigoTransaccion; getIdMunicipio() must be non-null.
   */
  public ResponseWS cancelarTransaccionDecidir(Usuario usuario, String municipio, String idTransaccion) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/cancelarTransaccionDecidir", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("codigoTransaccion", idTransaccion);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The payment id goes under idPago, matching completarPagoVoluntarioMercadoPago rather than the
   * preferenceId key the cancellations use.
   */
  public ResponseWS completarCargaCreditoMercadoPago(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/completarCargaCreditoMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("idPago", idPago);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Completes a pending operation by its transactionId, the same key the matching cancellation
   * sends.
   */
  public ResponseWS completarOperacionPendientePim(Usuario usuario, String municipio, String transactionId) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/completarOperacionPendientePim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("transactionId", transactionId);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the caller's idPago under idPago with the user's credentials.
   */
  public ResponseWS completarPagoVoluntarioMercadoPago(Usuario usuario, String municipio, String idPago) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/completarPagoVoluntarioMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("idPago", idPago);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }


  /**
   * Lists adhered businesses for the user's municipio, read from the Usuario object rather than
   * from the municipio path argument.
   */
  public ResponseWS consultarComercios(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/comerciosAdheridos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Queries the user's current state; includeTimeProgress is always sent as the text "true".
   */
  public ResponseWS consultarEstado(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarEstado", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("includeTimeProgress", Boolean.TRUE.toString());
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * type is always sent, while fineId is added only when id is non-null, so one method serves
   * lookups with and without a fine.
   */
  public ResponseWS consultarEstadoTransaccionTodoPago(Usuario usuario, String municipio, String type, Long id) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarEstadoTransaccionTodoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("type", type);
    if (id != null) {
      webServiceHttpURL.addParam("fineId", id.toString());
    }
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The request goes to the "/ultimasTransacciones" path; it sends the user's credentials and
   * municipio id and nothing else.
   */
  public ResponseWS consultarTransacciones(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/ultimasTransacciones", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends only the user's credentials; the server picks which top-up is the last one.
   */
  public ResponseWS consultarUltimaCargaCreditoEPagos(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimaCargaCreditoEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same credentials-only query as the other last top-up lookups, against another endpoint.
   */
  public ResponseWS consultarUltimaCargaCreditoEcopago(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimaCargaCreditoEcash", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only query; its result is whatever ResponseWS the executor produces.
   */
  public ResponseWS consultarUltimaCargaCreditoMercadoPago(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimaCargaCreditoMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only query, like the other last top-up lookups.
   */
  public ResponseWS consultarUltimaCargaCreditoPim(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimaCargaCreditoPim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The operation passed in is sent as operacionDecidir, along with the user's municipio id.
   */
  public ResponseWS consultarUltimaTransaccionDecidir(Usuario usuario, String municipio, String operacion) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimaTransaccionDecidir", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("operacionDecidir", operacion);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * tipo must be non-null; its getTipo() value is sent as movementType.
   */
  public ResponseWS consultarUltimaTransaccionPagoUno(Usuario usuario, String municipio, TipoMovimientoPagoUno tipo) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/pagoUnoLastTransaction", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("movementType", tipo.getTipo());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only query for the last voluntary payment through this endpoint.
   */
  public ResponseWS consultarUltimoPagoVoluntarioEPagos(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimoPagoVoluntarioEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same credentials-only query as the other last-payment lookups, against another endpoint.
   */
  public ResponseWS consultarUltimoPagoVoluntarioEcopago(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimoPagoVoluntarioEcash", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only query; no payment identifier is sent.
   */
  public ResponseWS consultarUltimoPagoVoluntarioMercadoPago(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimoPagoVoluntarioMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only query; server-side state decides the answer.
   */
  public ResponseWS consultarUltimoPagoVoluntarioPim(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/consultarUltimoPagoVoluntarioPim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The only caller of ejecutarMetodo2 in this class, so the transfer request is sent once even
   * when the server replies -2. Recipient and amount are passed as the caller's strings, with no
   * formatting or checks here.
   */
  public ResponseWS creditTransfer(Usuario usuario, String municipio, String monto, String usuarioTo) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/creditTransfer", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("userTo", usuarioTo);
    webServiceHttpURL.addParam("amount", monto);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo2(webServiceHttpURL);
  }

  /**
   * Sends the plate to remove plus the user's credentials.
   */
  public ResponseWS deletePatente(Usuario usuario, String patente, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/deletePatente", getContext());
    webServiceHttpURL.addParam("patente", patente);
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * grupoId must be non-null; it is sent under the key groupId, the same key
   * modifyProgrammingParking uses.
   */
  public ResponseWS deleteProgrammingParking(Usuario usuario, String municipio, Long grupoId) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/deleteProgrammingParking", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("groupId", grupoId.toString());
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the plate under matricula plus the municipio id and the app's version name from SEMUtil,
   * so it needs a non-null context and municipio id.
   */
  public ResponseWS finalizarEstacionamiento(Usuario usuario, String municipio, String matricula) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/finalizarEstacionamiento", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("matricula", matricula);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("versionApp", SEMUtil.getVersionName(getContext()));
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS getBaldes(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getBaldes", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Needs no user, so it can run before registration; the path is "/getCarriers" even though the
   * method name differs.
   */
  public ResponseWS getCarries(String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getCarriers", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Used by every request builder, by hayConexion and by the error message lookups.
   */
  public Context getContext() {
    return context;
  }

  /**
   * Uses the general token literal instead of a user token and sends neither agente nor version,
   * so it works without a logged-in user.
   */
  public ResponseWS getParametros(String codigoMunicipio, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getParametrosMunicipio", getContext());
    webServiceHttpURL.addParam("codigoMunicipio", codigoMunicipio);
    webServiceHttpURL.addParam("token", "TOKEN_GENERAL_PLACEHOLDER");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    ResponseWS responseWS = ejecutarMetodo(webServiceHttpURL);
    // Code 23 is the only reply this method post-processes; for any other code the response is
    // returned untouched.
    if (responseWS.getErrorCode().equals(23)) {
      // The municipio object in the reply gets its id from the requested code, for example "12"
      // becomes 12L. codigoMunicipio must be numeric or Long.parseLong throws, and the reply must
      // include a municipio object for this line to succeed.
      responseWS.getMunicipio().setId(Long.parseLong(codigoMunicipio));
    }
    return responseWS;
  }

  /**
   * Credentials-only request; user must be non-null.
   */
  public ResponseWS getPatentes(Usuario user, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getPatentes", getContext());
    webServiceHttpURL.addParam("celular", user.getUsuario());
    webServiceHttpURL.addParam("token", user.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS getPoligonos(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getPoligonos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS getPorcentajesBalde(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getPorcentajesBalde", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Lists the user's scheduled parkings, which add, modify and delete change through the related
   * methods.
   */
  public ResponseWS getProgrammingParkings(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getProgrammingParkings", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * onlyFree must be non-null; it is sent as the text "true" or "false".
   */
  public ResponseWS getSensors(Usuario usuario, String municipio, Boolean onlyFree) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/listSensors", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("onlyFree", onlyFree.toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Like getParametros, uses the general token and no agente or version. The header is added
   * before idZona, which makes no difference since header and parameter are stored separately.
   */
  public ResponseWS getTarifas(String municipio, String codigoZona) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getTarifas", getContext());
    webServiceHttpURL.addParam("token", "TOKEN_GENERAL_PLACEHOLDER");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    webServiceHttpURL.addParam("idZona", codigoZona);
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the general token and agente but no version parameter.
   */
  public ResponseWS getVersion(String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/getVersion", getContext());
    webServiceHttpURL.addParam("token", "TOKEN_GENERAL_PLACEHOLDER");
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The only endpoint method that accepts a null user: celular and token are each added only when
   * present, and allZones only when non-null, so each part can be left out separately.
   */
  public ResponseWS getZonas(Usuario usuario, String municipio, Boolean allZones) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/zones", getContext());
    if (usuario != null) {
      if (usuario.getUsuario() != null) {
        webServiceHttpURL.addParam("celular", usuario.getUsuario());
      }
      if (usuario.getToken() != null) {
        webServiceHttpURL.addParam("token", usuario.getToken());
      }
    }
    if (allZones != null) {
      webServiceHttpURL.addParam("allZones", allZones.toString());
    }
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the amount string unchanged under monto with the user's credentials.
   */
  public ResponseWS iniciarCargaCreditoEPagos(Usuario usuario, String municipio, String monto) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same parameters as the other monto top-up starts; only the endpoint differs.
   */
  public ResponseWS iniciarCargaCreditoEcopago(Usuario usuario, String municipio, String monto) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoEcash", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Also sends the app version name and the platform API level, and adds email only when it is
   * non-empty.
   */
  public ResponseWS iniciarCargaCreditoMercadoPago(Usuario usuario, String municipio, String monto, String email) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("versionApp", SEMUtil.getVersionName(getContext()));
    // The integer SDK level is sent as text, for example API level 29 becomes "29".
    webServiceHttpURL.addParam("versionPlatform", String.valueOf(Build.VERSION.SDK_INT));
    webServiceHttpURL.addParam("monto", monto);
    // A null or empty email leaves the parameter out entirely instead of sending an empty value.
    if (email != null && !email.isEmpty()) {
      webServiceHttpURL.addParam("email", email);
    }
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends only credentials and the amount.
   */
  public ResponseWS iniciarCargaCreditoPagoUno(Usuario usuario, String municipio, String monto) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoPagoUno", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Adds the document number under documentNumber next to the amount.
   */
  public ResponseWS iniciarCargaCreditoPim(Usuario usuario, String municipio, String monto, String documento) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoPim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addParam("documentNumber", documento);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends every billing field exactly as received; unlike the email in
   * iniciarCargaCreditoMercadoPago, none of them is checked for null or empty here.
   */
  public ResponseWS iniciarCargaCreditoTodoPago(Usuario usuario, String municipio, String amount, String email, String city, String name,
                                                String surname, String cellphoneNumber, String postalCode, String stateCode, String street) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarCargaCreditoTodoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("amount", amount);
    webServiceHttpURL.addParam("email", email);
    webServiceHttpURL.addParam("city", city);
    webServiceHttpURL.addParam("name", name);
    webServiceHttpURL.addParam("surname", surname);
    webServiceHttpURL.addParam("cellphoneNumber", cellphoneNumber);
    webServiceHttpURL.addParam("postalCode", postalCode);
    webServiceHttpURL.addParam("stateCode", stateCode);
    webServiceHttpURL.addParam("street", street);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Starts a parking session for a plate; zone, location and device id are optional, while user
   * credentials and municipio id are required.
   */
  public ResponseWS iniciarEstacionamiento(String matricula, Long idZona, Usuario usuario,
                                           String municipio, String codigoIdentificadorUnico,
                                           Boolean enviaubicacion, Double latitudenviada, Double longitudenviada) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarEstacionamiento", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("includeTimeProgress", Boolean.TRUE.toString());
    webServiceHttpURL.addParam("matricula", matricula);
    // Without a zone id the zona parameter is omitted.
    if (idZona != null) {
      webServiceHttpURL.addParam("zona", idZona.toString());
    }
    // enviaubicacion is unboxed, so it must be non-null. Coordinates go out only when the flag is
    // true and both values are present; a single missing coordinate drops both.
    if (enviaubicacion) {
      if (latitudenviada != null && longitudenviada != null) {
        webServiceHttpURL.addParam("latitud", latitudenviada.toString());
        webServiceHttpURL.addParam("longitud", longitudenviada.toString());
      }
    }
    // A null device id becomes an empty string, so externalDeviceId is always present in the
    // request.
    webServiceHttpURL.addParam("externalDeviceId", codigoIdentificadorUnico == null ? "" : codigoIdentificadorUnico);
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("versionApp", SEMUtil.getVersionName(getContext()));
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The fine reference arrives as acta and is sent as idMulta.
   */
  public ResponseWS iniciarPagoVoluntarioEPagos(Usuario usuario, String municipio, String acta) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("idMulta", acta);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the amount under monto and the fine reference under idMulta.
   */
  public ResponseWS iniciarPagoVoluntarioEcopago(Usuario usuario, String municipio, String monto, String acta) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioEcash", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addParam("idMulta", acta);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Here the fine reference goes under nroActa, not idMulta, and email is added only when
   * non-empty; app version and platform API level are sent as in the matching top-up start.
   */
  public ResponseWS iniciarPagoVoluntarioMercadoPago(Usuario usuario, String municipio, String monto, String acta, String email) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioMercadoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("versionApp", SEMUtil.getVersionName(getContext()));
    webServiceHttpURL.addParam("versionPlatform", String.valueOf(Build.VERSION.SDK_INT));
    webServiceHttpURL.addParam("monto", monto);
    webServiceHttpURL.addParam("nroActa", acta);
    if (email != null && !email.isEmpty()) {
      webServiceHttpURL.addParam("email", email);
    }
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Fine reference under idMulta; no amount is sent.
   */
  public ResponseWS iniciarPagoVoluntarioPagoUno(Usuario usuario, String municipio, String acta) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioPagoUno", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("idMulta", acta);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Fine reference under idMulta and the document number under documentNumber.
   */
  public ResponseWS iniciarPagoVoluntarioPim(Usuario usuario, String municipio, String documento, String acta) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioPim", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("idMulta", acta);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("documentNumber", documento);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * id must be non-null and is sent as fineId; the billing fields are passed unchecked, as in the
   * matching top-up start.
   */
  public ResponseWS iniciarPagoVoluntarioTodoPago(Usuario usuario, String municipio, Long id, String email, String city, String name,
                                                  String surname, String cellphoneNumber, String postalCode, String stateCode, String street) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarPagoVoluntarioTodoPago", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("fineId", id.toString());
    webServiceHttpURL.addParam("city", city);
    webServiceHttpURL.addParam("name", name);
    webServiceHttpURL.addParam("surname", surname);
    webServiceHttpURL.addParam("cellphoneNumber", cellphoneNumber);
    webServiceHttpURL.addParam("postalCode", postalCode);
    webServiceHttpURL.addParam("stateCode", stateCode);
    webServiceHttpURL.addParam("street", street);
    webServiceHttpURL.addParam("email", email);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends the email to the "/setEmail" path with the user's credentials.
   */
  public ResponseWS iniciarRegistracionMail(Usuario usuario, String municipio, String email) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/setEmail", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("email", email);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Sends formAction as operacionDecidir, the card type as metodoDePago, the fine number and the
   * amount, plus the user's municipio id.
   */
  public ResponseWS iniciarTransaccionDecidir(Usuario usuario, String municipio, String formAction, String tipoTarjeta,
                                              String nroActa, String amount) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/iniciarTransaccionDecidir", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("codigoMunicipio", usuario.getIdMunicipio().toString());
    webServiceHttpURL.addParam("operacionDecidir", formAction);
    webServiceHttpURL.addParam("metodoDePago", tipoTarjeta);
    webServiceHttpURL.addParam("nroActa", nroActa);
    webServiceHttpURL.addParam("monto", amount);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * baseUrl is used in place of a municipio prefix, and no user credentials are sent; the request
   * carries a captcha answer and an email instead.
   */
  public ResponseWS initPunctualParking(String baseUrl, String zoneId, String startTimestamp, String minutes, String vendor, String licensePlateNumber, String mail, String captcha) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(baseUrl + "/initPunctualParking", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("zoneId", zoneId);
    webServiceHttpURL.addParam("startTimestamp", startTimestamp);
    // A null minutes is sent as the text "null", as in calculatePrice.
    webServiceHttpURL.addParam("minutes", String.valueOf(minutes));
    webServiceHttpURL.addParam("vendor", vendor);
    webServiceHttpURL.addParam("licensePlateNumber", licensePlateNumber);
    webServiceHttpURL.addParam("mail", mail);
    webServiceHttpURL.addParam("captcha", captcha);
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }


  /**
   * Sends the stored password from getContrasenia with the phone and municipio id; it is the only
   * method here that sends a password from a Usuario object.
   */
  public ResponseWS login(Usuario user, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/login", getContext());
    webServiceHttpURL.addParam("celular", user.getUsuario());
    webServiceHttpURL.addParam("password", user.getContrasenia());
    webServiceHttpURL.addParam("codigoMunicipio", user.getIdMunicipio().toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Unlike addProgrammingParking, sends days to add and remove as separate parameters plus the
   * group id; getGrupoId(), getHabilitado() and getZona() must be non-null.
   */
  public ResponseWS modifyProgrammingParking(Usuario usuario, String municipio, Alarma alarma) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/modifyProgrammingParking", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("horaInicio", alarma.getInicio());
    webServiceHttpURL.addParam("horaFin", alarma.getFin());
    webServiceHttpURL.addParam("estado", alarma.getHabilitado().toString());
    webServiceHttpURL.addParam("zona", alarma.getZona().toString());
    webServiceHttpURL.addParam("patente", alarma.getMatricula());
    webServiceHttpURL.addParam("diasagregar", alarma.getDiasSeleccionados());
    webServiceHttpURL.addParam("diasquitar", alarma.getDiasAQuitar());
    webServiceHttpURL.addParam("groupId", alarma.getGrupoId().toString());
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request for the user's notifications.
   */
  public ResponseWS notificacionesMobile(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/notificacionesMobile", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The token argument is the device's push identifier and is sent as deviceId; the user's own
   * token travels separately under token. notificationsEnabled must be non-null.
   */
  public ResponseWS notificationSuscribe(Usuario usuario, String municipio, String token, Boolean notificationsEnabled) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/notificationSuscribe", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("platform", "android");
    webServiceHttpURL.addParam("deviceId", token);
    webServiceHttpURL.addParam("enabled", notificationsEnabled.toString());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS obtenerDatosPersonales(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/obtenerDatosPersonales", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS obtenerParametrosDecidir(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/obtenerParametrosDecidir", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Credentials-only request.
   */
  public ResponseWS obtenerParametrosEPagos(Usuario usuario, String municipio) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/obtenerParametrosEPagos", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Takes the phone as a plain String, since there is no logged-in Usuario yet, and sends the
   * captcha token as tokenrecaptcha.
   */
  public ResponseWS olvideClave(String usuario, String municipio, String token) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/olvideClave", getContext());
    webServiceHttpURL.addParam("celular", usuario);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addParam("tokenrecaptcha", token);
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * The plate argument is sent under matricula, not patente, to the
   * "/licensePlatesCurrentInfractions" path.
   */
  public ResponseWS payableFines(Usuario usuario, String municipio, String patente) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/licensePlatesCurrentInfractions", getContext());
    webServiceHttpURL.addParam("celular", usuario.getUsuario());
    webServiceHttpURL.addParam("token", usuario.getToken());
    webServiceHttpURL.addParam("matricula", patente);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Posts fixed upper-case fields to an absolute URL and keeps the reply as raw text. It skips
   * ejecutarMetodo, so there is no retry, no JSON parsing, no Accept-Language header and no
   * agente, version or tokenservicio.
   */
  public ResponseWS postDecidir(String urlBase, String nroComercio, String nroOperacion, String medioDePago,
                                String monto, String cuotas, String urlDinamica) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(urlBase, getContext());
    webServiceHttpURL.addParam("NROCOMERCIO", nroComercio);
    webServiceHttpURL.addParam("NROOPERACION", nroOperacion);
    webServiceHttpURL.addParam("MEDIODEPAGO", medioDePago);
    webServiceHttpURL.addParam("MONTO", monto);
    webServiceHttpURL.addParam("CUOTAS", cuotas);
    webServiceHttpURL.addParam("URLDINAMICA", urlDinamica);
    ResponseWS responseWS = new ResponseWS();
    // Same connectivity check as the executors; no exception is caught around execute here.
    if (hayConexion()) {
      //La respuesta es HTML y se guarda tal cual en el extra
      String jsonData = webServiceHttpURL.execute();
      // 2000 is set locally whatever the server's body contains, so it only says that a reply was
      // received.
      responseWS.setErrorCode(2000);
      responseWS.setExtra(new Extra());
      // The page is read back through getExtra().getHtmlPost(); the Extra is created here because
      // a fresh ResponseWS has none.
      responseWS.getExtra().setHtmlPost(jsonData);
    } else {
      // Unlike the executors, the offline case sets no message, so getMessageError stays at the
      // object's default.
      responseWS.setErrorCode(-1);
    }
    return responseWS;
  }

  /**
   * Builds the registration request; each personal-data field is sent only when non-null, and
   * which credentials go out depends on soyUsuarioHyBCarriers.
   */
  public ResponseWS registrarUsuario(String municipio, String celular, Integer idCarrier, String password, String email,
                                     Boolean soyUsuarioHyBCarriers, String numeroDocumento, String apellido, String nombre, String tipoDni,
                                     String telefono, String telCelular, String tokenrecaptcha) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/registrarUsuario", getContext());
    webServiceHttpURL.addParam("celular", celular);
    webServiceHttpURL.addParam("tokenrecaptcha", tokenrecaptcha);
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    if (apellido != null) {
      webServiceHttpURL.addParam("apellido", apellido);
    }
    if (nombre != null) {
      webServiceHttpURL.addParam("nombre", nombre);
    }
    if (tipoDni != null) {
      webServiceHttpURL.addParam("tipoDni", tipoDni);
    }
    if (telefono != null) {
      webServiceHttpURL.addParam("telefono", telefono);
    }
    if (telCelular != null) {
      webServiceHttpURL.addParam("telCelular", telCelular);
    }
    if (numeroDocumento != null) {
      webServiceHttpURL.addParam("numeroDocumento", numeroDocumento);
    }
    // The flag is unboxed, so it must be non-null. When true, idCarrier is sent and email and
    // password are left out; when false, email and password are sent and idCarrier is ignored, so
    // idCarrier may then be null.
    if (soyUsuarioHyBCarriers) {
      webServiceHttpURL.addParam("idCarrier", idCarrier.toString());
    } else {
      webServiceHttpURL.addParam("email", email);
      webServiceHttpURL.addParam("password", password);
    }
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Replaces the context used by all later requests, resource lookups and connectivity checks.
   */
  public void setContext(Context cntxt) {
    context = cntxt;
  }

  /**
   * Sends no user credentials; plate, subscription id and start date go under matricula, abono and
   * inicio.
   */
  public ResponseWS subscriptionDetails(String municipio, String plate, String id, String date) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/subscriptionDetails", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("matricula", plate);
    webServiceHttpURL.addParam("abono", id);
    webServiceHttpURL.addParam("inicio", date);
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Same anonymous parameters as subscriptionDetails plus an email.
   */
  public ResponseWS subscriptionStartEcash(String municipio, String plate, String abono, String date, String email) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/subscriptionStartEcash", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("matricula", plate);
    webServiceHttpURL.addParam("abono", abono);
    webServiceHttpURL.addParam("inicio", date);
    webServiceHttpURL.addParam("email", email);
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Identical parameters to subscriptionStartEcash; only the endpoint path differs.
   */
  public ResponseWS subscriptionStartMercadoPago(String municipio, String plate, String abono, String date, String email) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/subscriptionStartMercadoPago", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("matricula", plate);
    webServiceHttpURL.addParam("abono", abono);
    webServiceHttpURL.addParam("inicio", date);
    webServiceHttpURL.addParam("email", email);
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }

  /**
   * Lists subscriptions for a plate without user credentials.
   */
  public ResponseWS subscriptionsList(String municipio, String plate) {
    WebServiceHttpURL webServiceHttpURL = new WebServiceHttpURL(municipio + "/subscriptionsList", getContext());
    webServiceHttpURL.addParam("agente", "8");
    webServiceHttpURL.addParam("matricula", plate);
    webServiceHttpURL.addParam("version", "1.17");
    webServiceHttpURL.addParam("tokenservicio", "TOKEN_SERVICIO_PLACEHOLDER");
    webServiceHttpURL.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    return ejecutarMetodo(webServiceHttpURL);
  }
}
