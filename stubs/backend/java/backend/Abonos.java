// Stand-in for the parking app's server, which cannot be had: the subscriptions ("abonos") and
// one-off parking purchase ("compra puntual") part, in memory; neither needs a login. A plate is
// offered the municipality's subscriptions (data file "abonos": name, kind, zone, period in days or
// months, price) in every zone; one chosen from a start date gets its last day and total; buying it
// starts an Ecash or MercadoPago operation of the payment engine (Pagos). A one-off parking is priced
// by its zone's tariff for its metered minutes from its start (Estacionamiento); buying it starts an
// Ecash operation. The gateways are billing: the operations stay pending. A paid one (only a test
// can mark one so) covers its plate in its zone, a subscription from its first to its last day, a
// one-off parking for its minutes: starting a parking there is refused (210 subscription active,
// 4 already parked).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

final class Abonos {

    /** A purchase started: its payment operation and what it covers once paid, [desde, hasta). */
    record Compra(Pagos.Operacion operacion, String matricula, JsonObject zona, ZonedDateTime desde, ZonedDateTime hasta) {

        boolean paga() {
            return operacion.estado.equals(operacion.pasarela.paga);
        }

        int codigo() {
            return operacion.tipo == Pagos.Tipo.ABONO ? 210 : 4;
        }

        String mensaje() {
            String zonaNombre = zona.get("name").getAsString();
            return operacion.tipo == Pagos.Tipo.ABONO
                    ? "La patente " + matricula + " tiene un abono vigente en " + zonaNombre + " hasta el "
                            + hasta.minusDays(1).format(DIA) + "."
                    : "La patente " + matricula + " tiene un estacionamiento puntual pago en " + zonaNombre
                            + " hasta las " + hasta.format(HORA) + ".";
        }
    }

    /** A request refused: its answer. */
    private static final class Rechazo extends RuntimeException {
        final transient JsonObject answer;

        Rechazo(int code, String message) {
            super(message, null, false, false);
            answer = answer(code, message);
        }
    }

    /** A subscription of the catalogue for a plate from a start day, with its last day. */
    private record Abono(JsonObject oferta, String matricula, JsonObject zona, LocalDate inicio, LocalDate fin) {}

    /** A one-off parking of a zone from a start for some minutes, with its price. */
    private record Puntual(JsonObject zona, ZonedDateTime inicio, long minutos, double precio) {}

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DIA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    private final SemBackend backend;
    private final Estacionamiento estacionamiento;
    /** Every purchase started, oldest first. */
    final List<Compra> compras = new ArrayList<>();

    Abonos(SemBackend backend) {
        this.backend = backend;
        estacionamiento = backend.estacionamiento;
        estacionamiento.abonos = this;
        ruta("subscriptionsList", this::lista);
        ruta("subscriptionDetails", this::detalle);
        ruta("subscriptionStartEcash", req -> iniciarAbono(req, Pagos.Pasarela.ECASH));
        ruta("subscriptionStartMercadoPago", req -> iniciarAbono(req, Pagos.Pasarela.MERCADOPAGO));
        ruta("calculatePrice", this::calcularPrecio);
        ruta("initPunctualParking", this::iniciarPuntual);
    }

    private void ruta(String name, SemBackend.Endpoint endpoint) {
        backend.route(name, req -> {
            try {
                return endpoint.handle(req);
            } catch (Rechazo r) {
                return r.answer;
            }
        });
    }

    /** The paid purchase that covers a plate in a zone at t, or null. */
    Compra vigente(String matricula, JsonObject zona, ZonedDateTime t) {
        for (Compra c : compras)
            if (c.paga() && c.matricula.equals(matricula) && c.zona.get("id").equals(zona.get("id"))
                    && !t.isBefore(c.desde) && t.isBefore(c.hasta)) return c;
        return null;
    }

    private String matricula(SemBackend.Req req, String campo, int code) {
        String matricula = Estacionamiento.normalizar(req.get(campo));
        if (!estacionamiento.patenteValida(matricula))
            throw new Rechazo(code, "La patente no es válida. Ejemplo: " + text(backend.municipio, "ejemploPatente"));
        return matricula;
    }

    private static String email(SemBackend.Req req, String campo, int code) {
        if (!req.get(campo).matches(Pagos.EMAIL)) throw new Rechazo(code, "Ingresá un e-mail válido para recibir el comprobante.");
        return req.get(campo);
    }

    private JsonArray ofertas() {
        return backend.data.has("abonos") ? backend.data.getAsJsonArray("abonos") : new JsonArray();
    }

    private JsonObject zona(String id, int code) {
        JsonObject zona = backend.zone(id);
        if (zona == null) throw new Rechazo(code, "La zona " + id + " no existe.");
        return zona;
    }

    // ------------------------------------------------------------------ subscriptions

    /** A subscription as the app reads it (Abono, with its zone as Zone). */
    private JsonObject abonoApp(JsonObject oferta) {
        JsonObject zona = zona(oferta.get("zona").getAsString(), 951);
        JsonObject z = new JsonObject();
        z.add("idZona", zona.get("id"));
        z.add("nombre", zona.get("name"));
        z.add("nombreZona", zona.get("name"));
        JsonObject a = new JsonObject();
        a.add("id", oferta.get("id"));
        a.add("nombre", oferta.get("nombre"));
        a.add("tipo", oferta.get("tipo"));
        a.addProperty("montoTotal", estacionamiento.moneda(oferta.get("precio").getAsDouble()));
        a.addProperty("soloDiasOperables", false);
        a.addProperty("recalculaMonto", false);
        a.add("zona", z);
        return a;
    }

    private JsonObject lista(SemBackend.Req req) {
        matricula(req, "matricula", 21);
        JsonArray abonos = new JsonArray();
        for (JsonElement oferta : ofertas()) abonos.add(abonoApp(oferta.getAsJsonObject()));
        JsonObject out = answer(950, null);
        extra(out).add("abonos", abonos);
        return out;
    }

    /** The subscription asked for: plate, catalogue id, start day (today or later); its last day from its period. */
    private Abono abono(SemBackend.Req req) {
        String matricula = matricula(req, "matricula", 951);
        JsonObject oferta = null;
        for (JsonElement o : ofertas())
            if (o.getAsJsonObject().get("id").getAsString().equals(req.get("abono"))) oferta = o.getAsJsonObject();
        if (oferta == null) throw new Rechazo(951, "El abono " + req.get("abono") + " no existe.");
        LocalDate inicio;
        try {
            inicio = LocalDate.parse(req.get("inicio"), DIA);
        } catch (DateTimeParseException e) {
            throw new Rechazo(951, "La fecha de inicio debe tener el formato dd/mm/aaaa.");
        }
        if (inicio.isBefore(estacionamiento.now().toLocalDate()))
            throw new Rechazo(951, "La fecha de inicio no puede ser anterior a hoy.");
        LocalDate fin = (oferta.has("meses") ? inicio.plusMonths(oferta.get("meses").getAsLong())
                : inicio.plusDays(oferta.get("dias").getAsLong())).minusDays(1);
        return new Abono(oferta, matricula, zona(oferta.get("zona").getAsString(), 951), inicio, fin);
    }

    /** 950: the total (no discount is given here, so both amounts are the price), first and last day. */
    private JsonObject detalle(SemBackend.Req req) {
        Abono abono = abono(req);
        String monto = estacionamiento.moneda(abono.oferta.get("precio").getAsDouble());
        JsonObject out = answer(950, null);
        extra(out).addProperty("montoACobrarSinDescuento", monto);
        extra(out).addProperty("montoACobrarConDescuento", monto);
        extra(out).addProperty("inicioAbono", abono.inicio.format(DIA));
        extra(out).addProperty("finAbono", abono.fin.format(DIA));
        return out;
    }

    private JsonObject iniciarAbono(SemBackend.Req req, Pagos.Pasarela pasarela) {
        Abono abono = abono(req);
        String email = email(req, "email", 951);
        Pagos.Operacion op = backend.pagos.iniciar(null, Pagos.Tipo.ABONO, pasarela,
                Math.round(abono.oferta.get("precio").getAsDouble() * 100));
        op.datos.put("matricula", abono.matricula);
        op.datos.put("abono", abono.oferta.get("id").getAsString());
        op.datos.put("inicio", abono.inicio.format(DIA));
        op.datos.put("fin", abono.fin.format(DIA));
        op.datos.put("email", email);
        compras.add(new Compra(op, abono.matricula, abono.zona, abono.inicio.atStartOfDay(estacionamiento.zoneId),
                abono.fin.plusDays(1).atStartOfDay(estacionamiento.zoneId)));
        JsonObject out = answer(pasarela == Pagos.Pasarela.ECASH ? 950 : 966, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("preferenceUrl", backend.pagos.pagina(op));
        return out;
    }

    // ------------------------------------------------------------------ one-off parking

    /** The one-off parking asked for: zone, start (dd/MM/yyyy HH:mm), minutes; priced by the zone's tariff. */
    private Puntual puntual(SemBackend.Req req) {
        JsonObject zona = zona(req.get("zoneId"), 980);
        ZonedDateTime inicio;
        try {
            inicio = LocalDateTime.parse(req.get("startTimestamp"), DIA_HORA).atZone(estacionamiento.zoneId);
        } catch (DateTimeParseException e) {
            throw new Rechazo(980, "La hora de inicio debe tener el formato dd/mm/aaaa hh:mm.");
        }
        long minutos;
        try {
            minutos = Long.parseLong(req.get("minutes"));
        } catch (NumberFormatException e) {
            minutos = 0;
        }
        if (minutos <= 0) throw new Rechazo(980, "La cantidad de horas no es válida.");
        double precio = estacionamiento.precioPuntual(zona, inicio, minutos);
        if (precio <= 0)
            throw new Rechazo(980, "La zona " + zona.get("name").getAsString() + " no tiene estacionamiento medido en ese horario: "
                    + text(backend.municipio, "diasHorariosOperables"));
        return new Puntual(zona, inicio, minutos, precio);
    }

    /** 981: the price in cents. */
    private JsonObject calcularPrecio(SemBackend.Req req) {
        JsonObject out = answer(981, null);
        extra(out).addProperty("price", Math.round(puntual(req).precio * 100));
        return out;
    }

    private JsonObject iniciarPuntual(SemBackend.Req req) {
        if (!req.get("vendor").equals("ecash")) throw new Rechazo(980, "El medio de pago " + req.get("vendor") + " no está habilitado.");
        Puntual puntual = puntual(req);
        String matricula = matricula(req, "licensePlateNumber", 980);
        String email = email(req, "mail", 980);
        if (!req.has("captcha")) throw new Rechazo(980, "Falta la validación de seguridad.");
        Pagos.Operacion op = backend.pagos.iniciar(null, Pagos.Tipo.PUNTUAL, Pagos.Pasarela.ECASH, Math.round(puntual.precio * 100));
        op.datos.put("matricula", matricula);
        op.datos.put("zona", puntual.zona.get("id").getAsString());
        op.datos.put("inicio", puntual.inicio.format(DIA_HORA));
        op.datos.put("minutos", String.valueOf(puntual.minutos));
        op.datos.put("email", email);
        op.datos.put("captcha", req.get("captcha"));
        compras.add(new Compra(op, matricula, puntual.zona, puntual.inicio, puntual.inicio.plusMinutes(puntual.minutos)));
        JsonObject out = answer(982, null);
        extra(out).addProperty("requestUrl", backend.pagos.pagina(op));
        return out;
    }
}
