// Stand-in for the parking app's server, which cannot be had: the plates and parking part, in
// memory. Plates per account (add, delete, list); the zones of the data file with their tariffs and
// operating hours; one parking session per plate, at most municipio.estacionamientoMax per account,
// that on stop debits the account by the zone's tariff for the time parked (metered time only: the
// clock stops at the end of the day's operating hours); the status answer with the balance; the
// municipality's sensors, if the data file has any ("sensores"), occupied while a session holds one.
// A plate covered by a paid subscription or one-off parking in the zone (Abonos) is not parked again.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

public final class Estacionamiento {

    /** The server's clock; a test may replace it (fixed or offset) to run at a given time. */
    public static Clock clock = Clock.systemDefaultZone();

    /** An active parking: one per plate. */
    private static final class Sesion {
        Accounts.Account account;
        String matricula;
        JsonObject zona;
        Instant inicio;
        long nroCtrl;
        String externalDeviceId;
    }

    /** The last parking of an account (plate and zone), which the status answer offers again. */
    private record Ultimo(String matricula, JsonObject zona) {}

    private static final String PATENTE = "^([A-Z]{3}[0-9]{3}|[A-Z]{2}[0-9]{3}[A-Z]{2})$";
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("dd/MM HH:mm");

    private final SemBackend backend;
    final ZoneId zoneId;
    private final Map<Accounts.Account, List<JsonObject>> patentes = new HashMap<>();
    private final Map<String, Sesion> sesiones = new LinkedHashMap<>();
    private final Map<Accounts.Account, Ultimo> ultimo = new HashMap<>();
    private long lastPatenteId = 0;
    private long lastNroCtrl = 100000;
    /** The subscriptions and one-off parkings, which may cover a plate (set by Abonos). */
    Abonos abonos;

    Estacionamiento(SemBackend backend) {
        this.backend = backend;
        String zona = text(backend.data, "zonaHoraria");
        zoneId = ZoneId.of(zona == null ? "America/Argentina/Buenos_Aires" : zona);
        backend.userRoute("getPatentes", this::getPatentes);
        backend.userRoute("addPatente", this::addPatente);
        backend.userRoute("deletePatente", this::deletePatente);
        backend.route("zones", this::zones);
        backend.userRoute("listSensors", this::listSensors);
        backend.userRoute("consultarEstado", this::consultarEstado);
        backend.userRoute("iniciarEstacionamiento", this::iniciar);
        backend.userRoute("finalizarEstacionamiento", this::finalizar);
    }

    // ------------------------------------------------------------------ state helpers

    ZonedDateTime now() {
        return ZonedDateTime.now(clock).withZoneSameInstant(zoneId);
    }

    private List<JsonObject> patentesDe(Accounts.Account a) {
        return patentes.computeIfAbsent(a, k -> new ArrayList<>());
    }

    /** Plates are kept upper-case, without spaces or dashes. */
    static String normalizar(String patente) {
        return patente.toUpperCase(Locale.ROOT).replaceAll("[\\s-]", "");
    }

    /** Whether a (normalized) plate has the municipality's plate format. */
    boolean patenteValida(String matricula) {
        String formato = text(backend.data, "formatoPatente");
        return matricula.matches(formato == null ? PATENTE : formato);
    }

    private JsonObject patente(Accounts.Account a, String matricula) {
        for (JsonObject p : patentesDe(a))
            if (p.get("patente").getAsString().equals(matricula)) return p;
        return null;
    }

    /** Whether a plate, as the app sends it, is one of the account's (for the scheduled parkings). */
    boolean tienePatente(Accounts.Account a, String patente) {
        return patente(a, normalizar(patente)) != null;
    }

    private List<Sesion> sesionesDe(Accounts.Account a) {
        List<Sesion> list = new ArrayList<>();
        for (Sesion s : sesiones.values()) if (s.account == a) list.add(s);
        return list;
    }

    /** Whether the account has a parking active. */
    boolean estacionado(Accounts.Account a) {
        return !sesionesDe(a).isEmpty();
    }

    private int maxSesiones() {
        JsonElement max = backend.municipio.get("estacionamientoMax");
        return max == null || max.isJsonNull() ? 1 : Math.max(1, max.getAsInt());
    }

    /** A zone as the app reads it (Zona: id, name). */
    private static JsonObject zonaApp(JsonObject zona) {
        JsonObject z = new JsonObject();
        z.add("id", zona.get("id"));
        z.add("name", zona.get("name"));
        return z;
    }

    private JsonArray zonasApp() {
        JsonArray list = new JsonArray();
        for (JsonElement z : backend.data.getAsJsonArray("zonas")) list.add(zonaApp(z.getAsJsonObject()));
        return list;
    }

    /** The tariff band of a zone that covers the given day, or null when the zone is not metered that day. */
    JsonObject banda(JsonObject zona, ZonedDateTime t) {
        for (JsonElement e : backend.data.getAsJsonObject("tarifas").getAsJsonArray(zona.get("tarifa").getAsString())) {
            JsonObject band = e.getAsJsonObject();
            if (SemBackend.parseDays(band.get("dias").getAsString()).contains(t.getDayOfWeek().getValue())) return band;
        }
        return null;
    }

    /** Whether the zone is metered at time t (inicioDia <= t < finDia of that day's band). */
    private boolean enHorario(JsonObject zona, ZonedDateTime t) {
        JsonObject band = banda(zona, t);
        if (band == null) return false;
        LocalTime hora = t.toLocalTime();
        return !hora.isBefore(LocalTime.parse(band.get("inicioDia").getAsString()))
                && hora.isBefore(LocalTime.parse(band.get("finDia").getAsString()));
    }

    /** Price of parking the given minutes: each step charges precio per started fraccion of its minutes. */
    static double precio(JsonArray escalones, long minutos) {
        double total = 0;
        for (JsonElement e : escalones) {
            JsonObject step = e.getAsJsonObject();
            long desde = step.get("desde").getAsLong();
            long hasta = step.get("hasta") == null || step.get("hasta").isJsonNull() ? Long.MAX_VALUE : step.get("hasta").getAsLong();
            long tramo = Math.min(hasta, minutos) - desde;
            if (tramo <= 0) continue;
            long fraccion = step.get("fraccion").getAsLong();
            total += ((tramo + fraccion - 1) / fraccion) * step.get("precio").getAsDouble();
        }
        return total;
    }

    /** Metered minutes of a session up to now (at least one: the first fraction is charged at once). */
    private long minutos(Sesion s, ZonedDateTime hasta) {
        ZonedDateTime inicio = s.inicio.atZone(zoneId);
        JsonObject band = banda(s.zona, inicio);
        if (band != null) {
            ZonedDateTime fin = inicio.with(LocalTime.parse(band.get("finDia").getAsString()));
            if (hasta.isAfter(fin)) hasta = fin;
        }
        long segundos = Math.max(0, Duration.between(inicio, hasta).getSeconds());
        return Math.max(1, (segundos + 59) / 60);
    }

    private double importe(Sesion s, ZonedDateTime hasta) {
        JsonObject band = banda(s.zona, s.inicio.atZone(zoneId));
        return band == null ? 0 : precio(band.getAsJsonArray("escalones"), minutos(s, hasta));
    }

    /** Price of a one-off parking in a zone from a start for some minutes: its metered minutes only (0 when none). */
    double precioPuntual(JsonObject zona, ZonedDateTime inicio, long minutos) {
        JsonObject band = banda(zona, inicio);
        if (band == null) return 0;
        ZonedDateTime desde = inicio.with(LocalTime.parse(band.get("inicioDia").getAsString()));
        ZonedDateTime hasta = inicio.with(LocalTime.parse(band.get("finDia").getAsString()));
        if (inicio.isAfter(desde)) desde = inicio;
        if (inicio.plusMinutes(minutos).isBefore(hasta)) hasta = inicio.plusMinutes(minutos);
        long medidos = Duration.between(desde, hasta).toMinutes();
        return medidos <= 0 ? 0 : precio(band.getAsJsonArray("escalones"), medidos);
    }

    String moneda(double monto) {
        String simbolo = text(backend.municipio, "simboloMoneda");
        return (simbolo == null ? "$" : simbolo) + " " + String.format(Locale.ROOT, "%.2f", monto);
    }

    private JsonArray sensores() {
        return backend.data.has("sensores") ? backend.data.getAsJsonArray("sensores") : new JsonArray();
    }

    private JsonObject sensor(String externalDeviceId) {
        for (JsonElement e : sensores())
            if (text(e.getAsJsonObject(), "externalDeviceId") != null
                    && e.getAsJsonObject().get("externalDeviceId").getAsString().equals(externalDeviceId))
                return e.getAsJsonObject();
        return null;
    }

    private boolean sensorOcupado(String externalDeviceId) {
        for (Sesion s : sesiones.values()) if (externalDeviceId.equals(s.externalDeviceId)) return true;
        return false;
    }

    /** A sensor as the app reads it, with its status from the active sessions. */
    private JsonObject sensorApp(JsonObject sensor) {
        JsonObject s = sensor.deepCopy();
        s.addProperty("status", sensorOcupado(sensor.get("externalDeviceId").getAsString()) ? "OCCUPIED" : "FREE");
        return s;
    }

    private JsonArray sensoresApp(boolean soloLibres) {
        JsonArray list = new JsonArray();
        for (JsonElement e : sensores()) {
            JsonObject s = sensorApp(e.getAsJsonObject());
            if (!soloLibres || s.get("status").getAsString().equals("FREE")) list.add(s);
        }
        return list;
    }

    /** An active session as the app reads it (EstacionamientoActivo). */
    private JsonObject sesionApp(Sesion s, boolean progreso, boolean inicioNuevo) {
        JsonObject e = new JsonObject();
        e.addProperty("matricula", s.matricula);
        e.add("zona", zonaApp(s.zona));
        e.addProperty("hora", s.inicio.atZone(zoneId).format(HORA));
        e.addProperty("nroCtrl", s.nroCtrl);
        if (s.externalDeviceId != null) e.addProperty("externalDeviceId", s.externalDeviceId);
        e.addProperty("inicioNuevo", inicioNuevo);
        if (progreso) e.addProperty("progresoEnSegundos", Math.max(0, Duration.between(s.inicio, now().toInstant()).getSeconds()));
        return e;
    }

    /** The answer of the three parking calls: balance and every list the app caches, complete. */
    private JsonObject estado(int code, String message, Accounts.Account a, SemBackend.Req req) {
        JsonObject out = answer(code, message);
        out.addProperty("saldo", a.saldo);
        List<Sesion> activas = sesionesDe(a);
        boolean inicioNuevo = activas.size() < maxSesiones();
        boolean progreso = "true".equalsIgnoreCase(req.get("includeTimeProgress"));
        JsonArray estacionamientos = new JsonArray();
        for (Sesion s : activas) estacionamientos.add(sesionApp(s, progreso, inicioNuevo));
        JsonObject extra = extra(out);
        extra.add("estacionamientos", estacionamientos);
        extra.add("patentes", listaPatentes(a));
        extra.add("zones", zonasApp());
        extra.add("sensors", sensoresApp(false));
        return out;
    }

    private JsonArray listaPatentes(Accounts.Account a) {
        JsonArray list = new JsonArray();
        for (JsonObject p : patentesDe(a)) list.add(p.deepCopy());
        return list;
    }

    private JsonObject conPatentes(int code, String message, Accounts.Account a) {
        JsonObject out = answer(code, message);
        extra(out).add("patentes", listaPatentes(a));
        return out;
    }

    /** How many cars are parked in a zone now (Mapas fills the zone's blocks with them). */
    int estacionadosEnZona(String zonaId) {
        int n = 0;
        for (Sesion s : sesiones.values()) if (s.zona.get("id").getAsString().equals(zonaId)) n++;
        return n;
    }

    // ------------------------------------------------------------------ plates

    private JsonObject getPatentes(SemBackend.Req req, Accounts.Account a) {
        return conPatentes(148, null, a);
    }

    private JsonObject addPatente(SemBackend.Req req, Accounts.Account a) {
        String matricula = normalizar(req.get("patente"));
        if (!patenteValida(matricula))
            return answer(21, "La patente no es válida. Ejemplo: " + text(backend.municipio, "ejemploPatente"));
        if (patente(a, matricula) != null) return answer(145, "La patente " + matricula + " ya está en tu cuenta.");
        JsonElement max = backend.data.get("patentesMax");
        if (max != null && patentesDe(a).size() >= max.getAsInt())
            return answer(150, "Alcanzaste el máximo de " + max.getAsInt() + " patentes.");
        JsonObject p = new JsonObject();
        p.addProperty("id", ++lastPatenteId);
        p.addProperty("patente", matricula);
        patentesDe(a).add(p);
        return conPatentes(144, "Patente " + matricula + " agregada.", a);
    }

    private JsonObject deletePatente(SemBackend.Req req, Accounts.Account a) {
        String matricula = normalizar(req.get("patente"));
        JsonObject p = patente(a, matricula);
        if (p == null) return answer(147, "La patente " + matricula + " no está en tu cuenta.");
        Sesion s = sesiones.get(matricula);
        if (s != null && s.account == a)
            return answer(147, "La patente " + matricula + " tiene un estacionamiento activo: finalizalo antes de borrarla.");
        patentesDe(a).remove(p);
        return conPatentes(146, "Patente " + matricula + " borrada.", a);
    }

    // ------------------------------------------------------------------ zones and sensors

    /** Every zone of the data file can be parked in from the app, so allZones changes nothing. */
    private JsonObject zones(SemBackend.Req req) {
        JsonObject out = answer(40, null);
        extra(out).add("zones", zonasApp());
        return out;
    }

    private JsonObject listSensors(SemBackend.Req req, Accounts.Account a) {
        JsonObject out = answer(209, null);
        extra(out).add("sensors", sensoresApp("true".equalsIgnoreCase(req.get("onlyFree"))));
        return out;
    }

    // ------------------------------------------------------------------ parking

    /** 2 one active parking, 77 several, 8 none, 13 none and no zone is metered now. */
    private JsonObject consultarEstado(SemBackend.Req req, Accounts.Account a) {
        List<Sesion> activas = sesionesDe(a);
        JsonObject out;
        if (activas.size() > 1) {
            out = estado(77, "Tenés " + activas.size() + " estacionamientos activos.", a, req);
        } else if (activas.size() == 1) {
            out = estado(2, "Tenés un estacionamiento activo.", a, req);
        } else {
            boolean alguna = false;
            for (JsonElement z : backend.data.getAsJsonArray("zonas")) alguna |= enHorario(z.getAsJsonObject(), now());
            out = alguna ? estado(8, "No tenés estacionamientos activos.", a, req)
                    : estado(13, "Fuera del horario de estacionamiento medido: " + text(backend.municipio, "diasHorariosOperables"), a, req);
        }
        Ultimo u = activas.isEmpty() ? ultimo.get(a) : new Ultimo(activas.get(0).matricula, activas.get(0).zona);
        if (u != null) {
            out.addProperty("matricula", u.matricula());
            out.add("zona", zonaApp(u.zona()));
        }
        return out;
    }

    private JsonObject iniciar(SemBackend.Req req, Accounts.Account a) {
        String matricula = normalizar(req.get("matricula"));
        JsonObject zona = backend.zone(req.get("zona"));
        if (zona == null) return answer(7, "La zona " + req.get("zona") + " no existe.");
        if (matricula.isEmpty()) return rechazo(21, "Elegí la patente a estacionar: agregá una a tu cuenta.", a, req, zona);
        if (patente(a, matricula) == null) return rechazo(21, "La patente " + matricula + " no está en tu cuenta.", a, req, zona);
        if (sesiones.containsKey(matricula))
            return rechazo(4, "La patente " + matricula + " ya tiene un estacionamiento activo.", a, req, zona);
        Abonos.Compra cubierta = abonos == null ? null : abonos.vigente(matricula, zona, now());
        if (cubierta != null) return rechazo(cubierta.codigo(), cubierta.mensaje(), a, req, zona);
        if (sesionesDe(a).size() >= maxSesiones())
            return rechazo(76, "Ya tenés " + maxSesiones() + " estacionamientos activos, el máximo permitido.", a, req, zona);
        ZonedDateTime ahora = now();
        if (!enHorario(zona, ahora))
            return rechazo(13, "La zona " + zona.get("name").getAsString() + " está fuera del horario de estacionamiento medido: "
                    + text(backend.municipio, "diasHorariosOperables"), a, req, zona);
        String sensor = req.has("externalDeviceId") ? req.get("externalDeviceId") : null;
        if (sensor != null) {
            if (sensor(sensor) == null) return rechazo(906, "El sensor " + sensor + " no existe.", a, req, zona);
            if (sensorOcupado(sensor)) return rechazo(909, "El sensor " + sensor + " está ocupado.", a, req, zona);
        }
        JsonObject band = banda(zona, ahora);
        double primera = precio(band.getAsJsonArray("escalones"), 1);
        if (a.saldo < primera)
            return rechazo(5, "Saldo insuficiente: necesitás al menos " + moneda(primera) + ".", a, req, zona);

        Sesion s = new Sesion();
        s.account = a;
        s.matricula = matricula;
        s.zona = zona;
        s.inicio = ahora.toInstant();
        s.nroCtrl = ++lastNroCtrl;
        s.externalDeviceId = sensor;
        sesiones.put(matricula, s);
        ultimo.put(a, new Ultimo(matricula, zona));

        JsonObject out = estado(6, "Estacionamiento iniciado: " + matricula + " en " + zona.get("name").getAsString()
                + " a las " + ahora.format(DateTimeFormatter.ofPattern("HH:mm")) + ". Nro. de control: " + s.nroCtrl + ".", a, req);
        out.addProperty("matricula", matricula);
        out.add("zona", zonaApp(zona));
        if (sensor != null) out.add("sensor", sensorApp(sensor(sensor)));
        extra(out).addProperty("nroCtrl", s.nroCtrl);
        extra(out).addProperty("hora", ahora.format(HORA));
        return out;
    }

    /** A start refused: the app still stores balance, plate and zone from it, so they are sent as they are. */
    private JsonObject rechazo(int code, String message, Accounts.Account a, SemBackend.Req req, JsonObject zona) {
        JsonObject out = estado(code, message, a, req);
        out.addProperty("matricula", normalizar(req.get("matricula")));
        out.add("zona", zonaApp(zona));
        return out;
    }

    private JsonObject finalizar(SemBackend.Req req, Accounts.Account a) {
        String matricula = normalizar(req.get("matricula"));
        Sesion s = sesiones.get(matricula);
        if (s == null || s.account != a) {
            JsonObject out = estado(8, "La patente " + matricula + " no tiene un estacionamiento activo.", a, req);
            out.addProperty("matricula", matricula);
            return out;
        }
        ZonedDateTime ahora = now();
        long minutos = minutos(s, ahora);
        double importe = importe(s, ahora);
        sesiones.remove(matricula);
        backend.cuenta.movimiento(a, -importe, matricula, "Estacionamiento en " + s.zona.get("name").getAsString() + ", "
                + minutos + " min. Nro. de control: " + s.nroCtrl + ".",
                new Cuenta.Operacion("Inicio", s.inicio), new Cuenta.Operacion("Fin", ahora.toInstant()));

        JsonObject out = estado(10, "Estacionamiento finalizado: " + matricula + ", " + minutos + " min, "
                + moneda(importe) + ". Saldo: " + moneda(a.saldo) + ".", a, req);
        out.addProperty("matricula", matricula);
        out.add("zona", zonaApp(s.zona));
        return out;
    }
}
