// Stand-in for the parking app's server, which cannot be had: the scheduled parkings ("estacionamientos
// programados") and the municipality's messages, in memory. A scheduled parking is a group (grupoId) of
// week days (1 = Monday ... 7 = Sunday) sharing one plate, zone, start and end hour and an enabled flag,
// kept per account. It is accepted only for a plate of the account, inside the zone's metered hours on
// each of its days, at least the zone's first tariff fraction long, not overlapping another group of the
// same plate on a shared day, and with the balance for that first fraction. The server keeps and lists
// them; nothing here starts a parking from them. The messages are the data file's "notificaciones"
// ({message, timestamp "dd/MM/yyyy HH:mm"}), the same for every user, newest first.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

final class Programados {

    /** One scheduled parking: a group of days with the same plate, zone and hours. */
    private static final class Grupo {
        long id;
        String patente;
        JsonObject zona;
        LocalTime inicio, fin;
        boolean habilitado;
        TreeSet<Integer> dias = new TreeSet<>();
    }

    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final SemBackend backend;
    private final Map<Accounts.Account, List<Grupo>> grupos = new HashMap<>();
    private long lastGrupoId = 0;

    Programados(SemBackend backend) {
        this.backend = backend;
        backend.userRoute("getProgrammingParkings", this::listar);
        backend.userRoute("addProgrammingParking", this::agregar);
        backend.userRoute("modifyProgrammingParking", this::modificar);
        backend.userRoute("deleteProgrammingParking", this::borrar);
        backend.userRoute("notificacionesMobile", this::notificaciones);
    }

    private List<Grupo> gruposDe(Accounts.Account a) {
        return grupos.computeIfAbsent(a, k -> new ArrayList<>());
    }

    private Grupo grupo(Accounts.Account a, String id) {
        for (Grupo g : gruposDe(a)) if (String.valueOf(g.id).equals(id)) return g;
        return null;
    }

    /** A group as the app reads it (Alarma). */
    private static JsonObject alarma(Grupo g) {
        JsonObject o = new JsonObject();
        o.addProperty("grupoId", g.id);
        o.addProperty("inicio", g.inicio.format(HORA));
        o.addProperty("fin", g.fin.format(HORA));
        o.addProperty("habilitado", g.habilitado);
        o.add("zona", g.zona.get("id"));
        o.addProperty("matricula", g.patente);
        JsonArray dias = new JsonArray();
        for (int d : g.dias) dias.add(d);
        o.add("dias", dias);
        return o;
    }

    private static TreeSet<Integer> dias(String spec) {
        TreeSet<Integer> dias = new TreeSet<>();
        if (!spec.isEmpty()) dias.addAll(SemBackend.parseDays(spec));
        return dias;
    }

    /** The tariff band of the zone on a week day (1 = Monday), or null when it is not metered that day. */
    private JsonObject banda(JsonObject zona, int dia) {
        ZonedDateTime t = ZonedDateTime.now(Estacionamiento.clock).with(TemporalAdjusters.nextOrSame(DayOfWeek.of(dia)));
        return backend.estacionamiento.banda(zona, t);
    }

    /**
     * Reads the fields every create and modify sends into g (its days already set) and checks it against
     * the account's other groups: null when it may be kept, else the refusal.
     */
    private JsonObject validar(SemBackend.Req req, Accounts.Account a, Grupo g) {
        if (!backend.estacionamiento.tienePatente(a, req.get("patente")))
            return answer(21, "La patente " + req.get("patente") + " no está en tu cuenta.");
        g.patente = req.get("patente");
        g.zona = backend.zone(req.get("zona"));
        if (g.zona == null) return answer(7, "La zona " + req.get("zona") + " no existe.");
        g.habilitado = Boolean.parseBoolean(req.get("estado"));
        try {
            g.inicio = LocalTime.parse(req.get("horaInicio"), HORA);
            g.fin = LocalTime.parse(req.get("horaFin"), HORA);
        } catch (DateTimeParseException e) {
            return answer(301, "Las horas deben tener el formato HH:mm.");
        }
        if (!g.inicio.isBefore(g.fin)) return answer(301, "La hora de fin debe ser posterior a la de inicio.");
        if (g.dias.isEmpty()) return answer(7, "Elegí al menos un día de la semana.");
        long minimo = 0;
        double primera = 0;
        for (int d : g.dias) {
            JsonObject band = banda(g.zona, d);
            if (band == null || g.inicio.isBefore(LocalTime.parse(band.get("inicioDia").getAsString()))
                    || g.fin.isAfter(LocalTime.parse(band.get("finDia").getAsString())))
                return answer(309, "El horario está fuera del estacionamiento medido de la zona "
                        + g.zona.get("name").getAsString() + ": " + text(backend.municipio, "diasHorariosOperables"));
            JsonArray escalones = band.getAsJsonArray("escalones");
            minimo = Math.max(minimo, escalones.get(0).getAsJsonObject().get("fraccion").getAsLong());
            primera = Math.max(primera, Estacionamiento.precio(escalones, 1));
        }
        if (Duration.between(g.inicio, g.fin).toMinutes() < minimo)
            return answer(305, "El estacionamiento programado debe durar al menos " + minimo + " minutos.");
        for (Grupo otro : gruposDe(a))
            if (otro.id != g.id && otro.patente.equals(g.patente) && otro.inicio.isBefore(g.fin) && g.inicio.isBefore(otro.fin)
                    && otro.dias.stream().anyMatch(g.dias::contains))
                return answer(304, "La patente " + g.patente + " ya tiene un estacionamiento programado en ese horario.");
        if (a.saldo < primera) return answer(306, "Saldo insuficiente para el estacionamiento programado.");
        return null;
    }

    private JsonObject listar(SemBackend.Req req, Accounts.Account a) {
        JsonArray list = new JsonArray();
        for (Grupo g : gruposDe(a)) list.add(alarma(g));
        JsonObject out = answer(310, null);
        extra(out).add("estacionamientoProgramado", list);
        return out;
    }

    private JsonObject agregar(SemBackend.Req req, Accounts.Account a) {
        Grupo g = new Grupo();
        g.dias = dias(req.get("dias"));
        JsonObject refused = validar(req, a, g);
        if (refused != null) return refused;
        g.id = ++lastGrupoId;
        gruposDe(a).add(g);
        return answer(300, "Estacionamiento programado creado.");
    }

    /** Sends only the change of days: diasagregar are added, diasquitar removed; the rest is replaced. */
    private JsonObject modificar(SemBackend.Req req, Accounts.Account a) {
        Grupo actual = grupo(a, req.get("groupId"));
        if (actual == null) return answer(307, "El estacionamiento programado no existe.");
        Grupo g = new Grupo();
        g.id = actual.id;
        g.dias.addAll(actual.dias);
        g.dias.addAll(dias(req.get("diasagregar")));
        g.dias.removeAll(dias(req.get("diasquitar")));
        JsonObject refused = validar(req, a, g);
        if (refused != null) return refused;
        List<Grupo> list = gruposDe(a);
        list.set(list.indexOf(actual), g);
        return answer(312, "Estacionamiento programado modificado.");
    }

    private JsonObject borrar(SemBackend.Req req, Accounts.Account a) {
        Grupo g = grupo(a, req.get("groupId"));
        if (g == null) return answer(307, "El estacionamiento programado no existe.");
        gruposDe(a).remove(g);
        return answer(308, "Estacionamiento programado borrado.");
    }

    private JsonObject notificaciones(SemBackend.Req req, Accounts.Account a) {
        List<JsonObject> list = new ArrayList<>();
        if (backend.data.has("notificaciones"))
            for (JsonElement e : backend.data.getAsJsonArray("notificaciones")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.add("readableTimestamp", n.get("timestamp"));
                list.add(n);
            }
        list.sort(Comparator.comparing((JsonObject n) -> LocalDateTime.parse(n.get("timestamp").getAsString(), FECHA)).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        JsonObject answer = answer(197, null);
        extra(answer).add("notificationList", out);
        return answer;
    }
}
