// Stand-in for the parking app's server, which cannot be had: the voluntary payment of fines, in memory.
// The fines of the data file ("multas": plate, acta, date, due dates with their amounts, payable on line
// or not), the payable fines of a plate, and each gateway's payment of one: an operation of kind MULTA
// in the payment engine of Pagos, for the amount of the fine's first due date, pending from the start
// and cancellable; only the gateway, which is not here, could pay it. A paid fine leaves the list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

final class Multas {

    /** The fine each fine payment pays. */
    final Map<Pagos.Operacion, JsonObject> multaDe = new HashMap<>();
    private final SemBackend backend;
    private final Pagos pagos;
    /** The fines of the data file, as the app reads them (Infraccion) but with "vencimientos" in currency units. */
    private final List<JsonObject> multas = new ArrayList<>();

    Multas(SemBackend backend) {
        this.backend = backend;
        this.pagos = backend.pagos;
        pagos.multas = this;
        if (backend.data.has("multas"))
            for (JsonElement m : backend.data.getAsJsonArray("multas")) multas.add(m.getAsJsonObject());

        backend.userRoute("licensePlatesCurrentInfractions", this::payableFines);
        backend.userRoute("iniciarPagoVoluntarioMercadoPago", this::iniciarMercadoPago);
        backend.userRoute("consultarUltimoPagoVoluntarioMercadoPago", this::consultarMercadoPago);
        backend.userRoute("cancelarPagoVoluntarioMercadoPago", this::cancelarMercadoPago);
        backend.userRoute("completarPagoVoluntarioMercadoPago", this::completarMercadoPago);
        backend.userRoute("iniciarPagoVoluntarioEcash", this::iniciarEcash);
        backend.userRoute("consultarUltimoPagoVoluntarioEcash", this::consultarEcash);
        backend.userRoute("cancelarPagoVoluntarioEcash", this::cancelarEcash);
        backend.userRoute("iniciarPagoVoluntarioEPagos", this::iniciarEPagos);
        backend.userRoute("consultarUltimoPagoVoluntarioEPagos", this::consultarEPagos);
        backend.userRoute("iniciarPagoVoluntarioPim", this::iniciarPim);
        backend.userRoute("consultarUltimoPagoVoluntarioPim", this::consultarPim);
        backend.userRoute("iniciarPagoVoluntarioPagoUno", this::iniciarPagoUno);
        backend.userRoute("iniciarPagoVoluntarioTodoPago", this::iniciarTodoPago);
    }

    // ------------------------------------------------------------------ fines

    /** A fine by its id, or by its acta number, which the pending answers give and the app sends back. */
    private JsonObject multa(String fineId) {
        for (JsonObject m : multas)
            if (m.get("fineId").getAsString().equals(fineId) || m.get("fineCode").getAsString().equals(fineId)) return m;
        return null;
    }

    private boolean pagada(JsonObject multa) {
        for (Map.Entry<Pagos.Operacion, JsonObject> e : multaDe.entrySet())
            if (e.getValue() == multa && e.getKey().estado.equals(e.getKey().pasarela.paga)) return true;
        return false;
    }

    private Pagos.Operacion pendiente(JsonObject multa) {
        for (Map.Entry<Pagos.Operacion, JsonObject> e : multaDe.entrySet())
            if (e.getValue() == multa && e.getKey().pendiente()) return e.getKey();
        return null;
    }

    /** What is due now: the amount of the first due date, in cents. */
    private static long centavos(JsonObject multa) {
        JsonObject primero = multa.getAsJsonArray("vencimientos").get(0).getAsJsonObject();
        return Math.round(primero.get("monto").getAsDouble() * 100);
    }

    /** An amount as the municipality shows it: 1.234,56. */
    private static String importe(long centavos) {
        DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.forLanguageTag("es-AR")));
        return f.format(centavos / 100.0);
    }

    private static String acta(JsonObject multa) {
        return text(multa, "fineTypeAcronym") + "-" + text(multa, "fineCode");
    }

    /** A fine as the app reads it (Infraccion, VencimientoInfraccion). */
    private static JsonObject infraccion(JsonObject multa) {
        JsonObject f = new JsonObject();
        for (String k : new String[]{"fineId", "fineCode", "fineTypeAcronym", "licensePlateNumber", "checkDate", "pagar"})
            f.add(k, multa.get(k));
        JsonArray expirations = new JsonArray();
        for (JsonElement v : multa.getAsJsonArray("vencimientos")) {
            long centavos = Math.round(v.getAsJsonObject().get("monto").getAsDouble() * 100);
            JsonObject e = new JsonObject();
            e.add("expirationDate", v.getAsJsonObject().get("fecha"));
            e.addProperty("computedValue", importe(centavos));
            e.addProperty("computedValueToCharge", centavos);
            expirations.add(e);
        }
        f.add("expirations", expirations);
        return f;
    }

    /** The fine a payment pays, under each name the gateways' answers give it; nothing for other payments. */
    void describir(Pagos.Operacion op, JsonObject extra) {
        JsonObject multa = multaDe.get(op);
        if (multa == null) return;
        extra.add("tipoMulta", multa.get("fineTypeAcronym"));
        extra.add("codigoMulta", multa.get("fineCode"));
        extra.add("fineType", multa.get("fineTypeAcronym"));
        extra.add("licensePlate", multa.get("licensePlateNumber"));
        extra.add("nroActa", multa.get("fineCode"));
        extra.add("fineId", multa.get("fineCode"));
        extra.add("idMulta", multa.get("fineId"));
    }

    /** /licensePlatesCurrentInfractions: the plate's fines not paid yet (those not payable on line too). */
    private JsonObject payableFines(SemBackend.Req req, Accounts.Account a) {
        String matricula = req.get("matricula").toUpperCase(Locale.ROOT).replaceAll("[\\s-]", "");
        String formato = text(backend.data, "formatoPatente");
        if (formato != null && !matricula.matches(formato))
            return answer(21, "La patente " + req.get("matricula") + " no es válida.");
        JsonArray fines = new JsonArray();
        for (JsonObject m : multas)
            if (m.get("licensePlateNumber").getAsString().equals(matricula) && !pagada(m)) fines.add(infraccion(m));
        JsonObject out = answer(62, null);
        extra(out).add("payableFines", fines);
        return out;
    }

    // ------------------------------------------------------------------ starting a payment

    /**
     * Why the fine a start names cannot be paid with that gateway, answered with the gateway's code
     * for it (error) or for a payment already pending (pendiente); null when it can. The amount is
     * checked when the gateway sends one (null otherwise).
     */
    private JsonObject rechazo(Accounts.Account a, Pagos.Pasarela p, JsonObject multa, String monto, int error, int pendiente) {
        if (multa == null || pagada(multa)) return answer(error, "La infracción no existe o ya fue pagada.");
        if (!multa.get("pagar").getAsBoolean())
            return answer(error, "El acta " + acta(multa) + " no se puede pagar en línea: consultá en el municipio.");
        if (monto != null && !monto.equals(String.valueOf(centavos(multa))))
            return answer(error, "El monto a pagar del acta " + acta(multa) + " es $ " + importe(centavos(multa)) + ".");
        Pagos.Operacion otra = pendiente(multa);
        if (otra != null)
            return answer(pendiente, "El acta " + acta(multa) + " tiene un pago pendiente con " + otra.pasarela.nombre + ": completalo o cancelalo.");
        if (pagos.pendiente(a, Pagos.Tipo.MULTA, p) != null)
            return answer(pendiente, "Tenés un pago pendiente con " + p.nombre + ": completalo o cancelalo antes de iniciar otro.");
        return null;
    }

    private Pagos.Operacion iniciar(Accounts.Account a, Pagos.Pasarela p, JsonObject multa) {
        Pagos.Operacion op = pagos.iniciar(a, Pagos.Tipo.MULTA, p, centavos(multa));
        multaDe.put(op, multa);
        return op;
    }

    private JsonObject ninguno(int code, Pagos.Pasarela p) {
        return answer(code, "No hiciste pagos de infracciones con " + p.nombre + ".");
    }

    // ------------------------------------------------------------------ MercadoPago (web checkout)

    private JsonObject iniciarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        if (req.has("email") && !req.get("email").matches(Pagos.EMAIL)) return answer(151, "El e-mail no es válido.");
        JsonObject multa = multa(req.get("nroActa"));
        JsonObject error = rechazo(a, Pagos.Pasarela.MERCADOPAGO, multa, req.get("monto"), 1, 123);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.MERCADOPAGO, multa);
        op.datos.put("email", req.get("email"));
        JsonObject out = answer(124, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("preferenceUrl", pagos.pagina(op));
        return out;
    }

    private JsonObject consultarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.ultima(a, Pagos.Tipo.MULTA, Pagos.Pasarela.MERCADOPAGO);
        if (op == null) return ninguno(128, Pagos.Pasarela.MERCADOPAGO);
        JsonObject out = answer(129, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("estado", op.estado);
        extra(out).addProperty("monto", op.centavos);
        describir(op, extra(out));
        return out;
    }

    private JsonObject cancelarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.buscar(a, Pagos.Pasarela.MERCADOPAGO, req.get("preferenceId"));
        if (!multaDe.containsKey(op) || !pagos.cancelar(op))
            return answer(128, "No hay un pago pendiente con MercadoPago para cancelar.");
        return answer(127, "El pago fue cancelado.");
    }

    /** The SDK checkout reports a payment by its MercadoPago id; none is ever made here. */
    private JsonObject completarMercadoPago(SemBackend.Req req, Accounts.Account a) {
        if (!req.has("idPago")) return answer(115, "No se indicó el código de pago.");
        return answer(126, "MercadoPago no informó el pago " + req.get("idPago") + ".");
    }

    // ------------------------------------------------------------------ Ecash / Ecopago

    private JsonObject iniciarEcash(SemBackend.Req req, Accounts.Account a) {
        JsonObject multa = multa(req.get("idMulta"));
        JsonObject error = rechazo(a, Pagos.Pasarela.ECASH, multa, req.get("monto"), 1, 173);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.ECASH, multa);
        JsonObject out = answer(169, null);
        extra(out).addProperty("preferenceId", String.valueOf(op.id));
        extra(out).addProperty("preferenceUrl", pagos.pagina(op));
        return out;
    }

    private JsonObject consultarEcash(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.ultima(a, Pagos.Tipo.MULTA, Pagos.Pasarela.ECASH);
        if (op == null) return ninguno(174, Pagos.Pasarela.ECASH);
        JsonObject out = answer(170, null);
        JsonObject extra = extra(out);
        extra.addProperty("preferenceId", String.valueOf(op.id));
        extra.addProperty("preferenceUrl", pagos.pagina(op));
        extra.addProperty("tipo", "EcashPagoVoluntarioTarjeta");
        extra.addProperty("estado", op.estado);
        extra.addProperty("monto", op.centavos);
        describir(op, extra);
        return out;
    }

    private JsonObject cancelarEcash(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.buscar(a, Pagos.Pasarela.ECASH, req.get("preferenceId"));
        if (!multaDe.containsKey(op) || !pagos.cancelar(op))
            return answer(167, "No hay un pago pendiente con Ecash para cancelar.");
        return answer(171, "El pago fue cancelado.");
    }

    // ------------------------------------------------------------------ Decidir (card form; Pagos answers the rest)

    /** iniciarTransaccionDecidir for DECIDIR_FINE_VOLUNTARY_PAYMENT, the card already checked by Pagos. */
    JsonObject iniciarDecidir(SemBackend.Req req, Accounts.Account a) {
        JsonObject multa = multa(req.get("nroActa"));
        JsonObject error = rechazo(a, Pagos.Pasarela.DECIDIR, multa, req.get("monto"), 81, 80);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.DECIDIR, multa);
        op.datos.put("metodoDePago", req.get("metodoDePago"));
        JsonObject out = answer(85, null);
        extra(out).addProperty("codigoTransaccion", op.id);
        return out;
    }

    // ------------------------------------------------------------------ ePagos (form; cancelled by Pagos)

    private JsonObject iniciarEPagos(SemBackend.Req req, Accounts.Account a) {
        JsonObject multa = multa(req.get("idMulta"));
        JsonObject error = rechazo(a, Pagos.Pasarela.EPAGOS, multa, null, 1, 918);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.EPAGOS, multa);
        op.datos.put("token", pagos.token());
        JsonObject out = answer(916, null);
        extra(out).addProperty("idOperacion", String.valueOf(op.id));
        extra(out).addProperty("token", op.datos.get("token"));
        extra(out).addProperty("monto", op.centavos);
        return out;
    }

    private JsonObject consultarEPagos(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.ultima(a, Pagos.Tipo.MULTA, Pagos.Pasarela.EPAGOS);
        if (op == null) return ninguno(928, Pagos.Pasarela.EPAGOS);
        JsonObject out = answer(923, null);
        JsonObject extra = extra(out);
        extra.addProperty("preferenceId", String.valueOf(op.id));
        extra.addProperty("transactionId", String.valueOf(op.id));
        extra.addProperty("tipo", "EPagosPagoVoluntario");
        extra.addProperty("estado", op.estado);
        extra.addProperty("monto", op.centavos);
        describir(op, extra);
        return out;
    }

    // ------------------------------------------------------------------ PIM (wallet; "pagar" and cancel by Pagos)

    private JsonObject iniciarPim(SemBackend.Req req, Accounts.Account a) {
        if (!req.get("documentNumber").matches("\\d{7,8}")) return answer(1, "El DNI debe tener 7 u 8 dígitos.");
        JsonObject multa = multa(req.get("idMulta"));
        JsonObject error = rechazo(a, Pagos.Pasarela.PIM, multa, null, 1, 187);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.PIM, multa);
        op.datos.put("nroDocumento", req.get("documentNumber"));
        return pagos.pim(186, op);
    }

    private JsonObject consultarPim(SemBackend.Req req, Accounts.Account a) {
        Pagos.Operacion op = pagos.ultima(a, Pagos.Tipo.MULTA, Pagos.Pasarela.PIM);
        return op == null ? ninguno(195, Pagos.Pasarela.PIM) : pagos.pim(193, op);
    }

    // ------------------------------------------------------------------ PagoUno, TodoPago (web checkout; queried and cancelled by Pagos)

    private JsonObject iniciarPagoUno(SemBackend.Req req, Accounts.Account a) {
        JsonObject multa = multa(req.get("idMulta"));
        JsonObject error = rechazo(a, Pagos.Pasarela.PAGOUNO, multa, null, 1003, 986);
        if (error != null) return error;
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.PAGOUNO, multa);
        JsonObject out = answer(984, null);
        extra(out).addProperty("payButtonUrl", pagos.pagina(op));
        return out;
    }

    private JsonObject iniciarTodoPago(SemBackend.Req req, Accounts.Account a) {
        JsonObject error = pagos.facturacionInvalida(req);
        JsonObject multa = multa(req.get("fineId"));
        if (error == null) error = rechazo(a, Pagos.Pasarela.TODOPAGO, multa, null, 153, 158);
        if (error != null) return error;
        pagos.guardarFacturacion(req, a);
        Pagos.Operacion op = iniciar(a, Pagos.Pasarela.TODOPAGO, multa);
        JsonObject out = answer(157, null);
        extra(out).addProperty("url", pagos.pagina(op));
        return out;
    }
}
