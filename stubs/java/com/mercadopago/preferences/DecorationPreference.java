// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so the
// decoration only keeps its colour. Only the members the app calls.
package com.mercadopago.preferences;

/** The colours the checkout screens use. */
public class DecorationPreference {

    private final Integer baseColor;

    private DecorationPreference(Builder builder) {
        baseColor = builder.baseColor;
    }

    public static class Builder {

        private Integer baseColor;

        public Builder setBaseColor(int baseColor) {
            this.baseColor = baseColor;
            return this;
        }

        public DecorationPreference build() {
            return new DecorationPreference(this);
        }
    }
}
