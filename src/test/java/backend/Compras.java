package backend;

import java.util.HashMap;
import java.util.Map;

/**
 * For the app's tests: the subscription and one-off parking purchases the backend stand-in holds,
 * paying one as only its gateway could (nothing in the stand-in does), and municipality settings
 * the app loads at its start.
 */
public final class Compras {

    private Compras() {
    }

    private static Abonos.Compra ultima(SemBackend backend, String matricula) {
        Abonos.Compra ultima = null;
        for (Abonos.Compra c : backend.abonos.compras) if (c.matricula().equals(matricula)) ultima = c;
        if (ultima == null) throw new AssertionError("no purchase for " + matricula);
        return ultima;
    }

    /** The last purchase for a plate: what its start sent (email, captcha, ...) and tipo, pasarela, estado, centavos. */
    public static Map<String, String> de(SemBackend backend, String matricula) {
        Pagos.Operacion op = ultima(backend, matricula).operacion();
        Map<String, String> out = new HashMap<>(op.datos);
        out.put("tipo", op.tipo.name());
        out.put("pasarela", op.pasarela.name());
        out.put("estado", op.estado);
        out.put("centavos", String.valueOf(op.centavos));
        return out;
    }

    /** The gateway pays the last purchase for a plate. */
    public static void pagar(SemBackend backend, String matricula) {
        Pagos.Operacion op = ultima(backend, matricula).operacion();
        op.estado = op.pasarela.paga;
    }

    /** A municipality setting (e.g. metodoPago, estacionamientoPuntualHabilitado), before the app loads it. */
    public static void municipio(SemBackend backend, String campo, String valor) {
        backend.municipio.addProperty(campo, valor);
    }

    /** The weekday band of every tariff meters all week, so a test runs alike on any day. */
    public static void medidoTodaLaSemana(SemBackend backend) {
        for (String tarifa : backend.data.getAsJsonObject("tarifas").keySet())
            backend.data.getAsJsonObject("tarifas").getAsJsonArray(tarifa).get(0).getAsJsonObject().addProperty("dias", "1-7");
    }
}
