/*
 * Sends one form-encoded HTTP POST to a single URL and returns the response body as text. Callers
 * fill headers and params with addHeader and addParam, then call execute or executePost. Both
 * methods run connectForPost, write the params built by getPostDataString, read the body with
 * convertStreamToString, and disconnect in a finally block. They differ only on failure: execute
 * returns the JSON of the preset ResponseWS error, while executePost returns a fixed message. The
 * connection and its output stream are instance fields that every call overwrites, so one instance
 * serves one request at a time.
 */
package ar.edu.ixterio.semmobile.http;

import android.content.Context;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.model.ResponseWS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebServiceHttpURL {
    private Context context;
    private String url;
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private ResponseWS respuesta;
    private HttpURLConnection conn;
    private OutputStream os;

    /**
     * Starts with empty header and param maps and a response already set to error code -2 with the
     * connection-error string. Because of this, context must be non-null here, since its resources
     * are read at once.
     */
    public WebServiceHttpURL(String url, Context context) {
        this.setUrl(url);
        this.setParams(new HashMap<>());
        this.setHeaders(new HashMap<>());
        this.setContext(context);
        this.setRespuesta(new ResponseWS());

        this.getRespuesta().setErrorCode(-2);
        this.getRespuesta().setMessageError(context.getResources().getString(R.string.error_conexion));
    }

    /**
     * The timeouts are 30000 * 4 = 120000 ms for both connect and read. Headers are applied before
     * connect() because HttpURLConnection rejects request properties once it is connected.
     */
    private void connectForPost() throws IOException {
        // Create URL
        URL endpoint = new URL(this.getUrl());
        //create the connection
        conn = (HttpURLConnection)endpoint.openConnection();
        // set up the connection properties
        conn.setReadTimeout(30000 * 4);
        conn.setConnectTimeout(30000 * 4);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        for (Map.Entry<String,String> entry : this.headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }

        conn.connect();
        // The request body is written into this stream afterwards, so it must be open before
        // execute writes to it.
        os = conn.getOutputStream();
    }

    /**
     * Appends "\n" after every line, so any non-empty result ends with a newline. If reading fails
     * partway, the error is printed and the text read so far is returned. The stream is closed
     * either way. The reader uses the platform default charset.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Joins pairs as key=value with "&", encoding each part as UTF-8; for example {a: "x y"}
     * becomes "a=x+y". Pair order follows HashMap iteration, not insertion order, and an empty map
     * gives "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (HashMap.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * A repeated key replaces the earlier value. Headers take effect only at the next connect.
     */
    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

    /**
     * On any exception, including an HTTP error status that makes getInputStream throw, the
     * response is reset to -2 and its JSON is returned instead of a body.
     */
    public String execute() {
        String resultado = "";

        try {
            connectForPost();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(this.params));
            writer.flush();
            // Closing the writer completes the request body, which must happen before the response
            // is read.
            writer.close();
            os.close();

            resultado = WebServiceHttpURL.convertStreamToString(conn.getInputStream());

        }catch(Exception e){
            e.printStackTrace();
            this.getRespuesta().setErrorCode(-2);
            this.getRespuesta().setMessageError(context.getResources().getString(R.string.error_conexion));
            resultado = this.getRespuesta().toJson();
        } finally {
            // conn stays null only when no call has opened a connection yet, for instance when the
            // URL is malformed on the first call.
            if(conn != null){
                conn.disconnect();
            }
        }

        return resultado;
    }

    /**
     * Unlike execute, a failure here leaves respuesta untouched and returns plain text, so callers
     * cannot parse the error as JSON.
     */
    public String executePost() {
        String resultado = "";

        try {
            connectForPost();

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(this.params));
            writer.flush();
            writer.close();
            os.close();

            resultado = WebServiceHttpURL.convertStreamToString(conn.getInputStream());

        }catch(Exception e){
            e.printStackTrace();
            resultado = "Ocurrió un error. Por favor intente nuevamente" ;
        } finally {
            if(conn != null){
                conn.disconnect();
            }
        }

        return resultado;
    }

    //********************************  GETTERS Y SETTERS  **************************************//

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ResponseWS getRespuesta() {
        return respuesta;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the whole map, so entries added earlier through addHeader are dropped.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setRespuesta(ResponseWS respuesta) {
        this.respuesta = respuesta;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
