package backend;

/**
 * For the app's tests: the fine payments the backend stand-in holds, and paying one, which only the
 * gateway could do (the stand-in has no way to: its gateways are billing).
 */
public final class Infracciones {

    private Infracciones() {
    }

    /** The last fine payment of the account of a session token: "gateway state cents fineId", or null. */
    public static String ultimoPago(SemBackend backend, String token) {
        Pagos.Operacion op = ultimo(backend, token);
        if (op == null) return null;
        String estado = op.pendiente() ? "pendiente" : op.estado.equals(op.pasarela.cancelada) ? "cancelada" : op.estado;
        return op.pasarela.nombre + " " + estado + " " + op.centavos + " " + backend.pagos.multas.multaDe.get(op).get("fineId");
    }

    /** The gateway reports the last fine payment of the account paid. */
    public static void pagar(SemBackend backend, String token) {
        Pagos.Operacion op = ultimo(backend, token);
        synchronized (backend) {
            op.estado = op.pasarela.paga;
        }
    }

    private static Pagos.Operacion ultimo(SemBackend backend, String token) {
        Accounts.Account account = backend.accounts.byToken(token, null);
        Pagos.Operacion last = null;
        synchronized (backend) {
            for (Pagos.Operacion op : backend.pagos.multas.multaDe.keySet())
                if (op.account == account && (last == null || op.id > last.id)) last = op;
        }
        return last;
    }
}
