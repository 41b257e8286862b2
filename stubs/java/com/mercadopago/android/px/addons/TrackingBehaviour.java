// Stand-in for the MercadoPago SDK's TrackingBehaviour (px addons; no registry serves it): the
// analytics sink the card form's BehaviourTracker reports to. The host app implements it.
package com.mercadopago.android.px.addons;

import java.util.Map;

public interface TrackingBehaviour {
    void onView(String path, Map<String, Object> data);

    void onEvent(String path, Map<String, Object> data);
}
