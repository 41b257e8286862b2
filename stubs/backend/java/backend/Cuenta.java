// Stand-in for the parking app's server, which cannot be had: the money part of the accounts, in
// memory. Every debit and credit the stand-in makes (a parking at its stop, a transfer of credit, ...)
// goes through movimiento(), which changes the balance and keeps the movement; /ultimasTransacciones
// answers an account's latest movements, newest first, as the app's Transaccion (codigo, matricula,
// monto: negative for a debit, saldoPrevio, descripcion, operaciones [{tipoOperacion, fechaHora}]).
// /creditTransfer moves balance to another account within the data file's "transferencias" limits:
// minimo and maximo per transfer, maximoMensual per calendar month, minutosEntreTransferencias
// between two transfers of a sender; none while the sender has a parking active (it is charged at
// its stop), none beyond the balance.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.text;

final class Cuenta {

    /** One step of a movement and its time, shown as "tipo - dd/MM/yyyy HH:mm". */
    record Operacion(String tipo, Instant cuando) {}

    /** A transfer an account sent, for the month and interval rules. */
    private record Enviada(long codigo, double monto, Instant cuando) {}

    private static final int ULTIMAS = 20;
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter FECHA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    private final SemBackend backend;
    private final ZoneId zoneId;
    private final Map<Accounts.Account, List<JsonObject>> movimientos = new HashMap<>();
    private final Map<Accounts.Account, List<Enviada>> enviadas = new HashMap<>();
    private long lastCodigo = 500000;

    Cuenta(SemBackend backend) {
        this.backend = backend;
        String zona = text(backend.data, "zonaHoraria");
        zoneId = ZoneId.of(zona == null ? "America/Argentina/Buenos_Aires" : zona);
        backend.userRoute("ultimasTransacciones", this::ultimasTransacciones);
        backend.userRoute("creditTransfer", this::creditTransfer);
    }

    /** Adds monto (negative: a debit) to the account's balance and keeps the movement; returns its code. */
    long movimiento(Accounts.Account a, double monto, String matricula, String descripcion, Operacion... operaciones) {
        JsonObject t = new JsonObject();
        t.addProperty("codigo", String.valueOf(++lastCodigo));
        t.addProperty("matricula", matricula == null ? "" : matricula);
        t.addProperty("monto", Math.round(monto * 100) / 100.0);
        t.addProperty("saldoPrevio", a.saldo);
        t.addProperty("descripcion", descripcion);
        JsonArray ops = new JsonArray();
        for (Operacion o : operaciones) {
            JsonObject op = new JsonObject();
            op.addProperty("tipoOperacion", o.tipo());
            op.addProperty("fechaHora", o.cuando().atZone(zoneId).format(FECHA_HORA));
            ops.add(op);
        }
        t.add("operaciones", ops);
        a.saldo = Math.round((a.saldo + monto) * 100) / 100.0;
        movimientos.computeIfAbsent(a, k -> new ArrayList<>()).add(t);
        return lastCodigo;
    }

    private double limite(String name, double sinLimite) {
        JsonObject t = backend.data.getAsJsonObject("transferencias");
        JsonElement e = t == null ? null : t.get(name);
        return e == null || e.isJsonNull() ? sinLimite : e.getAsDouble();
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject ultimasTransacciones(SemBackend.Req req, Accounts.Account a) {
        List<JsonObject> todos = movimientos.getOrDefault(a, List.of());
        JsonArray list = new JsonArray();
        for (int i = todos.size() - 1; i >= 0 && list.size() < ULTIMAS; i--) list.add(todos.get(i).deepCopy());
        JsonObject out = answer(14, null);
        extra(out).add("transacciones", list);
        return out;
    }

    /** 54 unknown user, 63 oneself, 55 not an amount, 56/57 below/above one transfer's limits, 72 too soon
     *  after the last one, 58 above the month's total, 59 a parking active, 60 balance short; 61 done. */
    private JsonObject creditTransfer(SemBackend.Req req, Accounts.Account a) {
        Accounts.Account to = backend.accounts.byUsuario(req.get("userTo"));
        if (to == null) return answer(54, "El usuario " + req.get("userTo") + " no está registrado.");
        if (to == a) return answer(63, "No podés transferirte crédito a vos mismo.");
        String texto = req.get("amount");
        if (!texto.matches("\\d+([.,]\\d{1,2})?")) return answer(55, "El monto ingresado no es válido.");
        double monto = Double.parseDouble(texto.replace(',', '.'));
        Estacionamiento estacionamiento = backend.estacionamiento;
        JsonObject out;
        if (monto < limite("minimo", 0)) {
            out = answer(56, "El monto es menor que el mínimo.");
            extra(out).addProperty("minimum", limite("minimo", 0));
            return out;
        }
        if (monto > limite("maximo", Double.MAX_VALUE)) {
            out = answer(57, "El monto es mayor que el máximo.");
            extra(out).addProperty("maximum", limite("maximo", Double.MAX_VALUE));
            return out;
        }
        Instant ahora = Instant.now(Estacionamiento.clock);
        List<Enviada> previas = enviadas.computeIfAbsent(a, k -> new ArrayList<>());
        Enviada ultima = previas.isEmpty() ? null : previas.get(previas.size() - 1);
        long espera = ultima == null ? 0
                : (long) limite("minutosEntreTransferencias", 0) * 60 - Duration.between(ultima.cuando(), ahora).getSeconds();
        if (espera > 0) {
            out = answer(72, "Ya hiciste una transferencia hace poco.");
            extra(out).addProperty("balance", a.saldo);
            extra(out).addProperty("transferDate", ultima.cuando().atZone(zoneId).format(FECHA_HORA));
            extra(out).addProperty("code", ultima.codigo());
            extra(out).addProperty("minNextTransfer", (espera + 59) / 60);
            return out;
        }
        LocalDate desde = ahora.atZone(zoneId).toLocalDate().withDayOfMonth(1);
        LocalDate hasta = desde.plusMonths(1).minusDays(1);
        double delMes = 0;
        for (Enviada e : previas)
            if (!e.cuando().atZone(zoneId).toLocalDate().isBefore(desde)) delMes += e.monto();
        double maximoMensual = limite("maximoMensual", Double.MAX_VALUE);
        if (delMes + monto > maximoMensual + 0.001) {
            out = answer(58, "Superás el máximo de transferencias del mes: ya transferiste " + estacionamiento.moneda(delMes) + ".");
            extra(out).addProperty("start", desde.format(FECHA));
            extra(out).addProperty("end", hasta.format(FECHA));
            extra(out).addProperty("maximum", maximoMensual);
            return out;
        }
        if (estacionamiento.estacionado(a))
            return answer(59, "No podés transferir crédito con un estacionamiento activo: finalizalo primero.");
        if (a.saldo < monto) return answer(60, "Saldo insuficiente: tenés " + estacionamiento.moneda(a.saldo) + ".");

        long codigo = movimiento(a, -monto, "", "Transferencia a " + to.usuario, new Operacion("Transferencia enviada", ahora));
        movimiento(to, monto, "", "Transferencia de " + a.usuario, new Operacion("Transferencia recibida", ahora));
        previas.add(new Enviada(codigo, monto, ahora));
        out = answer(61, "Transferencia realizada");
        extra(out).addProperty("balance", a.saldo);
        extra(out).addProperty("code", codigo);
        return out;
    }
}
