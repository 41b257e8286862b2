/*
 * Opens each map screen from the home screen's toolbar menu and inspects the GoogleMap its
 * SupportMapFragment hands back. It checks polygons, polylines, markers and camera positions
 * against the backend's data. The backend clock is pinned to a Tuesday at 10:00 before each
 * backend start and reset afterwards, so zone hours and occupancy are evaluated inside metered
 * time. Location comes from Robolectric's LocationManager shadow and permission grants. The main
 * looper is advanced by hand wherever a screen refreshes on a timer or loads icons in delayed
 * batches.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.Estacionamiento;
import backend.SemBackend;

/** Zones, block occupancy, sensors, points of sale: the maps, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    /**
     * Band colours the occupancy map is expected to draw, compared as packed int colours.
     */
    private static final int GREEN = Color.parseColor("#43A047");
    private static final int YELLOW = Color.parseColor("#FDD835");

    private SemBackend backend;

    @Before
    public void startBackend() {
        // a Tuesday at 10:00, inside the zones' metered hours
        Estacionamiento.clock = Clock.fixed(ZonedDateTime.of(2026, 3, 10, 10, 0, 0, 0,
                ZoneId.of("America/Argentina/Buenos_Aires")).toInstant(), ZoneId.systemDefault());
        // The instant comes from Buenos Aires local time while the clock reports the machine's
        // default zone; the backend starts only after the clock is set.
        backend = App.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Reset after the backend stops, so later test classes read the real time.
        Estacionamiento.clock = Clock.systemDefaultZone();
    }

    @Test
    public void zonesMapDrawsEachZonePolygonAndATappedCardCentresIt() {
        MainActivity main = App.login("2974000001", "clave123");
        // The sensors entry stays hidden while the municipality has sensors switched off.
        assertFalse("sensors are off in this municipality", menu(main, R.id.action_mapa_sensores).isVisible());
        ZonaEMActivity zonas = open(main, R.id.action_zonas, ZonaEMActivity.class);
        GoogleMap map = map(zonas);
        // Three polygons: one for Centro and two for Barrio Norte.
        App.waitUntil(() -> map.polygons().size() == 3);
        // without the location permission the app asks for it and the my-location button stays off
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(zonas).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(map.isMyLocationEnabled());

        // Centro: one closed rectangle; Barrio Norte: two polygons, the second a triangle
        int centro = Color.parseColor("#1E88E5");
        PolygonOptions first = map.polygons().get(0);
        assertEquals(5, first.getPoints().size());
        // Five points with the last equal to the first, so the rectangle is closed explicitly.
        assertEquals(first.getPoints().get(0), first.getPoints().get(4));
        assertEquals(centro, first.getStrokeColor());
        // The fill keeps the stroke's RGB bits (centro & 0xFFFFFF) and replaces its alpha byte
        // with 0x33.
        assertEquals(0x33000000 | (centro & 0xFFFFFF), first.getFillColor());
        // Barrio Norte's triangle is closed the same way: 3 corners plus the repeated first point
        // make 4.
        assertEquals(4, map.polygons().get(2).getPoints().size());
        assertEquals(Color.parseColor("#8E24AA"), map.polygons().get(2).getStrokeColor());

        LinearLayout cards = zonas.findViewById(R.id.zonas);
        // There is one card per zone, not one per polygon.
        assertEquals(2, cards.getChildCount());
        assertEquals("Centro\nLunes a viernes de 08:00 a 20:00 - Sábados de 08:00 a 13:00",
                ((TextView) ((ViewGroup) cards.getChildAt(0)).getChildAt(0)).getText().toString());
        // Tapping Barrio Norte's card centres the camera on a fixed point at zoom 16.
        cards.getChildAt(1).performClick();
        assertEquals(new LatLng(-45.8560, -67.4900), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void myLocationButtonAsksForLocationSettingsThenFollowsTheDevice() {
        // The permission is granted and GPS is off before login, so the map enables my-location
        // but the first tap fails the settings check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = App.login("2974000001", "clave123");
        ZonaEMActivity zonas = open(main, R.id.action_zonas, ZonaEMActivity.class);
        GoogleMap map = map(zonas);
        // Polls until the map turns my-location on, which needs the granted permission.
        App.waitUntil(map::isMyLocationEnabled);

        // GPS off: the settings check fails and the device's location settings open
        myLocationButton(zonas).performClick();
        // The settings check answers asynchronously, so this polls for the activity started for
        // result.
        App.waitUntil(() -> shadowOf(zonas).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadowOf(zonas).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // GPS turned on there: updates start and each location centres the map
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is turned on and RESULT_OK is delivered back, after which the screen starts location
        // updates.
        shadowOf(zonas).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-45.8645);
        here.setLongitude(-67.4801);
        // The simulated fix moves the camera to it at zoom 15, unlike the zoom 16 used for zone
        // cards.
        shadowOf(location).simulateLocation(here);
        App.waitUntil(() -> map.getCameraPosition() != null && map.getCameraPosition().zoom == 15f);
        assertEquals(new LatLng(-45.8645, -67.4801), map.getCameraPosition().target);
    }

    @Test
    public void blockOccupancyColoursFollowParkingsOnTheNextRefresh() {
        MainActivity main = App.login("2974000001", "clave123");
        OcupacionCuadrasActivity cuadras = open(main, R.id.action_ocupacion_cuadras, OcupacionCuadrasActivity.class);
        GoogleMap map = map(cuadras);
        App.waitUntil(() -> map.polylines().size() == 3);
        // With no parkings, all three blocks are drawn in the green band.
        assertEquals(List.of(GREEN, GREEN, GREEN), colours(map.polylines()));
        PolylineOptions sanMartin = map.polylines().get(0);
        assertEquals(List.of(new LatLng(-45.8650, -67.4840), new LatLng(-45.8650, -67.4820)), sanMartin.getPoints());

        App.estacionar(main, "AB123CD");
        // Advancing 60 s of looper time lets the screen's timed refresh run. The refresh adds
        // three new lines after the old ones, so its result sits at indices 3 to 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        App.waitUntil(() -> map.polylines().size() == 6);
        // one car of four on the zone's first block: 25 %, the yellow band
        assertEquals(List.of(YELLOW, GREEN, GREEN), colours(map.polylines().subList(3, 6)));
    }

    @Test
    public void sensorsMapShowsFreeAndOccupiedSensorsAndFiltersTheFreeOnes() throws Exception {
        // The running backend's private municipio field is edited through reflection to switch
        // sensors on, so the login that follows offers the sensors menu entry that open requires
        // to be visible.
        java.lang.reflect.Field field = SemBackend.class.getDeclaredField("municipio");
        field.setAccessible(true);
        ((JsonObject) field.get(backend)).addProperty("sensorEnabled", true);
        MainActivity main = App.login("2974000001", "clave123");
        App.estacionar(main, "AB123CD");  // on the first sensor of the zone, S-101

        MapaSensoresActivity sensores = open(main, R.id.action_mapa_sensores, MapaSensoresActivity.class);
        RecyclerView list = sensores.findViewById(R.id.sensoresView);
        // Polls until the screen's call returns all three sensors.
        App.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        GoogleMap map = map(sensores);
        // S-103 has no coordinates: listed and counted, but no marker
        assertEquals(List.of("S-101", "S-102"), titles(map.markers()));
        assertEquals(BitmapDescriptorFactory.defaultMarker(0f), map.markers().get(0).getIcon());
        // The marker hue tells occupancy: 0 for the occupied S-101 and 120 for the free S-102.
        assertEquals(BitmapDescriptorFactory.defaultMarker(120f), map.markers().get(1).getIcon());
        // The free count includes S-103 even though it has no marker: S-102 and S-103 make 2.
        assertEquals("Sensores (2 libres)", ((TextView) sensores.findViewById(R.id.tituloSensoresEM)).getText().toString());
        assertTrue(App.screen(sensores).contains("S-101\nOCUPADO\nS-102\nLIBRE\nS-103\nLIBRE\n"));

        ((SwitchCompat) sensores.findViewById(R.id.switch_sensores_libres)).setChecked(true);
        App.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        GoogleMap libres = map(sensores);
        assertEquals(List.of("S-102"), titles(libres.markers()));
        assertFalse(App.screen(sensores).contains("OCUPADO"));
    }

    @Test
    public void pointsOfSaleMapHasOneMarkerPerShop() {
        MainActivity main = App.login("2974000001", "clave123");
        // The points-of-sale map is reached through the transactions screen, not straight from the
        // toolbar.
        TransaccionesActivity hub = open(main, R.id.action_transacciones, TransaccionesActivity.class);
        App.clickText(hub, hub.getString(R.string.transacciones_puntos_venta));
        PuntosDeVentaActivity puntos = App.next(hub, PuntosDeVentaActivity.class);
        GoogleMap map = map(puntos);
        App.waitUntil(() -> map.markers().size() == 3);
        assertEquals(List.of("Kiosco La Esquina", "Librería Central", "Maxikiosco Norte"), titles(map.markers()));
        LatLng kiosco = map.markers().get(0).getPosition();
        // The coordinates are doubles, so they are compared within 1e-5.
        assertEquals(-45.8641, kiosco.latitude, 1e-5);
        assertEquals(-67.4812, kiosco.longitude, 1e-5);
        // each icon loads from the server's /images/<markerColor>; the loader hands them on in batches after 200 ms
        App.waitUntil(() -> {
            // Each poll advances 200 ms so that pending icon batches are handed on, and polling
            // stops once every marker has an icon.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return map.markers().stream().allMatch(m -> m.getIcon() != null);
        });
        assertEquals("bitmap 78x91", map.markers().get(1).getIcon().toString());
        // The map fragment's container is still visible once the icons have loaded.
        assertTrue(App.shown(puntos, R.id.fragment_container));
    }

    // ------------------------------------------------------------------ helpers

    private static MenuItem menu(MainActivity main, int id) {
        // Searches only the toolbar's menu; findItem returns null for an id that is not there.
        return ((Toolbar) main.findViewById(R.id.appbar)).getMenu().findItem(id);
    }

    /** Picks the toolbar menu entry, as a person would, and opens the screen it starts. */
    private static <T extends Activity> T open(MainActivity main, int id, Class<T> screen) {
        MenuItem item = menu(main, id);
        // Fails early if the entry is hidden, instead of opening a screen a user could not reach.
        assertTrue(item.isVisible());
        // Calls the selection handler directly, then waits for the activity it starts.
        main.onOptionsItemSelected(item);
        return App.next(main, screen);
    }

    /** The stand-in map of the screen's map fragment (the one now in its container). */
    private static GoogleMap map(FragmentActivity activity) {
        // Idles first so that any pending fragment transaction has run and the fragment in the
        // container is the current one.
        shadowOf(Looper.getMainLooper()).idle();
        SupportMapFragment fragment = (SupportMapFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        GoogleMap[] map = new GoogleMap[1];
        // The one-slot array lets the lambda store the map. The assert below fails if getMapAsync
        // had not called back by the time it returns.
        fragment.getMapAsync(m -> map[0] = m);
        assertTrue(map[0] != null);
        return map[0];
    }

    /** The map's button, once the screen shows the map (not while its first call runs). */
    private static View myLocationButton(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Polls because the button only appears once the map is shown, and it requires exactly one
        // visible match by content description.
        App.waitUntil(() -> {
            // The list is cleared on each poll so that matches from earlier attempts do not add
            // up.
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, "Mi ubicación", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return found.size() == 1 && found.get(0).isShown();
        });
        return found.get(0);
    }

    private static List<Integer> colours(List<PolylineOptions> lines) {
        // Keeps the lines' order, so checks can compare colours block by block.
        List<Integer> out = new ArrayList<>();
        for (PolylineOptions line : lines) {
            out.add(line.getColor());
        }
        return out;
    }

    private static List<String> titles(List<MarkerOptions> markers) {
        // Keeps the markers' order, so the title lists compare position by position.
        List<String> out = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            out.add(marker.getTitle());
        }
        return out;
    }
}
