/*
 * A track that adds its own entries to the field map before BehaviourTracker sends it.
 */
package tracking;

import java.util.Map;

public interface CardFormStep extends Track {
    void enrich(Map<String, Object> data);
}
