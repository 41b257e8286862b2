package ar.edu.ixterio.semmobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.NotificacionMobile;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void readsTheServersNamesAndDates() {
        Municipio municipio = JsonUtils.gson().fromJson(
                "{\"nombre\":\"Comodoro\",\"showHourPrices\":true,\"estacionamientoMax\":2}", Municipio.class);
        assertEquals("Comodoro", municipio.getNombre());
        assertTrue(municipio.getMostrarTarifas());
        assertEquals(Integer.valueOf(2), municipio.getEstacionamientoMax());

        NotificacionMobile notificacion = JsonUtils.gson().fromJson(
                "{\"message\":\"hola\",\"timestamp\":\"18/12/2026 14:05\"}", NotificacionMobile.class);
        Calendar c = Calendar.getInstance();
        c.setTime(notificacion.getTimestamp());
        assertEquals(14, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
    }
}
