package tracking;

import com.mercadopago.android.px.addons.TrackingBehaviour;

import d.a0.c.l;
import d.a0.d.i;
import d.a0.d.j;
import d.p;
import d.t;
import d.v.w;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each Track to TrackingBehaviour with its path and a payload map.
 */
public final class BehaviourTracker implements Tracker {
    private final HashMap<String, Object> baseFields;
    private final TrackingBehaviour behaviour;

    public static final TrackingBehaviour getBehaviour(BehaviourTracker tracker) {
        return tracker.behaviour;
    }

    public static final void logTrack(BehaviourTracker tracker, String tag, String msg) {
        tracker.logPath(tag, msg);
    }

    /**
     * The payload starts from baseFields and gets session_time, then any step-specific fields.
     */
    private final void dispatch(Track track, final l<? super Map<String, Object>, t> action) {
        Map data = w.l(this.baseFields);
        Calendar calendar = Calendar.getInstance();
        i.b(calendar, "Calendar.getInstance()");
        Date now = calendar.getTime();
        i.b(now, "Calendar.getInstance().time");
        // session_time is the dispatch instant in epoch milliseconds.
        data.put("session_time", now.getTime());
        // Step fields go in after session_time, so a step can overwrite base keys or session_time.
        if (track instanceof CardFormStep) {
            ((CardFormStep)track).enrich(data);
        }

        ((l) action).invoke(data);
    }

    /**
     * Logs the payload and reports it through onView.
     */
    @Override
    public void view(final Track track) {
        i.c(track, "track");
        final class ViewTrackAction extends j implements l {
            @Override
            public Object invoke(Object value) {
                this.trackView((Map)value);
                return t.a;
            }

            public final void trackView(Map<String, Object> it) {
                i.c(it, "it");
                BehaviourTracker.logTrack(BehaviourTracker.this, track.getPath(), it.toString());
                BehaviourTracker.getBehaviour(BehaviourTracker.this).onView(track.getPath(), it);
            }

            ViewTrackAction() {
                super(1);
            }
        }

        this.dispatch(track, new ViewTrackAction());
    }

    /**
     * Logs the payload and reports it through onEvent.
     */
    @Override
    public void event(final Track track) {
        i.c(track, "track");
        final class EventTrackAction extends j implements l {
            @Override
            public Object invoke(Object value) {
                this.trackEvent((Map)value);
                return t.a;
            }

            public final void trackEvent(Map<String, Object> it) {
                i.c(it, "it");
                BehaviourTracker.logTrack(BehaviourTracker.this, track.getPath(), it.toString());
                BehaviourTracker.getBehaviour(BehaviourTracker.this).onEvent(track.getPath(), it);
            }

            EventTrackAction() {
                super(1);
            }
        }

        this.dispatch(track, new EventTrackAction());
    }

    private final void logPath(String tag, String msg) {
        // No-op.
    }

    public BehaviourTracker(TrackerData baseData, TrackingBehaviour behaviour) {
        super();
        i.c(baseData, "baseData");
        i.c(behaviour, "behaviour");
        this.behaviour = behaviour;
        // Keys site_id, flow_id and session_id take their values from baseData.
        this.baseFields = w.e(p.a("site_id", baseData.getSiteId()), p.a("flow_id", baseData.getFlowId()), p.a("session_id", baseData.getSessionId()));
    }
}
