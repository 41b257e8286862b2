// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so its
// checkout (reached only with a preference read, which fails here) opens nothing and returns no
// result. Only the members the app calls.
package com.mercadopago.core;

import android.app.Activity;

import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.DecorationPreference;

/** The SDK's checkout screens, started for a result in the calling activity. */
public class MercadoPagoCheckout {

    /** Request code of the checkout started for a result. */
    public static final int CHECKOUT_REQUEST_CODE = 5;
    /** Result code of a checkout that ended with a payment (extra "payment": JSON Payment). */
    public static final int PAYMENT_RESULT_CODE = 7;

    public static class Builder {

        private Activity activity;
        private String publicKey;
        private CheckoutPreference checkoutPreference;
        private DecorationPreference decorationPreference;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setCheckoutPreference(CheckoutPreference checkoutPreference) {
            this.checkoutPreference = checkoutPreference;
            return this;
        }

        public Builder setDecorationPreference(DecorationPreference decorationPreference) {
            this.decorationPreference = decorationPreference;
            return this;
        }

        /** Would open the SDK's checkout screens; they pay on MercadoPago's servers, not here. */
        public void startForPayment() {
        }
    }
}
