// The host's part of the start command (README): Robolectric stands in for an Android device. Starts the
// backend stand-in, opens the app's launcher (LoginActivity) as a person would and prints what the screen shows.
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ar.edu.ixterio.semmobile.App;
import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.LoginActivity;
import backend.SemBackend;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SemBackend backend = App.startBackend();
        try {
            LoginActivity login = App.launch();
            App.waitUntil(() -> !App.shown(login, R.id.splash_layout));
            System.out.println("== " + login.getClass().getSimpleName() + "\n" + App.screen(login));
        } finally {
            backend.stop();
        }
    }
}
