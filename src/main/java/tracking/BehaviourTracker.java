/*
 * Reports view and event tracks to a TrackingBehaviour along with a shared set of fields. Each
 * call copies the base site, flow and session fields, adds the current time as session_time, and
 * lets CardFormStep tracks add their own entries. It then hands the map to an action that logs it
 * and calls onView or onEvent with the track's path. The base fields are built once in the
 * constructor, and dispatch only reads them.
 */
package tracking;

import com.mercadopago.android.px.addons.TrackingBehaviour;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class BehaviourTracker implements Tracker {
    private final HashMap<String, Object> baseFields;
    private final TrackingBehaviour behaviour;

    public static final TrackingBehaviour getBehaviour(BehaviourTracker tracker) {
        return tracker.behaviour;
    }

    public static final void logTrack(BehaviourTracker tracker, String tag, String msg) {
        tracker.logPath(tag, msg);
    }

    private final void dispatch(Track track, final Function1<? super Map<String, Object>, Unit> action) {
        // Working on a copy keeps per-call keys such as session_time and bin_number out of
        // baseFields, so they never carry over into later tracks.
        Map data = MapsKt.toMutableMap(this.baseFields);
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(calendar, "Calendar.getInstance()");
        Date now = calendar.getTime();
        Intrinsics.checkExpressionValueIsNotNull(now, "Calendar.getInstance().time");
        // Milliseconds since the epoch, taken at the moment of each dispatch, so a view and an
        // event have different values.
        data.put("session_time", now.getTime());
        // Step entries are added after session_time, so a step that writes a key of the same name
        // replaces the value already there.
        if (track instanceof CardFormStep) {
            ((CardFormStep)track).enrich(data);
        }

        ((Function1) action).invoke(data);
    }

    @Override
    public void view(final Track track) {
        Intrinsics.checkParameterIsNotNull(track, "track");
        final class ViewTrackAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                this.trackView((Map)value);
                return Unit.INSTANCE;
            }

            public final void trackView(Map<String, Object> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BehaviourTracker.logTrack(BehaviourTracker.this, track.getPath(), it.toString());
                BehaviourTracker.getBehaviour(BehaviourTracker.this).onView(track.getPath(), it);
            }

            ViewTrackAction() {
                super(1);
            }
        }

        // The action runs synchronously inside dispatch, so onView has already been called when
        // view returns.
        this.dispatch(track, new ViewTrackAction());
    }

    @Override
    public void event(final Track track) {
        Intrinsics.checkParameterIsNotNull(track, "track");
        final class EventTrackAction extends Lambda implements Function1 {
            @Override
            public Object invoke(Object value) {
                this.trackEvent((Map)value);
                return Unit.INSTANCE;
            }

            public final void trackEvent(Map<String, Object> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                BehaviourTracker.logTrack(BehaviourTracker.this, track.getPath(), it.toString());
                BehaviourTracker.getBehaviour(BehaviourTracker.this).onEvent(track.getPath(), it);
            }

            EventTrackAction() {
                super(1);
            }
        }

        // Same flow as view, ending in onEvent instead of onView.
        this.dispatch(track, new EventTrackAction());
    }

    private final void logPath(String tag, String msg) {
        // No-op.
    }

    public BehaviourTracker(TrackerData baseData, TrackingBehaviour behaviour) {
        super();
        Intrinsics.checkParameterIsNotNull(baseData, "baseData");
        Intrinsics.checkParameterIsNotNull(behaviour, "behaviour");
        this.behaviour = behaviour;
        // The three TrackerData values are read once here; every later track sends these same
        // strings.
        this.baseFields = MapsKt.hashMapOf(TuplesKt.to("site_id", baseData.getSiteId()), TuplesKt.to("flow_id", baseData.getFlowId()), TuplesKt.to("session_id", baseData.getSessionId()));
    }
}
