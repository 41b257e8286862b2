/*
 * Declares a suspending fetch whose Result holds an InscriptionBusinessModel or a Throwable.
 */
package app.inscription.model;

import app.payment.card.inscription.base.Result;

public interface InscriptionRepository {
    Object fetchInscription(kotlin.coroutines.Continuation<? super Result<InscriptionBusinessModel, ? extends Throwable>> continuation);
}
