// Stand-in for the MercadoPago SDK (no registry serves it), called by the SDK checkout screens
// (ComprarCreditoMPActivity, PagoInfraccionMPActivity, ConfirmarCompraAbonoActivity). The SDK reads
// the checkout preference from MercadoPago's servers and pays there; neither is here, so a
// preference read answers failure() and nothing is ever paid. Only the members the app calls.
package com.mercadopago.callbacks;

import com.mercadopago.model.ApiException;

/** The answer of an SDK service call. */
public abstract class Callback<T> {

    public abstract void success(T t);

    public abstract void failure(ApiException apiException);
}
