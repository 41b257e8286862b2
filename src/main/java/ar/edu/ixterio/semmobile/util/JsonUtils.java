package ar.edu.ixterio.semmobile.util;

import b.b.f.f_2;
import b.b.f.g_2;

public class JsonUtils {

    public static f_2 gson() {
        final g_2 gsonBuilder = new g_2();
        gsonBuilder.d();
        gsonBuilder.e("dd/MM/yyyy HH:mm");
        return gsonBuilder.b();
    }
}
