// Stand-in for the parking app's server, which cannot be had: the accounts part, in memory.
// Accounts keyed by the user name the municipality uses (a phone number for TEL/TELG), passwords,
// session tokens, registration, password reset and change, phone change with an SMS code, e-mail,
// push registration. SMS and e-mails land in SemBackend's outbox.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;
import static backend.SemBackend.flag;
import static backend.SemBackend.text;

final class Accounts {

    /** One account; the seed accounts of the data file use these names. */
    static final class Account {
        String usuario, clave, email, celular, nroCuenta;
        String tipoCuenta = "PARTICULAR";
        /** Only "USUARIO" accounts may change their phone number (178 otherwise). */
        String rol = "USUARIO";
        Integer carrier;
        double saldo;
        /** Login answers 16 (password must change) / 182 (account must move to a phone + carrier). */
        boolean cambiarClave, cambiarCuenta, emailValidado;
        String apellido, nombre, tipoDni, documento, telefono, telCelular;
        String platform, deviceId;
        boolean notificaciones;
        /** A phone change waiting for its SMS code. */
        transient String nuevoCelular, codigoActivacion;
        transient Integer nuevoCarrier;
    }

    /** A token, its account and the user name the app holds for it. */
    private record Session(Account account, String usuario) {}

    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";
    private final SecureRandom random = new SecureRandom();
    private final SemBackend backend;
    private final Map<String, Account> byUser = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long lastNroCuenta = 100000;

    Accounts(SemBackend backend) {
        this.backend = backend;
        if (backend.data.has("cuentas"))
            for (JsonElement e : backend.data.getAsJsonArray("cuentas")) put(SemBackend.GSON.fromJson(e, Account.class));
        backend.route("login", this::login);
        backend.route("registrarUsuario", this::registrar);
        backend.route("olvideClave", this::olvideClave);
        backend.userRoute("changePassword", this::changePassword);
        // These two send the NEW number as celular: only the token names the user.
        backend.route("actualizarUsuario", req -> tokenOnly(req, this::actualizarUsuario));
        backend.route("activarUsuarioPorCodigo", req -> tokenOnly(req, this::activar));
        backend.userRoute("setEmail", this::setEmail);
        backend.userRoute("notificationSuscribe", this::notificationSuscribe);
    }

    void add(String usuario, String clave, double saldo) {
        Account a = new Account();
        a.usuario = usuario;
        a.clave = clave;
        a.saldo = saldo;
        if (phoneUsers()) a.celular = usuario;
        put(a);
    }

    /** The account of a token, if celular (when given) is the name the token was issued for. */
    Account byToken(String token, String celular) {
        Session s = sessions.get(token);
        if (s == null || byUser.get(s.account.usuario) != s.account) return null;
        return celular == null || s.usuario.equals(normalize(celular)) ? s.account : null;
    }

    /** The account of a user name as the app sends it, or null. */
    Account byUsuario(String usuario) {
        return byUser.get(normalize(usuario));
    }

    private JsonObject tokenOnly(SemBackend.Req req, SemBackend.UserEndpoint endpoint) {
        Account a = byToken(req.get("token"), null);
        return a == null ? SemBackend.tokenError() : endpoint.handle(req, a);
    }

    private void put(Account a) {
        if (a.nroCuenta == null) a.nroCuenta = String.valueOf(++lastNroCuenta);
        else if (a.nroCuenta.matches("\\d+")) lastNroCuenta = Math.max(lastNroCuenta, Long.parseLong(a.nroCuenta));
        byUser.put(a.usuario, a);
    }

    private boolean phoneUsers() {
        String t = backend.tipoNombreUsuario();
        return t.equals("TEL") || t.equals("TELG");
    }

    /** Phone user names are compared without spaces or dashes. */
    private String normalize(String usuario) {
        return phoneUsers() ? usuario.replaceAll("[\\s-]", "") : usuario.trim();
    }

    private boolean validPhone(String celular) {
        String format = text(backend.data, "formatoCelular");
        return celular.matches(format == null ? "^[0-9]{10}$" : format);
    }

    /** Another account already uses this phone (as user name or as its number). */
    private boolean phoneTaken(String celular, Account except) {
        for (Account a : byUser.values())
            if (a != except && (celular.equals(a.usuario) || celular.equals(a.celular))) return true;
        return false;
    }

    private Account byEmail(String email) {
        for (Account a : byUser.values())
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** 0 ok, 1 too short, 2 lacks a letter or a digit, 3 contains the user name. */
    private static int passwordRule(String clave, String usuario) {
        if (clave.length() < 6) return 1;
        if (!clave.matches(".*[A-Za-z].*") || !clave.matches(".*[0-9].*")) return 2;
        if (!usuario.isEmpty() && clave.toLowerCase().contains(usuario.toLowerCase())) return 3;
        return 0;
    }

    private static final String[] PASSWORD_MESSAGES = {null,
            "La clave debe tener al menos 6 caracteres.",
            "La clave debe tener letras y números.",
            "La clave no puede contener el nombre de usuario."};

    /** Gives the account a new temporary password and sends it to the phone or e-mail. */
    private void resetPassword(Account a, String to) {
        a.clave = digits(6);
        a.cambiarClave = true;
        backend.send(to, "SEM: tu clave provisoria es " + a.clave + ". Cambiala al ingresar.");
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject login(SemBackend.Req req) {
        String municipioId = backend.municipio.get("id").getAsString();
        if (req.has("codigoMunicipio") && !req.get("codigoMunicipio").equals(municipioId))
            return answer(7, "Municipio incorrecto.");
        Account a = byUser.get(normalize(req.get("celular")));
        if (a == null) return answer(17, "El usuario ingresado no está registrado.");
        if (!a.clave.equals(req.fields.getOrDefault("password", ""))) return answer(20, "La clave ingresada es incorrecta.");
        String token = digits(32);
        sessions.values().removeIf(s -> s.account == a);
        sessions.put(token, new Session(a, a.usuario));
        JsonObject out = a.cambiarCuenta ? answer(182, "Tenés que asociar un celular a tu cuenta.")
                : a.cambiarClave ? answer(16, "Tenés que cambiar tu clave.")
                : answer(15, "Bienvenido.");
        out.addProperty("token", token);
        out.addProperty("saldo", a.saldo);
        JsonObject extra = extra(out);
        extra.addProperty("token", token);
        extra.addProperty("nroCuenta", a.nroCuenta);
        extra.addProperty("tipoCuenta", a.tipoCuenta);
        extra.addProperty("hasToSetMail", a.email == null);
        extra.addProperty("hasToValidateMail", a.email != null && !a.emailValidado);
        return out;
    }

    private JsonObject registrar(SemBackend.Req req) {
        if (!flag(backend.municipio, "registroUsuarioHabilitado"))
            return answer(7, "El registro de usuarios no está habilitado.");
        if (!req.has("tokenrecaptcha")) return answer(198, "No pudimos validar que no seas un robot. Intentá nuevamente.");
        return req.fields.containsKey("idCarrier") ? registrarCelular(req) : registrarMail(req);
    }

    /** Phone + carrier form (TELG/TEXTO): the password is sent by SMS and must change at first login. */
    private JsonObject registrarCelular(SemBackend.Req req) {
        String celular = normalize(req.get("celular"));
        if (!validPhone(celular)) return answer(104, "El número de celular no es válido. Ejemplo: " + text(backend.municipio, "ejemploUsuario"));
        if (phoneTaken(celular, null)) return answer(101, "El celular ya está registrado.");
        if (!backend.carrierExists(req.get("idCarrier"))) return answer(103, "La compañía telefónica no es válida.");
        Account a = new Account();
        a.usuario = celular;
        a.celular = celular;
        a.carrier = Integer.valueOf(req.get("idCarrier"));
        put(a);
        resetPassword(a, celular);
        return answer(102, "Registramos el celular " + celular + ". Te enviamos un SMS con tu clave.");
    }

    /** User name + e-mail + password form (MAIL): the account works at once. */
    private JsonObject registrarMail(SemBackend.Req req) {
        String usuario = req.get("celular"), email = req.get("email"), clave = req.fields.getOrDefault("password", "");
        String dni = req.get("numeroDocumento");
        if (usuario.length() < 4 || usuario.matches(".*\\s.*")) return answer(100, "El usuario debe tener al menos 4 caracteres y no tener espacios.");
        if (byUser.containsKey(usuario)) return answer(94, "El usuario ingresado ya existe.");
        if (!email.matches(EMAIL)) return answer(97, "El e-mail no es válido.");
        if (byEmail(email) != null) return answer(98, "El e-mail ya está utilizado por otra cuenta.");
        int rule = passwordRule(clave, usuario);
        if (rule != 0) return answer(new int[]{0, 96, 99, 105}[rule], PASSWORD_MESSAGES[rule]);
        if (flag(backend.municipio, "requiereDocumento") && dni.isEmpty()) return answer(106, "El documento es obligatorio.");
        if (!dni.isEmpty() && !dni.matches("\\d{7,8}")) return answer(106, "El documento debe tener 7 u 8 dígitos.");
        for (Account o : byUser.values())
            if (!dni.isEmpty() && dni.equals(o.documento)) return answer(107, "El documento ya está registrado.");
        Account a = new Account();
        a.usuario = usuario;
        a.clave = clave;
        a.email = email;
        a.apellido = req.get("apellido");
        a.nombre = req.get("nombre");
        a.tipoDni = req.get("tipoDni");
        a.documento = dni;
        a.telefono = req.get("telefono");
        a.telCelular = req.get("telCelular");
        put(a);
        backend.send(email, "SEM: bienvenido " + usuario + ", tu cuenta fue creada.");
        return answer(95, "Tu cuenta fue creada. Ya podés ingresar con tu usuario y clave.");
    }

    /** TEL/TELG: by phone, SMS (131/132); MAIL: by e-mail (142/143/140); TEXTO: by user or e-mail (175/143/140). */
    private JsonObject olvideClave(SemBackend.Req req) {
        if (!req.has("tokenrecaptcha")) return answer(198, "No pudimos validar que no seas un robot. Intentá nuevamente.");
        String typed = normalize(req.get("celular"));
        if (phoneUsers()) {
            Account a = byUser.get(typed);
            if (a == null) return answer(131, "El celular ingresado no está registrado.");
            resetPassword(a, a.celular != null ? a.celular : a.usuario);
            return answer(132, "Te enviamos un SMS con una clave provisoria.");
        }
        boolean byMail = backend.tipoNombreUsuario().equals("MAIL");
        if (byMail && !typed.matches(EMAIL)) return answer(143, "El e-mail no es válido.");
        Account a = byMail ? byEmail(typed) : byUser.containsKey(typed) ? byUser.get(typed) : byEmail(typed);
        if (a == null) return byMail ? answer(142, "No hay ninguna cuenta con ese e-mail.") : answer(175, "El usuario ingresado no existe.");
        if (a.email == null) return answer(143, "La cuenta no tiene un e-mail para enviarte la clave.");
        resetPassword(a, a.email);
        return answer(140, "Te enviamos un e-mail a " + a.email + " con una clave provisoria.");
    }

    private JsonObject changePassword(SemBackend.Req req, Account a) {
        String nueva = req.fields.getOrDefault("newPassword", "");
        if (!a.clave.equals(req.fields.getOrDefault("lastPassword", ""))) return answer(29, "La clave actual es incorrecta.");
        if (nueva.equals(a.clave)) return answer(19, "La clave nueva debe ser distinta de la actual.");
        int rule = passwordRule(nueva, a.usuario);
        if (rule != 0) return answer(new int[]{0, 24, 25, 26}[rule], PASSWORD_MESSAGES[rule]);
        a.clave = nueva;
        a.cambiarClave = false;
        return answer(18, "Tu clave fue modificada.");
    }

    /** Starts a phone change: the code goes by SMS to the new number (177); activar applies it. */
    private JsonObject actualizarUsuario(SemBackend.Req req, Account a) {
        String celular = normalize(req.get("celular"));
        if (!"USUARIO".equals(a.rol)) return answer(178, "Tu tipo de cuenta no permite cambiar el celular.");
        if (!validPhone(celular)) return answer(104, "El número de celular no es válido. Ejemplo: " + text(backend.municipio, "ejemploUsuario"));
        if (phoneTaken(celular, a)) return answer(101, "El celular ya está registrado en otra cuenta.");
        if (!backend.carrierExists(req.get("idCarrier"))) return answer(103, "La compañía telefónica no es válida.");
        a.nuevoCelular = celular;
        a.nuevoCarrier = Integer.valueOf(req.get("idCarrier"));
        a.codigoActivacion = digits(6);
        backend.send(celular, "SEM: tu código de activación es " + a.codigoActivacion);
        return answer(177, "Te enviamos un SMS al " + celular + " con el código de activación.");
    }

    private JsonObject activar(SemBackend.Req req, Account a) {
        String celular = normalize(req.get("celular"));
        if (a.codigoActivacion == null || !celular.equals(a.nuevoCelular)
                || !req.get("codigoActivacion").equals(a.codigoActivacion)
                || (req.has("idCarrier") && !req.get("idCarrier").equals(String.valueOf(a.nuevoCarrier))))
            return answer(179, "El código ingresado no es correcto.");
        if (phoneTaken(celular, a)) return answer(179, "El celular ya está registrado en otra cuenta.");
        if (phoneUsers() && !celular.equals(a.usuario)) {
            byUser.remove(a.usuario);
            a.usuario = celular;
            byUser.put(celular, a);
        }
        a.celular = celular;
        a.carrier = a.nuevoCarrier;
        a.cambiarCuenta = false;
        a.nuevoCelular = a.codigoActivacion = null;
        a.nuevoCarrier = null;
        return answer(50, "Tu cuenta fue activada.");
    }

    private JsonObject setEmail(SemBackend.Req req, Account a) {
        String email = req.get("email");
        if (!email.matches(EMAIL)) return answer(974, "El e-mail ingresado no es válido.");
        Account other = byEmail(email);
        if (other != null && other != a) return answer(974, "El e-mail ya está utilizado por otra cuenta.");
        a.email = email;
        a.emailValidado = false;
        backend.send(email, "SEM: confirmá tu e-mail para la cuenta " + a.usuario + ".");
        return answer(973, "Te enviamos un e-mail a " + email + " para confirmarlo.");
    }

    private JsonObject notificationSuscribe(SemBackend.Req req, Account a) {
        if (!req.has("deviceId")) return answer(1000, "Falta el identificador del dispositivo.");
        a.platform = req.get("platform");
        a.deviceId = req.get("deviceId");
        a.notificaciones = !"false".equalsIgnoreCase(req.get("enabled"));
        return answer(199, a.notificaciones ? "Notificaciones activadas." : "Notificaciones desactivadas.");
    }
}
