package backend;

/** For the app's tests: what they set or read in the backend stand-in that no server call shows. */
public final class Cuentas {

    private Cuentas() {
    }

    /** The municipality's kind of user name (TEL, TELG, MAIL, TEXTO), before the app loads it. */
    public static void tipoNombreUsuario(SemBackend backend, String tipo) {
        backend.municipio.addProperty("tipoNombreUsuario", tipo);
    }

    /** The push device id the stand-in holds for the account of a session token, or null. */
    public static String dispositivo(SemBackend backend, String token) {
        Accounts.Account account = backend.accounts.byToken(token, null);
        return account == null ? null : account.deviceId;
    }
}
