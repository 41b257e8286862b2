// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so getPreference
// answers failure() at once. Only the members the app calls.
package com.mercadopago.core;

import android.content.Context;

import com.mercadopago.callbacks.Callback;
import com.mercadopago.model.ApiException;
import com.mercadopago.preferences.CheckoutPreference;

/** The SDK's client of MercadoPago's services. */
public class MercadoPagoServicesAdapter {

    private final Context context;
    private final String publicKey;

    private MercadoPagoServicesAdapter(Builder builder) {
        context = builder.context;
        publicKey = builder.publicKey;
    }

    /** Reads a checkout preference by id from MercadoPago, which is not reachable here. */
    public void getPreference(String preferenceId, Callback<CheckoutPreference> callback) {
        callback.failure(new ApiException("No se pudo conectar con MercadoPago para leer la preferencia " + preferenceId + "."));
    }

    public static class Builder {

        private Context context;
        private String publicKey;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public MercadoPagoServicesAdapter build() {
            return new MercadoPagoServicesAdapter(this);
        }
    }
}
