/*
 * Robolectric tests for the help screens, the contact data, the web pages of the municipality, the
 * service-unavailable screen and the first-run intro. They reach each screen the way a person
 * does: through the login screen's "Más información", through the home menu, or right after
 * logging in. Most tests start the backend themselves before navigating, so they can change its
 * data first. `ayudaFromLogin` starts it only if that has not already happened, and the `@After`
 * method stops it whenever it was started.
 */
package ar.edu.ixterio.semmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import backend.SemBackend;

/** The help screens and the first-run intro, opened from their places in the app. */
@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    /**
     * The site address is on the local backend's port, so the web pages and the "web" contact link
     * point at the test server.
     */
    private static final String URL_MUNICIPIO = "http://localhost:" + App.PORT + "/municipio";

    /**
     * Set either in a test or lazily in `ayudaFromLogin`; null when a test never started it, which
     * is why the stop is guarded.
     */
    private SemBackend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** The login screen's "Más información" and what the help screen opens. */
    private AyudaActivity ayudaFromLogin() {
        // A test that started the backend with changed data keeps that backend; only otherwise is
        // the default one started here.
        if (backend == null) {
            backend = App.startBackend();
        }
        LoginActivity login = App.launch();
        // The wait lets the login form appear before its "Más información" text is looked up.
        App.waitUntil(() -> App.shown(login, R.id.login_form));
        App.clickText(login, login.getString(R.string.action_mas_informacion));
        return App.next(login, AyudaActivity.class);
    }

    /**
     * App.login, tapping "Ingresar" again while it does nothing: the form shows while the version check
     * still runs, and a tap then is dropped (LoginActivity.attemptLogin returns while a task runs).
     */
    private static <T extends Activity> T open(AyudaActivity ayuda, int label, Class<T> screen) {
        // Clicks the text given by the label's resource and returns the screen of the expected
        // class that the click started.
        App.clickText(ayuda, ayuda.getString(label));
        return App.next(ayuda, screen);
    }

    @Test
    public void helpFromTheLoginScreenOpensEachHelpScreen() {
        AyudaActivity ayuda = ayudaFromLogin();

        // The help screen shows the UNLP image and its text before any option is opened.
        assertTrue(App.shown(ayuda, R.id.unlpImg));
        assertTrue(App.screen(ayuda).contains(ayuda.getString(R.string.ayuda_unlp)));
        open(ayuda, R.string.titulo_acerca_de_sem, AcercaDeSEMActivity.class);
        open(ayuda, R.string.titulo_contacto, ContactoActivity.class);
        open(ayuda, R.string.titulo_preguntas_frecuentes, PreguntasFrecuentesActivity.class);
        open(ayuda, R.string.titulo_politica_privacidad, PoliticaPrivacidadActivity.class);
    }

    // reached from the home screen's menu
    @Test
    public void aboutFromTheMenuShowsTheVersionAndYear() {
        backend = App.startBackend();
        MainActivity main = App.login("2974000001", "clave123");
        // The first login starts the intro, so it is cleared before the menu click that should
        // start the help screen.
        shadowOf(main).clearNextStartedActivities();  // the first-run intro

        // `clickMenuItem` returns whether the menu item was handled, so this also checks that the
        // home menu has the help entry.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_ayuda));
        AyudaActivity ayuda = App.next(main, AyudaActivity.class);
        AcercaDeSEMActivity about = open(ayuda, R.string.titulo_acerca_de_sem, AcercaDeSEMActivity.class);

        String text = ((TextView) about.findViewById(R.id.texto1)).getText().toString();
        assertTrue(text, text.contains("versión 7.0."));
        // The year comes from the device clock, so the test expects the current year rather than a
        // fixed one.
        assertTrue(text, text.contains("© " + Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Test
    public void contactShowsTheMunicipalityAndOpensDialerMailAndLinks() {
        ContactoActivity contacto = open(ayudaFromLogin(), R.string.titulo_contacto, ContactoActivity.class);

        String shown = App.screen(contacto);
        // Each expected text ends in a newline, so a longer value that merely starts the same way
        // would not match.
        assertTrue(shown, shown.contains("0297 4000000\n"));
        assertTrue(shown, shown.contains("sem@comodoro.example\n"));
        assertTrue(shown, shown.contains("Lunes a viernes de 8 a 16 hs\n"));
        assertEquals(Intent.ACTION_DIAL + " tel:0297 4000000", tap(contacto, R.id.telefonoView));
        assertEquals(Intent.ACTION_SENDTO + " mailto:sem@comodoro.example", tap(contacto, R.id.emailView));
        assertEquals(Intent.ACTION_VIEW + " https://facebook.example/semcomodoro", tap(contacto, R.id.facebookView));
        assertEquals(Intent.ACTION_VIEW + " https://twitter.example/semcomodoro", tap(contacto, R.id.twitterView));
        assertEquals(Intent.ACTION_VIEW + " " + URL_MUNICIPIO, tap(contacto, R.id.webView));
    }

    /** Without an e-mail the row is hidden; a disabled or absent network opens nothing. */
    @Test
    public void contactLeavesOutWhatTheMunicipalityDoesNotOffer() {
        // Blanks the municipality's contact e-mail and leaves only a disabled Facebook entry among
        // its social networks before the app reads them.
        backend = App.startBackend(data -> {
            JsonObject municipio = data.getAsJsonObject("municipio");
            municipio.addProperty("mailConsulta", "");
            municipio.addProperty("jsonSocialNetworks", "[{\"code\":\"fb\",\"url\":\"https://facebook.example/x\",\"enabled\":false}]");
        });
        ContactoActivity contacto = open(ayudaFromLogin(), R.string.titulo_contacto, ContactoActivity.class);

        assertFalse(App.shown(contacto, R.id.emailView));
        // Facebook is present but disabled and Twitter is absent, so neither tap starts anything,
        // while the phone still dials.
        assertNull(tap(contacto, R.id.facebookView));
        assertNull(tap(contacto, R.id.twitterView));
        assertEquals(Intent.ACTION_DIAL + " tel:0297 4000000", tap(contacto, R.id.telefonoView));
    }

    /** Clicks the view and tells the action and address of what it opened, or null. */
    private static String tap(Activity activity, int id) {
        App.click(activity, id);
        // Pops the next started intent, so each tap reads only what that click started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void faqLoadsTheMunicipalitySitesPage() {
        Activity faq = open(ayudaFromLogin(), R.string.titulo_preguntas_frecuentes, PreguntasFrecuentesActivity.class);
        // The FAQ page lives under the municipality site's "#/faq" route.
        assertLoaded(faq, URL_MUNICIPIO + "/#/faq");
    }

    @Test
    public void privacyPolicyLoadsTheMunicipalitySitesPage() {
        Activity policy = open(ayudaFromLogin(), R.string.titulo_politica_privacidad, PoliticaPrivacidadActivity.class);
        assertLoaded(policy, URL_MUNICIPIO + "/#/policy/privacy");
    }

    /** The screen's WebView loaded the address, with JavaScript on. */
    private static void assertLoaded(Activity activity, String url) {
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // JavaScript must be on for the site's route-based pages to load.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void serviceNotAvailableLeadsToHelp() {
        backend = App.startBackend();
        App.login("2974000001", "clave123");
        // The screen is built directly instead of being reached through navigation; the login
        // before it only sets up the session.
        ServicioNoDisponibleActivity screen = Robolectric.buildActivity(ServicioNoDisponibleActivity.class).setup().get();

        assertTrue(App.screen(screen).contains(screen.getString(R.string.servicio_no_disponible)));
        App.clickText(screen, screen.getString(R.string.action_mas_informacion));
        App.next(screen, AyudaActivity.class);
    }

    @Test
    public void theIntroShowsTheMunicipalitySlidesOnTheFirstRunOnly() {
        backend = App.startBackend();
        MainActivity main = App.login("2974000001", "clave123");
        // Right after the first login, the home screen starts the intro.
        AppIntroActivity intro = App.next(main, AppIntroActivity.class);

        ViewPager pager = intro.findViewById(R.id.viewpager);
        // Two slides, and one dot per slide in the tab strip.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) intro.findViewById(R.id.tabDots)).getTabCount());
        String shown = App.screen(intro);
        assertTrue(shown, shown.contains("Estacioná con tu celular\nElegí la patente y la zona, y tocá Iniciar.\n"));
        assertTrue(shown, shown.contains("Cargá crédito\nPagá con tarjeta, efectivo o Mercado Pago.\n"));
        App.clickText(intro, intro.getString(R.string.cerrar));
        assertTrue(intro.isFinishing());

        // Logging in again starts nothing, yet the intro can still be opened from the menu.
        MainActivity again = App.login("2974000001", "clave123");
        assertNull("the intro is shown once", shadowOf(again).getNextStartedActivity());
        shadowOf(again).clickMenuItem(R.id.action_intro);
        App.next(again, AppIntroActivity.class);
    }
}
