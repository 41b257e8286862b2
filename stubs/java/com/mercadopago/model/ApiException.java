// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so a
// preference read answers failure() with one of these. Only the members the app calls.
package com.mercadopago.model;

/** The SDK's error answer (a plain value, not a Throwable). */
public class ApiException {

    private final String message;

    public ApiException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
