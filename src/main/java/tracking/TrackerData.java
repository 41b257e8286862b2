/*
 * Immutable value holding site, flow and session identifiers. The constructor rejects nulls, and
 * equality, hashing and the text form all use the three fields in the same order.
 */
package tracking;

import kotlin.jvm.internal.Intrinsics;

public final class TrackerData {
    private final String siteId;
    private final String flowId;
    private final String sessionId;

    public final String getFlowId() {
        return this.flowId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getSiteId() {
        return this.siteId;
    }

    public TrackerData(String siteId, String flowId, String sessionId) {
        Intrinsics.checkParameterIsNotNull(siteId, "siteId");
        Intrinsics.checkParameterIsNotNull(flowId, "flowId");
        Intrinsics.checkParameterIsNotNull(sessionId, "sessionId");
        this.siteId = siteId;
        this.flowId = flowId;
        this.sessionId = sessionId;
    }

    @Override
    public int hashCode() {
        String site = this.siteId;
        // Each field is folded in as (result + hash) * 31, except the last, which is only added;
        // for hashes 1, 2 and 3 this gives ((1*31)+2)*31+3 = 1026.
        int result = (site != null ? site.hashCode() : 0) * 31;
        String next = this.flowId;
        result = (result + (next != null ? next.hashCode() : 0)) * 31;
        next = this.sessionId;
        return result + (next != null ? next.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true without comparing fields.
        if (this != other) {
            if (other instanceof TrackerData) {
                TrackerData that = (TrackerData)other;
                // Because the class is final, instanceof matches only TrackerData itself; the
                // fields are then compared with null-tolerant equality.
                if (Intrinsics.areEqual(this.siteId, that.siteId) && Intrinsics.areEqual(this.flowId, that.flowId) && Intrinsics.areEqual(this.sessionId, that.sessionId)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "TrackerData(siteId=" + this.siteId + ", flowId=" + this.flowId + ", sessionId=" + this.sessionId + ")";
    }
}
