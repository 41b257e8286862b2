// Stand-in for the municipality's web site, which cannot be had: the pages the app shows in WebViews,
// <urlMunicipio>/#/faq (PreguntasFrecuentesActivity) and <urlMunicipio>/#/policy/privacy
// (PoliticaPrivacidadActivity), with the texts of the data file's "paginas". What follows '#' never
// reaches a server, so both load <urlMunicipio>/: one small HTML page holding both sections, whose
// script (the app enables JavaScript) shows only the section named by the fragment; without a
// fragment (the browser ContactoActivity opens) it shows both.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import static backend.SemBackend.text;

final class Paginas implements HttpHandler {

    private final String path;
    private final byte[] page;

    /** Serves the page at the path of the municipality's urlMunicipio. */
    Paginas(SemBackend backend, HttpServer server) {
        path = URI.create(text(backend.municipio, "urlMunicipio")).getPath().replaceAll("/+$", "");
        page = render(text(backend.municipio, "nombre"), backend.data.getAsJsonObject("paginas"))
                .getBytes(StandardCharsets.UTF_8);
        server.createContext(path, this);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String asked = ex.getRequestURI().getPath().replaceAll("/+$", "");
            if (!"GET".equals(ex.getRequestMethod()) || !asked.equals(path)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
        } finally {
            ex.close();
        }
    }

    /** paginas: {faq: [{pregunta, respuesta}], privacidad: [paragraph]}. */
    private static String render(String nombre, JsonObject paginas) {
        StringBuilder html = new StringBuilder()
                .append("<!DOCTYPE html>\n<html lang=\"es\"><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(nombre)).append("</title></head><body>\n")
                .append("<section id=\"/faq\"><h1>Preguntas frecuentes</h1>\n");
        for (JsonElement e : paginas.getAsJsonArray("faq")) {
            JsonObject qa = e.getAsJsonObject();
            html.append("<h3>").append(escape(text(qa, "pregunta"))).append("</h3><p>")
                    .append(escape(text(qa, "respuesta"))).append("</p>\n");
        }
        html.append("</section>\n<section id=\"/policy/privacy\"><h1>Política de privacidad</h1>\n");
        for (JsonElement e : paginas.getAsJsonArray("privacidad"))
            html.append("<p>").append(escape(e.getAsString())).append("</p>\n");
        return html.append("</section>\n<script>\nfunction mostrar() {\n")
                .append("  var elegida = document.getElementById(decodeURIComponent(location.hash.substring(1)));\n")
                .append("  var secciones = document.getElementsByTagName('section');\n")
                .append("  for (var i = 0; i < secciones.length; i++)\n")
                .append("    secciones[i].style.display = !elegida || secciones[i] === elegida ? '' : 'none';\n")
                .append("}\nwindow.onhashchange = mostrar;\nmostrar();\n</script>\n</body></html>\n")
                .toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
