// Stand-in for the parking app's server, which cannot be had: it does the server's real work in
// memory (municipality data, accounts, tokens, ...) from the data file stubs/backend/municipio.json,
// answering the app's form POSTs at <urlSem>/<endpoint> with a JSON ResponseWS, always HTTP 200.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The server: routes on the last path segment to one endpoint per name. Each endpoint group (this
 * class for the municipality's data, {@link Accounts} for accounts) registers its names in its
 * constructor with {@link #route} or {@link #userRoute}; later groups (plates, parking, ...) do
 * the same. Requests run one at a time under this object's lock.
 */
public final class SemBackend {

    /** One server call: reads the form fields, returns the answer (which carries errorCode). */
    interface Endpoint { JsonObject handle(Req req); }

    /** A call made for a logged-in user: {@code celular} + {@code token} are already checked. */
    interface UserEndpoint { JsonObject handle(Req req, Accounts.Account user); }

    /** The form fields of one request; absent fields read as "". */
    static final class Req {
        final String endpoint;
        final Map<String, String> fields;

        Req(String endpoint, Map<String, String> fields) {
            this.endpoint = endpoint;
            this.fields = fields;
        }

        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return !get(name).isEmpty();
        }
    }

    static final Gson GSON = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").disableHtmlEscaping().create();
    private static final String[] DAY_NAMES =
            {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final HttpServer server;
    private final int port;
    /** The data file, with ${port} replaced by the real port. */
    final JsonObject data;
    final JsonObject municipio;
    final Accounts accounts;
    final Cuenta cuenta;
    final Estacionamiento estacionamiento;
    final Pagos pagos;
    final Abonos abonos;

    private SemBackend(int requestedPort) throws IOException {
        Path file = Path.of(System.getProperty("sem.backend.data", "stubs/backend/municipio.json"));
        String text = Files.readString(file);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        port = server.getAddress().getPort();
        try {
            data = JsonParser.parseString(text.replace("${port}", String.valueOf(port))).getAsJsonObject();
            municipio = data.getAsJsonObject("municipio");

            generalRoute("getParametrosMunicipio", this::getParametrosMunicipio);
            generalRoute("getVersion", this::getVersion);
            generalRoute("getTarifas", this::getTarifas);
            route("getCarriers", this::getCarriers);
            accounts = new Accounts(this);
            new Paginas(this, server);
            cuenta = new Cuenta(this);
            estacionamiento = new Estacionamiento(this);
            new Programados(this);
            pagos = new Pagos(this, server);
            new Mapas(this, estacionamiento, server);
            new Multas(this);
            abonos = new Abonos(this);
        } catch (RuntimeException e) {
            server.start();  // bad data file: free the port (an unstarted server keeps it)
            server.stop(0);
            throw e;
        }

        server.createContext("/", this::serve);
        server.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts a server on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static SemBackend start(int port) {
        try {
            return new SemBackend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return port;
    }

    /** The base the app posts to, as written into the municipality record. */
    public String urlSem() {
        return municipio.get("urlSem").getAsString();
    }

    /** Adds (or replaces) an active account that can log in at once. */
    public synchronized void addUser(String usuario, String clave, double saldo) {
        accounts.add(usuario, clave, saldo);
    }

    /** Publishes a new app release: versions below minVersion must update before use. */
    public synchronized void publishVersion(double minVersion, double ultVersion) {
        JsonObject version = data.getAsJsonObject("version");
        version.addProperty("minVersion", minVersion);
        version.addProperty("ultVersion", ultVersion);
    }

    /** The SMS and e-mails the server "sent" to a phone number or address, oldest first. */
    public synchronized List<String> messagesTo(String address) {
        return new ArrayList<>(outbox.getOrDefault(address, List.of()));
    }

    /** Runs the server until the process is stopped: {@code java backend.SemBackend [port]}. */
    public static void main(String[] args) throws InterruptedException {
        SemBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("SemBackend: urlSem = " + backend.urlSem());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ plumbing for endpoint groups

    void route(String name, Endpoint endpoint) {
        routes.put(name, endpoint);
    }

    /** A call that sends celular + token of a logged-in user: anything else answers 11. */
    void userRoute(String name, UserEndpoint endpoint) {
        route(name, req -> {
            Accounts.Account user = accounts.byToken(req.get("token"), req.get("celular"));
            return user == null ? tokenError() : endpoint.handle(req, user);
        });
    }

    /** A call that sends the app's general token instead of a user's. */
    void generalRoute(String name, Endpoint endpoint) {
        route(name, req -> {
            String expected = text(data, "tokenGeneral");
            if (expected != null && !expected.equals(req.get("token")))
                return answer(7, "Token general incorrecto.");
            return endpoint.handle(req);
        });
    }

    static JsonObject answer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        if (message != null) o.addProperty("messageError", message);
        return o;
    }

    static JsonObject tokenError() {
        return answer(11, "Tu sesión expiró. Ingresá nuevamente.");
    }

    /** The answer's "extra" object, created on first use. */
    static JsonObject extra(JsonObject answer) {
        if (!answer.has("extra")) answer.add("extra", new JsonObject());
        return answer.getAsJsonObject("extra");
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean flag(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    String tipoNombreUsuario() {
        String t = text(municipio, "tipoNombreUsuario");
        return t == null ? "TEL" : t;
    }

    /** Records an SMS or e-mail as sent (and prints it, for hand runs). */
    void send(String to, String text) {
        outbox.computeIfAbsent(to, k -> new ArrayList<>()).add(text);
        System.out.println("SemBackend -> " + to + ": " + text);
    }

    JsonArray carriers() {
        return data.has("carriers") ? data.getAsJsonArray("carriers") : new JsonArray();
    }

    boolean carrierExists(String id) {
        for (JsonElement c : carriers())
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return true;
        return false;
    }

    /** A zone of the data file by id, or null. */
    JsonObject zone(String id) {
        for (JsonElement z : data.getAsJsonArray("zonas"))
            if (z.getAsJsonObject().get("id").getAsString().equals(id)) return z.getAsJsonObject();
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> fields = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            JsonObject out;
            synchronized (this) {
                out = handle(new Req(name, fields));
            }
            byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private JsonObject handle(Req req) {
        Endpoint endpoint = routes.get(req.endpoint);
        if (endpoint == null) return answer(7, "Servicio inexistente: " + req.endpoint);
        String service = text(data, "tokenServicio");
        if (service != null && !service.equals(req.get("tokenservicio")))
            return answer(7, "Servicio no autorizado.");
        try {
            return endpoint.handle(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return answer(7, "Error del servidor: " + e);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ municipality endpoints

    private JsonObject getParametrosMunicipio(Req req) {
        if (!req.get("codigoMunicipio").equals(municipio.get("id").getAsString()))
            return answer(7, "Municipio inexistente: " + req.get("codigoMunicipio"));
        JsonObject out = answer(23, null);
        out.add("municipio", municipio.deepCopy());
        return out;
    }

    private JsonObject getVersion(Req req) {
        JsonObject version = data.getAsJsonObject("version");
        JsonObject out = answer(39, null);
        JsonObject extra = extra(out);
        for (String k : new String[]{"minVersion", "ultVersion", "urlDescarga"})
            extra.add(k, version.get(k));
        return out;
    }

    private JsonObject getCarriers(Req req) {
        if (carriers().isEmpty()) return answer(103, "No hay compañías telefónicas disponibles.");
        JsonObject out = answer(81, null);
        extra(out).add("carriers", carriers().deepCopy());
        return out;
    }

    /** The tariff of a zone (the default tariff when idZona is empty), one Tarifa per day. */
    private JsonObject getTarifas(Req req) {
        String tariffName = text(data, "tarifaPorDefecto");
        if (req.has("idZona")) {
            JsonObject zone = zone(req.get("idZona"));
            if (zone == null) return answer(7, "La zona " + req.get("idZona") + " no existe.");
            tariffName = zone.get("tarifa").getAsString();
        }
        JsonArray days = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("tarifas").getAsJsonArray(tariffName)) {
            JsonObject band = e.getAsJsonObject();
            for (int day : parseDays(band.get("dias").getAsString())) {
                JsonObject t = new JsonObject();
                t.addProperty("nombreDia", DAY_NAMES[day - 1]);
                t.add("inicioDia", band.get("inicioDia"));
                t.add("finDia", band.get("finDia"));
                t.add("escalones", band.get("escalones").deepCopy());
                days.add(t);
            }
        }
        JsonObject out = answer(401, null);
        extra(out).add("tarifas", days);
        return out;
    }

    /** "1-5", "6", "1,3,5" (1 = Monday ... 7 = Sunday) to day numbers. */
    static List<Integer> parseDays(String spec) {
        List<Integer> days = new ArrayList<>();
        for (String part : spec.split(",")) {
            String[] range = part.trim().split("-");
            int from = Integer.parseInt(range[0].trim());
            int to = range.length > 1 ? Integer.parseInt(range[1].trim()) : from;
            for (int d = from; d <= to; d++) days.add(d);
        }
        return days;
    }
}
