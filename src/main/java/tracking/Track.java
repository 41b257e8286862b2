/*
 * A tracking target named by a path string, with a nested holder class that creates its one
 * instance when the class loads.
 */
package tracking;

public interface Track {
    String getPath();

    // Holds the interface's companion instance.
    public static final class Initializer {
        static final Initializer instance;

        private Initializer() {
        }

        static {
            Initializer initializer = new Initializer();
            instance = initializer;
        }
    }
}
