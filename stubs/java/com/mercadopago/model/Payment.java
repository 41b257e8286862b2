// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so no
// payment ever comes back from its checkout. Only the members the app calls.
package com.mercadopago.model;

/** A payment as the checkout returns it (JSON in the result's "payment" extra). */
public class Payment {

    private Long id;
    private String status;

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
