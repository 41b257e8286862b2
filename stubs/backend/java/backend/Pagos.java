// Stand-in for the parking app's server, which cannot be had: the payment gateways part, in memory.
// One engine of payment operations shared by every gateway (MercadoPago, Decidir, Ecash, ePagos,
// PIM, PagoUno, TodoPago) and every kind of charge (credit top-up, fine, subscription, one-off
// parking): id, kind, amount in cents, gateway, the gateway's status word (the words the app's
// Estado* enums carry), created time. Starting one leaves it pending, cancelling it cancels it;
// nothing here pays one: the gateways are billing, and they are not here. The checkout pages the
// app opens (preferenceUrl, payButtonUrl, url, the Decidir and ePagos form targets) are plain pages
// at <server>/pasarela/ that show the pending operation and a way to cancel it. Then the top-up
// endpoints of each gateway;
// the fine payments (Multas) share Decidir's, PIM's, PagoUno's and TodoPago's, which then also name the fine.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

/**
 * Keeps every payment operation in one list in creation order, with ids counting up from 1001, and
 * answers each gateway's user calls from that list. Lookups of an account's last operation scan
 * the list from its end, so a newer operation of the same account, kind and gateway hides the
 * older ones. Each user call first runs liquidar, which adds a credit top-up in its gateway's paid
 * state to the account's balance and marks it, so that it is credited only once. The checkout page
 * handler works on the same list while holding the backend's lock. A Decidir or ePagos form post
 * may rewrite a pending operation's amount: for example, an ePagos monto_operacion of 12.50
 * becomes 1250 cents.
 */
final class Pagos implements HttpHandler {

    /** What an operation pays for. */
    enum Tipo { CARGA_CREDITO, MULTA, ABONO, PUNTUAL }

    /** A gateway and the status words the server sends for its operations. */
    enum Pasarela {
        MERCADOPAGO("MercadoPago", "PENDIENTE", "PAGA", "CANCELADA"),
        DECIDIR("Decidir", "PENDING", "PAYED", "USER_CANCELLED"),
        ECASH("Ecash", "PENDIENTE", "PAGA", "CANCELADA"),
        EPAGOS("ePagos", "PENDING", "PAID", "CANCELLED"),
        PIM("PIM", "PENDIENTE", "PAGA", "CANCELADA"),
        PAGOUNO("PagoUno", "PENDING", "PAID", "CANCELLED"),
        TODOPAGO("TodoPago", "PENDING", "PAID", "CANCELLED");

        final String nombre, pendiente, paga, cancelada;

        Pasarela(String nombre, String pendiente, String paga, String cancelada) {
            this.nombre = nombre;
            this.pendiente = pendiente;
            this.paga = paga;
            this.cancelada = cancelada;
        }
    }

    /** One payment operation. */
    static final class Operacion {
        final long id;
        final Tipo tipo;
        final Pasarela pasarela;
        final Accounts.Account account;
        /** What the start asked for; a checkout form that posts an amount charges that one instead. */
        long centavos;
        final Instant creada;
        /** The gateway's status word: pending from the start; only the gateway, not here, could pay it. */
        String estado;
        /** What the start sent that the answers give back (document number, card, e-mail, ...). */
        final Map<String, String> datos = new HashMap<>();
        /** A paid credit top-up already added to the balance. */
        boolean acreditada;

        Operacion(long id, Tipo tipo, Pasarela pasarela, Accounts.Account account, long centavos, Instant creada) {
            this.id = id;
            this.tipo = tipo;
            this.pasarela = pasarela;
            this.account = account;
            this.centavos = centavos;
            this.creada = creada;
            this.estado = pasarela.pendiente;
        }

        boolean pendiente() {
            return estado.equals(pasarela.pendiente);
        }
    }

    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private final SecureRandom random = new SecureRandom();
    private final SemBackend backend;
    private final ZoneId zoneId;
    /** Where the checkout pages are served: <scheme>://<host:port>/pasarela. */
    private final String paginas;
    private final List<Operacion> operaciones = new ArrayList<>();
    /** The billing data TodoPago was last sent per account, offered again next time. */
    private final Map<Accounts.Account, JsonObject> datosPersonales = new HashMap<>();
    private long lastId = 1000;
    /** The fines part, which hooks itself here when it starts. */
    Multas multas;

    Pagos(SemBackend backend, HttpServer server) {
        this.backend = backend;
        String zona = text(backend.data, "zonaHoraria");
        zoneId = ZoneId.of(zona == null ? "America/Argentina/Buenos_Aires" : zona);
        URI sem = URI.create(backend.urlSem());
        paginas = sem.getScheme() + "://" + sem.getRawAuthority() + "/pasarela";
        server.createContext("/pasarela", this);

        ruta("iniciarCargaCreditoMercadoPago", this::iniciarMercadoPago);
        ruta("consultarUltimaCargaCreditoMercadoPago", this::consultarMercadoPago);
        ruta("cancelarCargaCreditoMercadoPago", this::cancelarMercadoPago);
        ruta("completarCargaCreditoMercadoPago", this::completarMercadoPago);
        ruta("iniciarCargaCreditoEcash", this::iniciarEcash);
        ruta("consultarUltimaCargaCreditoEcash", this::consultarEcash);
        ruta("cancelarCargaCreditoEcash", this::cancelarEcash);
        ruta("obtenerParametrosDecidir", this::parametrosDecidir);
        ruta("iniciarTransaccionDecidir", this::iniciarDecidir);
        ruta("consultarUltimaTransaccionDecidir", this::consultarDecidir);
        ruta("cancelarTransaccionDecidir", this::cancelarDecidir);
        ruta("obtenerParametrosEPagos", this::parametrosEPagos);
        ruta("iniciarCargaCreditoEPagos", this::iniciarEPagos);
        ruta("consultarUltimaCargaCreditoEPagos", this::consultarEPagos);
        ruta("cancelarOperacionPendienteEPagos", this::cancelarEPagos);
        ruta("iniciarCargaCreditoPim", this::iniciarPim);
        ruta("consultarUltimaCargaCreditoPim", this::consultarPim);
        ruta("completarOperacionPendientePim", this::completarPim);
        ruta("cancelarOperacionPendientePim", this::cancelarPim);
        ruta("iniciarCargaCreditoPagoUno", this::iniciarPagoUno);
        ruta("pagoUnoLastTransaction", this::consultarPagoUno);
        ruta("cancelarOperacionPendientePagoUno", this::cancelarPagoUno);
        ruta("obtenerDatosPersonales", this::datosPersonales);
        ruta("consultarEstadoTransaccionTodoPago", this::consultarTodoPago);
        ruta("iniciarCargaCreditoTodoPago", this::iniciarTodoPago);
        ruta("cancelarOperacionPendienteTodoPago", this::cancelarTodoPago);
    }

    /** A user call; paid top-ups are credited first, so every answer sees them. */
    private void ruta(String name, SemBackend.UserEndpoint endpoint) {
        backend.userRoute(name, (req, a) -> {
            liquidar();
            return endpoint.handle(req, a);
        });
    }

    // ------------------------------------------------------------------ the engine

    /** Starts a pending operation. */
    Operacion iniciar(Accounts.Account a, Tipo tipo, Pasarela pasarela, long centavos) {
        Operacion op = new Operacion(++lastId, tipo, pasarela, a, centavos, Instant.now(Estacionamiento.clock));
        operaciones.add(op);
        return op;
    }

    /** The account's last operation of that kind with that gateway, or null. */
    Operacion ultima(Accounts.Account a, Tipo tipo, Pasarela pasarela) {
        for (int i = operaciones.size() - 1; i >= 0; i--) {
            Operacion op = operaciones.get(i);
            if (op.account == a && op.tipo == tipo && op.pasarela == pasarela) return op;
        }
        return null;
    }

    Operacion pendiente(Accounts.Account a, Tipo tipo, Pasarela pasarela) {
        Operacion op = ultima(a, tipo, pasarela);
        return op != null && op.pendiente() ? op : null;
    }

    /** An operation of the account with that gateway by its id as the app sends it, or null. */
    Operacion buscar(Accounts.Account a, Pasarela pasarela, String id) {
        Operacion op = porId(id);
        return op != null && op.account == a && op.pasarela == pasarela ? op : null;
    }

    private Operacion porId(String id) {
        for (Operacion op : operaciones)
            if (String.valueOf(op.id).equals(id == null ? "" : id.trim())) return op;
        return null;
    }

    /** Cancels a pending operation; false when it is not pending. */
    boolean cancelar(Operacion op) {
        if (op == null || !op.pendiente()) return false;
        op.estado = op.pasarela.cancelada;
        return true;
    }

    /** The checkout page of an operation. */
    String pagina(Operacion op) {
        return paginas + "/" + op.id;
    }

    /** Credits paid top-ups (only a test can mark one paid) to their account, once. */
    private void liquidar() {
        for (Operacion op : operaciones) {
            if (op.tipo == Tipo.CARGA_CREDITO && !op.acreditada && op.estado.equals(op.pasarela.paga)) {
                backend.cuenta.movimiento(op.account, op.centavos / 100.0, "", "Carga de crédito con " + op.pasarela.nombre,
                        new Cuenta.Operacion("Carga de crédito", Instant.now(Estacionamiento.clock)));
                op.acreditada = true;
            }
        }
    }

    /** The amount the app sends in cents, or null when it is not a whole number. */
    private static Long centavos(SemBackend.Req req, String field) {
        try {
            return Long.valueOf(req.get(field));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The smallest top-up in cents (municipio.recargaMinima, in currency units). */
    private long minimo() {
        String m = text(backend.municipio, "recargaMinima");
        return m == null || m.isEmpty() ? 0 : Math.round(Double.parseDouble(m) * 100);
    }

    private boolean bajoMinimo(Long centavos) {
        return centavos == null || centavos <= 0 || centavos < minimo();
    }

    private String moneda(long centavos) {
        String simbolo = text(backend.municipio, "simboloMoneda");
        return (simbolo == null ? "$" : simbolo) + " " + String.format(Locale.ROOT, "%.2f", centavos / 100.0);
    }

    private String montoMinimo(String pasarela) {
        return "El monto mínimo para cargar con " + pasarela + " es " + moneda(minimo()) + ".";
    }

    private String pendienteMensaje(Pasarela p) {
        return "Tenés una carga pendiente con " + p.nombre + ": completala o cancelala antes de iniciar otra.";
    }

    private String fecha(Operacion op) {
        return op.creada.atZone(zoneId).format(FECHA);
    }

    private JsonObject pagos() {
        return backend.data.has("pagos") ? backend.data.getAsJsonObject("pagos") : new JsonObject();
    }

    // ------------------------------------------------------------------ MercadoPago (web checkout)

    private JsonObject iniciarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(112, montoMinimo("MercadoPago"));
        if (req.has("email") && !req.get("email").matches(EMAIL)) return answer(112, "El e-mail no es válido.");
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.MERCADOPAGO) != null) return answer(113, pendienteMensaje(Pasarela.MERCADOPAGO));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.MERCADOPAGO, monto);
        op.datos.put("email", req.get("email"));
        JsonObject out = answer(114, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("preferenceUrl", pagina(op));
        return out;
    }

    private JsonObject consultarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        Operacion op = ultima(a, Tipo.CARGA_CREDITO, Pasarela.MERCADOPAGO);
        if (op == null) return answer(120, "No hiciste cargas con MercadoPago.");
        JsonObject out = answer(121, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("monto", op.centavos);
        return out;
    }

    private JsonObject cancelarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        if (!cancelar(buscar(a, Pasarela.MERCADOPAGO, req.get("preferenceId"))))
            return answer(117, "No hay una carga pendiente con MercadoPago para cancelar.");
        return answer(118, "La carga fue cancelada.");
    }

    /** The SDK checkout reports a payment by its MercadoPago id; none is ever made here. */
    private JsonObject completarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        if (!req.has("idPago")) return answer(115, "No se indicó el código de pago.");
        return answer(117, "MercadoPago no informó el pago " + req.get("idPago") + ".");
    }

    // ------------------------------------------------------------------ Ecash / Ecopago

    private JsonObject iniciarEcash(SemBackend.Req req, Accounts.Account a) {
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(180, montoMinimo("Ecash"));
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.ECASH) != null) return answer(166, pendienteMensaje(Pasarela.ECASH));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.ECASH, monto);
        JsonObject out = answer(163, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("preferenceUrl", pagina(op));
        return out;
    }

    private JsonObject consultarEcash(SemBackend.Req req, Accounts.Account a) {
        Operacion op = ultima(a, Tipo.CARGA_CREDITO, Pasarela.ECASH);
        if (op == null) return answer(172, "No hiciste cargas con Ecash.");
        JsonObject out = answer(164, null);
        JsonObject extra = extra(out);
        extra.addProperty("tipo", "EcashCargaCreditoTarjeta");
        extra.addProperty("estado", op.estado);
        extra.addProperty("monto", op.centavos);
        extra.addProperty("preferenceId", String.valueOf(op.id));
        extra.addProperty("preferenceUrl", pagina(op));
        return out;
    }

    private JsonObject cancelarEcash(SemBackend.Req req, Accounts.Account a) {
        if (!cancelar(buscar(a, Pasarela.ECASH, req.get("preferenceId"))))
            return answer(167, "No hay una carga pendiente con Ecash para cancelar.");
        return answer(165, "La carga fue cancelada.");
    }

    // ------------------------------------------------------------------ Decidir (card form)

    private JsonArray metodos(String pasarela) {
        JsonObject p = pagos().getAsJsonObject(pasarela);
        return p == null || !p.has("metodosDePago") ? new JsonArray() : p.getAsJsonArray("metodosDePago").deepCopy();
    }

    private JsonObject parametrosDecidir(SemBackend.Req req, Accounts.Account a) {
        JsonObject decidir = pagos().getAsJsonObject("decidir");
        JsonObject out = answer(92, null);
        JsonObject extra = extra(out);
        extra.add("metodosDePago", metodos("decidir"));
        extra.addProperty("nroComercio", decidir == null ? "" : text(decidir, "nroComercio"));
        extra.addProperty("postUrl", paginas + "/decidir");
        extra.addProperty("urlDinamica", paginas + "/decidir");
        return out;
    }

    /** operacionDecidir to the kind it pays; null for an unknown one. */
    private static Tipo tipoDecidir(String op) {
        return switch (op) {
            case "DECIDIR_CREDIT_CHARGE" -> Tipo.CARGA_CREDITO;
            case "DECIDIR_FINE_VOLUNTARY_PAYMENT" -> Tipo.MULTA;
            default -> null;
        };
    }

    private JsonObject iniciarDecidir(SemBackend.Req req, Accounts.Account a) {
        Tipo tipo = tipoDecidir(req.get("operacionDecidir"));
        if (tipo == null)
            return answer(78, "La operación " + req.get("operacionDecidir") + " no está habilitada.");
        boolean metodo = false;
        for (JsonElement m : metodos("decidir")) metodo |= req.get("metodoDePago").equals(text(m.getAsJsonObject(), "name"));
        if (!metodo) return answer(81, "Elegí una tarjeta de la lista.");
        if (tipo == Tipo.MULTA) return multas.iniciarDecidir(req, a);
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(79, montoMinimo("tarjeta"));
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.DECIDIR) != null) return answer(80, pendienteMensaje(Pasarela.DECIDIR));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.DECIDIR, monto);
        op.datos.put("metodoDePago", req.get("metodoDePago"));
        JsonObject out = answer(82, null);
        extra(out).addProperty("codigoTransaccion", op.id);
        return out;
    }

    private JsonObject consultarDecidir(SemBackend.Req req, Accounts.Account a) {
        Tipo tipo = tipoDecidir(req.get("operacionDecidir"));
        Operacion op = tipo == null ? null : ultima(a, tipo, Pasarela.DECIDIR);
        if (op == null) return answer(86, "No hiciste operaciones con tarjeta.");
        JsonObject out = answer(87, null);
        extra(out).addProperty("codigoTransaccion", op.id);
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("monto", op.centavos);
        multas.describir(op, extra(out));
        return out;
    }

    private JsonObject cancelarDecidir(SemBackend.Req req, Accounts.Account a) {
        if (!cancelar(buscar(a, Pasarela.DECIDIR, req.get("codigoTransaccion"))))
            return answer(88, "No hay una operación pendiente con ese código para cancelar.");
        return answer(90, "La operación fue cancelada.");
    }

    // ------------------------------------------------------------------ ePagos (form)

    private JsonObject parametrosEPagos(SemBackend.Req req, Accounts.Account a) {
        JsonObject epagos = pagos().has("epagos") ? pagos().getAsJsonObject("epagos") : new JsonObject();
        JsonObject valores = new JsonObject();
        valores.add("metodosDePago", metodos("epagos"));
        valores.add("id_organismo", epagos.get("id_organismo"));
        valores.add("version", epagos.get("version"));
        valores.add("operacion", epagos.get("operacion"));
        valores.add("id_moneda_operacion", epagos.get("id_moneda_operacion"));
        valores.addProperty("cantidad_item", "1");
        valores.addProperty("id_item", "1");
        valores.addProperty("desc_item", "Carga de crédito " + text(backend.municipio, "codigoServicio"));
        valores.addProperty("detalle_operacion_visible", "1");
        valores.addProperty("ok_url", paginas + "/epagos");
        valores.addProperty("error_url", paginas + "/epagos");
        valores.add("convenio", epagos.has("convenio") ? epagos.get("convenio").deepCopy() : new JsonObject());
        JsonObject out = answer(915, null);
        extra(out).addProperty("postUrl", paginas + "/epagos");
        extra(out).add("jsonValues", valores);
        return out;
    }

    private JsonObject iniciarEPagos(SemBackend.Req req, Accounts.Account a) {
        if (!req.has("monto")) return answer(921, "Ingresá el monto a cargar.");
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(919, montoMinimo("ePagos"));
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.EPAGOS) != null) return answer(917, pendienteMensaje(Pasarela.EPAGOS));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.EPAGOS, monto);
        op.datos.put("token", token());
        JsonObject out = answer(916, null);
        extra(out).addProperty("idOperacion", String.valueOf(op.id));
        extra(out).addProperty("token", op.datos.get("token"));
        extra(out).addProperty("monto", op.centavos);
        return out;
    }

    /** The token of an ePagos operation, which its form carries. */
    String token() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) token.append(Integer.toHexString(random.nextInt(16)));
        return token.toString();
    }

    private JsonObject consultarEPagos(SemBackend.Req req, Accounts.Account a) {
        Operacion op = ultima(a, Tipo.CARGA_CREDITO, Pasarela.EPAGOS);
        if (op == null) return answer(927, "No hiciste cargas con ePagos.");
        JsonObject out = answer(922, null);
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("transactionId", String.valueOf(op.id));
        extra(out).addProperty("monto", op.centavos);
        extra(out).addProperty("fecha", fecha(op));
        return out;
    }

    private JsonObject cancelarEPagos(SemBackend.Req req, Accounts.Account a) {
        if (!cancelar(buscar(a, Pasarela.EPAGOS, req.get("transactionId"))))
            return answer(926, "No hay una carga pendiente con ePagos para cancelar.");
        return answer(924, "La carga fue cancelada.");
    }

    // ------------------------------------------------------------------ PIM (wallet, no web page)

    JsonObject pim(int code, Operacion op) {
        JsonObject out = answer(code, null);
        extra(out).addProperty("transactionId", String.valueOf(op.id));
        extra(out).addProperty("nroDocumento", op.datos.get("nroDocumento"));
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("monto", op.centavos);
        multas.describir(op, extra(out));
        return out;
    }

    private JsonObject iniciarPim(SemBackend.Req req, Accounts.Account a) {
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(188, montoMinimo("PIM"));
        if (!req.get("documentNumber").matches("\\d{7,8}")) return answer(1, "El DNI debe tener 7 u 8 dígitos.");
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.PIM) != null) return answer(187, pendienteMensaje(Pasarela.PIM));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.PIM, monto);
        op.datos.put("nroDocumento", req.get("documentNumber"));
        return pim(185, op);
    }

    private JsonObject consultarPim(SemBackend.Req req, Accounts.Account a) {
        Operacion op = ultima(a, Tipo.CARGA_CREDITO, Pasarela.PIM);
        return op == null ? answer(194, "No hiciste cargas con PIM.") : pim(192, op);
    }

    /** "Pagar": PIM asks the wallet to pay; the operation stays pending until it does (never, here). */
    private JsonObject completarPim(SemBackend.Req req, Accounts.Account a) {
        Operacion op = buscar(a, Pasarela.PIM, req.get("transactionId"));
        if (op == null || !op.pendiente()) return answer(189, "No hay una carga pendiente con PIM.");
        return answer(op.tipo == Tipo.MULTA ? 191 : 190, "Te enviamos el pedido de pago a tu billetera PIM: confirmalo ahí.");
    }

    private JsonObject cancelarPim(SemBackend.Req req, Accounts.Account a) {
        Operacion op = buscar(a, Pasarela.PIM, req.get("transactionId"));
        if (!cancelar(op)) return answer(189, "No hay una carga pendiente con PIM para cancelar.");
        return op.tipo == Tipo.MULTA ? answer(191, "El pago fue cancelado.") : answer(190, "La carga fue cancelada.");
    }

    // ------------------------------------------------------------------ PagoUno (web checkout)

    private JsonObject iniciarPagoUno(SemBackend.Req req, Accounts.Account a) {
        if (!req.has("monto")) return answer(987, "Ingresá el monto a cargar.");
        Long monto = centavos(req, "monto");
        if (bajoMinimo(monto)) return answer(988, montoMinimo("PagoUno"));
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.PAGOUNO) != null) return answer(985, pendienteMensaje(Pasarela.PAGOUNO));
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.PAGOUNO, monto);
        JsonObject out = answer(984, null);
        extra(out).addProperty("payButtonUrl", pagina(op));
        return out;
    }

    private JsonObject consultarPagoUno(SemBackend.Req req, Accounts.Account a) {
        boolean multa = req.get("movementType").equals("PAGOUNO_FINE_VOLUNTARY_PAYMENT");
        if (!multa && !req.get("movementType").equals("PAGOUNO_CREDIT_CHARGE"))
            return answer(7, "Tipo de movimiento desconocido: " + req.get("movementType"));
        Operacion op = ultima(a, multa ? Tipo.MULTA : Tipo.CARGA_CREDITO, Pasarela.PAGOUNO);
        if (op == null) return multa ? answer(996, "No hiciste pagos con PagoUno.") : answer(995, "No hiciste cargas con PagoUno.");
        JsonObject out = answer(multa ? 998 : 997, null);
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("transactionId", String.valueOf(op.id));
        extra(out).addProperty("monto", op.centavos);
        extra(out).addProperty("fecha", fecha(op));
        extra(out).addProperty("preferenceUrl", pagina(op));
        multas.describir(op, extra(out));
        return out;
    }

    private JsonObject cancelarPagoUno(SemBackend.Req req, Accounts.Account a) {
        Operacion op = buscar(a, Pasarela.PAGOUNO, req.get("transactionId"));
        if (op == null) return answer(992, "No hay una operación pendiente con PagoUno.");
        if (!cancelar(op)) return answer(991, "La operación ya no se puede cancelar.");
        return answer(990, "La operación fue cancelada.");
    }

    // ------------------------------------------------------------------ TodoPago (web checkout)

    private JsonArray provincias() {
        return pagos().has("provincias") ? pagos().getAsJsonArray("provincias").deepCopy() : new JsonArray();
    }

    private JsonObject datosPersonales(SemBackend.Req req, Accounts.Account a) {
        JsonObject datos = datosPersonales.get(a);
        if (datos == null) {
            datos = new JsonObject();
            datos.addProperty("name", a.nombre);
            datos.addProperty("surname", a.apellido);
            datos.addProperty("email", a.email);
            datos.addProperty("cellphoneNumber", a.celular);
        }
        JsonObject out = answer(152, null);
        extra(out).add("personalData", datos.deepCopy());
        extra(out).add("provinces", provincias());
        return out;
    }

    private JsonObject consultarTodoPago(SemBackend.Req req, Accounts.Account a) {
        String type = req.get("type");
        boolean multa = type.equals("TODOPAGO_FINE_VOLUNTARY_PAYMENT");
        if (!multa && !type.equals("TODOPAGO_CREDIT_CHARGE")) return answer(7, "Tipo de operación desconocido: " + type);
        Operacion op = ultima(a, multa ? Tipo.MULTA : Tipo.CARGA_CREDITO, Pasarela.TODOPAGO);
        JsonObject out = answer(155, null);
        if (op == null) return out;  // no operation: the app asks the billing data
        JsonObject extra = extra(out);
        extra.addProperty("todoPagoOperationId", op.id);
        extra.addProperty("status", op.estado);
        extra.addProperty("monto", op.centavos);
        extra.addProperty("timestamp", fecha(op));
        extra.addProperty("url", pagina(op));
        extra.addProperty("type", type);
        multas.describir(op, extra);
        return out;
    }

    private JsonObject iniciarTodoPago(SemBackend.Req req, Accounts.Account a) {
        Long monto = centavos(req, "amount");
        if (bajoMinimo(monto)) return answer(153, montoMinimo("TodoPago"));
        JsonObject error = facturacionInvalida(req);
        if (error != null) return error;
        if (pendiente(a, Tipo.CARGA_CREDITO, Pasarela.TODOPAGO) != null) return answer(158, pendienteMensaje(Pasarela.TODOPAGO));
        guardarFacturacion(req, a);
        Operacion op = iniciar(a, Tipo.CARGA_CREDITO, Pasarela.TODOPAGO, monto);
        JsonObject out = answer(156, null);
        extra(out).addProperty("url", pagina(op));
        return out;
    }

    /** The answer (153) to billing data TodoPago would refuse, or null. */
    JsonObject facturacionInvalida(SemBackend.Req req) {
        if (!req.get("email").matches(EMAIL)) return answer(153, "El e-mail no es válido.");
        boolean provincia = false;
        for (JsonElement p : provincias()) provincia |= req.get("stateCode").equals(text(p.getAsJsonObject(), "code"));
        if (!provincia) return answer(153, "Elegí una provincia de la lista.");
        for (String campo : new String[]{"name", "surname", "street", "city", "postalCode", "cellphoneNumber"})
            if (!req.has(campo)) return answer(153, "Completá todos los datos de facturación.");
        return null;
    }

    /** Keeps the billing data TodoPago was sent, offered again next time. */
    void guardarFacturacion(SemBackend.Req req, Accounts.Account a) {
        JsonObject datos = new JsonObject();
        for (String campo : new String[]{"name", "surname", "street", "city", "postalCode", "cellphoneNumber", "email", "stateCode"})
            datos.addProperty(campo, req.get(campo));
        datosPersonales.put(a, datos);
    }

    private JsonObject cancelarTodoPago(SemBackend.Req req, Accounts.Account a) {
        if (!cancelar(buscar(a, Pasarela.TODOPAGO, req.get("todoPagoOperationId"))))
            return answer(159, "No hay una operación pendiente con TodoPago para cancelar.");
        return answer(160, "La operación fue cancelada.");
    }

    // ------------------------------------------------------------------ checkout pages

    /**
     * GET /pasarela/{id}: the operation; POST /pasarela/{id}/cancelar: cancels it; POST
     * /pasarela/decidir and /pasarela/epagos: the forms the app posts, naming the operation in
     * NROOPERACION / numero_operacion and the amount charged in MONTO / monto_operacion.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> form = post ? form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : Map.of();
            String html;
            synchronized (backend) {
                Operacion op = null;
                if (path.length == 3 && post && path[2].equals("decidir")) op = cobrar(porId(form.get("NROOPERACION"), Pasarela.DECIDIR), form.get("MONTO"), 0);
                else if (path.length == 3 && post && path[2].equals("epagos")) op = cobrar(porId(form.get("numero_operacion"), Pasarela.EPAGOS), form.get("monto_operacion"), 2);
                else if (path.length == 3 && !post) op = porId(path[2]);
                else if (path.length == 4 && post && path[3].equals("cancelar")) {
                    op = porId(path[2]);
                    cancelar(op);
                }
                html = op == null ? null : render(op);
            }
            if (html == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** The gateway charges what its form posts (Decidir's MONTO in cents, ePagos' monto_operacion in currency units). */
    private static Operacion cobrar(Operacion op, String monto, int decimales) {
        if (op != null && op.pendiente() && monto != null) op.centavos = new BigDecimal(monto.trim()).movePointRight(decimales).longValue();
        return op;
    }

    private Operacion porId(String id, Pasarela pasarela) {
        Operacion op = porId(id);
        return op != null && op.pasarela == pasarela ? op : null;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private String render(Operacion op) {
        String que = switch (op.tipo) {
            case CARGA_CREDITO -> "Carga de crédito";
            case MULTA -> "Pago de infracción";
            case ABONO -> "Compra de abono";
            case PUNTUAL -> "Estacionamiento puntual";
        };
        String estado = op.pendiente() ? "Pendiente" : op.estado.equals(op.pasarela.cancelada) ? "Cancelada" : op.estado;
        StringBuilder html = new StringBuilder()
                .append("<!DOCTYPE html>\n<html lang=\"es\"><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(op.pasarela.nombre).append("</title></head><body>\n")
                .append("<h1>").append(op.pasarela.nombre).append("</h1>\n")
                .append("<p>").append(que).append(" - ").append(escape(text(backend.municipio, "nombre"))).append("</p>\n")
                .append("<p>Operación N° ").append(op.id).append(" del ").append(fecha(op)).append("</p>\n")
                .append("<p>Monto: ").append(moneda(op.centavos)).append("</p>\n")
                .append("<p>Estado: ").append(estado).append("</p>\n");
        if (op.pendiente()) {
            html.append("<p>El pago no se puede hacer en este servidor: la operación queda pendiente hasta que la canceles.</p>\n")
                    .append("<form method=\"post\" action=\"").append(pagina(op)).append("/cancelar\">")
                    .append("<button type=\"submit\">Cancelar la operación</button></form>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
