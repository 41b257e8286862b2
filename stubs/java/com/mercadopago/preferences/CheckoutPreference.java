// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so no
// preference is ever read here. Only the members the app calls.
package com.mercadopago.preferences;

/** A checkout preference (what is paid), as read from MercadoPago by its id. */
public class CheckoutPreference {

    private String id;
}
