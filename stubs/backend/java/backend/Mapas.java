// Stand-in for the parking app's server, which cannot be had: the maps part, from the data file.
// The zones' polygons with their colour and metered hours (from the zone's tariff); the blocks
// ("cuadras", baldes) with their places, filled by the active parkings of their zone in the order
// they started (in no block yet: the server knows
// only the zone), block after block in the data file's order; the colour bands of block occupancy;
// the points of sale that sell credit ("comercios") and their marker images, /images/<markerColor>:
// the placeholder files in stubs/backend/images (one solid marker of each colour).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.SemBackend.answer;
import static backend.SemBackend.extra;

final class Mapas {

    private static final String[] DIAS = {"lunes", "martes", "miércoles", "jueves", "viernes", "sábados", "domingos"};

    private final SemBackend backend;
    private final Estacionamiento estacionamiento;

    Mapas(SemBackend backend, Estacionamiento estacionamiento, HttpServer server) {
        this.backend = backend;
        this.estacionamiento = estacionamiento;
        backend.userRoute("getPoligonos", this::getPoligonos);
        backend.userRoute("getPorcentajesBalde", this::getPorcentajesBalde);
        backend.userRoute("getBaldes", this::getBaldes);
        backend.userRoute("comerciosAdheridos", this::comerciosAdheridos);
        server.createContext("/images/", Mapas::imagen);
    }

    private static void imagen(HttpExchange ex) throws IOException {
        try {
            Path file = Path.of("stubs/backend/images", Path.of(ex.getRequestURI().getPath()).getFileName().toString());
            if (!Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] png = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        } finally {
            ex.close();
        }
    }

    private JsonArray lista(String name) {
        return backend.data.has(name) ? backend.data.getAsJsonArray(name) : new JsonArray();
    }

    /** One Segmento per zone with polygons: its points as Lineas, posicion 0 starting each polygon. */
    private JsonObject getPoligonos(SemBackend.Req req, Accounts.Account a) {
        JsonArray segmentos = new JsonArray();
        for (JsonElement e : backend.data.getAsJsonArray("zonas")) {
            JsonObject zona = e.getAsJsonObject();
            if (!zona.has("poligonos")) continue;
            JsonArray lineas = new JsonArray();
            for (JsonElement poligono : zona.getAsJsonArray("poligonos")) {
                int posicion = 0;
                for (JsonElement punto : poligono.getAsJsonArray()) {
                    JsonObject linea = new JsonObject();
                    linea.addProperty("posicion", posicion++);
                    linea.add("lat", punto.getAsJsonArray().get(0));
                    linea.add("lng", punto.getAsJsonArray().get(1));
                    lineas.add(linea);
                }
            }
            JsonObject segmento = new JsonObject();
            segmento.add("nombre", zona.get("name"));
            segmento.addProperty("horarios", horarios(zona));
            segmento.add("color", zona.get("color"));
            segmento.add("lineas", lineas);
            segmentos.add(segmento);
        }
        JsonObject out = answer(130, null);
        extra(out).add("segmentos", segmentos);
        return out;
    }

    /** "Lunes a viernes de 08:00 a 20:00 - Sábados de 08:00 a 13:00", from the zone's tariff bands. */
    private String horarios(JsonObject zona) {
        List<String> partes = new ArrayList<>();
        for (JsonElement e : backend.data.getAsJsonObject("tarifas").getAsJsonArray(zona.get("tarifa").getAsString())) {
            JsonObject band = e.getAsJsonObject();
            List<Integer> dias = SemBackend.parseDays(band.get("dias").getAsString());
            int desde = dias.get(0), hasta = dias.get(dias.size() - 1);
            List<String> nombres = new ArrayList<>();
            for (int d : dias) nombres.add(DIAS[d - 1]);
            String texto = dias.size() > 2 && hasta - desde == dias.size() - 1
                    ? DIAS[desde - 1] + " a " + DIAS[hasta - 1] : String.join(", ", nombres);
            partes.add(Character.toUpperCase(texto.charAt(0)) + texto.substring(1)
                    + " de " + band.get("inicioDia").getAsString() + " a " + band.get("finDia").getAsString());
        }
        return String.join(" - ", partes);
    }

    private JsonObject getPorcentajesBalde(SemBackend.Req req, Accounts.Account a) {
        JsonObject out = answer(133, null);
        extra(out).add("porcentajesBalde", lista("porcentajesBalde").deepCopy());
        return out;
    }

    /** Each block with its places and, now, its empty places. */
    private JsonObject getBaldes(SemBackend.Req req, Accounts.Account a) {
        Map<String, Integer> porUbicar = new HashMap<>();
        JsonArray baldes = new JsonArray();
        for (JsonElement e : lista("cuadras")) {
            JsonObject cuadra = e.getAsJsonObject();
            JsonObject zona = backend.zone(cuadra.get("zona").getAsString());
            String zonaId = zona.get("id").getAsString();
            porUbicar.computeIfAbsent(zonaId, id -> estacionamiento.estacionadosEnZona(id));
            int lugares = cuadra.get("lugares").getAsInt();
            int ocupados = Math.min(lugares, porUbicar.get(zonaId));
            porUbicar.put(zonaId, porUbicar.get(zonaId) - ocupados);

            JsonObject inicial = new JsonObject();
            inicial.add("id", cuadra.get("id"));
            inicial.add("code", cuadra.get("codigo"));
            inicial.add("street", cuadra.get("calle"));
            inicial.add("streetsBetween", cuadra.get("entreCalles"));
            inicial.add("zoneName", zona.get("name"));
            inicial.addProperty("places", lugares);
            inicial.add("startLatitude", cuadra.getAsJsonArray("desde").get(0));
            inicial.add("startLongitude", cuadra.getAsJsonArray("desde").get(1));
            inicial.add("endLatitude", cuadra.getAsJsonArray("hasta").get(0));
            inicial.add("endLongitude", cuadra.getAsJsonArray("hasta").get(1));
            JsonObject actual = new JsonObject();
            actual.add("code", cuadra.get("codigo"));
            actual.addProperty("emptyPlaces", lugares - ocupados);
            JsonObject balde = new JsonObject();
            balde.add("initialStatus", inicial);
            balde.add("currentStatus", actual);
            baldes.add(balde);
        }
        JsonObject out = answer(93, null);
        extra(out).add("baldes", baldes);
        return out;
    }

    private JsonObject comerciosAdheridos(SemBackend.Req req, Accounts.Account a) {
        JsonObject out = answer(22, null);
        extra(out).add("comercios", lista("comercios").deepCopy());
        return out;
    }
}
