/*
 * Two ways to report a track: as a view or as an event.
 */
package tracking;

public interface Tracker {
    void view(Track track);

    void event(Track track);
}
