/*
 * Returns a new Gson on each call that writes null fields explicitly and formats dates as
 * day/month/year hour:minute.
 */
package ar.edu.ixterio.semmobile.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {

    public static Gson gson() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        gsonBuilder.setDateFormat("dd/MM/yyyy HH:mm");
        return gsonBuilder.create();
    }
}
